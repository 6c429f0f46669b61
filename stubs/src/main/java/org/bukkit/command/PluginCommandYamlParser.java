// Stand-in for the Bukkit API's org.bukkit.command.PluginCommandYamlParser: builds a plug-in's commands from its plugin.yml.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.plugin.Plugin;

public class PluginCommandYamlParser {
    public static List<Command> parse(Plugin plugin) {
        List<Command> pluginCmds = new ArrayList<>();
        Map<String, Map<String, Object>> map = plugin.getDescription().getCommands();
        if (map == null) {
            return pluginCmds;
        }
        for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
            if (entry.getKey().contains(":")) {
                plugin.getLogger().severe("Could not load command " + entry.getKey() + " for plugin " + plugin.getName()
                        + ": Illegal Characters");
                continue;
            }
            PluginCommand newCmd = new PluginCommand(entry.getKey(), plugin);
            // Unlike Bukkit's parser, this stub ignores the description entry and accepts aliases
            // that contain a colon, which Bukkit logs and skips.
            Map<String, Object> props = entry.getValue() == null ? Map.of() : entry.getValue();
            Object aliases = props.get("aliases");
            List<String> aliasList = new ArrayList<>();
            if (aliases instanceof List) {
                for (Object o : (List<?>) aliases) {
                    aliasList.add(o.toString());
                }
            } else if (aliases != null) {
                aliasList.add(aliases.toString());
            }
            newCmd.setAliases(aliasList);
            if (props.get("usage") != null) {
                newCmd.setUsage(props.get("usage").toString());
            }
            if (props.get("permission") != null) {
                newCmd.setPermission(props.get("permission").toString());
            }
            if (props.get("permission-message") != null) {
                newCmd.setPermissionMessage(props.get("permission-message").toString());
            }
            pluginCmds.add(newCmd);
        }
        return pluginCmds;
    }
}
