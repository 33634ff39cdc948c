// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final List<Listener> listeners = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		List<Method> handlers = new ArrayList<>();
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(method);
			}
		}
		HandlerList.HANDLERS.put(listener, handlers);
		listeners.add(listener);
	}

	// Calls each handler, of a listener not unregistered since, whose parameter takes the event.
	public void callEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method method : HandlerList.HANDLERS.getOrDefault(listener, List.of())) {
				if (method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						// A failing handler ends the call and reaches the caller here; Bukkit logs
						// handler errors and goes on.
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

}
