package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Holds one JDBC connection to MySQL. connect does nothing while a connection is held.
 */
public class Database {

    private Connection connection;

    /**
     * "Connected" only means the field is non-null. disconnect closes the connection and clears it,
     * so a later connect opens a new one.
     */
    public boolean isConnected(){
        return (connection == null ? false : true);
    }

    public void connect(String host, String port, String database, String user, String password) throws SQLException {
        if(!isConnected()){
            connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database + "?autoReconnect=true", user, password);
        }
    }

    public void disconnect(){
        if(isConnected()){
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            connection = null;
        }
    }

    public Connection getConnection(){
        return connection;
    }

    /**
     * Checks this instance's state but creates the tables through plugin.mysqlDatabase's connection.
     * Each table is tried separately, so one failure does not stop the others. IF NOT EXISTS makes
     * repeat calls leave existing tables as they are.
     */
    public void createTables(Main plugin) {
        if (!isConnected()) {
            return;
        }

        try (PreparedStatement ps = plugin.mysqlDatabase.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS violations (ID VARCHAR(32),UUID VARCHAR(100),DATE VARCHAR(20),TYPE VARCHAR(100)," +
                    "CONTEXT VARCHAR(50),CONTENT VARCHAR(300),PRIMARY KEY (ID))")) {
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try (PreparedStatement ps = plugin.mysqlDatabase.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS warnings (ID VARCHAR(32),UUID VARCHAR(100),MODULE VARCHAR(100)," +
                    "COUNT VARCHAR(50),NEXT_EXPIRY VARCHAR(25),PRIMARY KEY (ID))")) {
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try (PreparedStatement ps = plugin.mysqlDatabase.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS preferences (VAR VARCHAR(100),VALS VARCHAR(5000),PRIMARY KEY (VAR))")) {
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
