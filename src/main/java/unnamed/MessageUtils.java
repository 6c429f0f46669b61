/*
 * Static helpers that turn configured text into chat output. They translate & colour codes and, on
 * newer servers, &#RRGGBB hex codes, and split a message on {NL} into separate lines. They also
 * send optional block header and footer lines from the language file, fill in player and console
 * placeholders, build tick or cross status symbols and recolour syntax symbols. Apart from the
 * section-sign constant, the class holds no state.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageUtils {

    /**
     * The section sign that Minecraft uses to start a formatting code; the hex output is built
     * from it.
     */
    private static final char COLOR_CHAR = '\u00A7';
    
     public static void sendMultiline(String message, Player player, boolean translate) {
        if (translate) {
            message = translateColors(message);
        }
        // The separator is a regex with the brace escaped. String.split drops trailing empty
        // pieces, so "Hi{NL}" sends one line, while "{NL}Hi" sends an empty line first.
        for (String line : message.split("\\{NL}")) {
            player.sendMessage(line);
        }
    }
     
     //Sends a message framed by the block header and footer
     private static void sendWithBlockMessage(Player player, Main plugin, String message) {
         sendBlockHeader(player,plugin);
         player.sendMessage(message);
         sendBlockFooter(player,plugin);
     }
     
     //send block header and footer, skipped when empty
     public static void sendBlockHeader(CommandSender sender, Main plugin) {
         // An empty configured header sends no line at all rather than a blank chat line.
         if (plugin.langConfig.getConfig().getString(Main.langPrefix + "misc.block-message-header").isEmpty()) {
             return;
         }      
         sender.sendMessage(translateColors(plugin.langConfig.getConfig().getString(Main.langPrefix + "misc.block-message-header")));
     }
        
     public static void sendBlockFooter(CommandSender sender, Main plugin) {
         if (plugin.langConfig.getConfig().getString(Main.langPrefix + "misc.block-message-footer").isEmpty()) {
             return;
         }      
         sender.sendMessage(translateColors(plugin.langConfig.getConfig().getString(Main.langPrefix + "misc.block-message-footer")));
     }
     
    public static String translateColors(String message) {
        try {
            // Plain & codes are translated first. "&#" survives this step because # is not a
            // colour code character, which leaves it for the hex pass.
            message = ChatColor.translateAlternateColorCodes('&', message);
            // Hex colours are converted only when the server version string contains one of these
            // numbers (1.16 and later); elsewhere "&#" text stays as typed.
            if (Bukkit.getVersion().contains("1.16") || Bukkit.getVersion().contains("1.17")
                    || Bukkit.getVersion().contains("1.18") || Bukkit.getVersion().contains("1.19")
                    || Bukkit.getVersion().contains("1.20") || Bukkit.getVersion().contains("1.21")) {
                message = replaceHexColors("\\&#", "", message);
            }
        }catch(Exception exception) {
            Bukkit.getLogger().log(Level.WARNING, "[ChatSentry] Plugin attempted to process a language string that does not exist! Is your lang file up to date?");
        }
        return message;
    }

    /**
     * p and s are regex fragments placed before and after the six hex digits. With "\\&#" and "",
     * the text "&#FF0000Hi" becomes §x§F§F§0§0§0§0 followed by Hi.
     */
    public static String replaceHexColors(String p, String s, String input) {
        Pattern pattern = Pattern.compile(p + "([A-Fa-f0-9]{6})" + s);
        Matcher matcher = pattern.matcher(input);
        StringBuffer buffer = new StringBuffer(input.length() + 32);
        while (matcher.find()) {
            String group = matcher.group(1);
            // appendReplacement reads $ and backslash as group references, but the built
            // replacement holds only section signs, x and hex digits, so neither occurs.
            matcher.appendReplacement(buffer, COLOR_CHAR + "x"
                    + COLOR_CHAR + group.charAt(0) + COLOR_CHAR + group.charAt(1)
                    + COLOR_CHAR + group.charAt(2) + COLOR_CHAR + group.charAt(3)
                    + COLOR_CHAR + group.charAt(4) + COLOR_CHAR + group.charAt(5)
            );
        }
        return matcher.appendTail(buffer).toString();
    }

    public static String getActiveColors(String message) {
        StringBuilder result = new StringBuilder();
        int length = message.length();
        String msg = ChatColor.translateAlternateColorCodes('&',message);
        // Scans backwards, collecting format codes until the last colour or reset. For example,
        // "&aHi &lthere" yields "§a§l".
        for (int index = length - 1; index > -1; --index) {
            char section = msg.charAt(index);
            // A section sign in the last position has no code after it and is skipped.
            if ((section == COLOR_CHAR) && (index < (length - 1))) {
                char c = msg.charAt(index + 1);
                ChatColor color = ChatColor.getByChar(c);
                if (color != null) {
                    result.insert(0, color.toString());
                    // Formats such as bold are prepended and scanning continues; a colour or reset
                    // ends the scan, since nothing before it still applies.
                    if (color.isColor() || color.equals(ChatColor.RESET)) { //stop at the last color or reset code
                        break;
                    }
                }
            }
        }
        return result.toString();
    }

    public static String replacePlaceholders(String message, Player player) {
        return message.replace("{PLAYER}", player.getName())
                .replace("{PLAYER_DISPLAYNAME}", player.getDisplayName())
                .replace("{PLAYER_DISPLAYNAME_STRIPPED}", ChatColor.stripColor(player.getDisplayName()));
    }

    public static String replaceConsolePlaceholders(String message) {
        // All three placeholders become the fixed word CONSOLE for messages that are not tied to a
        // player.
        return message.replace("{PLAYER}", "CONSOLE")
                .replace("{PLAYER_DISPLAYNAME}", "CONSOLE")
                .replace("{PLAYER_DISPLAYNAME_STRIPPED}", "CONSOLE");
    }
    
    public static String getStatusSymbol(boolean b) {
        if (b) {
            return ChatColor.GREEN + "✔"; 
        }
        else {
            return ChatColor.RED + "✕"; 
        }
    }
    
    public static String colorizeSymbols(String input, ChatColor textColor) {
        // Replacements run in order: "&|" becomes "|&", and that bar is then coloured again by the
        // plain "|" step.
        input = input.replace("<", ChatColor.DARK_GRAY + "<" + textColor);
        input = input.replace(">", ChatColor.DARK_GRAY + ">" + textColor);
        input = input.replace("[..]", ChatColor.WHITE + "[..]" + textColor);
        input = input.replace("&|", ChatColor.DARK_GRAY + "|&" + textColor);
        input = input.replace("|", ChatColor.DARK_GRAY + "|" + textColor);
        return input;
    }
    
}
