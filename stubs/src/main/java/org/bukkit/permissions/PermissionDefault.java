// Stand-in for the Bukkit API's org.bukkit.permissions.PermissionDefault: who holds a declared permission by default.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE,
    FALSE,
    OP,
    NOT_OP;

    public boolean getValue(boolean op) {
        switch (this) {
            case TRUE:
                return true;
            case FALSE:
                return false;
            case OP:
                return op;
            default:
                return !op;
        }
    }

    /** Reads plugin.yml's "default:" value; null when it is none of the known names. */
    public static PermissionDefault getByName(String name) {
        switch (name.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z!]", "")) {
            case "true":
                return TRUE;
            case "false":
                return FALSE;
            case "op": case "isop": case "operator": case "isoperator": case "admin": case "isadmin":
                return OP;
            case "!op": case "notop": case "!operator": case "notoperator": case "!admin": case "notadmin":
                return NOT_OP;
            default:
                return null;
        }
    }
}
