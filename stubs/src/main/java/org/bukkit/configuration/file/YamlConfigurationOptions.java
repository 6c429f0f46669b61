// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfigurationOptions (copyDefaults and the header;
// the API's MemoryConfigurationOptions and FileConfigurationOptions between it and ConfigurationOptions are left out).
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationOptions;

public class YamlConfigurationOptions extends ConfigurationOptions {
    private String header = null;

    @Override
    public YamlConfigurationOptions copyDefaults(boolean value) {
        super.copyDefaults(value);
        return this;
    }

    @Deprecated
    public String header() {
        return header;
    }

    @Deprecated
    public YamlConfigurationOptions header(String value) {
        this.header = value;
        return this;
    }
}
