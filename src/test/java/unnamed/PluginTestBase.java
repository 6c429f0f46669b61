package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInfo;

import standin.server.StandinServer;

/**
 * Starts the plug-in from target/classes in the server stand-in, with a fresh plugins/ folder in the
 * working directory that surefire sets (target/test-server): the plug-in names its files relative to it.
 */
abstract class PluginTestBase {
    protected StandinServer server;
    protected Main plugin;
    protected File dataFolder;
    /** The running test method's name, set before prepare(). */
    protected String test;

    @BeforeEach
    void startServer(TestInfo info) throws IOException {
        test = info.getTestMethod().get().getName();
        File serverFolder = new File("").getAbsoluteFile();
        File plugins = new File(serverFolder, "plugins");
        if (plugins.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(plugins.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        dataFolder = new File(plugins, "ChatSentry");
        dataFolder.mkdirs();
        prepare();
        restart();
    }

    /** Starts a server with the plug-in from target/classes on the current plugins/ folder. */
    protected void restart() {
        File serverFolder = new File("").getAbsoluteFile();
        server = new StandinServer(serverFolder, null);
        plugin = (Main) server.loadPlugin(new File(serverFolder, "../classes"));
        server.enablePlugins();
        server.awaitIdle(300);
    }

    /** Runs before the start: a test writes the files it wants the plug-in to find. */
    protected void prepare() throws IOException {
    }

    /** The start registers no listener without a purchase; tests begin behind that check. */
    protected void registerListeners() {
        EventRegistrar.registerListeners(plugin, plugin.getChatConfig());
    }

    /** Writes a file under the plug-in's data folder. */
    protected void write(String path, String text) throws IOException {
        File file = new File(dataFolder, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /** Runs typed lines and answers what they printed, colour codes stripped. */
    protected String run(String... lines) {
        server.clearOutput();
        for (String line : lines) {
            server.line(line);
        }
        server.awaitIdle(200);
        return output();
    }

    /** Everything printed since the last clear, colour codes stripped. */
    protected String output() {
        return org.bukkit.ChatColor.stripColor(String.join("\n", server.output()));
    }

    /** How often the part occurs in the text. */
    protected static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** A file as bundled in the plug-in (target/classes on the class path). */
    static String bundled(String resource) throws IOException {
        return new String(PluginTestBase.class.getResourceAsStream("/" + resource).readAllBytes(), StandardCharsets.UTF_8);
    }

    @AfterEach
    void stopServer() {
        server.shutdown();
    }
}
