package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.sql.SQLException;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class StorageConfigurator {

    /**
     * Configures the plugin's storage engine, chosen in storage.yml.
     */
    public static void configureStorage(final boolean quietStartup, final Main instance){
        // reloadPending is true exactly when type is SQLITE, ignoring case. mysqlEnabled is set to
        // its opposite.
        String type = instance.linkConfig.getConfig().getString("type");
        instance.reloadPending = type.equalsIgnoreCase("SQLITE");
        if (!instance.reloadPending) {
            instance.mysqlEnabled = true;
        } else {
            instance.mysqlEnabled = false;
        }
        // Any other value forces the SQLite flags, overriding the assignments above.
        if (!type.equalsIgnoreCase("SQLITE") && !type.equalsIgnoreCase("MYSQL")){
            Bukkit.getLogger().log(Level.SEVERE, "[ChatSentry] Unknown storage type: '" + type + "'. Falling back to SQLite");
            instance.mysqlEnabled = false;
            instance.reloadPending = true;
        }
        // At most one of the two flags is true here, so at most one line is logged.
        if (!quietStartup){
            if (instance.mysqlEnabled) {
                Bukkit.getLogger().log(Level.INFO, "[ChatSentry] Using MySQL (database) for storage.");
            } else if (instance.reloadPending) {
                Bukkit.getLogger().log(Level.INFO, "[ChatSentry] Using SQLite (flatfile) for storage.");
            }
        }
        // Credentials are read even when SQLite is chosen.
        instance.dbHost = instance.linkConfig.getConfig().getString("mysql.host");
        instance.dbPort = instance.linkConfig.getConfig().getString("mysql.port");
        instance.dbName = instance.linkConfig.getConfig().getString("mysql.database");
        instance.dbUser = instance.linkConfig.getConfig().getString("mysql.user");
        instance.dbPassword = instance.linkConfig.getConfig().getString("mysql.password");

        //create the tables if we're using sqlite
        initStoreTables(quietStartup,instance);
        // Runs after initStoreTables. On a failed connection, connectMySql switches to SQLite and
        // calls initStoreTables again itself.
        connectMySql(quietStartup,instance);
    }

    /**
     * Does nothing unless reloadPending is set. Otherwise it creates the three SQLite stores and
     * their schemas.
     */
    private static void initStoreTables(final boolean quietStartup,final Main instance){
        //only when storing in SQLite
        if (instance.reloadPending){
            instance.messageLogger = new SqliteViolationStorage(instance);
            (instance.messageLogger).initSchema();

            instance.updateLogger = new SqliteWarningStorage(instance);
            (instance.updateLogger).initSchema();

            instance.errorLogger = new SqliteStorage2(instance);
            (instance.errorLogger).initSchema();
        }
    }

    private static void connectMySql(final boolean quietStartup,final Main instance){
        if (instance.mysqlEnabled) {
            //create the MySQL handler if there is none yet
            if (instance.cleanupTask == null) {
                instance.cleanupTask = new Database();
            }
            try {
                instance.cleanupTask.connect(instance.dbHost, instance.dbPort, instance.dbName, instance.dbUser, instance.dbPassword);
            } catch (SQLException ex) {
                Bukkit.getLogger().log(Level.WARNING, "[ChatSentry MySQL] Invalid credentials supplied in storage.yml. Please ensure they're correct and reload the plugin to retry connection. Falling back to SQLite.");
                // Both flags are flipped before initStoreTables is called, because that method
                // checks reloadPending.
                instance.mysqlEnabled = false;
                instance.reloadPending = true;
                //call this again so we can create the tables for sqlite now
                initStoreTables(quietStartup,instance);
                return;
            }
            // Tables are created only after a successful connect.
            instance.cleanupTask.createTables(instance);
            if (!quietStartup) {
                Bukkit.getLogger().log(Level.INFO, "[ChatSentry MySQL] Successfully established connection to the MySQL database.");
            }
        }
    }
}
