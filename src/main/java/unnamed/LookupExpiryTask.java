package unnamed;

/**
 * Drops lookup data stored under key in the owning LangLookupCommand. Scheduled by a LookupCommand2,
 * it instead frees the pending name.
 */
class LookupExpiryTask implements Runnable {
    final String key;
    final LangLookupCommand owner;
    final LookupCommand2 owner2;

    LookupExpiryTask(LangLookupCommand owner, String key) {
        this.owner = owner;
        this.owner2 = null;
        this.key = key;
    }

    LookupExpiryTask(LookupCommand2 owner, String string) {
        this.owner = null;
        this.owner2 = owner;
        this.key = string;
    }

    @Override
    public void run() {
        if (owner2 != null) {
            // Frees the name so markPlayerPending can schedule a new expiry for it.
            owner2.pendingPlayers.remove(key);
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
