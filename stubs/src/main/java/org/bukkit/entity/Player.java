// Stand-in for the Bukkit API's org.bukkit.entity.Player (only the members this project calls).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.plugin.messaging.PluginMessageRecipient;

public interface Player extends HumanEntity, OfflinePlayer, PluginMessageRecipient {
    String getDisplayName();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void updateInventory();
}
