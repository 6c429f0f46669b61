/*
 * Turns time spans into text in two ways. formatAgo reports only the largest whole unit in a
 * millisecond difference, from 365-day years down to seconds. formatDuration splits a count of
 * seconds into days, hours, minutes and seconds, joined with "and".
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {
	private static final List<Long> unitMillis = Arrays.asList(
			TimeUnit.DAYS.toMillis(365),
			TimeUnit.DAYS.toMillis(30),
			TimeUnit.DAYS.toMillis(1),
			TimeUnit.HOURS.toMillis(1),
			TimeUnit.MINUTES.toMillis(1),
			TimeUnit.SECONDS.toMillis(1));

	private static final List<String> unitNames = Arrays.asList(
			"", "", "", "", "", "");

	public static String formatAgo(long difference) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < unitMillis.size(); ++i) {
			long unit = unitMillis.get(i);
			String unitName = unitNames.get(i);
			// Integer division finds the first unit that fits at least once. For example, 90,000
			// ms gives 0 for years, months, days and hours, then 1 minute, and the loop stops.
			long quotient = difference / unit;
			if (quotient > 0) {
				builder.append(quotient).append(" ").append(unitName).append((quotient != 1) ? "" : "");
				break;
			}
		}
		// A difference under one second fits no unit, so nothing is appended and the fixed
		// zero-seconds text is returned.
		if ("".equals(builder.toString())) return "0 seconds ago";
		return builder.toString();
	}
	@SuppressWarnings("deprecation")
	public static String formatDuration(long duration) {
		long temp = 0;
		long durationseconds = duration;
		// Each unit is peeled off in turn. For example, 90,061 s gives 1 day, leaving 3,661 s,
		// then 1 hour, leaving 61 s, then 1 minute and 1 second.
		temp = TimeUnit.SECONDS.toDays(durationseconds);
		durationseconds -= TimeUnit.DAYS.toSeconds(temp);
		long days = temp;
		temp = TimeUnit.SECONDS.toHours(durationseconds);
		durationseconds -= TimeUnit.HOURS.toSeconds(temp);
		long hours = temp;
		temp = TimeUnit.SECONDS.toMinutes(durationseconds);
		durationseconds -= TimeUnit.MINUTES.toSeconds(temp);
		long minutes = temp;
		temp = TimeUnit.SECONDS.toSeconds(durationseconds);
		long seconds = temp;
		StringBuilder hogeamigo = new StringBuilder();
		int count = 0;
		if(days != 0) {
			// A single day is written as the bare word without its number.
			if(days > 1) hogeamigo.append(days + " days ");
			else hogeamigo.append("day");
			++count;
		}
		if(hours != 0) {
			if(hours > 1) {
				// count records how many units have been written so far, so " and " is placed only
				// after the first one.
				if(count >= 1) hogeamigo.append(" and ");
				hogeamigo.append(hours + " hours ");
			}
			else {
				if(count == 0) hogeamigo.append("hour");
				else if(hours >= 1) hogeamigo.append(" and " + hours + " hour ");
			}
			++count;
		}
		if(minutes != 0) {
			if(minutes > 1) {
				if(count >= 1) hogeamigo.append(" and ");
				hogeamigo.append(minutes + " minutes ");
			}
			else {
				if(count == 0) hogeamigo.append("minute");
				else if(minutes >= 1) hogeamigo.append(" and " + minutes + " minute ");
			}
			++count;
		}
		if(seconds != 0) {
			if(seconds > 1) {
				if(count >= 1) hogeamigo.append(" and ");
				hogeamigo.append(seconds + " seconds ");
			}
			else {
				if(count == 0) hogeamigo.append("second");
				else if(seconds >= 1) hogeamigo.append(" and " + seconds + " second ");
			}
		}
		// Trailing spaces plus " and " leave double spaces, which are collapsed and trimmed here.
		// For example, "2 days  and 3 hours " becomes "2 days and 3 hours".
		return hogeamigo.toString().replace("  ", " ").trim();
	}
}
