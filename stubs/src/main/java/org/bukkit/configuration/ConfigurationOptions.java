// Stand-in for the Bukkit API's org.bukkit.configuration.ConfigurationOptions (copyDefaults).
package org.bukkit.configuration;

/**
 * Unlike Bukkit's, this stub has no pathSeparator option, and MemorySection splits paths on '.'
 * only.
 */
public class ConfigurationOptions {
    private boolean copyDefaults = false;

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public ConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
