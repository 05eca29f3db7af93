// Stand-in for the server API (not the real server): the base of a plug-in's main class.
package org.bukkit.plugin.java;

import org.bukkit.Server;

public class JavaPlugin {
  private Server server;

  /** Called by the server that loads the plug-in, before onEnable. */
  public void setServer(Server server) {
    this.server = server;
  }

  public Server getServer() {
    return server;
  }

  public void onEnable() {
  }

  public void onDisable() {
  }
}
