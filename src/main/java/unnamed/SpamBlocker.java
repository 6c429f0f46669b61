package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Protects against message spam
 */
public class SpamBlocker {
    Main plugin;

    SimilarityChecker similarityChecker; // compares how similar two messages are
    AdminNotifier actionHandler; // sends notifications and logs
    AutoPunisher violationTracker; // tracks warnings of offenders

    // configuration properties
    // flood combater truncates consecutive sequences of the same character longer than 2
    // example: 'Hiiiiiii' becomes 'Hi'
    public boolean floodCombater;
    // messages similar enough to these phrases skip the repeat check
    public ArrayList phraseWhitelist = new ArrayList();
    // how similar a phrase must be to the whitelisted phrases to be considered the same as one
    public float phraseSimilarity;
    // how similar a message must be to a recent message to be flagged as a repeated message
    public float blockSimilarity;
    // seconds a message stays in the recent messages and a repeat stays counted
    public int repeatCooldown;
    // how many repeats within the cooldown trigger the blocker
    public int allowedRepeats;
    // trigger message
    public String spamTrigger;
    /**
     * Shown when the single-message check fires; spamTrigger covers the repeat check.
     */
    public String singularTrigger;
    // whether single messages are checked for spam on their own
    public boolean blockSingular;
    // how sensitive should singular-message-spam be
    // HIGHEST, HIGH, NORMAL, LOW, LOWEST, allowed values
    public String sensitivity = "NORMAL";

    public boolean notifyEnabled;
    public boolean logEnabled;
    /**
     * Maps player UUID to an ArrayList of messages sent within the cooldown. Every change puts in
     * a fresh copy rather than changing the stored list.
     */
    public HashMap recentMessages = new HashMap();
    /**
     * Maps player UUID to the number of repeats still inside the cooldown.
     */
    public HashMap repeatCounts = new HashMap();
    /**
     * Matches a word followed by the same word, with at most one space between. "zac zac" and
     * "jhjh" match, but so does "ll" in "hello", which isSingularSpam filters out by length. The
     * backreference is case-sensitive.
     */
    public final Pattern repeatPattern = Pattern.compile("(\\w+) ?\\1");
    // ## SINGULAR MESSAGE PROCESSOR SENSITIVITY VALUES ##
    // how many times a word of 4+ characters may be repeated before triggering
    int repeatThreshold = 5;
    // how many repeated word groups trigger
    int similarThreshold = 4;
    // message length above which few distinct characters trigger
    int lengthThreshold = 22;
    // distinct character threshold
    // for message to trigger, message length must be higher than length threshold and distinct characters below this threshold
    int uniqueThreshold = 8;

    public SpamBlocker(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Load all configuration values.
     */
    public void loadConfig() {
        // load config
        this.floodCombater = plugin.spamBlockerConfig.getConfig().getBoolean("flood-combater");
        this.phraseWhitelist.clear();
        this.phraseWhitelist.addAll(plugin.spamBlockerConfig.getConfig().getStringList("phrase-whitelist"));
        // The similarity thresholds are read as strings and parsed here, so a non-numeric value
        // throws NumberFormatException.
        this.phraseSimilarity = Float.parseFloat(plugin.spamBlockerConfig.getConfig().getString("phrase-whitelist-similarity-threshold"));
        this.blockSimilarity = Float.parseFloat(plugin.spamBlockerConfig.getConfig().getString("block-repeated-message-similarity-threshold"));
        this.repeatCooldown = plugin.spamBlockerConfig.getConfig().getInt("repeat-cooldown-in-seconds");
        this.allowedRepeats = plugin.spamBlockerConfig.getConfig().getInt("allowed-repeats");
        this.spamTrigger = Messages.getMessage("modules.spam-blocker.trigger", plugin);
        this.singularTrigger = Messages.getMessage("modules.spam-blocker.singular-message-spam-trigger", plugin);
        this.blockSingular = plugin.spamBlockerConfig.getConfig().getBoolean("block-singular-message-spam");
        this.sensitivity = plugin.spamBlockerConfig.getConfig().getString("singular-message-spam-processor-sensitivity");
        // Needed because applySensitivity calls toUpperCase on this value.
        if (sensitivity == null) sensitivity = "NORMAL";
        this.notifyEnabled = plugin.adminNotifierConfig.getConfig().getBoolean("enable-notifications-for.spam-blocker");
        this.logEnabled = plugin.filterConfig.getConfig().getBoolean("enable-logging-for.spam-blocker");
        // Must run after sensitivity is read, or the previous mode's thresholds stay in place.
        applySensitivity();
        similarityChecker = new SimilarityChecker(plugin);
        actionHandler = plugin.getAdminNotifier();
        violationTracker = plugin.getAutoPunisher();

    }

    /**
     * check message for spam and flood repeats
     *
     * @param wp      the player who sent the message
     * @param message the message to be checked
     * @return true if message contains some sort of spam, false if it does not
     */
    public boolean checkMessage(final Player wp, String message, ViolationContext context) {
        // FLOOD COMBATER
        if (this.floodCombater) {
            // if flood combater is on, filter out repeated sequences
            message = message.replaceAll("(.)\\1{2,}", "$1");
        }
        // nothing left to check
        if (message.isEmpty()) {
            return false;
        }
        // Runs before any history is recorded, so a message blocked here never enters
        // recentMessages.
        if (this.blockSingular && isSingularSpam(message)) {
            // ViolationContext names must match APITriggerContext constants, or valueOf throws
            // IllegalArgumentException.
            EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.SPAM_BLOCK, APITriggerContext.valueOf(context.toString()), wp, message, message, message), plugin);
            Messages.sendFormattedFramedMessage(singularTrigger, wp, plugin);
            this.violationTracker.addWarning(wp, "spam-blocker");
            if (plugin.isAdminNotifierEnabled() && this.notifyEnabled) {
                this.actionHandler.notify(wp, message, message, false, null, BlockReason.SPAM_BLOCK, context);
            }
            if (plugin.isDiscordNotifierEnabled()) {
                plugin.getDiscordNotifier().notifyModuleTrigger(wp, message, message, BlockReason.SPAM_BLOCK, context);
            }
            if (plugin.isViolationsLogEnabled() && this.logEnabled) {
                this.actionHandler.logViolation(wp, message, BlockReason.SPAM_BLOCK, context);
            }
            return true;
        }
        // A player's first message is only recorded, never compared.
        if (!this.recentMessages.containsKey(wp.getUniqueId())) {
            // initialize Array storage for player
            ArrayList recentMessages = new ArrayList();
            recentMessages.add(message);
            this.recentMessages.put(wp.getUniqueId(), recentMessages);
            this.scheduleRemoveRecent(wp, message);
            // no recent messages were found for this player, send message through
            return false;
        } else { // we found recent messages in record
            // check for phrases that are whitelisted
            for (String phrase : (ArrayList<String>) this.phraseWhitelist) {
                // Both sides are lowercased, so whitelist matching ignores case.
                if (this.similarityChecker.similarity(phrase.toLowerCase(), message.toLowerCase()) >= this.phraseSimilarity) {
                    // message matches a whitelisted phrase, exempt from further checks
                    return false;
                }
            }
            boolean hasRepeat = false;
            for (String recent : (ArrayList<String>) this.recentMessages.get(wp.getUniqueId())) {
                if (this.similarityChecker.similarity(message.toLowerCase(), recent) >= this.blockSimilarity) {

                    // A message similar to several recent entries adds one repeat per entry. Each
                    // increment schedules its own decrement, so the count falls back after the
                    // cooldown. With allowedRepeats 3, the third repeat counted within the
                    // cooldown blocks.
                    hasRepeat = true;
                    // increment repeat counts
                    if (!this.repeatCounts.containsKey(wp.getUniqueId())) {
                        this.repeatCounts.put(wp.getUniqueId(), 0);
                    }
                    this.repeatCounts.put(wp.getUniqueId(), (int) this.repeatCounts.get(wp.getUniqueId()) + 1);
                    // schedule the decrement of the repeat count after the cooldown
                    this.scheduleDecrementRepeat(wp);
                    if ((int) this.repeatCounts.get(wp.getUniqueId()) >= this.allowedRepeats) {
                        // too many repeats within the cooldown
                        EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.SPAM_BLOCK, APITriggerContext.valueOf(context.toString()), wp, message, message, message), plugin);
                        Messages.sendFormattedFramedMessage(spamTrigger, wp, plugin);
                        this.violationTracker.addWarning(wp, "spam-blocker");
                        if (plugin.isAdminNotifierEnabled() && this.notifyEnabled) {
                            this.actionHandler.notify(wp, message, message, false, null, BlockReason.SPAM_BLOCK, context);
                        }
                        if (plugin.isDiscordNotifierEnabled()) {
                            plugin.getDiscordNotifier().notifyModuleTrigger(wp, message, message, BlockReason.SPAM_BLOCK, context);
                        }
                        if (plugin.isViolationsLogEnabled() && this.logEnabled) {
                            this.actionHandler.logViolation(wp, message, BlockReason.SPAM_BLOCK, context);
                        }
                        return true;
                    }
                }
            }
            // Repeats are not stored, so the earlier message stays the comparison base until its
            // own removal timer fires.
            if (!hasRepeat) {
                // add message to recents array
                ArrayList recentMessages = new ArrayList((Collection) this.recentMessages.get(wp.getUniqueId()));
                recentMessages.add(message);
                this.recentMessages.put(wp.getUniqueId(), recentMessages);
                // schedule remove from recent array
                this.scheduleRemoveRecent(wp, message);
            }
            return false;
        }
    }

    /**
     * Schedules removal of the message from the player's recent messages after the cooldown.
     *
     * @param wp      Player
     * @param message Sent message by player
     */
    public void scheduleRemoveRecent(final Player wp, final String message) {
        // The delay is in ticks at 20 per second, so a 30 s cooldown is 600 ticks. Only the first
        // equal entry is removed. The player's key stays in the map even when the list empties.
        this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            ArrayList recentMessages = new ArrayList((Collection) this.recentMessages.get(wp.getUniqueId()));
            recentMessages.remove(message);
            this.recentMessages.put(wp.getUniqueId(), recentMessages);
        }, this.repeatCooldown * 20L);
    }

    /**
     * Schedules a decrement of the player's repeat count after the cooldown.
     */
    public void scheduleDecrementRepeat(final Player wp) {
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            if (repeatCounts.containsKey(wp.getUniqueId())) {
                // Each decrement pairs with an earlier increment, which keeps the count from
                // dropping below zero.
                repeatCounts.put(wp.getUniqueId(), (int) repeatCounts.get(wp.getUniqueId()) - 1);
            }
        }, this.repeatCooldown * 20L);
    }

    /**
     * Adjusts the spam-filter sensitivity based on a set of known modes.
     */
    public void applySensitivity() {
        // Matching ignores case. Thresholds grow from HIGHEST to LOWEST, so higher values make the
        // single-message checks harder to trigger.
        switch (this.sensitivity.toUpperCase()) {
            case "HIGHEST":
                this.repeatThreshold = 2;
                this.similarThreshold = 2;
                this.lengthThreshold = 8;
                this.uniqueThreshold = 3;

                break;
            case "HIGH":
                this.repeatThreshold = 3;
                this.similarThreshold = 2;
                this.lengthThreshold = 11;
                this.uniqueThreshold = 5;
                break;
            case "NORMAL":
                this.repeatThreshold = 5;
                this.similarThreshold = 4;
                this.lengthThreshold = 22;
                this.uniqueThreshold = 8;
                break;
            case "LOW":
                this.repeatThreshold = 8;
                this.similarThreshold = 6;
                this.lengthThreshold = 32;
                this.uniqueThreshold = 11;
                break;
            case "LOWEST":
                this.repeatThreshold = 12;
                this.similarThreshold = 9;
                this.lengthThreshold = 38;
                this.uniqueThreshold = 13;
                break;
            default:
                // fall back to the 'NORMAL' values
                this.repeatThreshold = 5;
                this.similarThreshold = 4;
                this.lengthThreshold = 22;
                this.uniqueThreshold = 8;
                Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Intelligent Spam Blocker] Singular message processor " +
                        "sensitivity '" + this.sensitivity.toUpperCase() + "' is not a valid option. Defaulting to NORMAL");
                break;
        }
    }

    /**
     * Checks whether a single message looks like spam on its own.
     *
     * @param message Sent message by player.
     * @return True if message is spam
     */
    public boolean isSingularSpam(String message) {
        // count how often each word occurs
        HashMap<String, Integer> words = new HashMap<String, Integer>();

        // Words are split on single spaces and counted case-insensitively. Double spaces yield
        // empty words, which the length rule below ignores.
        for (String word : message.toLowerCase().split(" ")) {
            if (words.containsKey(word)) {
                words.put(word, words.get(word) + 1);
            } else {
                words.put(word, 1);
            }
        }

        // a word of 4+ characters repeated too many times
        for (String word : words.keySet()) {
            // Strictly greater: at NORMAL (5), a word may appear five times and a sixth occurrence
            // triggers.
            if (word.length() >= 4 && words.get(word) > this.repeatThreshold) {
                return true;
            }
        }

        // count repeated word groups, such as "jhjh" or "zac zac"
        int regexMatches = 0;
        Matcher rm = this.repeatPattern.matcher(message);
        while (rm.find()) {
            String current = rm.group();
            // only count matches longer than two characters
            if (current.length() > 2) {
                regexMatches++;
            }
        }

        // collect the distinct characters, ignoring spaces and punctuation
        String distinctChars = "";
        // Lowercased, with spaces and the listed punctuation removed, then split into single
        // characters. Each character is kept once, in first-seen order.
        for (String chara : message.toLowerCase().replace(" ", "").replaceAll("[`~!@#$%^&*()_|+\\-=?;:'\",.<>{}\\[\\]\\\\/]", "").split("")) {
            if (!distinctChars.contains(chara)) {
                distinctChars += chara;
            }
        }

        // too many repeated groups
        if (regexMatches >= similarThreshold && distinctChars.length() > 2) {
            return true;
        }

        // long message made of few distinct characters
        if (message.replace(" ", "").replaceAll("[`~!@#$%^&*()_|+\\-=?;:'\",.<>{}\\[\\]\\\\/]", "").length() > lengthThreshold && distinctChars.length() < uniqueThreshold && distinctChars.length() >= 3) {
            return true;
        }

        return false; // message does not appear gibberish
    }

}
