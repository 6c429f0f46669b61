package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Collects the command labels the installed plugins declare, as "/label" in lower case, into
 * Main.registeredCommands. The word filter leaves these commands out when
 * ignore-detected-registered-commands is on. Runs once at start; every loaded plugin's
 * description is known by then.
 */
public class ListenerConfig {

    Main plugin;

    public ListenerConfig(Main plugin) {
        this.plugin = plugin;
    }

    public void loadListenerConfig() {
        plugin.registeredCommands.clear();
        for (Plugin installed : Bukkit.getPluginManager().getPlugins()) {
            Map<String, Map<String, Object>> commands = installed.getDescription().getCommands();
            if (commands == null) {
                continue;
            }
            for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
                addLabel(command.getKey());
                Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
                if (aliases instanceof List) {
                    for (Object alias : (List<?>) aliases) {
                        addLabel(String.valueOf(alias));
                    }
                } else if (aliases != null) {
                    addLabel(aliases.toString());
                }
            }
        }
    }

    private void addLabel(String label) {
        String command = "/" + label.toLowerCase();
        if (!plugin.registeredCommands.contains(command)) {
            plugin.registeredCommands.add(command);
        }
    }
}
