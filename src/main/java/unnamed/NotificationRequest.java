package unnamed;

/**
 * Plain data holder with public fields. Nothing here checks or fills them.
 */
public class NotificationRequest {
	
	public String url;
	public String color;
	public String displayName;
	public BlockReason trigger;
	public String content;
	
	public WarningType context;
	public String header;
	
}
