// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerEditBookEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {
    private final BookMeta previousBookMeta;
    private BookMeta newBookMeta;

    public PlayerEditBookEvent(Player who, BookMeta previousBookMeta, BookMeta newBookMeta) {
        super(who);
        this.previousBookMeta = previousBookMeta;
        this.newBookMeta = newBookMeta;
    }

    public BookMeta getPreviousBookMeta() {
        return previousBookMeta.clone();
    }

    public BookMeta getNewBookMeta() {
        return newBookMeta.clone();
    }

    public void setNewBookMeta(BookMeta newBookMeta) {
        if (newBookMeta == null) {
            throw new IllegalArgumentException("New book meta must not be null");
        }
        this.newBookMeta = newBookMeta.clone();
    }

    private boolean cancel = false;

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
