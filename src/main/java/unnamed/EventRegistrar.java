/*
 * Registers the plugin's nine event listeners with Bukkit, each owned by main, so Bukkit
 * unregisters them when main is disabled.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.Bukkit;

public class EventRegistrar {
  public static void registerListeners(Main main, ChatConfig chatConfig) {
    Bukkit.getPluginManager().registerEvents(new ChatListener(main, chatConfig), main);
    Bukkit.getPluginManager().registerEvents(new CommandFilterListener(main, chatConfig), main);
    Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(main, chatConfig), main);
    Bukkit.getPluginManager().registerEvents(new PlayerLoginListener(main, chatConfig), main);
    Bukkit.getPluginManager().registerEvents(new PlayerMoveListener(main, chatConfig), main);
    Bukkit.getPluginManager().registerEvents(new SignChangeListener(main, chatConfig), main);
    Bukkit.getPluginManager().registerEvents(new AnvilClickListener(main, chatConfig), main);
    Bukkit.getPluginManager().registerEvents(new BookEditListener(main, chatConfig), main);
    // VanillaSpamKickListener is the one listener built without chatConfig; the others all share
    // the same chatConfig instance passed in here.
    Bukkit.getPluginManager().registerEvents(new VanillaSpamKickListener(main), main);
  }
}
