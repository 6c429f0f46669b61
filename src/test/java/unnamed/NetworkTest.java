package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.ChatSentry.NetworkBridge.BungeePlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandinServer;

/**
 * One network typed through in order, as a user would: the proxy stand-in running BungeePlugin with the backends lobby
 * (alice plays there; it pushes its files) and survival (bob), each backend a server stand-in in its own JVM and folder,
 * and creative, which nobody plays on and only the proxy's output shows.
 * The test types the plug-in-message lines each one prints into the next. The backends register the listeners as the
 * other tests do (the purchase check says no).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetworkTest {

    @TempDir
    static Path dir;
    static Child proxy, lobby, survival;

    @BeforeAll
    static void startNetwork() throws Exception {
        Path classes = Paths.get(BungeePlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path testClasses = Paths.get(NetworkTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String classPath = System.getProperty("java.class.path");
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The real BungeeCord API loads the proxy plug-in through its own class loader: keep the classes off the path
        String proxyPath = Arrays.stream(classPath.split(File.pathSeparator))
                .filter(entry -> !Paths.get(entry).equals(classes) && !Paths.get(entry).equals(testClasses))
                .collect(Collectors.joining(File.pathSeparator));
        proxy = new Child(dir.toFile(), java, "-cp", proxyPath, "net.md_5.bungee.BungeeCord", "proxy", classes.toString());
        proxy.type("server lobby", "server survival", "server creative", "player alice lobby", "player bob survival");
        write("lobby/plugins/ChatSentry/config.yml", "check-for-updates: false\nnetwork-sync:\n  enabled: true\n  push-files: true\n");
        // Whole module files: the start reads a module's settings before it fills in the missing keys
        write("lobby/plugins/ChatSentry/modules/word-and-phrase-filter.yml", PluginTestBase.bundled("modules/word-and-phrase-filter.yml")
                .replace("blocked-words-and-phrases: []", "blocked-words-and-phrases:\n- \"badword\""));
        write("lobby/plugins/ChatSentry/modules/auto-punisher.yml", PluginTestBase.bundled("modules/auto-punisher.yml").replace("{player_msg}: &cYou have {CURRENT_WARNS} of {MAX_WARNS} warnings.\"",
                "{proxy_console_cmd}: alert {PLAYER} was warned\"\n      - \"{proxy_player_cmd}: server hub\""));
        write("survival/plugins/ChatSentry/config.yml", "check-for-updates: false\nnetwork-sync:\n  enabled: true\n");
        lobby = new Child(dir.resolve("lobby").toFile(), java, "-Dbstats.relocatecheck=false", "-cp", classPath,
                NetworkTest.class.getName(), classes.toString());
        survival = new Child(dir.resolve("survival").toFile(), java, "-Dbstats.relocatecheck=false", "-cp", classPath,
                NetworkTest.class.getName(), classes.toString());
        lobby.type("join alice");
        survival.type("join bob");
    }

    /** A backend's JVM: the server stand-in in the working directory with the plug-in from the classes directory. */
    public static void main(String[] args) throws IOException {
        StandinServer server = new StandinServer(new File("").getAbsoluteFile(),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Main plugin = (Main) server.loadPlugin(new File(args[0]));
        server.enablePlugins();
        EventRegistrar.registerListeners(plugin, plugin.getChatConfig());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; )
            server.line(line);
        System.exit(0);
    }

    @AfterAll
    static void stopNetwork() throws InterruptedException {
        for (Child child : new Child[] {proxy, lobby, survival})
            if (child != null)
                child.process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
    }

    @Test
    @Order(1)
    void serverKeepsTheNameTheProxyAnswers() {
        up(lobby, "lobby", "[plugin-message BungeeCord via alice] " + hex("GetServer"));
        down("lobby", lobby, "alice");
        up(survival, "survival", "[plugin-message BungeeCord via bob] " + hex("GetServer"));
        down("survival", survival, "bob");
        lobby.type("console cs reload");
        lobby.next("] " + hex("sync", "lobby", "", "config.yml"));
    }

    @Test
    @Order(2)
    void pushedFilesAreRelayedCheckedSavedAndReloaded() throws Exception {
        // The last reload's file update rewrites every file in the background: let it finish, as a user would
        Thread.sleep(1000);
        edit("lobby/plugins/ChatSentry/lang.yml", "&8[&cChatSentry&8] ", "[Synced] ");
        lobby.type("console cs reload");
        String lang = lobby.next(raw("[Synced] "));
        String capLimiter = lobby.next(hex("cap-limiter.yml"));
        edit("survival/plugins/ChatSentry/modules/cap-limiter.yml", "master-cap-limit: 10", "master-cap-limit: 77");
        // A backend that sends a path outside the data folder; a file older than survival's own; then a newer one
        proxy.type("message lobby chatsentry:datasync " + hex("sync", "lobby", "../", "outside.yml", "a: 1", "9999999999999"));
        down("survival", survival, "bob");
        relay(capLimiter, "lobby");
        down("survival", survival, "bob");
        relay(lang, "lobby");
        down("survival", survival, "bob");
        // Every other backend gets what one sends; the sender does not get it back
        assertTrue(proxy.next("[send creative] ").contains(raw("[Synced] ")));
        assertTrue(printed(proxy, "[send lobby] ", hex("cap-limiter.yml")).isEmpty());
        survival.type("console cswarn");
        survival.next("[console] [Synced] ");
        assertFalse(Files.exists(dir.resolve("survival/plugins/outside.yml")));
        assertTrue(Files.readString(dir.resolve("survival/plugins/ChatSentry/modules/cap-limiter.yml")).contains("master-cap-limit: 77"));
    }

    @Test
    @Order(3)
    void serverThatJoinsLatePullsTheFiles() throws Exception {
        edit("lobby/plugins/ChatSentry/lang.yml", "[Synced] ", "[Pulled] ");
        survival.type("join carol");
        up(survival, "survival", "] " + hex("pull", "survival"));
        down("lobby", lobby, "alice");
        up(lobby, "lobby", raw("[Pulled] "));
        down("survival", survival, "bob");
        survival.type("console cswarn");
        survival.next("[console] [Pulled] ");
        // The pull asks one other backend only
        assertTrue(printed(proxy, "[send creative] ", hex("pull")).isEmpty());
    }

    @Test
    @Order(4)
    void proxyLinesRunOnTheProxyAsConsoleAndAsThePlayer() {
        lobby.type("console cswarn alice");
        up(lobby, "lobby", "] " + hex("console_command"));
        up(lobby, "lobby", "] " + hex("player_command"));
        proxy.next("[dispatch console] alert alice was warned");
        proxy.next("[dispatch alice] server hub");
    }

    @Test
    @Order(5)
    void violationNoticeReachesStaffOnTheOtherServer() {
        survival.type("perm bob chatsentry.violations.getnotified");
        lobby.type("chat alice this is a badword");
        up(lobby, "lobby", "] " + hex("admin_notifier"));
        down("lobby", lobby, "alice");
        down("survival", survival, "bob");
        // lobby answers that alice may not see it, survival that bob may
        up(lobby, "lobby", "] " + hex("player_has_permission", "alice"));
        up(survival, "survival", "] " + hex("player_has_permission", "bob"));
        assertTrue(proxy.next("[bob] ").contains("alice"));
        assertTrue(printed(proxy, "[alice] ", "").isEmpty());
    }

    /** Types the next plug-in message a backend prints (holding the text) into the proxy as sent by that server. */
    private static void up(Child backend, String server, String text) {
        relay(backend.next(text), server);
    }

    private static void relay(String pluginMessage, String server) {
        String[] words = pluginMessage.split(" ");
        proxy.type("message " + server + " " + words[1] + " " + words[4]);
    }

    /** Types the next plug-in message the proxy sends a backend into it, arriving through that player. */
    private static void down(String server, Child backend, String player) {
        String[] words = proxy.next("[send " + server + "] ").split(" ");
        backend.type("message " + player + " " + words[2] + " " + words[3]);
    }

    /** The lines a stand-in printed so far that start with the one text and hold the other. */
    private static List<String> printed(Child child, String start, String part) {
        synchronized (child.out) {
            return child.out.stream().filter(line -> line.startsWith(start) && line.contains(part)).collect(Collectors.toList());
        }
    }

    private static void write(String path, String text) throws IOException {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), text);
    }

    private static void edit(String path, String from, String to) throws IOException {
        write(path, Files.readString(dir.resolve(path)).replace(from, to));
    }

    /** Fields as the plug-ins write them, in hex. */
    private static String hex(String... fields) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        for (String field : fields)
            out.writeUTF(field);
        return HexFormat.of().formatHex(out.toByteArray());
    }

    private static String raw(String text) {
        return HexFormat.of().formatHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A stand-in in its own JVM: typed lines in, printed lines (colour codes stripped) read as they come. */
    static final class Child {
        final Process process;
        final Writer in;
        final List<String> out = new ArrayList<>();
        int read;

        Child(File folder, String... command) throws IOException {
            folder.mkdirs();
            process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
            in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
            Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                    .lines().forEach(line -> {
                        synchronized (out) {
                            out.add(line.replaceAll("\u00a7.", ""));
                        }
                    }));
            reader.setDaemon(true);
            reader.start();
        }

        void type(String... lines) {
            try {
                for (String line : lines)
                    in.write(line + "\n");
                in.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** The next printed line holding the text (the lines before it are passed over); at most a minute. */
        String next(String text) {
            long giveUp = System.currentTimeMillis() + 60_000;
            while (System.currentTimeMillis() < giveUp) {
                synchronized (out) {
                    for (int i = read; i < out.size(); i++)
                        if (out.get(i).contains(text)) {
                            read = i + 1;
                            return out.get(i);
                        }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            synchronized (out) {
                return fail("no line with " + text + " after:\n" + String.join("\n", out.subList(read, out.size())));
            }
        }
    }
}
