package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.event.Event;

public class EventDispatcher {
	public static void dispatch(Event e, Main plugin) {	
		// The event is wrapped in an EventTask run through the plugin; nothing is returned.
		new EventTask(e).runTask(plugin);
	}
}
