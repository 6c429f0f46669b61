// Stands in for BungeeCord's ConsoleCommandSender: the proxy console, which holds every permission;
// what it is sent prints as "[console] <text>".
package standin.proxy;

import java.util.Collection;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;

public final class ConsoleSender implements CommandSender {

    private final BungeeCord proxy;

    public ConsoleSender(BungeeCord proxy) {
        this.proxy = proxy;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        proxy.print("[console] " + message);
    }

    @Override
    public void sendMessages(String... messages) {
        for (String message : messages)
            sendMessage(message);
    }

    @Override
    public void sendMessage(BaseComponent... message) {
        sendMessage(BaseComponent.toLegacyText(message));
    }

    @Override
    public void sendMessage(BaseComponent message) {
        sendMessage(message.toLegacyText());
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    // Not called by the plug-in or the API parts in use

    @Override
    public Collection<String> getGroups() {
        // BungeeCord's console returns an empty collection here and from getPermissions; this stub
        // throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addGroups(String... groups) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeGroups(String... groups) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPermission(String permission, boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getPermissions() {
        throw new UnsupportedOperationException();
    }
}
