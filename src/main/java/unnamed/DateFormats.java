/*
 * Holds one shared format of month/day/year, 12-hour time and AM/PM marker.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateFormats {
   public static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy h:mm a");
}
