// Stand-in for the Bukkit API's org.bukkit.plugin.InvalidPluginException (a plug-in that cannot be loaded).
package org.bukkit.plugin;

public class InvalidPluginException extends Exception {
    public InvalidPluginException(Throwable cause) {
        super(cause);
    }
}
