// Stand-in for Paper's PluginManager (not Paper): which plug-ins are enabled, and each event handed to every
// @EventHandler method whose parameter type the event is, in EventPriority order.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Set<String> enabledPlugins = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Listener listener, Method method, EventPriority priority) {
    }

    /** Stand-in only: the host has loaded and enabled this plug-in (floodgate, say). */
    public void addEnabledPlugin(String name) {
        enabledPlugins.add(name);
    }

    public boolean isPluginEnabled(String name) {
        return enabledPlugins.contains(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Handler(listener, method, method.getAnnotation(EventHandler.class).priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
