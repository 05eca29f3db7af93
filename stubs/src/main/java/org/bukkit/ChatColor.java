// Stand-in for the server API (not the real server): chat colours as the game writes them.
package org.bukkit;

public enum ChatColor {
  /**
   * Only four of Bukkit's sixteen colours.
   */
  DARK_BLUE('1'), DARK_GREEN('2'), DARK_RED('4'), WHITE('f');

  private final char code;

  ChatColor(char code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return "\u00A7" + code;
  }
}
