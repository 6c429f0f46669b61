package unnamed;

class LookupExpiryTask implements Runnable {

	final String lookupName;
	final LookupCommand2 owner;

	LookupExpiryTask(LookupCommand2 owner, String string) {
		this.owner = owner;
		this.lookupName = string;
	}

	@Override
	public void run(){
		// Frees the name so markPlayerPending can schedule a new expiry for it.
		owner.pendingPlayers.remove(lookupName);
	}
}
