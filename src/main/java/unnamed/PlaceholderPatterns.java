/*
 * Matches {argN} and {multiargsN}, where N is 0 to 99 with no leading zero, ignoring case.
 */
package unnamed;

import java.util.regex.Pattern;

public class PlaceholderPatterns {
    static final Pattern placeholderPattern = Pattern.compile(
            "(\\{multiargs[1-9]?[0-9]\\}|\\{arg[1-9]?[0-9]\\})",
        Pattern.MULTILINE
        | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
}
