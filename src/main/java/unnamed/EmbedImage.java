/*
 * Holds a WebhookEmbed's image URL, set only in the constructor.
 */
package unnamed;

class EmbedImage {

    private String url;
    final WebhookEmbed owner;

    EmbedImage(WebhookEmbed owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    final String getUrl() {
        return url;
    }
}
