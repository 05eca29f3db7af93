// Stand-in for the server API (not the real server): a world holding its blocks in memory.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class World {
  private final String name;
  private final Map<List<Integer>, Integer> types = new HashMap<>();

  public World(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** A block never set is air, type 0. */
  public int getTypeId(int x, int y, int z) {
    return types.getOrDefault(List.of(x, y, z), 0);
  }

  public void setTypeId(int x, int y, int z, int type) {
    types.put(List.of(x, y, z), type);
  }
}
