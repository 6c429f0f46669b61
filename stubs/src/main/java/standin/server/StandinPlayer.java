// Stand-in for a Bukkit server's player (Player, also its OfflinePlayer): prints what it is sent as "[<name>] <text>".
package standin.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.ChannelNotRegisteredException;

public class StandinPlayer implements Player {
    private final StandinServer server;
    private final String name;
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private volatile boolean op;
    private volatile boolean online;
    private volatile boolean playedBefore;
    private volatile Location location;

    StandinPlayer(StandinServer server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        // Players start at 0, 64, 0 here, not at a saved position or the spawn as on a real
        // server.
        this.location = new Location(0, 64, 0);
    }

    void setOnline(boolean online) {
        if (this.online && !online) {
            playedBefore = true;
        }
        this.online = online;
    }

    void setPermission(String node, boolean value) {
        permissions.put(node.toLowerCase(java.util.Locale.ENGLISH), value);
    }

    void moveTo(Location location) {
        this.location = location.clone();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    void setOp(boolean value) {
        op = value;
    }

    /** Set for this player or through plugin.yml's children, else plugin.yml's default, else operators only. */
    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(permissions, node, isOp());
    }

    @Override
    public void sendMessage(String message) {
        if (online) {
            server.print("[" + name + "] " + message);
        }
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        if (location != null && sound != null && online) {
            server.print("[sound " + name + "] " + sound);
        }
    }

    /**
     * Does nothing here; a real server resends the player's inventory to the client.
     */
    @Override
    public void updateInventory() {
        // nothing to resend: the stand-in shows no inventories
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new ChannelNotRegisteredException(channel);
        }
        // Printed whenever the player is online here; a real server also needs the client to have
        // registered the channel.
        if (online) {
            server.print("[plugin-message " + channel + " via " + name + "] " + StandinServer.toHex(message));
        }
    }

    @Override
    public String toString() {
        return "StandinPlayer{name=" + name + "}";
    }
}
