// Stand-in for the server API (not the real server): one block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
  private final World world;
  private final int x, y, z;

  public Block(World world, int x, int y, int z) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public int getTypeId() {
    return world.getTypeId(x, y, z);
  }

  public void setTypeId(int type) {
    world.setTypeId(x, y, z, type);
  }

  public Location getLocation() {
    return new Location(world, x, y, z);
  }

  /** The block becomes air. */
  public void breakNaturally() {
    // Nothing is dropped, unlike Bukkit's breakNaturally, which drops the block's items.
    setTypeId(0);
  }
}
