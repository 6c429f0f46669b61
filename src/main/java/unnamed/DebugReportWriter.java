/*
 * Writes a plain-text diagnostic report into the plugin's data folder. The report holds
 * environment details (plugin, server, Java, free memory, time), then a status line for each
 * loadable config, then the non-comment lines of every config except storage. nextDebugReportFile
 * picks the first unused gendebug-N.txt name, so earlier reports are kept. An IOException is
 * printed, and the closing log line is still written.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;

import org.bukkit.Bukkit;

public class DebugReportWriter {

    public static void writeDebugReport(Main plugin) {
        // List order sets the order of both report sections; the storage config is listed so it
        // can appear as SKIPPED.
        ArrayList<ConfigFile> configs = new ArrayList<>();

        configs.add(plugin.filterConfig);
        configs.add(plugin.langConfig);
        configs.add(plugin.adminNotifierConfig);
        configs.add(plugin.antiChatFloodConfig);
        configs.add(plugin.antiJoinFloodConfig);
        configs.add(plugin.antiParrotConfig);
        configs.add(plugin.antiStatueSpambotConfig);
        configs.add(plugin.capLimiterConfig);
        configs.add(plugin.chatCooldownConfig);
        configs.add(plugin.commandSpyConfig);
        configs.add(plugin.linkAndAdBlockerConfig);
        configs.add(plugin.spamBlockerConfig);
        configs.add(plugin.wordAndPhraseFilterConfig);
        configs.add(plugin.unicodeRemoverConfig);
        configs.add(plugin.chatExecutorConfig);
        configs.add(plugin.autoPunisherConfig);
        configs.add(plugin.antiCommandPrefixConfig);
        configs.add(plugin.autoGrammarConfig);
        configs.add(plugin.storageConfig);

        // Starts probing at 1, so if gendebug-1.txt already exists the report goes to
        // gendebug-2.txt.
        File file = nextDebugReportFile(1, plugin);
        try {

            // try-with-resources closes all three writers even when a read further down throws.
            try (FileWriter fw = new FileWriter(file, true);
                 BufferedWriter bw = new BufferedWriter(fw);
                 PrintWriter out = new PrintWriter(bw)) {

                out.println("The below info can be used to help identify problems. You can safely erase this file when you no longer need it.\n");
                out.println("\n----------------------------------------------------------------\n\n");

                out.println("Enviroment Details");
                // Shows the version, the isUpToDate() result and the premium flag.
                out.println("Plugin: " + plugin.version + " [UP-TO-DATE: " + plugin.isUpToDate() + " [" + plugin.premium + "])");

                // The server counts as not directly supported if its version string names none of
                // Spigot, Paper or CraftBukkit, or names TacoSpigot, or contains none of the
                // substrings 1.8 to 1.16. For example, "git-Paper (MC: 1.16.5)" is marked
                // SUPPORTED.
                if ((!Bukkit.getVersion().contains("Spigot")
                && !Bukkit.getVersion().contains("Paper")
                && !Bukkit.getVersion().contains("CraftBukkit"))
                || Bukkit.getVersion().contains("TacoSpigot")
                || (!Bukkit.getVersion().contains("1.8")
                && !Bukkit.getVersion().contains("1.9")
                && !Bukkit.getVersion().contains("1.10")
                && !Bukkit.getVersion().contains("1.11")
                && !Bukkit.getVersion().contains("1.12")
                && !Bukkit.getVersion().contains("1.13")
                && !Bukkit.getVersion().contains("1.14")
                && !Bukkit.getVersion().contains("1.15")
                && !Bukkit.getVersion().contains("1.16"))) {

                    out.println("Server: " + Bukkit.getVersion() + " [NOT DIRECTLY SUPPORTED]");

                } else {

                    out.println("Server: " + Bukkit.getVersion() + " [SUPPORTED]");
                }

                // Java is marked SUPPORTED only from major version 8 upward.
                if (JavaVersionChecker.getMajorVersion() >= 8) {

                    out.println("Java: " + System.getProperty("java.version") + " [SUPPORTED]");

                } else {

                    out.println("Java: " + System.getProperty("java.version") + " [UNSUPPORTED]");
                }

                // freeMemory is the free part of the currently allocated heap, in decimal
                // megabytes rounded to a whole number. For example, 734,400,000 bytes gives 734.0,
                // and the replace turns that into "734".
                double megaBytes = Math.rint(Runtime.getRuntime().freeMemory() / 1000000.0);
                String memory = Double.toString(megaBytes).replace(".0", "");

                if (megaBytes >= 512) {

                    out.println("Free memory: " + memory + "mb [MEETS MINIMUM REC.]");

                } else {

                    out.println("Free memory: " + memory + "mb [UNDER MINIMUM REC.]");
                }

                out.println("Time: " + DateFormats.DATE_FORMAT.format(Calendar.getInstance().getTime()) + "\n");

                out.println("Configs");

                for (ConfigFile config : configs) {

                    // A config that fails to load gets no status line at all, so only loadable
                    // configs show PASSED or SKIPPED.
                    if (!config.tryLoad(false)) continue;

                    if (config == plugin.storageConfig) {

                        out.println("SKIPPED *** " + config.getFile().getName());

                    } else {

                        out.println("PASSED *** " + config.getFile().getName());
                    }
                }

                out.println("\n");

                for (ConfigFile config : configs) {

                    // Storage contents are never copied into the report.
                    if (config == plugin.storageConfig) continue;

                    out.println("----------------------------------------------------------------\n");

                    // A malformed config is labelled, but its raw lines are still dumped below the
                    // label.
                    if (!config.tryLoad(false)) {

                        out.println(config.getFile().getName() + " [MALFORMED]\n");
                        out.println("----------------------------------------------------------------\n");

                    } else {

                        out.println(config.getFile().getName() + "\n");
                        out.println("----------------------------------------------------------------\n");
                    }

                    for (String line : Files.readAllLines(Paths.get(config.getFile().getPath()))) {

                        // Drops lines that are empty or whose first non-space character is '#'.
                        // Only spaces are removed before the '#' test, so a line of spaces alone
                        // is still printed.
                        if (!line.replace(" ", "").startsWith("#") && !line.isEmpty()) {

                            out.println(line);
                        }
                    }

                    out.println("\n");
                }
            }

        } catch (IOException e) {

            e.printStackTrace();
        }

        // Runs even after an IOException, so this message can appear for an incomplete file.
        Bukkit.getLogger().info("[ChatSentry] Generated " + file.getName() + " in the plugins folder.");
    }

    /**
     * Recurses once for each existing numbered file, raising count each time.
     */
    public static File nextDebugReportFile(int count, Main plugin) {

        File file = new File(plugin.getDataFolder(), "gendebug-" + count + ".txt");

        if (file.exists()) {
            count++;
            return nextDebugReportFile(count, plugin);
        }

        return file;
    }
}
