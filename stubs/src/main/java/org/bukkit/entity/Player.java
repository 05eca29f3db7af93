// Stand-in for the server API (not the real server): a player with a place and permissions.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.Location;

public class Player {
  private final String name;
  private final Set<String> permissions;
  private final PrintStream console;
  private Location location;

  public Player(String name, Set<String> permissions, Location location, PrintStream console) {
    this.name = name;
    this.permissions = permissions;
    this.location = location;
    this.console = console;
  }

  public String getName() {
    return name;
  }

  public Location getLocation() {
    return location;
  }

  public void teleport(Location to) {
    location = to;
  }

  /** True only for a permission that the player was given. */
  public boolean hasPermission(String permission) {
    // No plugin.yml defaults or operator status apply here, as they do in Bukkit.
    return permissions.contains(permission);
  }

  public void sendMessage(String message) {
    console.println("[" + name + "] " + message);
  }
}
