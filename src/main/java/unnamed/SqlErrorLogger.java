package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Reports a failure to close SQL resources through the plugin's logger, as DatabaseHandler does.
 */
public class SqlErrorLogger {
    public static void logCloseError(Main plugin, SQLException ex) {
        plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), ex);
    }
}
