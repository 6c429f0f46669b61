// Stand-in for the Bukkit API's org.bukkit.entity.Entity (only the members this project calls).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    Location getLocation();

    UUID getUniqueId();
}
