// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile: what plugin.yml says (name, version, main, depend, commands, permissions).
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final String prefix;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final List<Permission> permissions = new ArrayList<>();
    private final List<String> depend = new ArrayList<>();

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        this(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
        Map<?, ?> map;
        try {
            map = (Map<?, ?>) new Yaml().load(reader);
        } catch (RuntimeException ex) {
            throw new InvalidDescriptionException(ex, "plugin.yml is not valid YAML");
        }
        if (map == null || map.get("name") == null || map.get("main") == null || map.get("version") == null) {
            throw new InvalidDescriptionException("plugin.yml needs name, main and version");
        }
        // Spaces become underscores as in Bukkit, but the name is not checked for invalid
        // characters, which Bukkit rejects.
        name = map.get("name").toString().replace(' ', '_');
        // Unlike Bukkit, a main class inside the org.bukkit package is not refused.
        main = map.get("main").toString();
        version = map.get("version").toString();
        prefix = map.get("prefix") == null ? null : map.get("prefix").toString();
        if (map.get("depend") instanceof List) {
            for (Object dependency : (List<?>) map.get("depend")) {
                depend.add(dependency.toString().replace(' ', '_'));
            }
        }
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> props = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) {
                    props.putAll((Map<String, Object>) entry.getValue());
                }
                commands.put(entry.getKey().toString(), props);
            }
        }
        if (map.get("permissions") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("permissions")).entrySet()) {
                PermissionDefault def = null;
                Map<String, Boolean> children = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) {
                    Map<?, ?> props = (Map<?, ?>) entry.getValue();
                    if (props.get("default") != null) {
                        // An unknown default name yields null here, and Permission then falls back
                        // to OP, where Bukkit treats that permission as invalid.
                        def = PermissionDefault.getByName(props.get("default").toString());
                    }
                    // Each child value other than true counts as false, where Bukkit accepts only
                    // booleans or nested permission maps.
                    if (props.get("children") instanceof Map) {
                        ((Map<?, ?>) props.get("children")).forEach((child, value) -> children.put(child.toString(), Boolean.TRUE.equals(value)));
                    }
                }
                permissions.add(new Permission(entry.getKey().toString(), def, children));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getNoPermissionMessage() {
        return prefix;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }

    /** The plug-ins that must be loaded and enabled before this one. */
    public List<String> getDepend() {
        return Collections.unmodifiableList(depend);
    }

    public List<Permission> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }
}
