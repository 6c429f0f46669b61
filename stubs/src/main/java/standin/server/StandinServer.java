// Stand-in for a plain Bukkit server (org.bukkit.Server): loads plug-ins, runs typed lines, prints what players and the console see.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.StandardMessenger;
import org.bukkit.scheduler.BukkitScheduler;

public class StandinServer implements Server {
    private final File serverFolder;
    private final PrintStream echo;
    private final List<String> output = new ArrayList<>();
    private final Logger logger;
    private final ScheduledThreadPoolExecutor main;
    private final ScheduledThreadPoolExecutor async;
    private final ExecutorService chatThreads;
    private volatile Thread mainThread;
    private final StandinScheduler scheduler;
    private final StandinPluginManager pluginManager;
    private final StandardMessenger messenger = new StandardMessenger();
    private final StandinConsole console = new StandinConsole(this);
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final Map<String, StandinPlayer> known = new LinkedHashMap<>();
    private final Map<String, StandinPlayer> online = new LinkedHashMap<>();
    private volatile boolean stopped;

    public StandinServer(File serverFolder, PrintStream echo) {
        this.serverFolder = serverFolder;
        this.echo = echo;
        serverFolder.mkdirs();
        new File(serverFolder, "plugins").mkdirs();
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        logger.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel().getName() + "] " + formatter.formatMessage(record));
                if (record.getThrown() != null) {
                    // Only the exception's toString, cut at its first line, is shown here, where a
                    // real server's console prints the whole stack trace.
                    print(record.getThrown().toString().split("\r?\n", 2)[0]);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        main = new ScheduledThreadPoolExecutor(1, r -> {
            Thread thread = new Thread(r, "Server thread");
            thread.setDaemon(true);
            mainThread = thread;
            return thread;
        });
        AtomicInteger asyncIds = new AtomicInteger();
        async = new ScheduledThreadPoolExecutor(8, r -> {
            Thread thread = new Thread(r, "Scheduler Thread - " + asyncIds.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        chatThreads = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "Async Chat Thread");
            thread.setDaemon(true);
            return thread;
        });
        main.setRemoveOnCancelPolicy(true);
        async.setRemoveOnCancelPolicy(true);
        scheduler = new StandinScheduler(this, main, async);
        pluginManager = new StandinPluginManager(this);
        onMain(() -> { });
        Bukkit.setServer(this);
    }

    // ---- the Java interface tests drive ----

    /** Loads a plug-in jar, or a folder holding plugin.yml and its classes; its data folder is plugins/<name>. */
    public Plugin loadPlugin(File jarOrClassesDir) {
        try {
            String name = pluginManager.getLoader().getPluginDescription(jarOrClassesDir).getName();
            File dataFolder = new File(new File(serverFolder, "plugins"), name);
            Plugin plugin = pluginManager.getLoader().loadPlugin(jarOrClassesDir, dataFolder);
            pluginManager.addPlugin(plugin);
            synchronized (commands) {
                for (Command command : PluginCommandYamlParser.parse(plugin)) {
                    String prefix = plugin.getName().toLowerCase(Locale.ENGLISH) + ":";
                    String label = command.getName().toLowerCase(Locale.ENGLISH);
                    // The first plug-in to claim a bare label or alias keeps it here; Bukkit's
                    // command map lets a command's own name replace another plug-in's alias,
                    // though never another command's name.
                    commands.putIfAbsent(label, command);
                    commands.put(prefix + label, command);
                    for (String alias : command.getAliases()) {
                        commands.putIfAbsent(alias.toLowerCase(Locale.ENGLISH), command);
                        commands.put(prefix + alias.toLowerCase(Locale.ENGLISH), command);
                    }
                }
            }
            return plugin;
        } catch (InvalidPluginException | org.bukkit.plugin.InvalidDescriptionException ex) {
            logger.log(Level.SEVERE, "Could not load '" + jarOrClassesDir + "'", ex);
            return null;
        }
    }

    /** Loads every jar in <serverFolder>/plugins, each after the plug-ins its plugin.yml depends on, as a server does. */
    public void loadPlugins() {
        File[] jars = new File(serverFolder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        List<File> waiting = new ArrayList<>(Arrays.asList(jars));
        boolean loadedOne = true;
        while (loadedOne) {
            loadedOne = false;
            for (Iterator<File> it = waiting.iterator(); it.hasNext(); ) {
                File jar = it.next();
                List<String> depend;
                try {
                    depend = pluginManager.getLoader().getPluginDescription(jar).getDepend();
                } catch (org.bukkit.plugin.InvalidDescriptionException ex) {
                    depend = List.of(); // loadPlugin reports it
                }
                // Only depend orders the loading here; a real server's plug-in manager also
                // honours softdepend and loadbefore.
                if (depend.stream().allMatch(name -> pluginManager.getPlugin(name) != null)) {
                    loadPlugin(jar);
                    it.remove();
                    loadedOne = true;
                }
            }
        }
        for (File jar : waiting) {
            logger.severe("Could not load '" + jar + "': a plug-in it depends on is missing or did not load");
        }
    }

    public void enablePlugins() {
        onMain(() -> {
            // Every plug-in is enabled in one pass here, in load order; a real server enables
            // load: STARTUP plug-ins before the worlds load and the POSTWORLD ones after.
            for (Plugin plugin : pluginManager.getPlugins()) {
                pluginManager.enablePlugin(plugin);
            }
        });
    }

    /** Runs one typed line (see the README) and waits for it. */
    public void line(String typedLine) {
        // Trailing spaces stay: "tab <p> cs " asks for the next argument
        String line = typedLine.stripLeading();
        if (line.isBlank()) {
            return;
        }
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "wait":
                sleep(Long.parseLong(rest.trim()));
                return;
            case "stop":
                shutdown();
                return;
            case "chat":
                String[] chat = rest.split(" ", 2);
                Future<?> future = chatThreads.submit(() -> chat(chat[0], chat.length > 1 ? chat[1] : ""));
                waitFor(future);
                return;
            default:
                onMain(() -> typed(parts[0], rest));
        }
    }

    /** Lets the scheduler run until no task runs or is due within the window (at most a minute more). */
    public void awaitIdle(long millis) {
        long giveUp = System.currentTimeMillis() + millis + 60_000;
        while (scheduler.busyWithin(millis) && System.currentTimeMillis() < giveUp) {
            sleep(5);
        }
    }

    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    public void clearOutput() {
        synchronized (output) {
            output.clear();
        }
    }

    public void shutdown() {
        if (stopped) {
            return;
        }
        onMain(() -> {
            Plugin[] plugins = pluginManager.getPlugins();
            for (int i = plugins.length - 1; i >= 0; i--) {
                pluginManager.disablePlugin(plugins[i]);
            }
            scheduler.cancelAll();
        });
        stopped = true;
        main.shutdown();
        async.shutdown();
        chatThreads.shutdown();
        try {
            main.awaitTermination(5, TimeUnit.SECONDS);
            async.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : ".");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandinServer server = new StandinServer(folder, out);
        server.loadPlugins();
        server.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.stopped && (line = in.readLine()) != null) {
            try {
                server.line(line);
            } catch (RuntimeException ex) {
                server.print("[standin] " + ex);
            }
        }
        server.shutdown();
        System.exit(0);
    }

    // ---- typed lines ----

    private void typed(String verb, String rest) {
        String[] words = rest.split(" ", 2);
        String name = words[0];
        String arg = words.length > 1 ? words[1] : "";
        switch (verb) {
            case "console":
                dispatchCommand(console, rest);
                return;
            case "join":
                join(name);
                return;
            case "op":
            case "deop":
                playerNamed(name).setOp(verb.equals("op"));
                return;
            case "perm":
                String[] perm = arg.split(" ");
                playerNamed(name).setPermission(perm[0], perm.length < 2 || Boolean.parseBoolean(perm[1]));
                return;
            default:
                break;
        }
        if (!List.of("quit", "move", "cmd", "tab", "sign", "anvil", "book", "kick", "message").contains(verb)) {
            print("[standin] unknown typed line: " + verb + " " + rest);
            return;
        }
        StandinPlayer player;
        synchronized (known) {
            player = online.get(name.toLowerCase(Locale.ENGLISH));
        }
        if (player == null) {
            print("[standin] " + name + " is not online");
            return;
        }
        switch (verb) {
            case "quit":
                quit(player);
                break;
            case "move":
                Location from = player.getLocation();
                PlayerMoveEvent move = new PlayerMoveEvent(player, from.clone().add(1, 0, 0));
                pluginManager.callEvent(move);
                if (!move.isCancelled() && move.getTo() != null) {
                    player.moveTo(move.getTo());
                }
                break;
            case "cmd":
                PlayerCommandPreprocessEvent command = new PlayerCommandPreprocessEvent(player, "/" + arg);
                pluginManager.callEvent(command);
                if (!command.isCancelled()) {
                    dispatchCommand(player, command.getMessage().substring(1));
                }
                break;
            case "tab":
                // The player presses Tab after a partial command line: its command's completer answers
                String[] typedArgs = arg.split(" ", -1);
                PluginCommand tabbed = getPluginCommand(typedArgs[0]);
                // Only the command's own completer answers here; a real server also offers command
                // names for a bare label and fires TabCompleteEvent on the answer.
                List<String> suggestions = tabbed != null && typedArgs.length > 1
                        ? tabbed.tabComplete(player, typedArgs[0], Arrays.copyOfRange(typedArgs, 1, typedArgs.length)) : null;
                print("[tab " + player.getName() + "] " + (suggestions == null ? "" : String.join(" ", suggestions)));
                break;
            case "sign":
                String[] lines = Arrays.copyOf(arg.split("\\|", -1), 4);
                for (int i = 0; i < lines.length; i++) {
                    lines[i] = lines[i] == null ? "" : lines[i];
                }
                SignChangeEvent sign = new SignChangeEvent(player, lines);
                pluginManager.callEvent(sign);
                if (!sign.isCancelled()) {
                    print("[sign " + player.getName() + "] " + String.join("|", sign.getLines()));
                }
                break;
            case "anvil":
                anvil(player, arg);
                break;
            case "book":
                BookMeta previous = (BookMeta) getItemFactory().getItemMeta(Material.WRITABLE_BOOK);
                BookMeta edited = previous.clone();
                edited.setPages(Arrays.asList(arg.split("\\|", -1)));
                PlayerEditBookEvent book = new PlayerEditBookEvent(player, previous, edited);
                pluginManager.callEvent(book);
                if (!book.isCancelled()) {
                    print("[book " + player.getName() + "] " + String.join("|", book.getNewBookMeta().getPages()));
                }
                break;
            case "kick":
                kick(player, arg);
                break;
            case "message":
                String[] message = arg.split(" ", 2);
                messenger.dispatchIncomingMessage(player, message[0], fromHex(message.length > 1 ? message[1] : ""));
                break;
            default:
                break;
        }
    }

    private void join(String name) {
        StandinPlayer player = playerNamed(name);
        if (player.isOnline()) {
            print("[standin] " + name + " is already online");
            return;
        }
        // Only the login and join events fire here; a real server first fires
        // AsyncPlayerPreLoginEvent off the main thread.
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("[kick " + player.getName() + "] " + login.getKickMessage());
            return;
        }
        synchronized (known) {
            online.put(player.getName().toLowerCase(Locale.ENGLISH), player);
        }
        player.setOnline(true);
        // No join message is shown here, where a real server broadcasts the one the event ends
        // with.
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void quit(StandinPlayer player) {
        // The quit message the event carries is not shown here, unlike on a real server.
        pluginManager.callEvent(new PlayerQuitEvent(player));
        synchronized (known) {
            online.remove(player.getName().toLowerCase(Locale.ENGLISH));
        }
        player.setOnline(false);
    }

    /** As the vanilla server kicks: PlayerKickEvent, then (unless cancelled) the kick and the quit. Main thread only. */
    void kick(StandinPlayer player, String reason) {
        if (!isPrimaryThread()) {
            throw new IllegalStateException("Asynchronous player kick!");
        }
        if (!player.isOnline()) {
            return;
        }
        PlayerKickEvent kick = new PlayerKickEvent(player, reason);
        pluginManager.callEvent(kick);
        if (kick.isCancelled()) {
            return;
        }
        print("[kick " + player.getName() + "] " + kick.getReason());
        quit(player);
    }

    private void chat(String name, String text) {
        StandinPlayer player;
        synchronized (known) {
            player = online.get(name.toLowerCase(Locale.ENGLISH));
        }
        if (player == null) {
            print("[standin] " + name + " is not online");
            return;
        }
        AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(true, player, text);
        pluginManager.callEvent(chat);
        if (!chat.isCancelled()) {
            // The event's format and recipient set are ignored here; a real server formats the
            // line with them and sends it only to those recipients.
            print("[chat] " + player.getName() + ": " + chat.getMessage());
        }
    }

    private void anvil(StandinPlayer player, String itemName) {
        StandinInventory anvil = new StandinInventory(InventoryType.ANVIL);
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(itemName);
        item.setItemMeta(meta);
        anvil.setItem(2, item);
        StandinInventory.View view = new StandinInventory.View(anvil, new StandinInventory(InventoryType.PLAYER), player);
        InventoryClickEvent click = new InventoryClickEvent(view, InventoryType.SlotType.RESULT, 2);
        pluginManager.callEvent(click);
        if (!click.isCancelled()) {
            ItemStack result = view.getItem(2);
            print("[anvil " + player.getName() + "] " + (result == null ? "" : result.getItemMeta().getDisplayName()));
        }
    }

    // ---- helpers for the stand-in's classes ----

    void print(String line) {
        synchronized (output) {
            output.add(line);
            if (echo != null) {
                echo.println(line);
            }
        }
    }

    boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    /**
     * As a server works it out: the plugin.yml defaults that hold for the player, then the player's own permissions,
     * each with its children; a node neither gives is its declared default, or operators only.
     */
    boolean hasPermission(Map<String, Boolean> set, String node, boolean op) {
        Map<String, Boolean> effective = new HashMap<>();
        for (Permission permission : pluginManager.declaredPermissions()) {
            if (permission.getDefault().getValue(op)) {
                grant(effective, permission.getName(), true);
            }
        }
        set.forEach((name, value) -> grant(effective, name, value));
        Boolean value = effective.get(node.toLowerCase(Locale.ENGLISH));
        if (value != null) {
            return value;
        }
        Permission permission = pluginManager.getPermission(node);
        return permission != null ? permission.getDefault().getValue(op) : Permission.DEFAULT_PERMISSION.getValue(op);
    }

    /** A child takes its value from plugin.yml while the parent is true, and the opposite while it is false. */
    private void grant(Map<String, Boolean> effective, String name, boolean value) {
        effective.put(name.toLowerCase(Locale.ENGLISH), value);
        Permission permission = pluginManager.getPermission(name);
        if (permission != null) {
            permission.getChildren().forEach((child, childValue) -> grant(effective, child, childValue == value));
        }
    }

    private StandinPlayer playerNamed(String name) {
        synchronized (known) {
            return known.computeIfAbsent(name.toLowerCase(Locale.ENGLISH), key -> new StandinPlayer(this, name,
                    UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))));
        }
    }

    private void onMain(Runnable runnable) {
        if (isPrimaryThread()) {
            runnable.run();
            return;
        }
        waitFor(main.submit(() -> {
            try {
                runnable.run();
            } catch (RuntimeException ex) {
                logger.log(Level.SEVERE, "Error on the main thread", ex);
            }
        }));
    }

    private static void waitFor(Future<?> future) {
        try {
            future.get();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            throw new IllegalStateException(ex.getCause());
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static byte[] fromHex(String hex) {
        hex = hex.replaceAll("\\s", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---- org.bukkit.Server ----

    @Override
    public String getName() {
        return "Standin";
    }

    @Override
    public String getVersion() {
        return "git-Standin-1 (MC: 1.21)";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false here; a real server reports its online-mode setting.
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (known) {
            // A copy taken now, where a real server returns a live unmodifiable view that follows
            // later joins and quits.
            return List.copyOf(online.values());
        }
    }

    /** The online player of that exact name, else the one whose name starts with it most closely, else null. */
    @Override
    public Player getPlayer(String name) {
        String lower = name.toLowerCase(Locale.ENGLISH);
        synchronized (known) {
            Player found = online.get(lower);
            if (found != null) {
                return found;
            }
            int delta = Integer.MAX_VALUE;
            for (StandinPlayer player : online.values()) {
                String playerName = player.getName().toLowerCase(Locale.ENGLISH);
                if (playerName.startsWith(lower) && playerName.length() - lower.length() < delta) {
                    found = player;
                    delta = playerName.length() - lower.length();
                }
            }
            return found;
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        synchronized (known) {
            for (StandinPlayer player : online.values()) {
                if (player.getUniqueId().equals(id)) {
                    return player;
                }
            }
        }
        return null;
    }

    /** A player seen before (or made an operator) answers with its name; an unknown id has no name. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        synchronized (known) {
            for (StandinPlayer player : known.values()) {
                if (player.getUniqueId().equals(id)) {
                    return player;
                }
            }
        }
        return new StandinPlayer(this, null, id);
    }

    @Override
    public int broadcastMessage(String message) {
        // Printed once as a broadcast line, not sent to each player; the count is every online
        // player plus the console, with no check of the bukkit.broadcast.user permission that a
        // real server counts recipients by.
        print("[broadcast] " + message);
        return getOnlinePlayers().size() + 1;
    }

    /** Runs a command line (no leading slash) for the sender; main thread only, as on a server. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (!isPrimaryThread()) {
            throw new IllegalStateException("Asynchronous command dispatch!");
        }
        String[] args = commandLine.split(" ");
        String label = args[0].toLowerCase(Locale.ENGLISH);
        Command command;
        synchronized (commands) {
            command = commands.get(label);
        }
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex.getCause());
            sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public ItemFactory getItemFactory() {
        // Every material but air gets the same meta type here, which is also a BookMeta; a real
        // server's factory gives each kind of item its own meta class, a book meta only for books.
        return material -> material == Material.AIR ? null : new StandinItemMeta();
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        synchronized (commands) {
            Command command = commands.get(name.toLowerCase(Locale.ENGLISH));
            return command instanceof PluginCommand ? (PluginCommand) command : null;
        }
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
