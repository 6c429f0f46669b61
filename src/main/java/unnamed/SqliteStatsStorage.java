/*
 * Provides SQLite storage for statistics. getConnection opens or reuses a connection to stats.db
 * in the plugin's storage folder, and initSchema creates a stats table keyed by STAT before
 * loading it through loadTable. A connection failure is logged and returns null, which initSchema
 * checks before touching the database.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class SqliteStatsStorage extends SqlDatabase {

    String tableName;

    // creates the stats table
    public String createTableSql = "CREATE TABLE IF NOT EXISTS stats "
            + "(STAT VARCHAR(100),VAL VARCHAR(65000)," +
            "PRIMARY KEY (STAT))";

    public SqliteStatsStorage(Main plugin) {
        super(plugin);
        tableName = "stats";
    }

    @Override
    public Connection getConnection() {

        File dbFile = new File(plugin.getDataFolder() + "/storage", tableName + ".db");
        // The empty file is created up front. If creating it fails, the error is only logged and
        // the connection attempt still goes ahead.
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] File write error: "
                        + tableName + ".db");
            }
        }
        try {
            // A connection that is still open is reused, so repeated calls share one connection
            // instead of opening a new one each time.
            if (connection != null && !connection.isClosed()) {
                return connection;
            }
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
            return connection;
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] SQL exception", e);
        } catch (ClassNotFoundException e) {
            plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] Unable to find the required " +
                    "SQLite JBDC library for SQLite storage");
        }
        return null;
    }

    @Override
    public void initSchema() {
        connection = getConnection();
        // getConnection has logged why there is none; there is no table to create or load.
        if (connection == null) {
            return;
        }
        try (Statement s = connection.createStatement()) {
            s.executeUpdate(createTableSql);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        loadTable(tableName, "stats");
    }


}
