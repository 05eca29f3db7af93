// Stand-in for the server API (not the real server): hands events to registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
  private final List<Listener> listeners = new ArrayList<>();
  private final List<Method> handlers = new ArrayList<>();

  /** Keeps the listener's methods marked @EventHandler. */
  public void registerEvents(Listener listener, JavaPlugin plugin) {
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
        listeners.add(listener);
        handlers.add(method);
      }
    }
  }

  /** Hands the event to each kept method whose parameter takes it. */
  public void callEvent(Object event) {
    for (int i = 0; i < handlers.size(); i++) {
      if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
        try {
          handlers.get(i).invoke(listeners.get(i), event);
        } catch (IllegalAccessException | InvocationTargetException e) {
          // Bukkit logs a handler's exception and goes on; this stub rethrows and stops.
          throw new RuntimeException(e);
        }
      }
    }
  }
}
