package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Makes each player wait cooldown-in-seconds (chat-cooldown.yml) between two messages. loadConfig
 * must run before isOnCooldown.
 */
public class ChatCooldownModule {

    Main plugin;

    public long cooldownMillis;
    public String trigger;
    public boolean notifyEnabled;
    public boolean logEnabled;
    /** Player UUID to the time of the last message that went through; chat may arrive off the main thread. */
    public Map<UUID, Long> lastMessage = new ConcurrentHashMap<>();

    AdminNotifier notifier;
    AutoPunisher punisher;

    public ChatCooldownModule(Main plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        cooldownMillis = Math.round(plugin.chatCooldownConfig.getConfig().getDouble("cooldown-in-seconds") * 1000);
        trigger = Messages.getMessage("modules.chat-cooldown.trigger", plugin);
        notifyEnabled = plugin.adminNotifierConfig.getConfig().getBoolean("enable-notifications-for.chat-cooldown");
        logEnabled = plugin.filterConfig.getConfig().getBoolean("enable-logging-for.chat-cooldown");
        notifier = plugin.getAdminNotifier();
        punisher = plugin.getAutoPunisher();
    }

    /**
     * True (block) when the player's last message that went through is less than the cooldown
     * ago; a blocked message does not restart the wait. {TIME_LEFT} in the trigger is the rest of
     * the wait in whole seconds, rounded up.
     */
    public boolean isOnCooldown(Player player, String message, ViolationContext context) {
        long now = System.currentTimeMillis();
        Long last = lastMessage.get(player.getUniqueId());
        if (last == null || now - last >= cooldownMillis) {
            lastMessage.put(player.getUniqueId(), now);
            return false;
        }
        EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.ON_COOLDOWN, APITriggerContext.valueOf(context.toString()), player, message, message, message), plugin);
        Messages.sendFormattedFramedMessage(trigger.replace("{TIME_LEFT}", String.valueOf((cooldownMillis - (now - last) + 999) / 1000)), player, plugin);
        punisher.addWarning(player, "chat-cooldown");
        if (plugin.isAdminNotifierEnabled() && notifyEnabled) {
            notifier.notify(player, message, message, false, null, BlockReason.ON_COOLDOWN, context);
        }
        if (plugin.isDiscordNotifierEnabled()) {
            plugin.getDiscordNotifier().notifyModuleTrigger(player, message, message, BlockReason.ON_COOLDOWN, context);
        }
        if (plugin.isViolationsLogEnabled() && logEnabled) {
            notifier.logViolation(player, message, BlockReason.ON_COOLDOWN, context);
        }
        return true;
    }
}
