// Stand-in for the Minecraft server: enables the plugin, joins players and runs a console.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

  final Map<String, Player> players = new HashMap<>();
  private final PluginManager pluginManager = new PluginManager();
  private final ServicesManager servicesManager = new ServicesManager();

  // Loads the plugin named by plugin.yml on the class path and enables it.
  public Server(File pluginsFolder) throws Exception {
    // Each new Server overwrites the static handle, where Bukkit refuses to set its server a
    // second time.
    Bukkit.server = this;
    Map<String, Object> description;
    try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
      description = new Yaml().load(in);
    }
    JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
        .getDeclaredConstructor().newInstance();
    plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
    // Enables only the one plugin named in plugin.yml, without the dependency ordering Bukkit
    // applies.
    plugin.onEnable();
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  public ServicesManager getServicesManager() {
    return servicesManager;
  }

  public Player join(String name, int level, float progress) throws Exception {
    Player player = new Player(name, level, progress);
    players.put(name, player);
    pluginManager.callEvent(new PlayerJoinEvent(player));
    return player;
  }

  public OfflinePlayer getOfflinePlayer(String name) {
    OfflinePlayer player = players.get(name);
    // An unknown name gives a bare OfflinePlayer with only a name, whereas Bukkit returns a full
    // OfflinePlayer.
    return player != null ? player : () -> name;
  }

  // Reads "join NAME LEVEL [PROGRESS]" or an Economy call per line and prints each result.
  public static void main(String[] args) throws Exception {
    Server server = new Server(new File(args.length > 0 ? args[0] : "plugins"));
    Economy economy = server.getServicesManager().load(Economy.class);
    Scanner in = new Scanner(System.in);
    while (in.hasNextLine()) {
      String[] words = in.nextLine().trim().split("\\s+");
      if (words[0].equals("join")) {
        server.join(words[1], Integer.parseInt(words[2]),
            words.length > 3 ? Float.parseFloat(words[3]) : 0);
        continue;
      }
      Object[] values = new Object[words.length - 1];
      for (int i = 1; i < words.length; i++) {
        String word = words[i];
        values[i - 1] = word.startsWith("@") ? server.getOfflinePlayer(word.substring(1))
            : word.matches("-?[0-9.]+") ? (Object) Double.parseDouble(word) : word;
      }
      Object result = call(economy, words[0], values);
      if (result instanceof EconomyResponse response) {
        result = response.type + " " + response.amount + " " + response.balance + " "
            + response.errorMessage;
      }
      System.out.println(result);
    }
  }

  private static Object call(Economy economy, String name, Object[] values) throws Exception {
    for (Method method : Economy.class.getMethods()) {
      Class<?>[] types = method.getParameterTypes();
      boolean fits = method.getName().equals(name) && types.length == values.length;
      for (int i = 0; fits && i < types.length; i++) {
        fits = (types[i] == double.class ? Double.class : types[i]).isInstance(values[i]);
      }
      if (fits) {
        return method.invoke(economy, values);
      }
    }
    return "no such call: " + name;
  }
}
