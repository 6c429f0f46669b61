/*
 * Gives each chat permission constant the node string it stands for, grouped as general
 * exemptions, module bypasses, notification permissions and command permissions. Every node starts
 * with "chatsentry.". Each node is stored once per constant and read back through getNode, so
 * editing a string changes the node a constant refers to without touching code that uses the
 * constant.
 */
package unnamed;

public enum ChatPermission {

    // General bypass
    BYPASS_ALL(
            "chatsentry.bypass.all"),
    /**
     * Exemption nodes end in ".exempt" after the feature name, while the module entries below end
     * in ".bypass".
     */
    EXEMPT_FROM_TOGGLED_CHAT(
            "chatsentry.togglechat.exempt"),
    EXEMPT_FROM_COMMANDSPY("chatsentry.commandspy.exempt"),
    EXEMPT_FROM_CLEAR_CHAT(
            "chatsentry.clearchat.exempt"),
    EXEMPT_FROM_AUTO_PUNISHER(
            "chatsentry.autopunisher.exempt"),
    EXEMPT_FROM_MANUAL_WARNINGS(
            "chatsentry.manualwarnings.exempt"),
    BYPASS_CHAT_COOLDOWN(
            "chatsentry.chatcooldown.bypass"),

    // Module Bypass
    BYPASS_SPAM_BLOCKER("chatsentry.spamblocker.bypass"),
    BYPASS_LINK_AND_AD_BLOCKER(
            "chatsentry.linkandadblocker.bypass"),
    BYPASS_WORD_AND_PHRASE_FILTER(
            "chatsentry.wordandphrasefilter.bypass"),
    BYPASS_UNICODE_REMOVER(
            "chatsentry.unicoderemover.bypass"),
    BYPASS_CAP_LIMITER("chatsentry.caplimiter.bypass"),
    BYPASS_CHAT_EXECUTOR(
            "chatsentry.chatexecutor.bypass"),
    BYPASS_ANTI_STATUE_SPAMBOT(
            "chatsentry.antistatuespambot.bypass"),
    BYPASS_ANTI_PARROT(
            "chatsentry.antiparrot.bypass"),
    BYPASS_ANTI_JOIN_FLOOD(
            "chatsentry.antijoinflood.bypass"),
    BYPASS_ANTI_CHAT_FLOOD(
            "chatsentry.antichatflood.bypass"),
    BYPASS_ANTI_COMMAND_PREFIX(
            "chatsentry.anticommandprefix.bypass"),
    BYPASS_AUTO_GRAMMAR(
            "chatsentry.autogrammar.bypass"),
    BYPASS_ANTI_RELOG_SPAM(
            "chatsentry.antirelogspam.bypass"),

    // Violation / notification permissions
    GET_NOTIFIED_OF_VIOLATIONS(
            "chatsentry.violations.getnotified"),

    /**
     * This node is the violations notification node above with ".cross_server" added, but it is a
     * separate string with its own constant.
     */
    GET_NOTIFIED_OF_VIOLATIONS_CROSS_SERVER(
            "chatsentry.violations.getnotified.cross_server"),
    GET_NOTIFIED_OF_COMMANDS(
            "chatsentry.commandspy.getnotified"),
    GET_UPDATE_NOTIFICATIONS(
            "chatsentry.updatenotify"),
    TOGGLE_VIOLATION_NOTIFICATIONS(
            "chatsentry.violations.togglenotifs"),
    TOGGLE_COMMANDSPY_NOTIFICATIONS(
            "chatsentry.commandspy.toggle"),

    // Command permissions
    EXECUTE_RELOAD_COMMAND("chatsentry.admin"),
    /**
     * From here on the nodes have no ".bypass" or ".exempt" suffix, and the reload constant above
     * maps to the plain "chatsentry.admin" node.
     */
    EXECUTE_INFO_COMMAND("chatsentry.info"),
    EXECUTE_LOOKUP_COMMAND("chatsentry.lookup"),
    EXECUTE_CLEANLOGS_COMMAND("chatsentry.cleanlogs"),
    EXECUTE_CLEARCHAT_COMMAND("chatsentry.clearchat"),
    EXECUTE_TOGGLECHAT_COMMAND("chatsentry.togglechat"),
    EXECUTE_ENVIRONMENT_COMMAND("chatsentry.environment"),
    /**
     * Warning someone uses a generalwarnings node, viewing warnings uses a plain warnings node,
     * and clearing module warnings uses a modulewarnings node.
     */
    EXECUTE_CSWARN("chatsentry.generalwarnings.warn"),
    EXECUTE_CSWARNINGS_VIEW("chatsentry.warnings.view"),
    EXECUTE_CSWARNINGS_PARDONMANUAL(
            "chatsentry.generalwarnings.manage"),
    EXECUTE_CSWARNINGS_CLEARMODULEWARNINGS(
            "chatsentry.modulewarnings.manage"),
    EXECUTE_LOCKDOWN_COMMAND("chatsentry.lockdown.toggle"),
    MANAGE_LOCKDOWN_EXEMPT_PLAYERS(
            "chatsentry.lockdown.manageexempt");

    /**
     * Set once in the constructor and final, so a constant's node cannot change at runtime.
     */
    private final String node;

    ChatPermission(String node) {
        this.node = node;
    }

    /**
     * Returns the node exactly as declared, with no prefix or suffix added.
     */
    public String getNode() {
        return node;
    }
}
