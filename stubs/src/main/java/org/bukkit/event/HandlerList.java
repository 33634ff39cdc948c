// Stand-in for the Bukkit API.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One static map, unlike Bukkit's per-event handler lists.
 */
public class HandlerList {

	public static final Map<Listener, List<Method>> HANDLERS = new HashMap<>();

	public static void unregisterAll(Listener listener) {
		HANDLERS.remove(listener);
	}

}
