/*
 * A Bukkit event describing one module trigger: which violation type fired, in which context, for
 * which player, and the text before, after and blocked. All six values are set once in the
 * constructor and are only read through getters. The event does not implement Cancellable, so
 * listeners cannot cancel it.
 */
package com.pridavex.csapi.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ModuleTriggerEvent extends Event {

    /**
     * Bukkit reaches listeners through the static getHandlerList, so every instance shares this
     * one list, and getHandlers returns the same object.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    private final APIViolationType type;
    private final APITriggerContext context;
    private final Player player;

    private final String oldContent;
    private final String newContent;
    private final String blockedContent;

    public ModuleTriggerEvent(APIViolationType type, APITriggerContext context, Player player, String oldContent, String newContent, String blockedContent) {
        this.type = type;
        this.player = player;
        this.context = context;
        this.oldContent = oldContent;
        this.newContent = newContent;
        this.blockedContent = blockedContent;
    }

    public APIViolationType getType() {
        return type;
    }

    public APITriggerContext getContext() {
        return context;
    }

    public Player getPlayer() {
        return player;
    }

    public String getOldContent() {
        return oldContent;
    }

    public String getNewContent() {
        return newContent;
    }

    public String getBlockedContent() {
        return blockedContent;
    }
}
