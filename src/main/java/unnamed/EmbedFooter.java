package unnamed;

/**
 * A Discord embed's footer: its text and icon URL. Both values are fixed at construction and have no setters.
 */
class EmbedFooter {
    private String text;
    private String iconUrl;
    final WebhookEmbed owner;

    EmbedFooter(WebhookEmbed owner, String text, String iconUrl) {
        this.owner = owner;
        this.text = text;
        this.iconUrl = iconUrl;
    }

    final String getText() {
        return this.text;
    }

    final String getIconUrl() {
        return this.iconUrl;
    }
}
