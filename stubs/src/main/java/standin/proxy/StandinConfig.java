// Stands in for BungeeCord's config.yml as the proxy reads it (ProxyConfig): commands are not logged, none disabled.
package standin.proxy;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.Favicon;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;

public final class StandinConfig implements ProxyConfig {

    @Override
    public boolean isLogCommands() {
        return false;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return List.of();
    }

    // Not called by the plug-in or the API parts in use

    @Override
    public int getTimeout() {
        // This getter and every one below throw, where BungeeCord's config returns the values read
        // from config.yml.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getUuid() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ListenerInfo> getListeners() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isOnlineMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getRemotePingCache() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPlayerLimit() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getServerConnectTimeout() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getRemotePingTimeout() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getThrottle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isIpForward() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getFavicon() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Favicon getFaviconObject() {
        throw new UnsupportedOperationException();
    }
}
