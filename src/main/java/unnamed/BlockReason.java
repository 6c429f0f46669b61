/*
 * Defines thirteen constant labels, with no fields or methods, that other code can use to tag the
 * outcome of a chat check.
 */
package unnamed;

public enum BlockReason {
    ON_COOLDOWN,
    LINK_OR_AD_BLOCK,
    MESSAGE_FILTER_BLOCK,
    WORD_REPLACER_REPLACE,
    SPAM_BLOCK,
    UNICODE_CHARACTER_BLOCK,
    CAP_LIMITER_BLOCK,
    ANTI_PARROT_BLOCK,
    ANTI_CHAT_FLOOD_BLOCK,
    ANTI_STATUE_SPAMBOT_BLOCK,
    ANTI_JOIN_FLOOD_BLOCK,
    CHAT_MODIFIER_MODIFY,
    CHAT_EXECUTOR_MATCH
}
