package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;

import org.bukkit.Bukkit;

/**
 * The purchase check. A copy bought on SpigotMC carries the buyer's numeric user id in
 * Main.spigotUserId; any other copy holds the placeholder and counts as corrupt.
 */
public class PremiumCheck {

    /**
     * Without a user id the answer is false and nothing is fetched. With one, the copy counts
     * unless the id is listed in the file at FURL; network errors are ignored, as in Main.
     */
    public static boolean isPremium(Main plugin) {
        String userId = Main.spigotUserId;
        if (userId == null || !userId.matches("\\d+")) {
            Bukkit.getLogger().log(Level.SEVERE, ChatSentryNotice.CORRUPT_MSG.getValue());
            return false;
        }
        try {
            URLConnection connection = new URL(ChatSentryNotice.FURL.getValue()).openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().equals(userId)) {
                        Bukkit.getLogger().log(Level.SEVERE, ChatSentryNotice.CORRUPT_MSG.getValue());
                        return false;
                    }
                }
            }
        } catch (IOException ex) { }
        return true;
    }
}
