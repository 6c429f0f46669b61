package com.pridavex.ChatSentry.NetworkBridge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The proxy plug-in as the proxy stand-in loads it from its classes directory (target/classes, with bungee.yml), on a network of three backends:
 * alice plays on lobby, bob on survival, nobody on creative. The stand-in runs in its own JVM, as on a real proxy,
 * because the real API's plug-in class loader must be the one to load the plug-in.
 */
class BungeePluginTest {

    private static final String CHANNEL = "chatsentry:datasync";

    @TempDir
    Path folder;

    @Test
    void syncIsRelayedToEveryOtherBackendAndPullToTheFirstOther() throws Exception {
        List<String> out = proxy(
                message("lobby", "sync", "lobby", "modules", "spam-blocker.yml", "enabled: true", "1700000000000"),
                message("survival", "pull", "survival"));

        String relayed = hex("sync", "modules", "lobby", "spam-blocker.yml", "enabled: true", "1700000000000");
        assertTrue(out.contains("[send survival] " + CHANNEL + " " + relayed), out.toString());
        assertTrue(out.contains("[send creative] " + CHANNEL + " " + relayed), out.toString());
        assertFalse(out.contains("[send lobby] " + CHANNEL + " " + relayed), out.toString());
        assertTrue(out.contains("[send lobby] " + CHANNEL + " " + hex("pull")), out.toString());
        assertFalse(out.contains("[send creative] " + CHANNEL + " " + hex("pull")), out.toString());
    }

    @Test
    void adminNoticeReachesThePlayersTheirBackendsFindPermitted() throws Exception {
        String node = "chatsentry.violations.getnotified";
        List<String> out = proxy(
                message("lobby", "admin_notifier", "&cBad word"),
                message("lobby", "player_has_permission", "alice", true),
                message("survival", "player_has_permission", "bob", false));

        assertTrue(out.contains("[send lobby] " + CHANNEL + " " + hex("player_has_permission", "alice", node)), out.toString());
        assertTrue(out.contains("[send survival] " + CHANNEL + " " + hex("player_has_permission", "bob", node)), out.toString());
        assertTrue(out.contains("[alice] \u00a7cBad word"), out.toString());
        assertFalse(out.stream().anyMatch(line -> line.startsWith("[bob]")), out.toString());
    }

    @Test
    void commandsAreDispatchedAsThePlayerOrAsTheConsole() throws Exception {
        List<String> out = proxy(
                message("lobby", "player_command", "alice", "msg bob hi"),
                message("survival", "console_command", "alert Restart soon"));

        assertTrue(out.contains("[dispatch alice] msg bob hi"), out.toString());
        assertTrue(out.contains("[dispatch console] alert Restart soon"), out.toString());
    }

    private List<String> proxy(String... lines) throws Exception {
        // The stand-in and the API come from the test's class path; the plug-in only from its classes directory
        Path classes = Paths.get(BungeePlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path testClasses = Paths.get(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> !Paths.get(entry).equals(classes) && !Paths.get(entry).equals(testClasses))
                .collect(Collectors.joining(File.pathSeparator));
        Process proxy = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "net.md_5.bungee.BungeeCord", folder.toString(), classes.toString())
                .redirectErrorStream(true).start();
        try (Writer in = new OutputStreamWriter(proxy.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write("server lobby\nserver survival\nserver creative\nplayer alice lobby\nplayer bob survival\n"
                    + String.join("\n", lines) + "\nstop\n");
        }
        List<String> out = new String(proxy.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines()
                .collect(Collectors.toList());
        assertTrue(proxy.waitFor(30, TimeUnit.SECONDS));
        return out;
    }

    /** A plug-in message a backend sends, typed as the proxy stand-in reads it. */
    private static String message(String server, Object... fields) {
        return "message " + server + " " + CHANNEL + " " + hex(fields);
    }

    /** The fields written as a backend (and the proxy plug-in) writes them, in hex. */
    private static String hex(Object... fields) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        for (Object field : fields) {
            if (field instanceof Boolean)
                out.writeBoolean((Boolean) field);
            else
                out.writeUTF((String) field);
        }
        return HexFormat.of().formatHex(out.toByteArray());
    }
}
