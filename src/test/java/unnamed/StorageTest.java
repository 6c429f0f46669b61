/*
 * Runs the plug-in's violation, warning and preference stores against each storage.yml backend and
 * checks what they write and read back. Before each test, prepare writes storage.yml according to
 * the prefix of test, and for MySQL it first drops the three tables so row counts start from
 * nothing. The SQLite and MySQL tests share storesAndReadsBack: it logs one violation through the
 * notifier, queues an old one, runs the cleaner, then works warnings and preferences through
 * DatabaseHandler. The remaining checks are backend-specific: SQLite's one file per table, MySQL's
 * closed statements, TLS and closing on shutdown, and the fallback to SQLite.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** storage.yml's backends through DatabaseHandler as the start sets it up (MariaDB: see .ci/run). */
class StorageTest extends PluginTestBase {
    /**
     * Database, user and password must match storage() below and the MariaDB the tests run
     * against, or the drop in prepare fails with an IOException.
     */
    static final String MYSQL_URL = "jdbc:mysql://127.0.0.1:3306/chatsentry_test";

    @Override
    protected void prepare() throws IOException {
        if (test.startsWith("mysql")) {
            try (Connection c = DriverManager.getConnection(MYSQL_URL, "chatsentry", "chatsentry");
                    Statement s = c.createStatement()) {
                // Rows left from an earlier run would break the exact row counts asserted later,
                // so MySQL runs start without the tables and the plug-in creates them again.
                s.executeUpdate("DROP TABLE IF EXISTS violations, warnings, preferences");
            } catch (SQLException ex) {
                throw new IOException(ex);
            }
        }
        // A test value starting with mysql gets MYSQL and the right password, one starting with
        // sqlite gets SQLITE, and any other gets POSTGRES with an empty password, the type the
        // fallback test expects to be refused.
        write("storage.yml", test.startsWith("mysql") ? storage("MYSQL", "chatsentry")
                : storage(test.startsWith("sqlite") ? "SQLITE" : "POSTGRES", ""));
    }

    static String storage(String type, String password) {
        // The mysql block is written whatever the type, and only the password varies, so a wrong
        // one can be tried on a later reload.
        return "type: \"" + type + "\"\nmysql:\n  host: \"127.0.0.1\"\n  port: \"3306\"\n"
                + "  database: \"chatsentry_test\"\n  user: \"chatsentry\"\n  password: \"" + password + "\"\n";
    }

    /** Stores and reads back a violation, a warning and a preference, and lets the cleaner drop an old row. */
    void storesAndReadsBack(boolean sqlite) {
        DatabaseHandler db = plugin.databaseHandler;
        // Exactly one of the two flags must be set for the backend under test.
        assertEquals(sqlite, plugin.sqliteEnabled);
        assertEquals(!sqlite, plugin.mysqlEnabled);
        run("join Alice");
        Player alice = server.getPlayer("Alice");
        String uuid = alice.getUniqueId().toString();
        // The stored date keeps only minutes, as in "01/02/2000 3:04 PM", so the lower bound is
        // floored to the minute: 10:15:42.500 becomes 10:15:00.000, and a stamp read back as 10:15
        // still passes.
        long before = System.currentTimeMillis() / 60000 * 60000;
        plugin.getAdminNotifier().logViolation(alice, "it's LOUD", BlockReason.CAP_LIMITER_BLOCK, ViolationContext.SIGN);
        // Dated in 2000, far past the 30-day age, so the cleaner below must remove this row and
        // keep the fresh one.
        db.queueViolation(sqlite, "old", uuid, "01/02/2000 3:04 PM", "SPAM_BLOCK", "CHAT", "old one");
        // Both writes are queued, so reads wait up to a second for pending work to finish.
        server.awaitIdle(1000);
        List<ViolationRecord> rows = db.getViolations(sqlite);
        assertEquals(2, rows.size());
        // The logged violation gets an id of its own; it is found as the row whose id is not old.
        ViolationRecord fresh = rows.stream().filter(r -> !r.id.equals("old")).findFirst().get();
        assertEquals("Alice", fresh.username);
        assertEquals(BlockReason.CAP_LIMITER_BLOCK, fresh.trigger);
        assertEquals(ViolationContext.SIGN, fresh.context);
        // The stored content lacks the apostrophe of the logged text.
        assertEquals("its LOUD", fresh.content);
        long at = parseDate(fresh.date);
        // The date string serves as the failure message, so a bad stamp shows what was stored.
        assertTrue(at >= before && at <= System.currentTimeMillis(), fresh.date);

        // the job Main schedules every 12 hours, age 30 days from config.yml
        new ViolationCleaner().cleanOldViolations(plugin);
        server.awaitIdle(1000);
        rows = db.getViolations(sqlite);
        assertEquals(1, rows.size());
        assertEquals(fresh.id, rows.get(0).id);

        // Two writes for the same player and module: the second replaces the count, so a single
        // row with 3 remains, and the module written as manual reads back as MANUAL.
        db.setWarningCount(sqlite, 1, "", uuid, "manual");
        db.setWarningCount(sqlite, 3, "x", uuid, "manual");
        assertEquals("3", db.getWarningField(sqlite, "COUNT", uuid, "MANUAL"));
        ArrayList<Warning> warnings = db.getWarnings(sqlite, true, uuid);
        assertEquals(1, warnings.size());
        assertEquals(3, warnings.get(0).count);
        assertEquals("MANUAL", warnings.get(0).module);

        // Before any write, SOME_FLAG reads as TRUE.
        assertEquals("TRUE", db.getPreference(sqlite, "SOME_FLAG", true));
        db.setPreference(sqlite, "SOME_FLAG", "FALSE");
        // The later value wins, and a comma inside the value comes back intact.
        db.setPreference(sqlite, "SOME_FLAG", "a,b");
        assertEquals("a,b", db.getPreference(sqlite, "SOME_FLAG", true));
    }

    static long parseDate(String date) {
        try {
            // A date that does not parse with DateFormats.DATE_FORMAT fails the test with the
            // offending string as the message.
            return DateFormats.DATE_FORMAT.parse(date).getTime();
        } catch (java.text.ParseException ex) {
            throw new AssertionError(date, ex);
        }
    }

    @Test
    void sqliteStoresInThreeFiles() throws SQLException {
        // Each store keeps its own SQLite file under storage, holding exactly one table named
        // after the file.
        for (String table : new String[] {"violations", "warnings", "preferences"}) {
            File file = new File(dataFolder, "storage/" + table + ".db");
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file);
                    ResultSet rs = c.createStatement().executeQuery(
                            "SELECT name FROM sqlite_master WHERE type = 'table'")) {
                assertTrue(rs.next(), file.toString());
                assertEquals(table, rs.getString(1));
                assertFalse(rs.next());
            }
        }
        storesAndReadsBack(true);
    }

    @Test
    void mysqlStoresAndClosesOnDisable() throws SQLException {
        assertTrue(output().contains("Successfully established connection to the MySQL database."));
        storesAndReadsBack(false);
        assertFalse(new File(dataFolder, "storage/violations.db").exists());
        // unwrap reaches Connector/J's JdbcConnection, which counts the statements still open on
        // the connection the plug-in keeps.
        Connection connection = plugin.mysqlDatabase.getConnection();
        // every statement on the long-lived connection is closed again
        assertEquals(0, connection.unwrap(com.mysql.cj.jdbc.JdbcConnection.class).getActiveStatementCount());
        // the server offers TLS (.ci/run gives MariaDB a certificate): the connection takes it
        try (ResultSet rs = connection.createStatement().executeQuery("SHOW SESSION STATUS LIKE 'Ssl_cipher'")) {
            // Ssl_cipher is empty for a plain session, so a non-empty cipher name shows the
            // session uses TLS.
            assertTrue(rs.next() && !rs.getString(2).isEmpty());
        }
        server.shutdown();
        // Shutting the server down must close the plug-in's MySQL connection.
        assertTrue(connection.isClosed());
    }

    @Test
    void fallsBackToSqliteOnUnknownTypeOrRefusedLogin() throws IOException {
        String out = output();
        // POSTGRES is not an accepted type, so startup logs it and runs on SQLite.
        assertTrue(out.contains("[SEVERE] [ChatSentry] Unknown storage type: 'POSTGRES'. Falling back to SQLite"), out);
        assertTrue(plugin.sqliteEnabled);
        // A wrong MySQL password on reload leaves MySQL off and SQLite on, and the SQLite store
        // must still round-trip a preference.
        write("storage.yml", storage("MYSQL", "wrong"));
        out = run("console cs reload");
        assertTrue(out.contains("[WARNING] [ChatSentry MySQL] Invalid credentials supplied in storage.yml."), out);
        assertTrue(plugin.sqliteEnabled && !plugin.mysqlEnabled);
        plugin.databaseHandler.setPreference(true, "P", "v");
        assertEquals("v", plugin.databaseHandler.getPreference(true, "P", false));

        // no folder for the SQLite files: the stores log why and the reload still ends
        write("storage.yml", storage("SQLITE", ""));
        File folder = new File(dataFolder, "storage");
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        // A plain file now sits where the storage folder was, so the SQLite files cannot be
        // created under it.
        java.nio.file.Files.writeString(folder.toPath(), "");
        out = run("console cs reload");
        assertTrue(out.contains("[SEVERE] [ChatSentry] [ChatSentry SQLite] SQL exception"), out);
        // The reload still reports success after the SQL exception.
        assertTrue(out.contains("successfully reloaded"), out);
    }
}
