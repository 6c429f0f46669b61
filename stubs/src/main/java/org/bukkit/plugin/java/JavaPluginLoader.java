// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPluginLoader: loads a plug-in jar (or classes folder) and enables/disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Unlike Bukkit's class, this one does not implement PluginLoader.
 */
public final class JavaPluginLoader {
    final Server server;
    /** Each loaded plug-in's class loader, by plug-in name. */
    private final Map<String, ClassLoader> classLoaders = new ConcurrentHashMap<>();

    static final class Pending {
        JavaPluginLoader loader;
        PluginDescriptionFile description;
        File dataFolder;
        File file;
        URLClassLoader classLoader;
    }

    public JavaPluginLoader(Server instance) {
        this.server = instance;
    }

    /** Reads plugin.yml from a jar or from a folder holding it. */
    public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException {
        // Bukkit's loader opens the file only as a jar; this probe also finds plugin.yml in a
        // classes folder.
        try (URLClassLoader probe = new URLClassLoader(new URL[] {file.toURI().toURL()}, null)) {
            URL url = probe.findResource("plugin.yml");
            if (url == null) {
                throw new InvalidDescriptionException("Jar does not contain plugin.yml: " + file);
            }
            try (InputStream stream = url.openStream()) {
                return new PluginDescriptionFile(stream);
            }
        } catch (IOException ex) {
            throw new InvalidDescriptionException(ex, "Cannot read plugin.yml of " + file);
        }
    }

    /** As a server does: the data folder is the plug-in's name beside the jar. */
    public Plugin loadPlugin(File file) throws InvalidPluginException {
        return loadPlugin(file, null);
    }

    /** The stand-in's own overload: dataFolder null means beside the jar. */
    public Plugin loadPlugin(File file, File dataFolder) throws InvalidPluginException {
        PluginDescriptionFile description;
        try {
            description = getPluginDescription(file);
        } catch (InvalidDescriptionException ex) {
            throw new InvalidPluginException(ex);
        }
        Pending pending = new Pending();
        pending.loader = this;
        pending.description = description;
        pending.file = file;
        pending.dataFolder = dataFolder != null ? dataFolder : new File(file.getParentFile(), description.getName());
        try {
            List<String> depend = description.getDepend();
            pending.classLoader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader()) {
                /** As on a server, a plug-in also sees the classes of the plug-ins it depends on. */
                @Override
                protected Class<?> findClass(String name) throws ClassNotFoundException {
                    try {
                        return super.findClass(name);
                    } catch (ClassNotFoundException ex) {
                        for (String dependency : depend) {
                            ClassLoader other = classLoaders.get(dependency);
                            if (other != null) {
                                try {
                                    return other.loadClass(name);
                                } catch (ClassNotFoundException notThere) {
                                    // try the next one
                                }
                            }
                        }
                        throw ex;
                    }
                }
            };
            classLoaders.put(description.getName(), pending.classLoader);
            Class<?> jarClass = Class.forName(description.getMain(), true, pending.classLoader);
            Class<? extends JavaPlugin> pluginClass = jarClass.asSubclass(JavaPlugin.class);
            JavaPlugin.PENDING.set(pending);
            try {
                JavaPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                // Here the loader calls onLoad itself; on a Bukkit server the server calls it
                // after loading.
                plugin.onLoad();
                return plugin;
            } finally {
                JavaPlugin.PENDING.remove();
            }
        } catch (ClassNotFoundException ex) {
            throw new InvalidPluginException(new ClassNotFoundException("Cannot find main class `" + description.getMain() + "'", ex));
        } catch (ClassCastException ex) {
            throw new InvalidPluginException(new ClassCastException("main class `" + description.getMain() + "' must extend JavaPlugin"));
        } catch (ReflectiveOperationException | IOException | LinkageError ex) {
            throw new InvalidPluginException(ex);
        }
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        // A plug-in that is not a JavaPlugin fails this cast inside the try and is only logged,
        // whereas Bukkit's loader rejects it with IllegalArgumentException; unlike Bukkit, no
        // PluginEnableEvent is called either.
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", ex);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", ex);
        }
        // No PluginDisableEvent is called here, unlike Bukkit.
        HandlerList.unregisterAll(plugin);
    }
}
