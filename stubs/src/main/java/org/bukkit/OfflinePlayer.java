// Stand-in for the Bukkit API's org.bukkit.OfflinePlayer (only the members this project calls).
package org.bukkit;

import java.util.UUID;
import org.bukkit.permissions.ServerOperator;

public interface OfflinePlayer extends ServerOperator {
    boolean isOnline();

    String getName();

    UUID getUniqueId();

    boolean hasPlayedBefore();
}
