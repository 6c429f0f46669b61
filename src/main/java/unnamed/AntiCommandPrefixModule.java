package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.regex.Pattern;

/**
 * Anti-command-prefix (anti-command-prefix.yml): takes the "namespace:" prefix off a command, so
 * "/plugin:cmd args" runs as "/cmd args". loadConfig must run before sendTriggerMessage is read.
 */
public class AntiCommandPrefixModule {

    Main plugin;

    public boolean sendTriggerMessage;

    /** One or more "name:" parts right after the slash, followed by the bare label. */
    final Pattern prefix = Pattern.compile("^/(?:[^\\s:/]+:)+(?=[^\\s:])");

    public AntiCommandPrefixModule(Main plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        sendTriggerMessage = plugin.antiCommandPrefixConfig.getConfig().getBoolean("send-trigger-message");
    }

    /**
     * Returns the command without its namespace prefix, or unchanged when it has none; callers
     * detect a change by comparing the strings.
     */
    public String process(String command) {
        return prefix.matcher(command).replaceFirst("/");
    }
}
