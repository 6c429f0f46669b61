/*
 * Holds one recorded chat violation: who, when, which module, what content, in which context, and
 * its id.
 */
package unnamed;

public class ViolationRecord {
	
	public String username;
	public String uuid;
	public String date;
	public BlockReason trigger;
	public String content;
	
	public ViolationContext context;
	public String id;
	
}
