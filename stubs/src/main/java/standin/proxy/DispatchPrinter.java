// Stands in for the proxy's side of command dispatch: BungeeCord's own commands, and what a real proxy does with a
// command no proxy plug-in registered. The real (final) PluginManager looks commands up in its command map; this
// map answers every name no plug-in registered with a command that prints "[dispatch <who>] <command line>".
package standin.proxy;

import com.google.common.collect.ForwardingMap;

import java.lang.reflect.Field;
import java.util.Map;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.PluginManager;

public final class DispatchPrinter extends ForwardingMap<String, Command> {

    private final Map<String, Command> registered;
    private final BungeeCord proxy;

    private DispatchPrinter(Map<String, Command> registered, BungeeCord proxy) {
        this.registered = registered;
        this.proxy = proxy;
    }

    @SuppressWarnings("unchecked")
    public static void install(PluginManager pluginManager, BungeeCord proxy) {
        try {
            Field field = PluginManager.class.getDeclaredField("commandMap");
            field.setAccessible(true);
            field.set(pluginManager, new DispatchPrinter((Map<String, Command>) field.get(pluginManager), proxy));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PluginManager has no command map to print dispatches from", e);
        }
    }

    @Override
    protected Map<String, Command> delegate() {
        return registered;
    }

    @Override
    public Command get(Object name) {
        Command command = registered.get(name);
        return command != null ? command : new Command((String) name) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                String who = sender == proxy.getConsole() ? "console" : sender.getName();
                proxy.print("[dispatch " + who + "] " + getName() + (args.length == 0 ? "" : " " + String.join(" ", args)));
            }
        };
    }
}
