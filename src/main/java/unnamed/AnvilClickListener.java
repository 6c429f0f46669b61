/*
 * Screens the name a player gives an item in an anvil when they click the result slot. The
 * color-stripped name runs through the chat executor, unicode remover, link and ad blocker and
 * word filter, in that order. Each toggle and module instance is read from the shared ChatConfig
 * on every click. The executor may rewrite the result item's name, and later steps check the
 * rewritten text. The link and word steps are skipped once an earlier step has cancelled the
 * click, but the unicode step runs even then.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds the plugin and the config given at construction. Fields are read on each click, so changes
 * that ChatConfig.loadConfig makes on this same instance apply to later clicks.
 */
public class AnvilClickListener implements Listener {
    Main plugin;
    ChatConfig config;

    public AnvilClickListener(Main plugin, ChatConfig chatConfig) {
        this.plugin = plugin;
        this.config = chatConfig;
    }
    /**
     * LOWEST priority runs this handler before the other listeners of the event, so they see its
     * cancellation and the rewritten result item.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onInventoryClick(InventoryClickEvent event) {
        // Read on every click, so a change to processAnvils applies without registering the
        // listener again.
        if (this.config.processAnvils) {
            // Start processing
            if (!(event.getWhoClicked() instanceof Player))
                return;
            // A null current item means an empty slot. getInventory is the view's top inventory;
            // the getClickedInventory check below also drops clicks in the player's own inventory
            // under the anvil.
            if (event.getCurrentItem() == null || event.getInventory().getType() != InventoryType.ANVIL)
                return;
            Player wrappedPlayer = (Player) event.getWhoClicked();
            if (event.getSlotType() == null)
                return;
            if (!event.getClickedInventory().getType().equals(InventoryType.ANVIL))
                return;
            // Only the output slot is screened. Clicks on the input slots pass through unchanged.
            if (event.getSlotType() == InventoryType.SlotType.RESULT) {
                String messageText = "";
                try {
                    // If reading the meta or name throws, the handler ends without checking or
                    // cancelling anything.
                    messageText = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getDisplayName());
                } catch (Exception e) {
                    return;
                }
                // A name that strips down to nothing has nothing to filter.
                if (messageText.equals(""))
                    return;
                /* ChatExecutor */
                if (this.config.chatExecutorEnabled && 
                    PermissionCheck.isSubjectToCheck(
                            wrappedPlayer, ChatPermission.BYPASS_CHAT_EXECUTOR.getNode(),
                            this.plugin.forceCheckChatExecutor)) {
                    // filterMessage returns the text to keep. If it is whitespace only, the click
                    // is cancelled; otherwise it replaces messageText and the item's name. A
                    // cancel here skips the link and word steps, which check isCancelled, but not
                    // the unicode step, which does not.
                    String newText = 
                            this.config.chatExecutorModule.filterMessage(
                                    wrappedPlayer, messageText, ViolationContext.ANVIL);
                    // Cancel if the executor left nothing of the text
                    if (newText.trim().isEmpty()) {
                        event.setCancelled(true);
                    } else {
                        // From here on, every check tests the executor's output, not the name the
                        // player typed.
                        messageText = newText;
                        // Edit item name
                        ItemMeta metaData = event.getCurrentItem().getItemMeta();
                        metaData.setDisplayName(newText);
                        ItemStack resultItem = event.getCurrentItem();
                        resultItem.setItemMeta(metaData);
                        event.setCurrentItem(resultItem);
                    }
                }
                // Check for unicode 
                if (this.config.unicodeRemoverEnabled &&
                    PermissionCheck.isSubjectToCheck(
                            wrappedPlayer, ChatPermission.BYPASS_UNICODE_REMOVER.getNode(), 
                            this.plugin.forceCheckUnicodeRemover)) {
                    String filteredMessage;
                    // replaceAll treats the configured pattern as a regular expression and removes
                    // every match. filteredMessage is taken before compatibility mode may change
                    // messageText below.
                    filteredMessage = 
                            messageText.replaceAll(
                                    this.config.ignoredUnicodeChars, "");
                    // Compatibility mode takes a separate branch; the default branch compares the
                    // name with its filtered form.
                    if (this.config.compatibilityMode) {
                        if (!this.config.ignoredUnicodeChars.isEmpty()) {
                            messageText = messageText.replaceAll(this.config.ignoredUnicodeChars, "");
                        }
                        for (String indexChar : messageText.split("")) {
                                if ("".contains(indexChar)) {
                                    // Broadcast message
                                    Messages.sendFormattedFramedMessage(this.config.unicodeTrigger, wrappedPlayer, plugin);
                                    // Cancel the event 
                                    event.setCancelled(true);
                                    break; // stop the loop for the first detected unicode char
                                }
                        }
                    } else {
                        // Example: a name of a single space gets past the empty check above. If
                        // the pattern does not match spaces, it filters to itself, trims to empty
                        // and is cancelled here. A name the pattern shortens at all takes the
                        // second branch instead.
                        if (filteredMessage.trim().isEmpty()) {
                            // Send message
                            Messages.sendFormattedFramedMessage(this.config.unicodeTrigger, wrappedPlayer, plugin);
                            // Cancel event
                            event.setCancelled(true);
                        } else if (!messageText.equals(filteredMessage)) {
                            // Send message
                            Messages.sendFormattedFramedMessage(this.config.unicodeTrigger, wrappedPlayer, plugin);
                            // Cancel the event
                            event.setCancelled(true);
                        }
                    }
                    // Check if the message should be logged
                    if (!messageText.equals(filteredMessage)) {
                        // Fire API Call
                        EventDispatcher.dispatch(
                                new ModuleTriggerEvent(
                                APIViolationType.UNICODE_CHARACTER_BLOCK, 
                                APITriggerContext.ANVIL, 
                                wrappedPlayer, 
                                messageText, 
                                filteredMessage, 
                                messageText), plugin);
                        // Reached only when filtering changed the text, right after the API event
                        // carrying messageText and filteredMessage has been dispatched. An admin
                        // notice needs both the plugin-wide notifier and the unicode notify
                        // toggle.
                        if (this.plugin.isAdminNotifierEnabled() && this.config.unicodeNotifyEnabled) {
                            this.config.violationNotifier.notify( 
                                    wrappedPlayer,
                                    messageText, 
                                    messageText, 
                                    false,
                                    null,
                                    BlockReason.UNICODE_CHARACTER_BLOCK, 
                                    ViolationContext.ANVIL);
                        }
                        // Sent whenever the plugin's Discord notifier is on. No unicode-specific
                        // toggle applies here.
                        if (this.plugin.isDiscordNotifierEnabled()) {
                            this.plugin.getDiscordNotifier().notifyModuleTrigger(
                                    wrappedPlayer, messageText, messageText, 
                                    BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.ANVIL);
                        }
                        // Logging likewise needs both the plugin-wide violations log and the
                        // unicode logging toggle.
                        if (this.plugin.isViolationsLogEnabled() && this.config.unicodeLoggingEnabled) {
                                    this.config.violationNotifier.logViolation(
                                        wrappedPlayer, messageText,
                                        BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.ANVIL);
                        }
                    }
                }
                // checkMessage returning true cancels the click. The word filter below cancels on
                // any non-null result instead.
                if (!event.isCancelled() && this.config.linkAdBlockerEnabled &&
                    PermissionCheck.isSubjectToCheck(
                            wrappedPlayer, ChatPermission.BYPASS_LINK_AND_AD_BLOCKER.getNode(), 
                            this.plugin.forceCheckLinkAndAdBlocker) && 
                    this.config.linkAdBlockerModule.checkMessage( 
                            wrappedPlayer, messageText, ViolationContext.ANVIL)) {
                    event.setCancelled(true);
                }
                // Check if the message wasn't blocked by earlier filters
                if (!event.isCancelled() && this.config.wordFilterEnabled &&
                    PermissionCheck.isSubjectToCheck(
                            wrappedPlayer, ChatPermission.BYPASS_WORD_AND_PHRASE_FILTER.getNode(), 
                            this.plugin.forceCheckWordAndPhraseFilter) &&
                    this.config.wordFilterModule.filterMessage(
                            wrappedPlayer, messageText, true, ViolationContext.ANVIL) != null) {
                    // And cancel the event
                    event.setCancelled(true);
                }
            }
        }
    }
}
