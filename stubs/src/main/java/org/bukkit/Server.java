// Stand-in for the server API (not the real server): one world, its players, events and ticks.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
  private final World world = new World("world");
  private final List<Player> players = new ArrayList<>();
  private final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();

  /** The same World object each time; null for a world that this server lacks. */
  public World getWorld(String name) {
    return world.getName().equals(name) ? world : null;
  }

  public void addPlayer(Player player) {
    players.add(player);
  }

  /**
   * Exact, case-sensitive match here; Bukkit's getPlayer also matches a name prefix, ignoring
   * case.
   */
  public Player getPlayer(String name) {
    for (Player player : players) {
      if (player.getName().equals(name)) {
        return player;
      }
    }
    return null;
  }

  public Player[] getOnlinePlayers() {
    return players.toArray(new Player[0]);
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  public BukkitScheduler getScheduler() {
    return scheduler;
  }
}
