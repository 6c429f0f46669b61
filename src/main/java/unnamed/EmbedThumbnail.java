package unnamed;

/**
 * Holds the URL of a WebhookEmbed's thumbnail. The URL is set only in the constructor.
 */
class EmbedThumbnail {
    final WebhookEmbed owner;
    private String url;

    EmbedThumbnail(WebhookEmbed owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    final String getUrl() {
        return this.url;
    }
}
