/*
 * Holds four fixed URL strings as public constants, so other code reads them from one place.
 */
package unnamed;

public class ChatSentryUrls {

    public static final String UPDATE_URL = "https://plugin.example/update";
    public static final String SPIGOT_URL = "https://plugin.example/spigot";
    public static final String WEBSITE_URL = "https://plugin.example";
    public static final String WIKI_URL = "https://wiki.plugin.example";
}
