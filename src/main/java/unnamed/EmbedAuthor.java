/*
 * Holds the author part of a WebhookEmbed: name, URL and icon URL, set once in the constructor and
 * read through final getters.
 */
package unnamed;

class EmbedAuthor {
    private String name;
    private String url;
    private String iconUrl;
    final WebhookEmbed owner;

    EmbedAuthor(WebhookEmbed owner, String name, String url, String iconUrl) {
        this.owner = owner;
        this.name = name;
        this.url = url;
        this.iconUrl = iconUrl;
    }
    
    final String getName() {
        return this.name;
    }
    
    final String getUrl() {
        return this.url;
    }
    
    final String getIconUrl() {
        return this.iconUrl;
    }
}
