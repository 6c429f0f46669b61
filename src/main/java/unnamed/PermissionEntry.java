package unnamed;

/**
 * Permission name and node pair. Both values are fixed at construction and have no setters.
 */
class PermissionEntry {
    private String name;
    private String node;
    final ComponentBuilder owner;

    PermissionEntry(ComponentBuilder owner, String name, String node) {
        this.owner = owner;
        this.name = name;
        this.node = node;
    }

    final String getName() {
        return this.name;
    }

    final String getNode() {
        return this.node;
    }
}
