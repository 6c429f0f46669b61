package unnamed;

class ChatRule {
    private String label;
    private String pattern;
    private String replacement;
    final WebhookEmbed owner;

    ChatRule(WebhookEmbed owner, String name, String rule, String replacement) {
        this.owner = owner;
        this.label = name;
        this.pattern = rule;
        this.replacement = replacement;
    }
    
    final String getLabel() {
        return this.label;
    }
    
    final String getPattern() {
        return this.pattern;
    }
    
    final String getReplacement() {
        return this.replacement;
    }
}
