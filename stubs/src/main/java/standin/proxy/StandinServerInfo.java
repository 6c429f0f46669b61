// Stands in for BungeeCord's BungeeServerInfo: a backend server of the network. What the proxy sends it prints as
// "[send <server>] <channel> <hex>" (type it into that server's stand-in as "message <p> <channel> <hex>").
package standin.proxy;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.HexFormat;
import java.util.stream.Collectors;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class StandinServerInfo implements ServerInfo {

    private final BungeeCord proxy;
    private final String name;

    public StandinServerInfo(BungeeCord proxy, String name) {
        this.proxy = proxy;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return proxy.getPlayers().stream().filter(p -> p.getServer().getInfo() == this).collect(Collectors.toList());
    }

    @Override
    public void sendData(String channel, byte[] data) {
        proxy.print("[send " + name + "] " + channel + " " + HexFormat.of().formatHex(data));
    }

    // Not called by the plug-in or the API parts in use

    @Override
    public InetSocketAddress getAddress() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SocketAddress getSocketAddress() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getMotd() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRestricted() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPermission() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canAccess(CommandSender sender) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean sendData(String channel, byte[] data, boolean queue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void ping(Callback<ServerPing> callback) {
        throw new UnsupportedOperationException();
    }
}
