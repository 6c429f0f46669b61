/*
 * Stores violation records in an SQLite file, storage/violations.db, under the plugin folder.
 * getConnection creates the file if needed and opens a connection once, then hands back that open
 * connection held by SqlDatabase. initSchema creates the violations table before handing it to
 * loadTable.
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

public class SqliteViolationStorage extends SqlDatabase {

	String tableName;

	public SqliteViolationStorage(Main plugin) {
		super(plugin);
		this.tableName = "violations";
	}

	@Override
	public Connection getConnection() {
		// createNewFile only succeeds when the storage folder exists. On failure it is only logged
		// and the connection attempt still goes ahead.
		File dbFile = new File(plugin.getDataFolder() + "/storage", tableName + ".db");
		if (!dbFile.exists()) {
			try {
				dbFile.createNewFile();
			} catch (IOException e) {
				plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] File write error: " + tableName + ".db");
			}
		}

		try {
			// Reuses one open connection; a new one is opened only when none exists or the last
			// was closed.
			if (connection != null && !connection.isClosed()) {
				return connection;
			}
			// Loads the SQLite JDBC driver class by name, which fails with ClassNotFoundException
			// if the library is not on the classpath.
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
			return connection;
		} catch (SQLException e) {
			plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] SQL exception", e);
		} catch (ClassNotFoundException e) {
			plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] Unable to find the required SQLite JBDC library for SQLite storage");
		}
		// Callers must handle null, as initSchema does.
		return null;
	}

	/**
	 * Generates the SQL schema for the SQLite database
	 */
	@Override
	public void initSchema() {

		this.connection = getConnection();
		// getConnection has logged why there is none; there is no table to create or load.
		if (connection == null) {
			return;
		}

		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(createTableSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		loadTable(tableName, "violations");
	}

	/**
	 * ID is the primary key, so each record needs a distinct ID of at most 32 characters.
	 */
	public String createTableSql = "CREATE TABLE IF NOT EXISTS violations (ID VARCHAR(32), UUID VARCHAR(100),"
			+ "DATE VARCHAR(25),TYPE VARCHAR(100),CONTEXT VARCHAR(50),CONTENT VARCHAR(300),PRIMARY KEY (ID))";

}
