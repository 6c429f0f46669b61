package unnamed;

/**
 * Drops lookup data stored under key in the owning LangLookupCommand. Scheduled by a LookupCommand,
 * it instead frees the pending name.
 */
class LookupExpiryTask implements Runnable {
    final String key;
    final LangLookupCommand owner;
    final LookupCommand cooldownOwner;

    LookupExpiryTask(LangLookupCommand owner, String key) {
        this.owner = owner;
        this.cooldownOwner = null;
        this.key = key;
    }

    LookupExpiryTask(LookupCommand owner, String key) {
        this.owner = null;
        this.cooldownOwner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        if (cooldownOwner != null) {
            // Frees the name so markPlayerPending can schedule a new expiry for it.
            cooldownOwner.pendingPlayers.remove(key);
            return;
        }

        // Data is cleared only when key is no longer in scheduledSenders; otherwise it stays.
        if (!owner.scheduledSenders.contains(key)) {
            if (owner.pendingLines.containsKey(key)) {
                owner.pendingLines.remove(key);
            }
            if (owner.pagesBySender.containsKey(key)) {
                owner.pagesBySender.remove(key);
            }
        }
    }

}
