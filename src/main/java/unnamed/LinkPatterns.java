/*
 * Two case-insensitive link regexes with an optional http, https or ftp scheme: the loose one
 * allows any non-space text around a dot, the strict one only word characters and /-?=%.
 */
package unnamed;

import java.util.regex.Pattern;

public class LinkPatterns {

    public static final Pattern LOOSE_LINK_PATTERN = Pattern.compile("(?:(?:https?|ftp)://)?[^ ]+\\.[^ ]+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    public static final Pattern LINK_PATTERN =
            Pattern.compile("(?:(?:https?|ftp)://)?[\\w/\\-?=%.]+\\.[\\w/\\-?=%.]+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
}
