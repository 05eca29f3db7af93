/*
 * Drives the plug-in through console commands on an in-memory server and checks sign creation,
 * laying and removal of floor, saving and reloading of paths, and permissions. Each test starts
 * from a deleted path list and a fresh server whose player walker holds Beampaths.use. run()
 * clears the captured output first, so it returns only its own batch's text, and floorWith() moves
 * walker, ticks once and reads the block under path level.
 */
package lanberio.beampaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import standin.ConsoleServer;

/**
 * Starts the plug-in as the stand-in server does and drives it through its console commands. Runs
 * in target/server, where the plug-in keeps plugins/BeamPaths_Pathlist.dat.
 */
public class BeamPathsTest {
  static final String CREATED = "A path has been sucessfully created!";
  static final File PATHLIST = new File("plugins/BeamPaths_Pathlist.dat");

  final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  ConsoleServer server;

  @Before
  public void start() throws Exception {
    // Paths saved by an earlier test would otherwise be loaded when the plug-in starts.
    PATHLIST.delete();
    startServer();
  }

  void startServer() throws Exception {
    server = new ConsoleServer(new PrintStream(printed, true, "UTF-8"));
    server.load(main.class.getProtectionDomain().getCodeSource().getLocation());
    run("player walker Beampaths.use");
  }

  String run(String... lines) {
    printed.reset();
    for (String line : lines) {
      server.command(line);
    }
    return new String(printed.toByteArray(), StandardCharsets.UTF_8);
  }

  /** Gold under a sign at x 65 z, a row next to it and one 11 blocks along (dx, dz). */
  void build(int x, int z, int dx, int dz) {
    run("setblock " + x + " 64 " + z + " 41");
    for (int along : new int[] {1, 11}) {
      for (int across = -1; across <= 1; across++) {
        // For build(0, 0, 1, 0) this sets (1, 64, -1..1) and (11, 64, -1..1); with dx 0 and dz 1
        // the rows run along x instead.
        run("setblock " + (x + along * dx + across * dz) + " 64 " + (z + along * dz + across * dx) + " 41");
      }
    }
  }

  /** The block one below path level after a tick with walker (Beampaths.use) at (x, z). */
  int floorWith(double x, double z, int bx, int bz) {
    run("move walker " + x + " 65 " + z, "tick");
    return Integer.parseInt(run("block " + bx + " 64 " + bz).trim());
  }

  @Test
  public void createPath() {
    build(0, 0, 1, 0);
    String said = run("player steve Beampaths.create", "sign steve 0 65 0 [path]");
    // The plug-in messages steve, then rewrites the sign's first line, which the sign command
    // prints after the event.
    assertEquals("[steve] §1[§2BeamPaths§1]§2 " + CREATED + "\n§1[§fpath§1]\n", said);
    assertEquals(20, floorWith(5.5, 0.5, 5, 0));
  }

  @Test
  public void floorOnlyIntoAirInsideCorridorWhileSomeoneIsThere() {
    build(0, 0, 1, 0);
    run("player steve Beampaths.*", "sign steve 0 65 0 [path]", "setblock 6 64 0 1");
    assertEquals(20, floorWith(5.5, 0.5, 5, 1));
    // The corridor is three wide: air at z -1 and 0 got floor, the non-air block at (6, 64, 0)
    // kept type 1, and z 2 stayed air.
    assertEquals("20\n20\n1\n0\n", run("block 5 64 0", "block 5 64 -1", "block 6 64 0", "block 5 64 2"));
    run("move walker 50 65 50", "tick");
    // With nobody on the path the floor goes back to air, but the block that was already there is
    // untouched.
    assertEquals("0\n1\n", run("block 5 64 0", "block 6 64 0"));
  }

  @Test
  public void brokenPathIsDropped() {
    build(0, 0, 1, 0);
    run("player steve Beampaths.*", "sign steve 0 65 0 [path]", "setblock 11 64 1 0");
    assertEquals(0, floorWith(5.5, 0.5, 5, 0));
    assertEquals("0\n", run("block 0 65 0"));
    run("setblock 0 65 0 63", "setblock 11 64 1 41", "tick");
    // Restoring the sign and the block does not bring the path back, so it was removed and not
    // just paused.
    assertEquals("0\n", run("block 5 64 0"));
  }

  @Test
  public void pathsAreSavedOnStopAndLoadedOnStart() throws Exception {
    build(0, 0, 1, 0);
    build(0, 20, 0, 1);
    run("player steve Beampaths.*", "sign steve 0 65 0 [path]", "sign steve 0 65 20 [path]");
    server.stop();
    // Each record is start x, start z, y, far-row x, far-row z and world, ended by '#'.
    assertEquals("0.0,0.0,65.0,11.0,0.0,world#0.0,20.0,65.0,0.0,31.0,world#", new String(Files.readAllBytes(PATHLIST.toPath()), StandardCharsets.UTF_8));

    startServer();
    // The new server has an empty world, so the blocks and signs must be placed again.
    build(0, 0, 1, 0);
    build(0, 20, 0, 1);
    run("setblock 0 65 0 63", "setblock 0 65 20 63", "player other Beampaths.use", "move other 0.5 65 25.5");
    assertEquals(20, floorWith(5.5, 0.5, 5, 0));
    assertEquals("20\n", run("block 0 64 25"));
  }

  @Test
  public void otherDirectionsLayFloorAlongTheirOwnAxis() {
    run("player steve Beampaths.*");
    int[][] directions = {{0, 1}, {-1, 0}, {0, -1}};
    for (int[] d : directions) {
      // Directions (0, 1), (-1, 0) and (0, -1) give starts (100, 40), (-40, 0) and (-100, -40),
      // well apart from each other.
      int x = 40 * d[0] + 100 * d[1], z = 40 * d[1];
      build(x, z, d[0], d[1]);
      assertTrue(run("sign steve " + x + " 65 " + z + " [path]").contains(CREATED));
      assertEquals(20, floorWith(x + 5 * d[0] + 0.5, z + 5 * d[1] + 0.5, x + 5 * d[0], z + 5 * d[1]));
      assertEquals("0\n", run("block " + (x + 5 * d[0] + 2 * d[1]) + " 64 " + (z + 5 * d[1] + 2 * d[0])));
    }
  }

  @Test
  public void signRules() {
    build(0, 0, 1, 0);
    run("player nobody", "player steve Beampaths.*");
    // Without Beampaths.create the message is dark red and the sign line is left as written.
    assertEquals("[nobody] §1[§4BeamPaths§1]§4 You do not have permission to create paths!\n[path]\n", run("sign nobody 0 65 0 [path]"));
    assertEquals(0, floorWith(5.5, 0.5, 5, 0));

    // The tag is matched regardless of case.
    assertTrue(run("sign steve 0 65 0 [PaTh]").contains(CREATED));

    build(0, 20, 1, 0);
    run("setblock 11 64 20 0");
    // With (11, 64, 20) removed the far row is incomplete, and the sign line is rewritten in dark
    // red.
    assertEquals("[steve] §1[§4BeamPaths§1]§4 The path has not been built correctly!\n§1[§4path§1]\n", run("sign steve 0 65 20 [path]"));
  }

  @Test
  public void playerWithoutUseGetsNoFloor() {
    build(0, 0, 1, 0);
    run("player steve Beampaths.create", "sign steve 0 65 0 [path]", "move steve 5.5 65 0.5", "tick");
    assertEquals("0\n", run("block 5 64 0"));
  }
}
