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
        // sqliteEnabled is true exactly when type is SQLITE, ignoring case. mysqlEnabled is set to
        // its opposite.
        String type = instance.storageConfig.getConfig().getString("type");
        instance.sqliteEnabled = type.equalsIgnoreCase("SQLITE");
        if (!instance.sqliteEnabled) {
            instance.mysqlEnabled = true;
        } else {
            instance.mysqlEnabled = false;
        }
        // Any other value forces the SQLite flags, overriding the assignments above.
        if (!type.equalsIgnoreCase("SQLITE") && !type.equalsIgnoreCase("MYSQL")){
            Bukkit.getLogger().log(Level.SEVERE, "[ChatSentry] Unknown storage type: '" + type + "'. Falling back to SQLite");
            instance.mysqlEnabled = false;
            instance.sqliteEnabled = true;
        }
        // At most one of the two flags is true here, so at most one line is logged.
        if (!quietStartup){
            if (instance.mysqlEnabled) {
                Bukkit.getLogger().log(Level.INFO, "[ChatSentry] Using MySQL (database) for storage.");
            } else if (instance.sqliteEnabled) {
                Bukkit.getLogger().log(Level.INFO, "[ChatSentry] Using SQLite (flatfile) for storage.");
            }
        }
        // Credentials are read even when SQLite is chosen.
        instance.dbHost = instance.storageConfig.getConfig().getString("mysql.host");
        instance.dbPort = instance.storageConfig.getConfig().getString("mysql.port");
        instance.dbName = instance.storageConfig.getConfig().getString("mysql.database");
        instance.dbUser = instance.storageConfig.getConfig().getString("mysql.user");
        instance.dbPassword = instance.storageConfig.getConfig().getString("mysql.password");

        //create the tables if we're using sqlite
        initStoreTables(quietStartup,instance);
        // Runs after initStoreTables. On a failed connection, connectMySql switches to SQLite and
        // calls initStoreTables again itself.
        connectMySql(quietStartup,instance);
    }

    /**
     * Does nothing unless sqliteEnabled is set. Otherwise it creates the three SQLite stores and
     * their schemas.
     */
    private static void initStoreTables(final boolean quietStartup,final Main instance){
        //only when storing in SQLite
        if (instance.sqliteEnabled){
            instance.violationStorage = new SqliteViolationStorage(instance);
            instance.violationStorage.initSchema();

            instance.warningStorage = new SqliteWarningStorage(instance);
            instance.warningStorage.initSchema();

            instance.preferenceStorage = new SqlitePreferenceStorage(instance);
            instance.preferenceStorage.initSchema();
        }
    }

    private static void connectMySql(final boolean quietStartup,final Main instance){
        if (instance.mysqlEnabled) {
            //create the MySQL handler if there is none yet
            if (instance.mysqlDatabase == null) {
                instance.mysqlDatabase = new Database();
            }
            try {
                instance.mysqlDatabase.connect(instance.dbHost, instance.dbPort, instance.dbName, instance.dbUser, instance.dbPassword);
            } catch (SQLException ex) {
                Bukkit.getLogger().log(Level.WARNING, "[ChatSentry MySQL] Invalid credentials supplied in storage.yml. Please ensure they're correct and reload the plugin to retry connection. Falling back to SQLite.");
                // Both flags are flipped before initStoreTables is called, because that method
                // checks sqliteEnabled.
                instance.mysqlEnabled = false;
                instance.sqliteEnabled = true;
                //call this again so we can create the tables for sqlite now
                initStoreTables(quietStartup,instance);
                return;
            }
            // Tables are created only after a successful connect.
            instance.mysqlDatabase.createTables(instance);
            if (!quietStartup) {
                Bukkit.getLogger().log(Level.INFO, "[ChatSentry MySQL] Successfully established connection to the MySQL database.");
            }
        }
    }
}
