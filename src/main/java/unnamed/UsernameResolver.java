/*
 * Turns a UUID string into the player's last known name through Bukkit's offline player lookup,
 * and returns the input string unchanged when no name is known or the lookup fails.
 */
package unnamed;

import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

class UsernameResolver {

    static String resolveUsername(String uuid) {
        try {
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                if (offlinePlayer == null || offlinePlayer.getName() == null) {
                    Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Auto Punisher] Unable to fetch username from UUID: '" + uuid + "' Was their playerdata file deleted from the server?");
                    return uuid;
                }
                String offlineUsername = offlinePlayer.getName();
                return offlineUsername;
        } catch (Exception exception) {
             Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Auto Punisher] Unable to fetch username from UUID: '" + uuid + "' is not a valid UUID.");
             return uuid;
        }
    }
}
