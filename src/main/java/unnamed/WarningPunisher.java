/*
 * Runs the configured punishments for a player's current warning count in one module. The count is
 * read from the database, and the highest numeric key under warning-config.<module>.punishments
 * becomes {MAX_WARNS}. Each command listed under the current count has {MAX_WARNS} and
 * {CURRENT_WARNS} filled in and is handed to CommandAction. Commands starting with {player_msg}:
 * or {broadcast}: also send that text, prefix removed, one tick later.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class WarningPunisher {

    static void runPunishments(Player player, String moduleName, Main plugin, DatabaseHandler db) {

        String currentWarns = db.getWarningField(plugin.sqliteEnabled, "COUNT", player.getUniqueId().toString(), moduleName);
        ArrayList<Integer> warnLevels = new ArrayList<>();

        // Every key must parse as an integer, or this throws NumberFormatException; an empty
        // section makes Collections.max throw.
        for (String key : plugin.autoPunisherConfig.getConfig().getConfigurationSection("warning-config." + moduleName + ".punishments").getKeys(false)) {

            warnLevels.add(Integer.parseInt(key));
        }

        String maxWarns = Integer.toString(Collections.max(warnLevels));

        // The count string is used directly as the key. For example, a count of "3" reads
        // punishments.3, and a count with no entry yields an empty list, so nothing runs.
        for (String cmd : plugin.autoPunisherConfig.getConfig().getStringList("warning-config." + moduleName + ".punishments." + currentWarns)) {

            String finalMsg = cmd.replace("{MAX_WARNS}", maxWarns).replace("{CURRENT_WARNS}", currentWarns);
            // CommandAction gets both the raw command and the substituted text.
            new CommandAction(cmd, finalMsg, player, plugin).runTask(plugin);

            // Only the first space-separated token is compared; any other prefix sends no message.
            switch (cmd.split(" ")[0]) {

                case "{player_msg}:":

                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> player.sendMessage(
                            MessageUtils.translateColors(MessageUtils.replacePlaceholders(finalMsg.replace("{player_msg}: ", ""), player))
                    ), 1L);

                    break;

                case "{broadcast}:":

                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.broadcastMessage(
                            MessageUtils.translateColors(MessageUtils.replacePlaceholders(finalMsg.replace("{broadcast}: ", ""), player))
                    ), 1L);

                    break;
            }
        }
    }
}
