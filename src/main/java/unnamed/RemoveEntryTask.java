package unnamed;

/**
 * Drops one key from the owner's scheduledSenders when run.
 */
class RemoveEntryTask implements Runnable
{
	// the key to remove
	final String key;
	final LangLookupCommand owner;

	RemoveEntryTask( LangLookupCommand owner, String key )
	{
		this.owner = owner;
		this.key = key;
	}

	// removes the key from the scheduled senders
	public void run()
	{
		this.owner.scheduledSenders.remove( this.key );
	}
}
