/*
 * Checks the plug-in's outgoing work (webhook notifications, the update check and the version API)
 * against a local HTTPS receiver. startReceiver runs once per class: it makes a key pair with
 * keytool, builds one TLS context that both serves and trusts that certificate, starts the
 * receiver on a free port and installs the context's socket factory as the default for
 * HttpsURLConnection; stopReceiver undoes both. Each request the receiver gets lands in the shared
 * posts queue, and post and embed take entries from it in arrival order. prepare, which the base
 * runs before every start, switches the notifier on and points its URLs at receiver paths built by
 * hook.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridavex.csapi.api.API;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that talk to the outside: Discord webhooks, the update check, the version API. */
class OutsideTest extends PluginTestBase {
    static HttpsServer receiver;
    static SSLSocketFactory previousFactory;
    /** "path body" of every POST the receiver got. */
    static final BlockingQueue<String> posts = new LinkedBlockingQueue<>();

    /** A webhook receiver on 127.0.0.1 speaking TLS with a certificate made now, which the client is made to trust. */
    @BeforeAll
    static void startReceiver(@TempDir Path dir) throws Exception {
        // The key store lives in the class's temporary folder, so every run makes a fresh
        // certificate.
        File store = dir.resolve("receiver.p12").toFile();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "receiver",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        // keytool must exit with 0; its merged output becomes the failure message, so a failed run
        // shows why.
        assertEquals(0, keytool.waitFor(), new String(keytool.getInputStream().readAllBytes()));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as the trust store, so the self-signed certificate is its own
        // trust anchor.
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Port 0 lets the system pick a free port, which hook reads back from the bound address.
        receiver = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.setHttpsConfigurator(new HttpsConfigurator(tls));
        receiver.createContext("/", exchange -> {
            // The handler does not check the method, so any request, whatever its method, adds one
            // "path body" entry to the queue.
            posts.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        receiver.start();
        // The old factory is kept so stopReceiver can restore it for later test classes in the
        // same JVM.
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @AfterAll
    static void stopReceiver() {
        receiver.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
    }

    String hook(String path) {
        return "https://127.0.0.1:" + receiver.getAddress().getPort() + path;
    }

    @Override
    protected void prepare() throws IOException {
        // replace changes only that exact text, so the bundled file must still hold
        // "enable-discord-notifier: false" for the notifier to turn on.
        write("config.yml", bundled("config.yml").replace("enable-discord-notifier: false", "enable-discord-notifier: true"));
        notifier(hook("/trigger"), "#123456", hook("/manual"));
    }

    /** The module triggers' URL and colour, and the manual warnings' URL (its colour stays #FFAA00). */
    void notifier(String triggerUrl, String triggerColor, String manualUrl) throws IOException {
        // The two replaceFirst calls depend on order: the first placeholder becomes the trigger
        // URL and the second the manual one. The display name becomes a single-quoted YAML scalar
        // holding double quotes.
        write("modules/discord-notifier.yml", bundled("modules/discord-notifier.yml").replaceFirst("paste webhook url here", triggerUrl)
                .replaceFirst("paste webhook url here", manualUrl).replace("#FF5555", triggerColor)
                .replaceFirst("display-name: \"ChatSentry\"", "display-name: 'The \"Sentry\"'"));
    }

    /** The next post, checked to have come to the given path. */
    static JsonObject post(String path) throws InterruptedException {
        // poll returns null after 15 s without a request; the next line turns that into a failure.
        String post = posts.poll(15, TimeUnit.SECONDS);
        assertNotNull(post, "no post to " + path);
        assertTrue(post.startsWith(path + " "), post);
        // "/trigger {...}" loses its first nine characters, "/trigger" plus the space, and leaves
        // the JSON body.
        return JsonParser.parseString(post.substring(path.length() + 1)).getAsJsonObject();
    }

    /** The embed of the next post, checked to have come to the given path. */
    static JsonObject embed(String path) throws InterruptedException {
        return post(path).getAsJsonArray("embeds").get(0).getAsJsonObject();
    }

    /** Waits up to 15 s for a printed line holding the text, and answers everything printed so far. */
    String await(String text) throws InterruptedException {
        // 150 rounds of 100 ms give the 15 s limit; the loop stops early once the text appears.
        for (int i = 0; i < 150 && !output().contains(text); i++) {
            Thread.sleep(100);
        }
        String output = output();
        assertTrue(output.contains(text), output);
        return output;
    }

    @Test
    void aViolationAndAWarningPostTheirEmbedsAndFailuresAreLogged() throws Exception {
        // Without this, no listener reacts to the chat line.
        registerListeners();
        run("join p", "move p", "perm p chatsentry.chatcooldown.bypass", "chat p visit example.com now");
        JsonObject post = post("/trigger");
        // the configured sender name arrives as written, quotes and all
        assertEquals("The \"Sentry\"", post.get("username").getAsString());
        JsonObject trigger = post.getAsJsonArray("embeds").get(0).getAsJsonObject();
        // "#123456" from prepare arrives as the embed's integer colour 0x123456.
        assertEquals(0x123456, trigger.get("color").getAsInt());
        assertEquals("p triggered Link & Ad Blocker (Chat)", trigger.get("title").getAsString());
        assertTrue(trigger.toString().contains("``example.com``") && trigger.toString().contains("``visit example.com now``"), trigger.toString());
        run("console cswarn p");
        JsonObject manual = embed("/manual");
        assertEquals(0xFFAA00, manual.get("color").getAsInt());
        assertEquals("CONSOLE warned p (1 warnings)", manual.get("description").getAsString());

        // A colour that isn't one, and a URL nothing answers on: each send ends in the notifier's log line.
        notifier(hook("/trigger"), "not a colour", "https://127.0.0.1:1/manual");
        // The reload picks up the notifier file rewritten just above.
        assertTrue(run("console cs reload").contains("successfully reloaded"));
        // Clearing here means await sees only lines printed by the next two commands.
        server.clearOutput();
        // server.line is used instead of run because run clears the output and waits only 200 ms;
        // await instead polls up to 15 s for the asynchronous sends.
        server.line("chat p see example.org");
        server.line("console cswarn p");
        await("[WARNING] [ChatSentry Discord Notifier] An exception occurred while sending a module trigger notification:");
        await("[WARNING] [ChatSentry Discord Notifier] An exception occurred while sending a manual warning notification:");
        // Neither send reached the receiver, so both warnings stand for requests that never
        // arrived.
        assertTrue(posts.isEmpty(), posts.toString());
    }

    @Test
    void theUpdateCheckSaysItCantReachTheStoreOrThatItIsOff() throws Exception {
        // This is the first start's output, from the base's restart, which has not been cleared.
        String output = await("[INFO] [ChatSentry Updater] Unable to check for new plugin releases, but update checking is enabled.");
        assertFalse(output.contains("Exception"), output);

        write("config.yml", bundled("config.yml").replace("check-for-updates: true", "check-for-updates: false"));
        // Before the restart the old server is shut down; the base's stopServer later shuts down
        // the new one.
        server.shutdown();
        restart();
        server.awaitIdle(1000);
        output = output();
        assertTrue(output.contains("[INFO] [ChatSentry Updater] Update checking has been disabled"), output);
        assertFalse(output.contains("Unable to check"), output);
    }

    @Test
    void theApiAnswersTheRunningVersion() {
        // The API and the plug-in description must report the same version.
        assertEquals(plugin.getDescription().getVersion(), API.getPluginVersion());
        assertEquals("3.0.0", API.getPluginVersion());
    }
}
