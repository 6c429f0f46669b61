/*
 * Keeps plugin preferences in a SQLite file at storage/preferences.db under the plugin's data
 * folder. getConnection creates the file when it is absent and opens a JDBC connection, which it
 * stores in the inherited connection field. On later calls it returns that same connection while
 * it is still open. initSchema gets the connection, creates the preferences table if it is
 * missing, then passes the table name to loadTable. Connection failures are logged and give null,
 * and initSchema then stops before creating or loading anything.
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

// ------------------------------------------------------------------------
public class SqlitePreferenceStorage extends SqlDatabase 
{
	String tableName="preferences";
	
    public SqlitePreferenceStorage(Main plug) 
    {
        super(plug);
    }

    // ------------------------------------------------------------------------
    @Override
    public Connection getConnection() 
    {
        // The file name comes from tableName, so preferences gives <data
        // folder>/storage/preferences.db.
        File dbFile = new File(plugin.getDataFolder() + "/storage", tableName + ".db");

        if (!dbFile.exists()) 
        {        	
            try 
            {
                // If the file cannot be created, the error is logged and the method still tries to
                // connect below.
                dbFile.createNewFile();
            } catch (IOException e) 
            {
                this.plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] File write error: " + tableName + ".db");
            }
        }

        try 
        {
            // Reuses the open connection rather than opening a second one to the same file.
            if (connection != null && !connection.isClosed()) return connection;

            // Loads the SQLite JDBC driver class by name. If the driver is absent,
            // ClassNotFoundException is logged below and null is returned.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
            return connection;
        } catch (SQLException e1) 
        {
            this.plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] SQL exception", e1);
        } catch (ClassNotFoundException ex) 
        {
            this.plugin.getLogger().log(Level.SEVERE, "[ChatSentry SQLite] Unable to find the required SQLite JBDC library for SQLite storage");
        }

        // Reached only after one of the two exceptions above has been logged.
        return null;
    }

	/**
	 * VAR is the primary key, so the table holds one VALS row per preference name.
	 */
	public String createTableSql="CREATE TABLE IF NOT EXISTS preferences ("
			+ "VAR VARCHAR(100),"
			+ "VALS VARCHAR(65000),"
			+ "PRIMARY KEY (VAR))";
	
    // ------------------------------------------------------------------------
    @Override
    public void initSchema() 
    {
        connection = getConnection();
        // getConnection has logged why there is none; there is no table to create or load.
        if (connection == null) return;

        try (Statement s = connection.createStatement())
        {
            // Because of IF NOT EXISTS, repeated calls leave an existing table and its rows
            // untouched.
            s.executeUpdate(createTableSql); // This executeUpdate will create the table if needed
        } catch (SQLException e) 
        {
            // A failure is only printed, and loadTable still runs after it.
            e.printStackTrace();
        }
        
        loadTable(tableName, "preferences");

    }
    
    
    //------------------------------------------------------------------------
}
