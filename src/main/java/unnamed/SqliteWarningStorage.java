/*
 * SQLite storage for warnings in storage/warnings.db under the plugin data folder. getConnection
 * creates the file if needed, reuses an open connection or opens one through the SQLite JDBC
 * driver, and returns null on failure; initSchema uses it to create the warnings table and then
 * loads it.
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

public class SqliteWarningStorage extends SqlDatabase {

	String tableName;
	
	public String createTableSql = "CREATE TABLE IF NOT EXISTS warnings ("
			+ "ID VARCHAR(32),"
			+ "UUID VARCHAR(100),"
			+ "MODULE VARCHAR(100),"
			+ "COUNT INT(1000),"
			+ "NEXT_EXPIRY VARCHAR(25),"
			+ "PRIMARY KEY (ID)"
			+ ")";
	
	public SqliteWarningStorage(Main plugin) {
		super(plugin);
		this.tableName = "warnings";
	}

	// Fetch the connection (or create it)
	@Override
	public Connection getConnection() {
		// The storage folder is not created here; if it is missing, createNewFile throws and only
		// an error is logged.
		File dbFile = new File(plugin.getDataFolder() + "/storage", tableName + ".db");
		
		// Check if it exists
		if (!dbFile.exists()){
			try {
				dbFile.createNewFile();
			} catch (IOException e) {
				plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] File write error: " + tableName + ".db");
			}
		}
		
		try {
			if(connection != null && !connection.isClosed()) {
				return connection;
			}
			
			// Loads the driver class so DriverManager can find it; a missing library lands in the
			// ClassNotFoundException branch.
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
			return connection;
		} catch (SQLException e) {
			plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] SQL exception", e);
		} catch (ClassNotFoundException e) {
			plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] Unable to find the required SQLite JBDC "
					+ "library for SQLite storage");
		}
		return null;
	}
	
	// Initialize the schema for the table
	@Override
	public void initSchema() {
		connection = getConnection();
		// getConnection has logged why there is none; there is no table to create or load.
		if (connection == null) {
			return;
		}
		
		try (Statement statement = connection.createStatement()) {
			// Create the table
		    statement.executeUpdate(createTableSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Runs even when the CREATE statement failed, since that exception is only printed.
		loadTable(tableName, "warnings");
	}

}
