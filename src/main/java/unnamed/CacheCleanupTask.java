package unnamed;

class CacheCleanupTask implements Runnable {

    CacheCleanupTask(LookupCommand lookupcommand2, String s) {
        owner = lookupcommand2;
        key = s;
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
