// Stand-in for the Bukkit API's org.bukkit.permissions.Permission (a permission declared in plugin.yml: its name, default and children).
package org.bukkit.permissions;

import java.util.Map;

public class Permission {
    public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;

    private final String name;
    private final PermissionDefault defaultValue;
    private final Map<String, Boolean> children;

    public Permission(String name, PermissionDefault defaultValue, Map<String, Boolean> children) {
        this.name = name;
        this.defaultValue = defaultValue == null ? DEFAULT_PERMISSION : defaultValue;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }

    /** Each child permission and the value it takes while this one is true (the opposite while it is false). */
    public Map<String, Boolean> getChildren() {
        return children;
    }
}
