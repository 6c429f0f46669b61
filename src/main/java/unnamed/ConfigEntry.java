package unnamed;

class ConfigEntry {

    ConfigEntry(WebhookEmbed componentbuilder, String s, String s1, boolean flag) {
        owner = componentbuilder;
        key = s;
        value = s1;
        enabled = flag;
    }

    final String getKey() {
        return key;
    }

    final String getValue() {
        return value;
    }

    final boolean isEnabled() {
        return enabled;
    }

    final WebhookEmbed owner;
    private String key;
    private String value;
    private boolean enabled;
}
