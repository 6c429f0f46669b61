package unnamed;

/**
 * Holds a name tied to a WebhookEmbed. The name is set only in the constructor.
 */
class NamedValue {
    final WebhookEmbed owner;
    private String name;

    NamedValue(WebhookEmbed owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    final String getName() {
        return this.name;
    }
}
