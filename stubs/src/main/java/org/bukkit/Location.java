// Stand-in for the server API (not the real server): a point in a world.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Fields are final here, with no yaw, pitch or setters, unlike Bukkit's Location.
 */
public class Location {
  private final World world;
  private final double x, y, z;

  public Location(World world, double x, double y, double z) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public World getWorld() {
    return world;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }

  /** The block at the floor of each coordinate: 5.5 lies in block 5, -0.5 in block -1. */
  public Block getBlock() {
    return new Block(world, (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
  }
}
