// Stand-in for the server (not the real one): loads the plug-ins in plugins/, enables them, then
// takes one command a line from standard input and disables them on "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {
  private final Server server = new Server();
  private final World world = server.getWorld("world");
  private final List<JavaPlugin> plugins = new ArrayList<>();
  private final PrintStream out;

  public ConsoleServer(PrintStream out) {
    this.out = out;
    new File("plugins").mkdirs();
  }

  /** Creates the class that plugin.yml's main: names, hands it the server and enables it. */
  public void load(URL jar) throws Exception {
    URLClassLoader loader = new URLClassLoader(new URL[] {jar}, getClass().getClassLoader());
    String main = null;
    try (BufferedReader yml = new BufferedReader(new InputStreamReader(loader.findResource("plugin.yml").openStream()))) {
      for (String line = yml.readLine(); line != null; line = yml.readLine()) {
        // Only the main: line is read, with no YAML parsing and none of the name and version
        // checks a Bukkit server makes.
        if (line.startsWith("main:")) {
          main = line.substring(5).trim();
        }
      }
    }
    JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
    plugin.setServer(server);
    plugins.add(plugin);
    // onLoad is never called here, unlike a Bukkit server, which calls it before onEnable.
    plugin.onEnable();
  }

  /** Runs one console command; all positions are in "world". */
  public void command(String line) {
    String[] w = line.trim().split("\\s+");
    switch (w[0]) {
      case "player":
        server.addPlayer(new Player(w[1], new HashSet<>(Arrays.asList(w).subList(2, w.length)), new Location(world, 0, 0, 0), out));
        break;
      case "move":
        server.getPlayer(w[1]).teleport(at(w, 2));
        break;
      case "setblock":
        at(w, 1).getBlock().setTypeId(Integer.parseInt(w[4]));
        break;
      case "block":
        out.println(at(w, 1).getBlock().getTypeId());
        break;
      case "sign":
        Block sign = at(w, 2).getBlock();
        sign.setTypeId(63);
        String[] lines = {String.join(" ", Arrays.asList(w).subList(5, w.length)), "", "", ""};
        // The event cannot be cancelled, and its lines are only printed, not stored in a sign as a
        // Bukkit server would.
        server.getPluginManager().callEvent(new SignChangeEvent(sign, server.getPlayer(w[1]), lines));
        out.println(lines[0]);
        break;
      case "tick":
        for (int n = w.length > 1 ? Integer.parseInt(w[1]) : 1; n > 0; n--) {
          server.getScheduler().tick();
        }
        break;
      default:
        out.println("Unknown command: " + line);
    }
  }

  private Location at(String[] w, int from) {
    return new Location(world, Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
  }

  public void stop() {
    for (JavaPlugin plugin : plugins) {
      plugin.onDisable();
    }
  }

  public static void main(String[] args) throws Exception {
    ConsoleServer console = new ConsoleServer(System.out);
    for (File jar : new File("plugins").listFiles()) {
      if (jar.getName().endsWith(".jar")) {
        console.load(jar.toURI().toURL());
      }
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
      console.command(line);
    }
    console.stop();
  }
}
