// Stands in for BungeeCord's UserConnection: a player connected through the proxy to one backend server.
// What the player is sent prints as "[<p>] <legacy text>"; permissions are those granted on the proxy ("perm").
package standin.proxy;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ServerConnectRequest;
import net.md_5.bungee.api.ServerLink;
import net.md_5.bungee.api.SkinConfiguration;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.dialog.Dialog;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.score.Scoreboard;

public final class StandinPlayer implements ProxiedPlayer {

    private final BungeeCord proxy;
    private final String name;
    private volatile Server server;

    public StandinPlayer(BungeeCord proxy, String name) {
        this.proxy = proxy;
        this.name = name;
    }

    /** The player is (now) connected to that backend. */
    public void connectTo(ServerInfo info) {
        // Only swaps the connection: unlike a real server switch, no ServerConnectEvent or
        // ServerSwitchEvent is called and the old connection is not closed.
        server = new BackendConnection(info);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public void sendMessage(String message) {
        proxy.print("[" + name + "] " + message);
    }

    @Override
    public void sendMessage(BaseComponent... message) {
        sendMessage(BaseComponent.toLegacyText(message));
    }

    @Override
    public void sendMessage(BaseComponent message) {
        sendMessage(message.toLegacyText());
    }

    @Override
    public boolean hasPermission(String permission) {
        // BungeeCord's player passes its result through a PermissionCheckEvent that listeners may
        // change; here no event is called, so proxy.hasPermission alone decides.
        return proxy.hasPermission(name, permission);
    }

    // Not called by the plug-in or the API parts in use

    @Override
    public void sendMessages(String... messages) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getGroups() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addGroups(String... groups) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeGroups(String... groups) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPermission(String permission, boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getPermissions() {
        throw new UnsupportedOperationException();
    }

    @Override
    public InetSocketAddress getAddress() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SocketAddress getSocketAddress() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnect(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnect(BaseComponent... reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnect(BaseComponent reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isConnected() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDisplayName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDisplayName(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendMessage(ChatMessageType position, BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendMessage(ChatMessageType position, BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendMessage(UUID sender, BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendMessage(UUID sender, BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void connect(ServerInfo target) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void connect(ServerInfo target, ServerConnectEvent.Reason reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void connect(ServerInfo target, Callback<Boolean> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void connect(ServerInfo target, Callback<Boolean> callback, ServerConnectEvent.Reason reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void connect(ServerConnectRequest request) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPing() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendData(String channel, byte[] data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PendingConnection getPendingConnection() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void chat(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo getReconnectServer() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectServer(ServerInfo server) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getUUID() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UUID getUniqueId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Locale getLocale() {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte getViewDistance() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ChatMode getChatMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasChatColors() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SkinConfiguration getSkinParts() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MainHand getMainHand() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTabHeader(BaseComponent header, BaseComponent footer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTabHeader(BaseComponent[] header, BaseComponent[] footer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void resetTabHeader() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendTitle(Title title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isForgeUser() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, String> getModList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Scoreboard getScoreboard() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<byte[]> retrieveCookie(String cookie) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void storeCookie(String cookie, byte[] data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void transfer(String host, int port) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getClientBrand() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearDialog() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void showDialog(Dialog dialog) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendServerLinks(List<ServerLink> links) {
        throw new UnsupportedOperationException();
    }
}
