/*
 * Copies single config values from a source to a target ConfigFile, converting each by a type
 * name. rewriteNode reads from a given ConfigFile, while rewriteMainNode always reads from
 * main.filterConfig. Both write under either the old key or a supplied new key. A copy only
 * happens when the old key holds a non-null value, and reload is then called on the target after
 * that single set.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.util.ArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class LegacyConfigRewriter {

    /**
     * A key counts as present only when get returns non-null, so a missing path is skipped instead
     * of being written as null.
     */
    private static boolean hasKey(ConfigFile oldFile, String oldKey) {
        return oldFile.getConfig().get(oldKey) != null;
    }

    private static String getString(ConfigFile oldFile, String oldKey) {
        return oldFile.getConfig().getString(oldKey);
    }

    private static int getInt(ConfigFile oldFile, String oldKey) {
        return oldFile.getConfig().getInt(oldKey);
    }

    private static Boolean getBoolean(ConfigFile oldFile, String oldKey) {
        return oldFile.getConfig().getBoolean(oldKey);
    }

    /**
     * Parses the value's string form. A missing key gives Float.parseFloat a null and throws
     * NullPointerException. Non-numeric text throws NumberFormatException. Neither is caught by
     * the rewrite methods.
     */
    private static float getFloat(ConfigFile oldFile, String oldKey) {
        return Float.parseFloat(oldFile.getConfig().getString(oldKey));
    }

    private static ArrayList getStringList(ConfigFile oldFile, String oldKey) {
        return new ArrayList(oldFile.getConfig().getStringList(oldKey));
    }

    /**
     * nodeType must be one of "string", "int", "stringlist", "boolean" or "float". useNewKey picks
     * newKey as the target path, otherwise oldKey is reused. Example: rewriteNode("block-msg",
     * "string", a, b, true, "lang.x.trigger") writes a's block-msg text to b's lang.x.trigger.
     * When the old key is absent, nothing is written and no reload happens.
     */
    public static void rewriteNode(String oldKey, String nodeType, ConfigFile oldFile, ConfigFile newFile, boolean useNewKey, String newKey) {
        String targetKey;
        if (useNewKey) {
            targetKey = newKey;
        }
        else {
            targetKey = oldKey;
        }
        if (hasKey(oldFile, oldKey)) {
            switch (nodeType) {
                case "string":
                    newFile.getConfig().set(targetKey, getString(oldFile, oldKey));
                    break;
                case "int":
                    newFile.getConfig().set(targetKey, getInt(oldFile, oldKey));
                    break;
                case "stringlist":
                    newFile.getConfig().set(targetKey, getStringList(oldFile, oldKey));
                    break;
                case "boolean":
                    newFile.getConfig().set(targetKey, getBoolean(oldFile, oldKey));
                    break;
                case "float":
                    newFile.getConfig().set(targetKey, getFloat(oldFile, oldKey));
                    break;
                // An unknown type writes nothing but only logs. The reload below still runs
                // because it sits outside the switch.
                default:
                    Bukkit.getLogger().log(Level.SEVERE, "[ChatSentry Legacy Config Updater] Failed config rewrite; invalid rewriteNode input: nodeType " + nodeType + " is invalid!");
                    break;
            }
            // Runs once per copied value, and only when the old key existed, so a batch of n
            // copies reloads the target up to n times.
            newFile.reload();
        }
    }

    /**
     * The source is main.filterConfig whatever targetFile is passed to rewriteMainNode.
     */
    private static boolean hasMainKey(String oldKey, Main main) {
        return main.filterConfig.getConfig().get(oldKey) != null;
    }

    private static String getMainString(String oldKey, Main main) {
        return main.filterConfig.getConfig().getString(oldKey);
    }

    private static int getMainInt(String oldKey, Main main) {
        return main.filterConfig.getConfig().getInt(oldKey);
    }

    private static Boolean getMainBoolean(String oldKey, Main main) {
        return main.filterConfig.getConfig().getBoolean(oldKey);
    }

    private static float getMainFloat(String oldKey, Main main) {
        return Float.parseFloat(main.filterConfig.getConfig().getString(oldKey));
    }

    private static ArrayList getMainStringList(String oldKey, Main main) {
        return new ArrayList(main.filterConfig.getConfig().getStringList(oldKey));
    }

    /**
     * Works like rewriteNode with the source fixed to main.filterConfig. It has the same rules:
     * nothing happens for an absent key, an unknown type only logs, and reload follows every copy.
     */
    public static void rewriteMainNode(String oldKey, String nodeType, ConfigFile targetFile, boolean useNewKey, String newKey, Main main) {
        String targetKey;
        if (useNewKey) {
            targetKey = newKey;
        }
        else {
            targetKey = oldKey;
        }
        if (hasMainKey(oldKey, main)) {
            switch (nodeType) {
                case "string":
                    targetFile.getConfig().set(targetKey, getMainString(oldKey, main));
                    break;
                case "int":
                    targetFile.getConfig().set(targetKey, getMainInt(oldKey, main));
                    break;
                case "stringlist":
                    targetFile.getConfig().set(targetKey, getMainStringList(oldKey, main));
                    break;
                case "boolean":
                    targetFile.getConfig().set(targetKey, getMainBoolean(oldKey, main));
                    break;
                case "float":
                    targetFile.getConfig().set(targetKey, getMainFloat(oldKey, main));
                    break;
                default:
                    Bukkit.getLogger().log(Level.SEVERE, "[ChatSentry Legacy Config Updater] Failed config rewrite; invalid rewriteNode input: nodeType " + nodeType + " is invalid!");
                    break;
            }
            targetFile.reload();
        }
    }

}
