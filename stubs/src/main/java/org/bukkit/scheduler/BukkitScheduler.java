// Stand-in for the server API (not the real server): runs repeating tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
  private final List<Runnable> tasks = new ArrayList<>();
  private final List<long[]> nextAndPeriod = new ArrayList<>();
  private long now = 0;

  /** The task runs first after delay ticks, then every period ticks. */
  public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
    tasks.add(task);
    nextAndPeriod.add(new long[] {now + delay, period});
    // Ids are list positions counted from 1, and tasks cannot be cancelled, unlike in Bukkit.
    return tasks.size();
  }

  /** One server tick: runs each task that is due. */
  public void tick() {
    now++;
    for (int i = 0; i < tasks.size(); i++) {
      long[] due = nextAndPeriod.get(i);
      if (due[0] <= now) {
        due[0] = now + due[1];
        tasks.get(i).run();
      }
    }
  }
}
