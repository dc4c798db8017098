// Stand-in for Bukkit's ServicesManager: keeps the provider of each service.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class ServicesManager {

  private final Map<Class<?>, Object> providers = new HashMap<>();

  public <T> void register(Class<T> service, T provider, JavaPlugin plugin,
      ServicePriority priority) {
    providers.put(service, provider);
  }

  public <T> T load(Class<T> service) {
    return service.cast(providers.get(service));
  }
}
