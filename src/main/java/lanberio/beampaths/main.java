/*
 * Turns signs placed on strips of type 41 blocks into walkways whose type 20 floor appears only
 * around permitted players. onPlace checks each new "[path]" sign's block layout and stores a
 * matching walkway as a path record in a fixed array. A task run every tick first rebuilds each
 * walkway's floor around players standing in it, then drops any walkway whose layout built no
 * longer accepts. The array and its count pathN are shared by every method; onEnable loads them
 * from a one-line data file and onDisable writes them back.
 */
package lanberio.beampaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
  
  /**
   * Only slots 0 to pathN-1 hold live walkways, and slots at or above pathN are never read.
   * addPath refuses new entries once all 5000 are used.
   */
  path[] Pathlist        = new path[5000];
  

  /**
   * Number of live entries. Removal moves the last entry into the freed slot, so the order of
   * entries is not kept.
   */
  int pathN        = 0;
  
  /**
   * Looks up a loaded world by its name. onEnable uses it to rebuild the world of each saved
   * walkway.
   */
  public World towor(String in) {
    return this.getServer().getWorld(in);
  }
  
  @Override
  public void onEnable() {
    this.getServer().getPluginManager().registerEvents(this,this);
    
    // Delay and period are both 1, so this runs on the main server thread once every tick after
    // the first.
    this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
    
    @Override
    public void run () {
      // The floor is refreshed before the layout check, so a walkway found broken below still gets
      // one round of floor, which clearpath then removes at removal.
      processMoveRequests();
      
      int broken = -1;
      
      // No break, so only the last broken index survives the loop. At most one walkway is removed
      // per tick, and any others are removed on later ticks.
      for (int cc =0;cc<pathN;cc++){
        if (!built(new Location(Pathlist[cc].world,Pathlist[cc].x1, Pathlist[cc].y, Pathlist[cc].z1))){
          broken = cc;
        }
      }
      
      
      if (broken!=-1){
        // The floor is cleared before the sign is broken, so no floor blocks stay behind once the
        // record is gone.
        Pathlist[broken] = clearpath(Pathlist[broken]);
        Pathlist[broken].destroy();
        // Swap-remove: with pathN 3 and broken 0, slot 0 takes entry 2 and pathN becomes 2. If
        // broken is the last slot, the entry is copied onto itself and then dropped by the
        // decrement.
        Pathlist[broken] = Pathlist[pathN-1];
        pathN--;

      } 
    }
    }, 1L, 1L);
    
    // Relative path, resolved against the server's working directory.
    File pathfile = new File("plugins/BeamPaths_Pathlist.dat");
    if (pathfile.exists()) {
      String contents = "Nothing to see here!";
      try {
        BufferedReader reader = new BufferedReader(new FileReader(pathfile));
        // Only the first line is read. onDisable writes no line breaks, so that line holds every
        // entry.
        contents = reader.readLine();
        
        reader.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      // an empty file has no first line
      if (contents == null) {
        contents = "";
      }
      
      String[] entries = contents.split("#");
      // Each entry ends with '#', so the '#' count equals the entry count. split drops the
      // trailing empty piece: "a#b#" gives ["a","b"] and pathN 2, and an empty file gives pathN 0.
      pathN = StringUtils.countMatches(contents, "#");
      
      
      // each entry is stored as x1,z1,y,x2,z2,world
      for (int index = 0; index < pathN; index++) {
        String[] data = entries[index].split(",");
        // The constructor takes height second, so data[2] (y) is passed before data[1] (z1).
        Pathlist[index] = new path(Double.parseDouble(data[0]),Double.parseDouble(data[2]),Double.parseDouble(data[1]),Double.parseDouble(data[3]),Double.parseDouble(data[4]),towor(data[5]));
      }
    }
    else {
      try {
        // Creates an empty file so the next start finds it and reads zero entries.
        pathfile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    
  }
  
  @Override
  public void onDisable(){
    File pathfile = new File("plugins/BeamPaths_Pathlist.dat");
    if (!pathfile.exists()) {
      try {
        pathfile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    
    try {
      // FileWriter truncates the file, so it ends up holding exactly the current list.
      BufferedWriter writer = new BufferedWriter(new FileWriter(pathfile));
      
      for (int counter = 0;counter<pathN;counter++){
        // Writes x1,z1,y,x2,z2 and the world name, ending with '#', which is the order onEnable
        // parses.
        writer.write(String.valueOf(Pathlist[counter].x1)+","+String.valueOf(Pathlist[counter].z1)+","+String.valueOf(Pathlist[counter].y)+","+String.valueOf(Pathlist[counter].x2)+","+String.valueOf(Pathlist[counter].z2)+","+Pathlist[counter].world.getName()+"#");
      }
      
      writer.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * For each walkway, first removes all its type 20 blocks, then adds them back only in air cells
   * near players who hold Beampaths.* or Beampaths.use and stand inside it. Because the floor is
   * rebuilt from scratch every tick, it follows players and vanishes once they leave.
   */
  public void processMoveRequests(){
    for (int loopc = 0;loopc<pathN;loopc++){
      path cpath = Pathlist[loopc];
      
      // clearpath returns the same object, so cpath still refers to the stored entry.
      cpath = clearpath(cpath);
      
      
      
      for (int loope = 0;loope<this.getServer().getOnlinePlayers().length;loope++){
        Location placetocheck = this.getServer().getOnlinePlayers()[loope].getLocation();
       
        
       if ((this.getServer().getOnlinePlayers()[loope].hasPermission("Beampaths.*")) || (this.getServer().getOnlinePlayers()[loope].hasPermission("Beampaths.use"))){
        
          // The player's position is raised by one before the test. With sign height 64, inpath
          // accepts raised heights from 64 up to below 67, so feet from 63 up to below 66 count.
          if (cpath.inpath(new Location(placetocheck.getWorld(), placetocheck.getX(), placetocheck.getY() + 1, placetocheck.getZ()))) {
            // x and z run from -1 to 6, and with the -2 offset the square spans player x-3 to x+4
            // and z-3 to z+4, which is 8 by 8 cells.
            for (int x = -1; x < 7; x++) {
              for (int z = -1; z < 7; z++) {
                Location loc2 = new Location(placetocheck.getWorld(), placetocheck.getX() - 2 + x, cpath.y, placetocheck.getZ() - 2 + z);
                Location loc3 = new Location(loc2.getWorld(), loc2.getX(), loc2.getY()-1, loc2.getZ());
                
                // The cell is tested at the sign's height, but the block is placed one lower, in
                // the layer of the type 41 rows.
                if (cpath.inpath(loc2)){
                  // Only type 0 cells are filled, so the type 41 rows and any other blocks are
                  // left as they are.
                  if (loc3.getBlock().getTypeId()==0){
                    loc3.getBlock().setTypeId(20);
                  }
                }
              }
            }
          }
       }
      }
    }
  }
  
  /**
   * Reacts to signs whose first line contains "[path]" in any letter case. A path needs a type 63
   * sign post on a type 41 block, a 3-wide type 41 row right next to it, and a second such row
   * farther along the same axis. Only then is it added.
   */
  @EventHandler
  public void onPlace(SignChangeEvent event) {
  // Lowercasing first lets "[PATH]" or "[Path]" match as well. Text before or after the tag is
  // allowed.
  if (event.getLine(0).toLowerCase().contains("[path]")){
    if (!(event.getPlayer().hasPermission("Beampaths.create") || event.getPlayer().hasPermission("Beampaths.*"))){
      event.getPlayer().sendMessage(ChatColor.DARK_BLUE+"["+ChatColor.DARK_RED+"BeamPaths"+ChatColor.DARK_BLUE+"]"+ChatColor.DARK_RED+" You do not have permission to create paths!");
      return;
    }
    // created starts true and is only ever cleared. found stays -1 until a far row is seen.
    boolean created = true;
    int found = -1;
    
    Location loc = event.getBlock().getLocation();
    // The base check only clears created and does not return, so the direction search below still
    // runs and picks the message.
    if (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()).getBlock().getTypeId()!=41 || loc.getBlock().getTypeId()!=63){created=false;}
    // Directions are tried in the order +x, +z, -x, -z. The first direction whose row of three
    // sits right next to the sign fixes the axis.
    if (
        (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()).getBlock().getTypeId()==41) &&
        (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
        (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
       ){
      // There is no break, so found ends at the farthest match. With full rows at x+5 and x+12,
      // found goes from 3 to 10 and x2 becomes x+12. The scan reaches offsets 2 to 101.
      for (int looklegnth = 0;looklegnth<100;looklegnth++){
        if (
            (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()).getBlock().getTypeId()==41) &&
            (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
            (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
           ) 
        { found = looklegnth; }
      }
      
      if (found==-1){
        created=false;
      } else {
        // Short-circuit: addPath runs only when the sign and its base passed. It also returns
        // false when the array is full.
        if (!created || !addPath(new path(loc.getX(),loc.getY(),loc.getZ(),loc.getX()+2+found,loc.getZ(),loc.getWorld()))){created=false;}
      }
    } else if (
    (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
    (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
    (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41)
    ){
    for (int looklegnth = 0;looklegnth<100;looklegnth++){
      if (
          (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId()==41) &&
          (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId()==41) &&
          (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId()==41)
         ) 
      { found = looklegnth; }
    }
      if (found==-1){
        created=false;
      } else {
        // Along z the end is stored in z2, and x2 repeats x1. That is what marks the walkway as
        // z-aligned for inpath and clearpath.
        if (!created || !addPath(new path(loc.getX(),loc.getY(),loc.getZ(),loc.getX(),loc.getZ()+2+found,loc.getWorld()))){created=false;}
      }
   
    } else if (
        (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()).getBlock().getTypeId()==41) &&
        (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
        (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
       ){
      for (int looklegnth = 0;looklegnth<100;looklegnth++){
        if (
            (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()).getBlock().getTypeId()==41) &&
            (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
            (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
           ) 
        { found = looklegnth; }
      }
      if (found==-1){
        created=false;
      } else {
        if (!created || !addPath(new path(loc.getX(),loc.getY(),loc.getZ(),loc.getX()-2-found,loc.getZ(),loc.getWorld()))){created=false;}
      }
      
    } else if (
        (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41) &&
        (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41) &&
        (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
       ){
      for (int looklegnth = 0;looklegnth<100;looklegnth++){
        if (
            (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId()==41) &&
            (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId()==41) &&
            (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId()==41)
           ) 
        { found = looklegnth; }
      }
      if (found==-1){
        created=false;
      } else {
        if (!created || !addPath(new path(loc.getX(),loc.getY(),loc.getZ(),loc.getX(),loc.getZ()-2-found,loc.getWorld()))){created=false;}
      }
    } else {
      created=false;
    }
    
    // The sign's first line is rewritten in both cases: the tag text shows white on success and
    // red on failure.
    if (created){
      event.getPlayer().sendMessage(ChatColor.DARK_BLUE+"["+ChatColor.DARK_GREEN+"BeamPaths"+ChatColor.DARK_BLUE+"]"+ChatColor.DARK_GREEN+" A path has been sucessfully created!");
      event.setLine(0, ChatColor.DARK_BLUE+"["+ChatColor.WHITE+"path"+ChatColor.DARK_BLUE+"]");
    } else {
      event.getPlayer().sendMessage(ChatColor.DARK_BLUE+"["+ChatColor.DARK_RED+"BeamPaths"+ChatColor.DARK_BLUE+"]"+ChatColor.DARK_RED+" The path has not been built correctly!");
      event.setLine(0, ChatColor.DARK_BLUE+"["+ChatColor.DARK_RED+"path"+ChatColor.DARK_BLUE+"]");
    }
  }
  
  }
  
  /**
   * Repeats the test from onPlace for an existing sign, including that the sign block itself is
   * type 63. Returns false if any part is missing.
   */
  public boolean built(Location loc){
    boolean created = true;
    int found = -1;
    // Unlike onPlace, the sign block is read from loc itself. The caller passes the stored x1, y,
    // z1.
    if (
        (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()).getBlock().getTypeId()!=41) ||
        (new Location(loc.getWorld(),loc.getX(),loc.getY(),loc.getZ()).getBlock().getTypeId()!=63)
        ){created=false;}
    // found serves only as a flag here. The farthest row is not compared with the stored x2 or z2,
    // so any full row in range keeps the walkway.
    if (
        (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()).getBlock().getTypeId()==41) &&
        (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
        (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
       ){
      for (int looklegnth = 0;looklegnth<100;looklegnth++){
        if (
            (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()).getBlock().getTypeId()==41) &&
            (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
            (new Location(loc.getWorld(),loc.getX()+2+looklegnth,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
           ) 
        { found = looklegnth; }
      }
      if (found==-1){ created=false; }
    } else if (
    (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
    (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
    (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41)
    ){
    for (int looklegnth = 0;looklegnth<100;looklegnth++){
      if (
          (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId()==41) &&
          (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId()==41) &&
          (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+2+looklegnth).getBlock().getTypeId()==41)
         ) 
      { found = looklegnth; }
    }
    if (found==-1){created=false;}
   
  } else if (
      (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()).getBlock().getTypeId()==41) &&
      (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
      (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
     ){
    for (int looklegnth = 0;looklegnth<100;looklegnth++){
      if (
          (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()).getBlock().getTypeId()==41) &&
          (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()+1).getBlock().getTypeId()==41) &&
          (new Location(loc.getWorld(),loc.getX()-2-looklegnth,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
         ) 
      { found = looklegnth; }
    }
    if (found==-1){created=false;}
    
  } else if (
      (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41) &&
      (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41) &&
      (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-1).getBlock().getTypeId()==41)
     ){
    for (int looklegnth = 0;looklegnth<100;looklegnth++){
      if (
          (new Location(loc.getWorld(),loc.getX(),loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId()==41) &&
          (new Location(loc.getWorld(),loc.getX()+1,loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId()==41) &&
          (new Location(loc.getWorld(),loc.getX()-1,loc.getY()-1,loc.getZ()-2-looklegnth).getBlock().getTypeId()==41)
         ) 
      { found = looklegnth; }
    }
    if (found==-1){created=false;}
   
  } else {
    created=false;
  }
  
  return created;
  }
  
  /**
   * Turns a type 20 block into type 0 and leaves every other type, so clearing never removes the
   * type 41 rows.
   */
  public void replace(Block inb){
    if (inb.getTypeId() == 20){inb.setTypeId(0);}
  }
  
  private boolean addPath(path newpath){
    // Full at 5000 entries: the walkway is not stored and the sign gets the failure message.
    if (pathN >= Pathlist.length){ return false; }
    Pathlist[pathN] = newpath;
    pathN++;
    return true;
  }
  
  /**
   * Removes type 20 blocks between the adjacent row (offset 1) and the far row (offset equal to
   * the distance), three blocks wide, in the layer below the sign. For x1 0 and x2 10 it clears x
   * 2 to 9 across z1-1 to z1+1. Both rows of type 41 stay untouched.
   */
  public path clearpath(path apath){
    if (apath.x1 == apath.x2){
      if (apath.z1 < apath.z2){
        for (int lcounter = 2;lcounter<apath.z2-apath.z1;lcounter++){
          replace(new Location(apath.world,apath.x1,apath.y-1,apath.z1+lcounter).getBlock());
          replace(new Location(apath.world,apath.x1-1,apath.y-1,apath.z1+lcounter).getBlock());
          replace(new Location(apath.world,apath.x1+1,apath.y-1,apath.z1+lcounter).getBlock());
        }
      } else {
        // This branch also covers z1 equal to z2, where the loop bound is 0 and nothing is
        // cleared.
        for (int lcounter = 2;lcounter<apath.z1-apath.z2;lcounter++){
          replace(new Location(apath.world,apath.x1,apath.y-1,apath.z1-lcounter).getBlock());
          replace(new Location(apath.world,apath.x1-1,apath.y-1,apath.z1-lcounter).getBlock());
          replace(new Location(apath.world,apath.x1+1,apath.y-1,apath.z1-lcounter).getBlock());
        } 
      }
    }else if (apath.x1 < apath.x2){
      for (int lcounter = 2;lcounter<apath.x2-apath.x1;lcounter++){
        replace(new Location(apath.world,apath.x1+lcounter,apath.y-1,apath.z1).getBlock());
        replace(new Location(apath.world,apath.x1+lcounter,apath.y-1,apath.z1+1).getBlock());
        replace(new Location(apath.world,apath.x1+lcounter,apath.y-1,apath.z1-1).getBlock());
      }
    }else{
      for (int lcounter = 2;lcounter<apath.x1-apath.x2;lcounter++){
        replace(new Location(apath.world,apath.x1-lcounter,apath.y-1,apath.z1).getBlock());
        replace(new Location(apath.world,apath.x1-lcounter,apath.y-1,apath.z1+1).getBlock());
        replace(new Location(apath.world,apath.x1-lcounter,apath.y-1,apath.z1-1).getBlock());
      }
    }
    return apath;
  }
}
