package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.event.Event;

public class EventDispatcher {
	public static void dispatch(Event e, Main plugin) {	
		// The event is wrapped in an EventDispatchTask run through the plugin; nothing is returned.
		new EventDispatchTask(e).runTask(plugin);
	}
}
