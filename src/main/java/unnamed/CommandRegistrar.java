/*
 * Attaches executors and one shared tab completer to the plugin's commands, then fills the main
 * command's router with sub-command handlers keyed by the word typed after it. All of this happens
 * in one static method, which must run only after the plugin's databaseHandler is set, because the
 * two warning commands receive that value when they are built.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

public class CommandRegistrar {

    public static void registerCommands(Main plugin) {
        // Register core commands
        ChatSentryCommandRouter mainCommandRouter = new ChatSentryCommandRouter();
        // setExecutor is called straight on the result of getCommand, so every name used here must
        // be declared for the plugin; Bukkit returns null for an undeclared name and this line
        // would then throw a NullPointerException.
        plugin.getCommand("chatsentry").setExecutor(mainCommandRouter);
        // HelpCommand is keyed by the command's own name. This is separate from the "help"
        // sub-command below, which uses HelpPagesCommand.
        mainCommandRouter.registerSubCommand("chatsentry", new HelpCommand(plugin));

        // Both warning commands get the value plugin.databaseHandler holds at this moment, so
        // assigning a new handler to that field later does not reach them.
        plugin.getCommand("cswarn").setExecutor(new WarnCommand(plugin, plugin.databaseHandler));
        plugin.getCommand("cswarnings").setExecutor(new WarningsCommand(plugin, plugin.databaseHandler));
        plugin.getCommand("cslockdown").setExecutor(new LockdownCommand(plugin));
        // Register chat commands
        plugin.getCommand("clearchat").setExecutor(new ClearChatCommand(plugin));
        // clearchat and cc each get their own ClearChatCommand, unlike togglechat and tglc, which
        // share one instance and so share whatever state it keeps.
        plugin.getCommand("cc").setExecutor(new ClearChatCommand(plugin));
        ToggleChatCommand toggleChatCommand = new ToggleChatCommand(plugin);
        plugin.getCommand("togglechat").setExecutor(toggleChatCommand);
        plugin.getCommand("tglc").setExecutor(toggleChatCommand);

        // Register tab completer
        ChatSentryTabCompleter tabCompleter = new ChatSentryTabCompleter(plugin);
        // The four commands share one completer instance; clearchat, cc, togglechat and tglc get
        // no completer here.
        plugin.getCommand("chatsentry").setTabCompleter(tabCompleter);
        plugin.getCommand("cswarn").setTabCompleter(tabCompleter);
        plugin.getCommand("cswarnings").setTabCompleter(tabCompleter);
        plugin.getCommand("cslockdown").setTabCompleter(tabCompleter);

        // Register sub-commands on /chatsentry
        mainCommandRouter.registerSubCommand("author", new AuthorCommand());
        mainCommandRouter.registerSubCommand("reload", new ReloadCommand(plugin));
        // Aliases such as reload and rl map to separate handler objects, while lookup/l and
        // resources/? map to a single shared object each.
        mainCommandRouter.registerSubCommand("rl", new ReloadCommand(plugin));
        mainCommandRouter.registerSubCommand("togglecommandspy", new CommandSpyCommand(plugin));
        mainCommandRouter.registerSubCommand("tcs", new CommandSpyCommand(plugin));
        mainCommandRouter.registerSubCommand("toggleviolationnotifs", new ToggleViolationNotificationsCommand(plugin));
        mainCommandRouter.registerSubCommand("tvn", new ToggleViolationNotificationsCommand(plugin));
        mainCommandRouter.registerSubCommand("info", new InfoCommand(plugin));
        mainCommandRouter.registerSubCommand("i", new InfoCommand(plugin));
        mainCommandRouter.registerSubCommand("help", new HelpPagesCommand(plugin));
        mainCommandRouter.registerSubCommand("gendebug", new GenDebugCommand(plugin));
        mainCommandRouter.registerSubCommand("cleanlogs", new CleanLogsCommand(plugin));
        mainCommandRouter.registerSubCommand("environment", new EnvironmentCommand(plugin));
        mainCommandRouter.registerSubCommand("env", new EnvironmentCommand(plugin));
        LookupCommand lookupCommand = new LookupCommand(plugin);
        mainCommandRouter.registerSubCommand("lookup", lookupCommand);
        mainCommandRouter.registerSubCommand("l", lookupCommand);
        ResourcesCommand resourcesCommand = new ResourcesCommand();
        mainCommandRouter.registerSubCommand("resources", resourcesCommand);
        mainCommandRouter.registerSubCommand("?", resourcesCommand);

        mainCommandRouter.registerSubCommand("hidemsg", new HideMessageCommand(plugin));
    }
}
