package unnamed;

/**
 * Drops lookup data stored under key in the owning LookupCommand.
 */
class LookupExpiryTask implements Runnable {
    final String key;
    final LookupCommand owner;

    LookupExpiryTask(LookupCommand owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {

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
