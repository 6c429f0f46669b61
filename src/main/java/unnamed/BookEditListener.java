/*
 * Checks each page of an edited book in a fixed order: unicode stripping, then the link and ad
 * blocker, then the word filter. Each check is skipped for players who pass its bypass check, and
 * all settings come from the config object given at construction. A unicode or link hit cancels
 * the edit, while a word-filter hit swaps the new book contents back to the previous ones. A page
 * that loses characters to stripping also raises a module trigger event and, where enabled, admin,
 * Discord and log notices.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEditBookEvent;

public class BookEditListener implements Listener {
	Main plugin;
	ChatConfig settings;

	public BookEditListener(Main plugin, ChatConfig settings) {
		this.plugin = plugin;
		this.settings = settings;
	}

	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.LOWEST)
	public void onBookEdit(PlayerEditBookEvent event) {
		if (!settings.processBooks) return;
		// A book with no pages has nothing to scan, so the handler returns at once.
		if(event.getNewBookMeta().getPages() == null || event.getNewBookMeta().getPages().size() == 0) return;
		Player sender = event.getPlayer();
		for(String page : event.getNewBookMeta().getPages()) {
			String msg = page;
			if(settings.unicodeRemoverEnabled && PermissionCheck.isSubjectToCheck(sender, ChatPermission.BYPASS_UNICODE_REMOVER.getNode(), plugin.forceCheckUnicodeRemover)) {
				// filteredMessage is the page with every match of the ignoredUnicodeChars regex
				// removed. It is taken from the raw page before compatibility mode may overwrite
				// msg.
				String filteredMessage = msg.replaceAll(settings.ignoredUnicodeChars, "");
				if(settings.compatibilityMode) {
					if(!settings.ignoredUnicodeChars.isEmpty()) msg = msg.replaceAll(settings.ignoredUnicodeChars, "");
					for(String s : msg.split("")) {
						if("".contains(s)) {
							Messages.sendFormattedFramedMessage(settings.unicodeTrigger, sender, plugin);
							event.setCancelled(true);
							// Resending the inventory keeps the client's copy of the book in step
							// with the server after the cancel.
							event.getPlayer().updateInventory();
							break;
						}                                  
					}
				} else {
					// Outside compatibility mode, the edit is blocked if stripping leaves only
					// whitespace or changes the page at all.
					if(filteredMessage.trim().isEmpty() || !msg.equals(filteredMessage)) {
						Messages.sendFormattedFramedMessage(settings.unicodeTrigger, sender, plugin);
						event.setCancelled(true);
						event.getPlayer().updateInventory();
					}
				}
				// In compatibility mode msg has already been stripped the same way, so it always
				// equals filteredMessage here and no notice fires. In the other mode, any removed
				// character triggers the notices.
				if(!msg.equals(filteredMessage)) {
					EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.UNICODE_CHARACTER_BLOCK, APITriggerContext.BOOK, sender, msg, msg, msg), plugin);
					if(plugin.isAdminNotifierEnabled() && settings.unicodeNotifyEnabled) settings.violationNotifier.notify(sender, msg, msg, false, null, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.BOOK);
					if(plugin.isDiscordNotifierEnabled()) plugin.getDiscordNotifier().notifyModuleTrigger(sender, msg, msg, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.BOOK);
					if(plugin.isViolationsLogEnabled() && settings.unicodeLoggingEnabled) settings.violationNotifier.logViolation(sender, msg, BlockReason.UNICODE_CHARACTER_BLOCK, ViolationContext.BOOK);
				}
			}
			// Once an earlier step or an earlier page has cancelled the event, the link check and
			// the word filter are skipped.
			if(!event.isCancelled() && settings.linkAdBlockerEnabled && PermissionCheck.isSubjectToCheck(sender, ChatPermission.BYPASS_LINK_AND_AD_BLOCKER.getNode(), plugin.forceCheckLinkAndAdBlocker)) {
				if(settings.linkAdBlockerModule.checkMessage(sender, msg, ViolationContext.BOOK)) {
					event.setCancelled(true);
					event.getPlayer().updateInventory();
				}
			}
			if(!event.isCancelled() && settings.wordFilterEnabled && PermissionCheck.isSubjectToCheck(sender, ChatPermission.BYPASS_WORD_AND_PHRASE_FILTER.getNode(), plugin.forceCheckWordAndPhraseFilter)) {
				// A non-null result from filterMessage marks a match, and the book is reverted to
				// its previous meta instead of the edit being cancelled.
				if(settings.wordFilterModule.filterMessage(sender, msg, true, ViolationContext.BOOK) != null) {
					event.setNewBookMeta(event.getPreviousBookMeta());
					event.getPlayer().updateInventory();
				}
			}
		}
	}
}
