package unnamed;

/**
 * Sets the owner's joinCounter back to zero each time it runs.
 */
class ResetCounterTask implements Runnable {
    final ChatConfig owner;

    ResetCounterTask(ChatConfig owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.joinCounter = 0;
    }
}
