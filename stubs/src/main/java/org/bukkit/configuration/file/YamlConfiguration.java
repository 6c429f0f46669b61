// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfiguration: YAML through snakeyaml, nested maps as sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private final Yaml yaml;

    public YamlConfiguration() {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setIndent(2);
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setWidth(80);
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
        loaderOptions.setCodePointLimit(Integer.MAX_VALUE);
        yaml = new Yaml(loaderOptions);
        dumpYaml = new Yaml(dumperOptions);
    }

    private final Yaml dumpYaml;

    @Override
    public String saveToString() {
        Object values = toPlain(this);
        String dump = dumpYaml.dump(values);
        if (dump.equals("{}\n")) {
            dump = "";
        }
        return buildHeader() + dump;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Map<?, ?> input;
        try {
            input = (Map<?, ?>) yaml.load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        } catch (ClassCastException e) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        String header = parseHeader(contents);
        if (!header.isEmpty()) {
            options().header(header);
        }
        map.clear();
        if (input != null) {
            convertMapsToSections(input, this);
        }
    }

    protected void convertMapsToSections(Map<?, ?> input, ConfigurationSection section) {
        for (Map.Entry<?, ?> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Map) {
                convertMapsToSections((Map<?, ?>) value, section.createSection(key));
            } else {
                section.set(key, value);
            }
        }
    }

    /** A section (with the defaults copied when copyDefaults is on) as plain nested maps, for snakeyaml to dump. */
    private static Object toPlain(Object value) {
        if (value instanceof ConfigurationSection) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((ConfigurationSection) value).getValues(false).entrySet()) {
                out.put(entry.getKey(), toPlain(entry.getValue()));
            }
            return out;
        }
        // Unlike Bukkit, which also writes the class under a "==" key so the object can be rebuilt
        // on load, this writes only the map from serialize(), so loading the file back gives a
        // section rather than the object.
        if (value instanceof ConfigurationSerializable) {
            return toPlain(((ConfigurationSerializable) value).serialize());
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(entry.getKey()), toPlain(entry.getValue()));
            }
            return out;
        }
        return value;
    }

    /** The leading block of # lines (up to the first blank line or key) without its "# " marks. */
    protected String parseHeader(String input) {
        StringBuilder result = new StringBuilder();
        boolean readingHeader = true;
        boolean foundHeader = false;
        for (String line : input.split("\r?\n", -1)) {
            if (!readingHeader) {
                break;
            }
            if (line.startsWith("#")) {
                if (foundHeader) {
                    result.append('\n');
                }
                result.append(line.startsWith("# ") ? line.substring(2) : line.substring(1));
                foundHeader = true;
            } else if (foundHeader && line.isEmpty()) {
                result.append('\n');
            } else if (foundHeader) {
                readingHeader = false;
            } else if (!line.isEmpty()) {
                readingHeader = false;
            }
        }
        return result.toString().trim().isEmpty() ? "" : result.toString().replaceAll("\n+$", "");
    }

    protected String buildHeader() {
        String header = options().header();
        if (header == null || header.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String line : header.split("\r?\n", -1)) {
            builder.append(line.isEmpty() ? "#" : "# " + line).append('\n');
        }
        return builder.append('\n').toString();
    }

    @Override
    public YamlConfigurationOptions options() {
        if (options == null) {
            options = new YamlConfigurationOptions();
        }
        return (YamlConfigurationOptions) options;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ex) {
            // a missing file gives an empty configuration, as on a server
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }
}
