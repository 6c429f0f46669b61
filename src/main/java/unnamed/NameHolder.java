package unnamed;

class NameHolder {

    private String key;
    final WebhookEmbed owner;

    NameHolder(WebhookEmbed componentbuilder, String s) {
        owner = componentbuilder;
        key = s;
    }

    final String getKey() {
        return key;
    }
}
