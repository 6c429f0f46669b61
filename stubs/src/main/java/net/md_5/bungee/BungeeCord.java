// Stands in for net.md_5.bungee.BungeeCord, the BungeeCord proxy itself (not part of bungeecord-api): a proxy
// without a network. It loads plug-ins through the real API's PluginManager (bungee.yml), holds the backend
// servers and players named on its typed input, and prints what goes out (see the README for the typed lines).
package net.md_5.bungee;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import standin.proxy.ConsoleSender;
import standin.proxy.DispatchPrinter;
import standin.proxy.PluginJars;
import standin.proxy.PrintingLogHandler;
import standin.proxy.StandinConfig;
import standin.proxy.StandinPlayer;
import standin.proxy.StandinScheduler;
import standin.proxy.StandinServerInfo;

public class BungeeCord extends ProxyServer {

    private final File folder;
    private final PrintStream echo;
    private final Logger logger = Logger.getLogger("BungeeCord");
    private final ProxyConfig config = new StandinConfig();
    private final ConsoleSender console = new ConsoleSender(this);
    private final StandinScheduler scheduler = new StandinScheduler(this);
    private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final PluginManager pluginManager;
    private File staged;

    public BungeeCord(File folder, PrintStream echo) {
        this.folder = folder;
        this.echo = echo;
        logger.setUseParentHandlers(false);
        logger.addHandler(new PrintingLogHandler(this));
        ProxyServer.setInstance(this);
        pluginManager = new PluginManager(this);
        DispatchPrinter.install(pluginManager, this);
    }

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    /** java -cp ... net.md_5.bungee.BungeeCord <folder> [jarOrClassesDir...]: typed lines on standard input. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: net.md_5.bungee.BungeeCord <folder> [plug-in jar or classes dir...]");
            System.exit(2);
        }
        BungeeCord proxy = new BungeeCord(new File(args[0]), System.out);
        for (int i = 1; i < args.length; i++)
            proxy.loadPluginFrom(new File(args[i]));
        proxy.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String typed;
        while ((typed = in.readLine()) != null && !typed.trim().equals("stop"))
            proxy.line(typed);
        proxy.awaitIdle(5000);
        proxy.shutdown();
    }

    /** Stages a plug-in jar, or a directory holding bungee.yml and classes (packed into a jar); call before start(). */
    public void loadPluginFrom(File jarOrClassesDir) throws IOException {
        if (staged == null) {
            staged = new File(folder, "loaded");
            staged.mkdirs();
        }
        PluginJars.stage(jarOrClassesDir, staged);
    }

    /** Loads and enables the plug-ins staged by loadPluginFrom and the jars in <folder>/plugins. */
    public void start() {
        File plugins = getPluginsFolder();
        plugins.mkdirs();
        if (staged != null)
            pluginManager.detectPlugins(staged);
        pluginManager.detectPlugins(plugins);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /** Runs one typed line on the calling thread. */
    public void line(String typed) {
        String[] w = typed.trim().split("\\s+");
        switch (w[0]) {
            case "":
                return;
            case "server":
                if (w.length != 2)
                    break;
                synchronized (this) {
                    servers.put(w[1], new StandinServerInfo(this, w[1]));
                }
                return;
            case "player":
                if (w.length != 3)
                    break;
                ServerInfo server = getServerInfo(w[2]);
                if (server == null) {
                    logger.warning("No server " + w[2]);
                    return;
                }
                synchronized (this) {
                    players.computeIfAbsent(key(w[1]), k -> new StandinPlayer(this, w[1])).connectTo(server);
                }
                return;
            case "perm":
                if (w.length != 3)
                    break;
                synchronized (this) {
                    permissions.computeIfAbsent(key(w[1]), k -> new HashSet<>()).add(w[2]);
                }
                return;
            case "message":
                if (w.length != 4)
                    break;
                message(w[1], w[2], w[3]);
                return;
            case "wait":
                if (w.length != 2)
                    break;
                try {
                    Thread.sleep(Long.parseLong(w[1]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            case "stop":
                shutdown();
                return;
            default:
        }
        logger.warning("Not understood: " + typed.trim() + " (server <name> | player <p> <server> | perm <p> <node>"
                + " | message <server> <channel> <hex> | wait <millis> | stop)");
    }

    private void message(String serverName, String channel, String hex) {
        ServerInfo server = getServerInfo(serverName);
        if (server == null) {
            logger.warning("No server " + serverName);
            return;
        }
        byte[] data;
        try {
            data = HexFormat.of().parseHex(hex);
        } catch (IllegalArgumentException e) {
            logger.warning("Not hex: " + hex);
            return;
        }
        // A backend's plug-in messages reach the proxy through the connection of one of its players
        ProxiedPlayer carrier = server.getPlayers().stream().findFirst().orElse(null);
        if (carrier == null) {
            logger.warning("No player on " + serverName + " to carry the message");
            return;
        }
        PluginMessageEvent event = pluginManager.callEvent(new PluginMessageEvent(carrier.getServer(), carrier, channel, data));
        // The proxy itself answers the BungeeCord channel's GetServer with the backend's name
        if (!event.isCancelled() && channel.equals("BungeeCord")) {
            ByteArrayDataInput in = ByteStreams.newDataInput(data);
            if (in.readUTF().equals("GetServer")) {
                ByteArrayDataOutput out = ByteStreams.newDataOutput();
                out.writeUTF("GetServer");
                out.writeUTF(server.getName());
                server.sendData("BungeeCord", out.toByteArray());
            }
        }
    }

    public synchronized boolean hasPermission(String player, String node) {
        return permissions.getOrDefault(key(player), Set.of()).contains(node);
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    /** Prints one line of output. */
    public void print(String text) {
        synchronized (echo) {
            echo.println(text);
            echo.flush();
        }
    }

    /** Waits until no task is pending, at most millis; returns whether it got there. */
    public boolean awaitIdle(long millis) {
        return scheduler.awaitIdle(millis);
    }

    /** Disables the plug-ins and stops the scheduler. */
    public void shutdown() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            try {
                plugin.onDisable();
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Exception disabling plugin " + plugin.getDescription().getName(), t);
            }
        }
        scheduler.shutdown();
    }

    @Override
    public String getName() {
        return "BungeeCord";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public synchronized Collection<ProxiedPlayer> getPlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players.values()));
    }

    @Override
    public synchronized ProxiedPlayer getPlayer(String name) {
        return players.get(key(name));
    }

    @Override
    public synchronized Map<String, ServerInfo> getServers() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(servers));
    }

    @Override
    public synchronized ServerInfo getServerInfo(String name) {
        return servers.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * BungeeCord adds the name to the set that getChannels returns; nothing is kept here.
     */
    @Override
    public void registerChannel(String channel) {
        // without a network there is no client to tell of the channel
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return config.getDisabledCommands();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    // Not called by the plug-in or the API parts in use

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws here, while BungeeCord returns the channels registered through registerChannel.
     */
    @Override
    public Collection<String> getChannels() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws here, while BungeeCord returns its version string.
     */
    @Override
    public String getVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTranslation(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws, while BungeeCord looks the online player up by unique id; only the name lookup works
     * in this stub.
     */
    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws here, while BungeeCord shuts the proxy down; this stub's own shutdown() does the
     * plug-in disabling instead.
     */
    @Override
    public void stop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws here, while BungeeCord returns the number of connected players.
     */
    @Override
    public int getOnlineCount() {
        throw new UnsupportedOperationException();
    }

    /**
     * These throw, while BungeeCord sends the message to the console and to every player.
     */
    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws here, while BungeeCord returns the players whose names match.
     */
    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }
}
