/*
 * Scheduled clean-up for one LookupCommand key: it drops that key's cached lines and pages unless
 * the key is still in pendingPlayers.
 */
package unnamed;

class CacheCleanupTask implements Runnable {

    CacheCleanupTask(LookupCommand owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        if (!owner.pendingPlayers.contains(key)) {
            if (owner.pendingLines.containsKey(key)) {
                owner.pendingLines.remove(key);
            }
            if (owner.pages.containsKey(key)) {
                owner.pages.remove(key);
            }
        }
    }

    final String key;
    final LookupCommand owner;
}
