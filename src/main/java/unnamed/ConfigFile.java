package unnamed;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Creates and maintains a config file found in the plugin's data directory.
 * 
 */
public class ConfigFile {

	/**
	 * Config contained in the file being stored.
	 */
	private YamlConfiguration config = null;

	/**
	 * Path to the file.
	 */
	private File file = null;

	/**
	 * Whether or not the default resources in the plugin's resource directory should be loaded into the config as defaults.
	 */
	private final boolean useResourceDefaults;

	/**
	 * Path to the file's dir: plugins/PluginName, or a subfolder of it when one is given.
	 */
	private final String folder;
	
	/**
	 * The name of the file to store in this ConfigFile. Must be accompanied by the proper file extension.
	 */
	private final String fileName;

	/**
	 * The plugin that owns the config file. Needed to call Plugin.getResource().
	 */
	private final Plugin plugin;

	/**
	 * Only dirs[0] is used and extra entries are ignored. Example: plugin "X" with dirs {"lang"}
	 * gives folder plugins/X/lang, a path relative to the working directory.
	 */
	public ConfigFile(final Plugin plugin, final String fileName, final boolean useResourceDefaults, final String ... dirs){
		this.plugin = plugin;
		this.fileName = fileName;
		this.folder = dirs.length > 0 ? ("plugins/" + plugin.getName() + "/" + dirs[0]) : ("plugins/" + plugin.getName());
		this.useResourceDefaults = useResourceDefaults;
		if (useResourceDefaults){
			try {
				File newFile = new File(folder, fileName);
				// Creates the folder chain first, so copying into a fresh subfolder does not fail.
				Files.createParentDirs(newFile);
				// The bundled resource is copied only when the file is missing, so user edits are
				// never overwritten. Failures are logged, not thrown.
				if (!newFile.exists()) {
					try (InputStream in = plugin.getResource(dirs.length > 0 ? (dirs[0] + "/" + fileName) : fileName)) {
						ConfigFile.copyStream(in, newFile);
					}
				}
			} catch (Exception ex){
				Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Config] Failed to create file " + fileName + "!", ex);
			}
		}
		try {
			// Makes a later save write any missing default keys into the file. This call also
			// triggers the first load. Errors are ignored.
			getConfig().options().copyDefaults(true);
		} catch (Exception ex){}
	}

	/**
	 * Copies in 1024-byte chunks and writes only the bytes actually read. Only the output stream
	 * is closed; the caller closes the input.
	 */
	private static void copyStream(final InputStream in, final File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		}
	}
	
	/**
	 * Loads lazily. Still returns null if the first load found malformed YAML.
	 */
	public YamlConfiguration getConfig(){
		if (config == null){
			load();
		}
		return config;
	}

	/**
	 * Saves before reloading, so in-memory changes are written and then read back.
	 */
	public void reload(){
		save();
		load();
	}
	
	/**
	 * Any failure is silently ignored, including having no config loaded yet.
	 */
	public void save(){
		try {
			config.save(file);
		} catch (Exception ex){}
	}
	
	public void load(){
		file = new File(folder, fileName);
		// On malformed YAML the previous config is kept, which may be null.
		if (tryLoad(true)) {
			config = YamlConfiguration.loadConfiguration(file);

			if (useResourceDefaults) {
				// Defaults come from the resource at the jar root named fileName.
				InputStream defStream = plugin.getResource(fileName);
				if (defStream != null) {
					try (InputStreamReader reader = new InputStreamReader(defStream, StandardCharsets.UTF_8)) {
						config.setDefaults(YamlConfiguration.loadConfiguration(reader));
					} catch (IOException ex) {} // only closing the bundled resource can throw here
				}
			}
		}
	}
	
	public File getFile(){
		if (file == null) load();
		return file;
	}

	/**
	 * Returns false only for malformed YAML.
	 */
	public boolean tryLoad(final boolean printStacktraceOnError){
		try {
			ConfigFile.validateYaml(file);
			return true;
		} catch (InvalidConfigurationException ex){
			if (printStacktraceOnError){
				Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Configuration Reader] The config file '" + file.getName() + "' contains malformed YML. Stacktrace:");
				ex.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Parses into a throwaway config. IO errors are swallowed, so a missing or unreadable file
	 * counts as valid.
	 */
	public static void validateYaml(final File file) throws InvalidConfigurationException {
		YamlConfiguration configuration = new YamlConfiguration();
		try {
			configuration.load(file);
		} catch (IOException ex){}
	}
}
