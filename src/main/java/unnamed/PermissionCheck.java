package unnamed;

import org.bukkit.entity.Player;

public class PermissionCheck {


    /**
     * With forceCheck true the result is always true. Otherwise it is always
     * !player.hasPermission(permission); the bypass-all node alone never changes the result.
     */
    public static boolean isSubjectToCheck(Player player, String permission, boolean forceCheck) {
        if (forceCheck) {
            return true;
        }
        if (player.hasPermission(ChatPermission.BYPASS_ALL.getNode())) { // player has bypass, check whether the module permission is negated
            if (player.hasPermission(permission)) {
                return false;
            } else {
                return true;
            }
        } else {
            if (player.hasPermission(permission)) {
                return false;
            } else {
                if (player.hasPermission(permission) || player.hasPermission(ChatPermission.BYPASS_ALL.getNode())) {
                    return false;
                }
                return true;
            }
        }
    }

}
