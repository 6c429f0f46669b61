/*
 * One field of a WebhookEmbed: a name, a value and an inline flag, fixed in the constructor and
 * exposed only through getters.
 */
package unnamed;

class EmbedField {

    EmbedField(WebhookEmbed owner, String name, String value, boolean inline) {
        this.owner = owner;
        this.name = name;
        this.value = value;
        this.inline = inline;
    }

    final String getName() {
        return name;
    }

    final String getValue() {
        return value;
    }

    final boolean isInline() {
        return inline;
    }

    final WebhookEmbed owner;
    private String name;
    private String value;
    private boolean inline;
}
