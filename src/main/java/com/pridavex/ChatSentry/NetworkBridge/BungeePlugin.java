/*
 * Proxy-side relay for the chatsentry:datasync channel. Backend servers send it sub-commands, and
 * it rebroadcasts sync data, forwards pull requests, runs commands on the proxy and shows admin
 * notices to players whose server reports the notify permission. Every message is a sequence of
 * UTF strings whose first one names the sub-command. Permission answers arrive later as
 * player_has_permission messages and collect in permissionCache, which the admin notice task reads
 * one second after sending the requests and then clears.
 */
package com.pridavex.ChatSentry.NetworkBridge;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

import unnamed.ChatPermission;

public class BungeePlugin
        extends Plugin
        implements Listener {

    boolean syncEnabled = false;

    /**
     * Maps a player name to the Boolean from that player's server reply; filled by
     * player_has_permission messages and cleared by each admin notice task.
     */
    ConcurrentHashMap permissionCache = new ConcurrentHashMap();

    private static final char COLOR_CHAR = '\u00a7';

    /**
     * Registering the channel lets the proxy pass its messages on, and registering this as a
     * listener routes them to onPluginMessage.
     */
    @Override
    public void onEnable() {
        getProxy().registerChannel("chatsentry:datasync");
        getProxy().getPluginManager().registerListener(this, this);
    }

    /**
     * Writes six UTF strings in the order sync, method, originServer, data1, data2, data3 and
     * sends them to every server except the origin. For example, with servers lobby, survival and
     * creative and origin survival, lobby and creative receive it. Does nothing while no player is
     * online on the proxy.
     */
    public void broadcastSync(String method,
            String originServer, String data1,
            String data2, String data3) {
        Collection players = getProxy().getPlayers();

        if (players == null || players.isEmpty()) {
            return;
        }

        ByteArrayDataOutput out = ByteStreams.newDataOutput();

        out.writeUTF("sync");
        out.writeUTF(method);
        out.writeUTF(originServer);
        out.writeUTF(data1);
        out.writeUTF(data2);
        out.writeUTF(data3);

        for (ServerInfo server : ProxyServer.getInstance().getServers().values())
            if (!server.getName().equals(originServer))
                server.sendData("chatsentry:datasync", out.toByteArray());
    }

    /**
     * Sends a bare pull message to the first server, in map order, whose name differs from
     * originServer. With servers lobby and survival and origin lobby, only survival is asked; if
     * the origin is the only server, nothing is sent.
     */
    public void requestSync(String originServer) {
        Collection players = getProxy().getPlayers();

        if (players == null || players.isEmpty()) {
            return;
        }

        ByteArrayDataOutput out = ByteStreams.newDataOutput();

        out.writeUTF("pull");
        Iterator<ServerInfo> iterator = ProxyServer.getInstance().getServers().values().iterator();

        // Only the first server other than the origin is asked
        ServerInfo server;
        do {
            if (!iterator.hasNext()) {
                return;
            }

            server = iterator.next();
        } while (server.getName().equals(originServer));

        server.sendData("chatsentry:datasync", out.toByteArray());
    }

    /**
     * Sends the request only to the server the named player is on, so the player must be online
     * and connected; the loop stops at the first matching name.
     */
    public void requestPermissionCheck(String player,
            String permission) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();

        out.writeUTF("player_has_permission");
        out.writeUTF(player);
        out.writeUTF(permission);

        for (ServerInfo server : ProxyServer.getInstance().getServers().values())
            if (server.getName().equals(ProxyServer.getInstance().getPlayer(player).getServer().getInfo().getName())) {
                server.sendData("chatsentry:datasync", out.toByteArray());
                break;
            }
    }

    /**
     * Any exception, including one from a malformed message or a missing player, is swallowed by
     * the catch at the end, so a bad message is dropped without a log entry.
     */
    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        try {
            if (!event.getTag().equals("chatsentry:datasync")) {
                return;
            }

            // Only backend servers may use this channel, never player clients
            if (!(event.getSender() instanceof Server)) {
                return;
            }

            if (event.getData() == null)
                return;

            ByteArrayDataInput in = ByteStreams.newDataInput(event.getData());
            // Lowercased, so the sub-command name is case-insensitive; later fields are used as
            // sent.
            String subChannel = in.readUTF().toLowerCase();

            switch (subChannel) {
                case "sync":
                    // Incoming sync messages carry the origin before the method, the reverse of
                    // what broadcastSync writes; Java evaluates arguments left to right, so the
                    // next reads give method, data1, data2 and data3 in that order.
                    String originServer = in.readUTF();

                    broadcastSync(in.readUTF(), originServer, in.readUTF(),
                            in.readUTF(), in.readUTF());
                    break;

                case "pull":
                    // The one field is the server that asked, which requestSync then skips.
                    requestSync(in.readUTF());
                    break;

                case "admin_notifier":
                    // Built once, before the scheduled task, so every qualifying player gets the
                    // same components.
                    BaseComponent[] components = toComponents(in.readUTF());

                    for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
                        // One request per online player; each reply later lands in
                        // permissionCache.
                        requestPermissionCheck(player.getName(),
                                ChatPermission.GET_NOTIFIED_OF_VIOLATIONS.getNode());
                    }

                    // Give the servers a second to answer the permission requests first
                    getProxy().getScheduler().schedule(this, () -> {
                        for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {

                            // Players whose server has not answered within the second are skipped.
                            if (this.permissionCache.get(player.getName()) == null) {
                                continue;

                            }

                            if ((boolean) this.permissionCache.get(player.getName())) {
                                player.sendMessage(components);
                            }
                        }

                        // Cleared after each delivery, so the next notice works from fresh
                        // replies.
                        this.permissionCache.clear();
                    }, 1, TimeUnit.SECONDS);

                    break;

                case "player_command":
                    // Reads the player name first, then the command line, and runs the command on
                    // the proxy as that player.
                    BungeeCord.getInstance().getPluginManager()
                            .dispatchCommand(
                                    BungeeCord.getInstance().getPlayer(in.readUTF()),
                                    in.readUTF());
                    break;

                case "console_command":
                    // Runs the single string field on the proxy as the console.
                    BungeeCord.getInstance().getPluginManager()
                            .dispatchCommand(
                                    BungeeCord.getInstance().getConsole(),
                                    in.readUTF());
                    break;

                case "player_has_permission":
                    // The reply layout is the player name followed by one boolean.
                    this.permissionCache.put(in.readUTF(), in.readBoolean());
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Converts &#rrggbb to section-sign hex codes first, then & colour codes, then splits the
     * result into components; for example "&#FF0000Hi" becomes "§x§F§F§0§0§0§0Hi" before parsing.
     */
    private BaseComponent[] toComponents(String in) {
        return TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&',
                applyHexColors("\\&#", "", in)));
    }

    /**
     * prefix and suffix are used as raw regex fragments, so the caller must escape any regex
     * characters in them; text between matches is copied unchanged by appendReplacement and
     * appendTail.
     */
    public static String applyHexColors(String prefix, String suffix, String strings) {
        Matcher matcher = Pattern
                .compile(prefix + "([A-Fa-f0-9]{6})" + suffix)
                .matcher(strings);

        StringBuffer buffer = new StringBuffer(strings.length() + 32);

        // The replacement holds only section signs and hex digits, never $ or a backslash, so
        // appendReplacement treats it literally.
        while (matcher.find()) {
            String hex = matcher.group(1);

            matcher.appendReplacement(
                    buffer,
                    "§x" +
                            '§' + hex.charAt(0) +
                            '§' + hex.charAt(1) +
                            '§' + hex.charAt(2) +
                            '§' + hex.charAt(3) +
                            '§' + hex.charAt(4) +
                            '§' + hex.charAt(5));
        }

        return matcher.appendTail(buffer).toString();
    }
}
