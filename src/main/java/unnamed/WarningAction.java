package unnamed;

/**
 * Kinds of warning change passed to DiscordNotifier.sendWarningPardon.
 */
public enum WarningAction {
    AUTOWARNING_EXPIRE,
    PARDONED_ONE_MANUAL,
    PARDONED_ALL_MANUAL,
    CLEARED_MODULE,
    CLEARED_ALL_MODULES
}
