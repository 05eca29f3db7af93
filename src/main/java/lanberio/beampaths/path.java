/*
 * Holds one walkway: the sign at x1, y, z1, the far end along one axis, and the world. inpath
 * tests whether a location lies in the walkway's volume, and destroy breaks the sign.
 */
package lanberio.beampaths;

import org.bukkit.Location;
import org.bukkit.World;

public class path {
  /**
   * Equal x1 and x2 mark a walkway along z. Otherwise it runs along x and z2 equals z1.
   */
  double x1; double z1; double y; double x2; double z2;
  World  world;

  
  /**
   * Height comes second here, unlike the field order x1, z1, y.
   */
  path(double tx1, double ty, double tz1, double tx2, double tz2, World tworld){
    x1 = tx1;
    z1 = tz1;
    y = ty;
    x2 = tx2;
    z2 = tz2;
    world=tworld;
  }
  
  public boolean inpath(Location player){
    // Worlds are compared by reference.
    if (player.getWorld() == this.world) {
      if (x1 == x2) {
        // Accepts heights in [y, y+3) and a three-block width strictly inside (x1-1, x1+2). The
        // sign's own block is excluded on both sides: for z1 0 and z2 10, z 1.5 passes but 0.5
        // fails.
        if ((player.getY() >= y) && (player.getY() < y + 3) && (player.getX() < x1 + 2) && (player.getX() > x1 - 1) && ((player.getZ() < z1 && player.getZ() > z2)||(player.getZ() > z1 + 1 && player.getZ() < z2 + 1))) {
          return true;
        } else {
          return false;
        }
      } else {
        if ((player.getY() >= y) && (player.getY() < y + 3) && (player.getZ() < z1 + 2) && (player.getZ() > z1 - 1) && ((player.getX() < x1 && player.getX() > x2)||(player.getX() > x1 + 1 && player.getX() < x2 + 1))) {
          return true;
        } else {
          return false;
        }
      }
    } else {
      return false;
    }
  }
  
  public void destroy(){
    Location signLocation = new Location(world,x1,y,z1);
    // breakNaturally removes the sign block and drops it as an item.
    signLocation.getBlock().breakNaturally();
  }
}
