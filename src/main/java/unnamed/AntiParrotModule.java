/*
 * Blocks a chat message that repeats, exactly or closely, what another player said within the last
 * 120 ticks. loadConfig has to run first, because it reads the settings and creates the similarity
 * matcher, admin notifier and auto punisher that check relies on. check normalizes the text, lets
 * whitelisted phrases through, and then compares the text with every other player's recorded
 * messages in recentMessages. On a match it reports and warns the player and returns true.
 * Messages that reach the comparison without matching are recorded under the sender's UUID, and
 * scheduleExpiry removes each one later.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AntiParrotModule {
   Main plugin;
   public String trigger;
   public boolean intelligent;
   public boolean ignoreShort;
   public boolean ignoreUsernames;
   public boolean floodCombat;
   public ArrayList phraseWhitelist = new ArrayList();
   public float similarityThreshold;
   public boolean notifyEnabled;
   public boolean logEnabled;
   /**
    * Maps a player UUID to a list of that player's normalized message texts. On add and on expiry
    * the list is replaced by a fresh copy rather than edited in place.
    */
   public HashMap recentMessages = new HashMap();
   AdminNotifier notifier;
   AutoPunisher tracker;
   SimilarityChecker similarityMatcher;

   public AntiParrotModule(Main plugin) {
      this.plugin = plugin;
   }

   /**
    * Settings are read from three config files: anti-parrot, admin notifier and filter. The
    * matcher, notifier and punisher are fetched here, so check fails if this has not run.
    */
   public void loadConfig() {
      this.trigger = Messages.getMessage("modules.anti-parrot.trigger", this.plugin);
      this.intelligent = this.plugin.antiParrotConfig.getConfig().getBoolean("intelligent");
      this.ignoreShort = this.plugin.antiParrotConfig.getConfig().getBoolean("ignore-short");
      this.ignoreUsernames = this.plugin.antiParrotConfig.getConfig().getBoolean("ignore-usernames");
      this.floodCombat = this.plugin.antiParrotConfig.getConfig().getBoolean("flood-combater");
      // Rebuilt on every call, so a reload drops phrases removed from the file.
      this.phraseWhitelist.clear();
      this.phraseWhitelist.addAll(this.plugin.antiParrotConfig.getConfig().getStringList("phrase-whitelist"));
      // The threshold is read as an object and parsed from its string form, so both a number and a
      // quoted number work. A missing key makes get return null, and toString then throws a
      // NullPointerException.
      this.similarityThreshold = Float.parseFloat(this.plugin.antiParrotConfig.getConfig().get("phrase-whitelist-similarity-threshold").toString());
      this.notifyEnabled = this.plugin.adminNotifierConfig.getConfig().getBoolean("enable-notifications-for.anti-parrot");
      this.logEnabled = this.plugin.filterConfig.getConfig().getBoolean("enable-logging-for.anti-parrot");
      this.similarityMatcher = new SimilarityChecker(this.plugin);
      this.notifier = this.plugin.getAdminNotifier();
      this.tracker = this.plugin.getAutoPunisher();
   }

   public boolean check(Player player, String message, ViolationContext context) {
      // Length is measured before any stripping. For example, "hello" (5 characters) is skipped,
      // but "hello!" is checked.
      if(this.ignoreShort && message.length() <= 5) {
         return false;
      } else {
         if(this.ignoreUsernames) {
            Iterator onlineIterator = Bukkit.getOnlinePlayers().iterator();

            while(onlineIterator.hasNext()) {
               Player online = (Player)onlineIterator.next();
               // Each online name is regex-escaped so that characters in names are matched
               // literally, and (?i) removes the name in any case. For example, "Steve said hi"
               // with Steve online becomes " said hi".
               message = message.replaceAll("(?i)" + StringUtils.escapeRegex(online.getName()), "");
            }
         }

         if(this.floodCombat) {
            // digits are dropped unless the message consists only of digits
            if(!message.replaceAll("[0123456789]", "").trim().isEmpty()) {
               message = message.replaceAll("[0123456789]", "");
            }

            // collapse runs of three or more identical characters
            message = message.replaceAll("(.)\\1{2,}", "$1");
         }

         // A message that was nothing but removed names or digits ends here, and it is neither
         // compared nor recorded.
         if(message.isEmpty()) {
            return false;
         } else {
            Iterator whitelistIterator = this.phraseWhitelist.iterator();

            while(whitelistIterator.hasNext()) {
               String phrase = (String)whitelistIterator.next();
               // Both sides are lowercased before scoring. Any phrase scoring at least the
               // threshold exempts the message, and the message is not recorded.
               if(this.similarityMatcher.similarity(phrase.toLowerCase(), message.toLowerCase()) >= this.similarityThreshold) {
                  return false;
               }
            }

            // A player's first message creates that player's list and schedules its expiry before
            // the comparison runs.
            if(!this.recentMessages.containsKey(player.getUniqueId())) {
               ArrayList messages = new ArrayList();
               messages.add(message);
               this.recentMessages.put(player.getUniqueId(), messages);
               this.scheduleExpiry(player, message);
            }

            int matchCount = 0;
            // Every recorded player is scanned, including the sender, whose own entries are
            // skipped by the check below.
            Iterator uuidIterator = this.recentMessages.keySet().iterator();

            while(uuidIterator.hasNext()) {
               UUID uuid = (UUID)uuidIterator.next();
               Iterator messageIterator = ((ArrayList)this.recentMessages.get(uuid)).iterator();

               while(messageIterator.hasNext()) {
                  String previous = (String)messageIterator.next();
                  // only messages of other players count as parroting
                  if(player != Bukkit.getPlayer(uuid)) {
                     // In intelligent mode, a stored message scoring at least 0.84 replaces the
                     // text. The equality test below then matches it, and the reports carry the
                     // earlier wording.
                     if(this.intelligent && this.similarityMatcher.similarity(message, previous) >= 0.84D) {
                        message = previous;
                     }

                     if(message.equalsIgnoreCase(previous)) {
                        // The player's context is converted to the API context by its name. The
                        // event fires first, then the trigger message and a warning are sent.
                        // Admin, Discord and log reporting each depend on their own flags. The
                        // blocked message is not recorded.
                        EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.ANTI_PARROT_BLOCK, APITriggerContext.valueOf(context.toString()), player, message, message, message), this.plugin);
                        Messages.sendFormattedFramedMessage(this.trigger, player, this.plugin);
                        int triggered = 1;
                        this.tracker.addWarning(player, "anti-parrot");
                        // Admin notification needs both the plugin-wide switch and this module's
                        // own setting.
                        if(this.plugin.isAdminNotifierEnabled() && this.notifyEnabled) {
                           this.notifier.notify(player, message, message, false, (String)null, BlockReason.ANTI_PARROT_BLOCK, context);
                        }

                        if(this.plugin.isDiscordNotifierEnabled()) {
                           this.plugin.getDiscordNotifier().notifyModuleTrigger(player, message, message, BlockReason.ANTI_PARROT_BLOCK, context);
                        }

                        if(this.plugin.isViolationsLogEnabled() && this.logEnabled) {
                           this.notifier.logViolation(player, message, BlockReason.ANTI_PARROT_BLOCK, context);
                        }

                        return true;
                     }
                  }
               }
            }

            if(matchCount == 0) {
               // The player's current list is copied, the message is appended, and the copy is put
               // back. The list exists because the branch above creates it when it is missing.
               ArrayList messages = new ArrayList((Collection)this.recentMessages.get(player.getUniqueId()));
               messages.add(message);
               this.recentMessages.put(player.getUniqueId(), messages);
               this.scheduleExpiry(player, message);
            }

            return false;
         }
      }
   }

   // forgets the message again after 120 ticks
   public void scheduleExpiry(Player player, String message) {
      // The task is sync, so the removal runs on the server's main thread; at the nominal 20 ticks
      // per second, 120 ticks is about six seconds.
      this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
         ArrayList messages = new ArrayList((Collection) this.recentMessages.get(player.getUniqueId()));
         // List.remove(Object) drops only the first entry equal to the message.
         messages.remove(message);
         this.recentMessages.put(player.getUniqueId(), messages);
      }, 120L);
   }
}
