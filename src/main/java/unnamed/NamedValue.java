package unnamed;

/**
 * Holds a name tied to a ComponentBuilder. The name is set only in the constructor.
 */
class NamedValue {
    final ComponentBuilder owner;
    private String name;

    NamedValue(ComponentBuilder owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    final String getName() {
        return this.name;
    }
}
