package unnamed;

import java.util.regex.Matcher;

public class ArgumentFormatter {
	
	// This method replaces the {arg#} placeholders with the command paramaters
	public static String formatArguments(String messageString, String commandString) {
		String stackString = messageString;
		
		// Check if message requires arguments
		if (!messageString.contains("arg")) {
			return messageString;
		}
		
		// Create the {placeholder} matcher
		Matcher matcher = PlaceholderPatterns.placeholderPattern.matcher(messageString);

		// Go through each argument and replace them with the command
		while(matcher.find()) {
			// Find the argument number
			boolean isMulti = matcher.group().contains("multiargs");
			String groupString = matcher.group().replaceAll("([\\{multiargs\\}])", "");
			int arg;
			
			try {
				arg = Integer.parseInt(groupString);
				arg = arg - 1; // Subtracting 1 from the arg to match up with args array element
			} catch (Exception e) {
				return messageString;
			}
			
			// Edit the string with command arguments and try again
			try {
				stackString = replaceArgument(arg, isMulti, stackString, commandString);
			} catch (Exception e) {
				// The argument wasn't found, which means it most likely was not provided in the command
				stackString = stackString.replace(matcher.group(), "");
			}
		}
		
		return stackString;
	}
	
	private static String replaceArgument(int arg, boolean isMulti, String stackString, String commandString) {
		if (isMulti) {
			// Create a builder for the string that leads to the end of the command
			StringBuilder builder = new StringBuilder();
			
			// Increment the argument to go to the next argument on the ""multiargs" and forward
			arg = arg + 1;
			
			for (int i = arg; i < commandString.split(" ").length; i++) {
				builder.append(commandString.split(" ")[i]).append(" ");
			}
			
			return stackString.replace("{multiargs" + arg + "}", builder.toString().trim());
		} else {
			return stackString.replace("{arg" + ((int) arg + 1) + "}", commandString.split(" ")[arg]);
		}
	}
}
