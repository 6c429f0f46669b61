// Stand-in for a Bukkit server's console (ConsoleCommandSender): prints "[console] <text>", holds every permission.
package standin.server;

import org.bukkit.command.ConsoleCommandSender;

public class StandinConsole implements ConsoleCommandSender {
    private final StandinServer server;

    StandinConsole(StandinServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[console] " + message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        // Grants every node, even a default-false one a real console lacks.
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
