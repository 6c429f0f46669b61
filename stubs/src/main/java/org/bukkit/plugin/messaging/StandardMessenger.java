// Stand-in for the Bukkit API's org.bukkit.plugin.messaging.StandardMessenger: records channels and hands incoming messages to listeners.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class StandardMessenger implements Messenger {
    private final List<PluginMessageListenerRegistration> incoming = new ArrayList<>();
    private final Map<Plugin, Set<String>> outgoing = new HashMap<>();

    @Override
    public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        validateChannel(channel);
        outgoing.computeIfAbsent(plugin, p -> new LinkedHashSet<>()).add(channel);
    }

    @Override
    public synchronized PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel,
            PluginMessageListener listener) {
        validateChannel(channel);
        PluginMessageListenerRegistration registration = new PluginMessageListenerRegistration(plugin, channel, listener);
        for (PluginMessageListenerRegistration other : incoming) {
            if (other.getPlugin().equals(plugin) && other.getChannel().equals(channel)
                    && other.getListener().equals(listener)) {
                throw new IllegalArgumentException("This registration already exists");
            }
        }
        incoming.add(registration);
        return registration;
    }

    @Override
    public synchronized void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(r -> r.getPlugin().equals(plugin));
    }

    @Override
    public synchronized void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.remove(plugin);
    }

    @Override
    public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.getOrDefault(plugin, Set.of()).contains(channel);
    }

    @Override
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        List<PluginMessageListenerRegistration> registrations;
        synchronized (this) {
            registrations = new ArrayList<>(incoming);
        }
        for (PluginMessageListenerRegistration registration : registrations) {
            if (!registration.getChannel().equals(channel)) {
                continue;
            }
            try {
                registration.getListener().onPluginMessageReceived(channel, source, message);
            } catch (Throwable t) {
                registration.getPlugin().getLogger().log(Level.WARNING,
                        "Could not pass incoming plugin message to " + registration.getPlugin(), t);
            }
        }
    }

    /** The "BungeeCord" channel keeps its legacy name; any other must be namespaced ("a:b"). */
    private static void validateChannel(String channel) {
        // Bukkit rewrites "BungeeCord" to "bungeecord:main" and rejects reserved channels; this
        // stub keeps the name as given and reserves none.
        if (channel == null || channel.length() > 64 || (!channel.equals("BungeeCord") && !channel.contains(":"))) {
            throw new IllegalArgumentException("Channel '" + channel + "' must contain a colon (namespace:name)");
        }
    }
}
