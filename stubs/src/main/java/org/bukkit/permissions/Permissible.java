// Stand-in for the Bukkit API's org.bukkit.permissions.Permissible (only the members this project calls).
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {
    boolean hasPermission(String name);
}
