/*
 * Base for database back ends. Subclasses supply the connection and the schema, loadTable checks
 * that a table can be queried, and closeResources releases JDBC objects.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public abstract class SqlDatabase 
{
	public Main plugin;
	
	public SqlDatabase(Main pl)
	{
		plugin = pl;
	}
	
	public Connection connection;
	
	public abstract Connection getConnection();
	
	public abstract void initSchema();
	
	public void loadTable(String file, String table)
	{	  
	    // Overwrites the shared connection field with a fresh getConnection result on each call.
	    connection = getConnection();
	
	    try 
	    {
	      PreparedStatement s = connection.prepareStatement("SELECT * FROM " + table);
	
	      // The rows are never read, because the query only proves the table exists and can be
	      // read. A failure is logged as SEVERE, naming file.db.
	      ResultSet rs = s.executeQuery();
	
	      closeResources(s, rs);
	    } 
	    catch (SQLException ex) 
	    {
	    	plugin.getLogger().log(Level.SEVERE, "Unable to initialize " + file + ".db", ex);
	    }
	}
	
	public void closeResources(PreparedStatement sql, ResultSet results) 
	{
	    try 
	    {
	      if (sql != null)
	        sql.close();
	      
	      if (results != null)
	        results.close();
	      
	    } 
	    catch (SQLException ex) 
	    {
			SqlErrorLogger.logCloseError(plugin, ex);
	    }
	}
	
}
