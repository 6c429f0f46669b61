package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;

/**
 * Asks the store's public version API for the latest version of a resource, off the main thread,
 * and hands the outcome back to the main thread. Any failure gives UNAVAILABLE.
 */
public class UpdateRequest {

	// The store's public version API; it answers with the latest version as plain text
	public static final String VERSION_API = "https://api.spigotmc.org/legacy/update.php?resource=";

	private final Main plugin;
	private int resourceId;
	private BiConsumer<UpdateStatus, String> callback = (status, result) -> {};

	private UpdateRequest(Main plugin) {
		this.plugin = plugin;
	}

	public static UpdateRequest forPlugin(Main plugin) {
		return new UpdateRequest(plugin);
	}

	public UpdateRequest withResourceId(int resourceId) {
		this.resourceId = resourceId;
		return this;
	}

	public UpdateRequest onResult(BiConsumer<UpdateStatus, String> callback) {
		this.callback = callback;
		return this;
	}

	public void execute() {
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			String latest = null;
			UpdateStatus status = UpdateStatus.UNAVAILABLE;
			try {
				URLConnection connection = new URL(VERSION_API + resourceId).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
					latest = reader.readLine().trim();
				}
				if (!latest.isEmpty())
					status = isNewer(latest, plugin.version) ? UpdateStatus.FOUND_NEW : UpdateStatus.LATEST;
			} catch (Exception e) {
				// Unreachable store, an error status or an unreadable answer
			}
			UpdateStatus result = status;
			String version = latest;
			Bukkit.getScheduler().runTask(plugin, () -> callback.accept(result, version));
		});
	}

	// Compares the numbers of two versions in order, e.g. "3.1.0" is newer than "3.0.9"
	private static boolean isNewer(String latest, String running) {
		String[] a = latest.replaceAll("^\\D+", "").split("\\D+");
		String[] b = running.replaceAll("^\\D+", "").split("\\D+");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
			long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
			if (x != y)
				return x > y;
		}
		return false;
	}
}
