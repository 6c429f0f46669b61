package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

/**
 * Link and ad blocker (link-and-ad-blocker.yml): blocks web links, domains and IP addresses that
 * are not whitelisted. loadConfig must run before checkMessage.
 */
public class LinkBlockerModule {

    Main plugin;

    public ArrayList<String> whitelist = new ArrayList<>();
    public String trigger;
    public boolean notifyEnabled;
    public boolean logEnabled;

    AdminNotifier notifier;
    AutoPunisher punisher;

    /** An IPv4 address, as in server ads "1.2.3.4". */
    static final Pattern IP = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");
    /** A written-out dot between two words: "site dot com", "site (dot) com", "site [.] com", "site . com". */
    static final Pattern WRITTEN_DOT;

    static {
        StringBuilder all = new StringBuilder(), words = new StringBuilder("\\.");
        for (String w : BypassWordLists.dotWords) {
            all.append(all.length() == 0 ? "" : "|").append(Pattern.quote(w));
            if (w.matches(".*[a-z].*")) words.append("|").append(Pattern.quote(w));
        }
        WRITTEN_DOT = Pattern.compile("(?i)(?<=[a-z0-9])(?:\\s*[(\\[{<]\\s*(?:" + all + ")\\s*[)\\]}>]\\s*|\\s+(?:" + words + ")\\s+)(?=[a-z0-9])");
    }

    public LinkBlockerModule(Main plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        whitelist.clear();
        for (String entry : plugin.linkAndAdBlockerConfig.getConfig().getStringList("whitelisted-links")) {
            whitelist.add(entry.toLowerCase().replace("https://", "").replace("http://", "").replace("www.", ""));
        }
        trigger = Messages.getMessage("modules.link-and-ad-blocker.trigger", plugin);
        notifyEnabled = plugin.adminNotifierConfig.getConfig().getBoolean("enable-notifications-for.link-and-ad-blocker");
        logEnabled = plugin.filterConfig.getConfig().getBoolean("enable-logging-for.link-and-ad-blocker");
        notifier = plugin.getAdminNotifier();
        punisher = plugin.getAutoPunisher();
    }

    /**
     * True (block) when the message holds a link, domain or IP address that is not whitelisted,
     * after the usual trigger message, API event, warning, notification, Discord notice and log.
     */
    public boolean checkMessage(Player player, String message, ViolationContext context) {
        String link = findLink(message);
        if (link == null) return false;
        EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.LINK_OR_AD_BLOCK, APITriggerContext.valueOf(context.toString()), player, message, message, link), plugin);
        Messages.sendFormattedFramedMessage(trigger.replace("{BLOCKED_CONTENT}", link), player, plugin);
        punisher.addWarning(player, "link-and-ad-blocker");
        if (plugin.isAdminNotifierEnabled() && notifyEnabled) {
            notifier.notify(player, link, message, false, null, BlockReason.LINK_OR_AD_BLOCK, context);
        }
        if (plugin.isDiscordNotifierEnabled()) {
            plugin.getDiscordNotifier().notifyModuleTrigger(player, link, message, BlockReason.LINK_OR_AD_BLOCK, context);
        }
        if (plugin.isViolationsLogEnabled() && logEnabled) {
            notifier.logViolation(player, message, BlockReason.LINK_OR_AD_BLOCK, context);
        }
        return true;
    }

    /**
     * The first link found, or null. Not links: emoticons such as "o.o", "e.g.", "wait...what",
     * numbers and sizes ("1.5", "2.5k", "20.1tps", "1.20.4", "1.5kb"), versions and file names ("v1.8",
     * "config.yml"), since a top-level domain never starts with a digit and is never one character or a file type.
     */
    String findLink(String message) {
        String text = UrlUtils.removeListedWords(message, whitelist);
        text = WRITTEN_DOT.matcher(text).replaceAll(".");
        Matcher m = LinkPatterns.LINK_PATTERN.matcher(text);
        while (m.find()) {
            String candidate = m.group();
            String host = UrlUtils.stripPort(candidate.toLowerCase().replaceFirst("^(?:https?|ftp)://", "").replaceFirst("^www\\.", "").split("[/?#]")[0]);
            if (host.isEmpty() || UrlUtils.extractDomain(candidate).trim().isEmpty() || isWhitelisted(host)) continue;
            if (IP.matcher(host).matches()) return candidate;
            String tld = host.substring(host.lastIndexOf('.') + 1);
            if (host.contains("..") || host.startsWith(".") || tld.length() < 2
                    || Arrays.asList(BypassWordLists.fileExtensions).contains("." + tld)
                    || tld.matches("\\d.*")) continue;
            return candidate;
        }
        return null;
    }

    boolean isWhitelisted(String host) {
        for (String entry : whitelist) {
            if (host.equals(entry) || host.endsWith("." + entry)) return true;
        }
        return false;
    }
}
