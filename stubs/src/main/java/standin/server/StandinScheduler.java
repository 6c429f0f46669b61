// Stand-in for a Bukkit server's scheduler (BukkitScheduler): sync tasks on the main thread, async ones on a pool, in real time (a tick is 50 ms).
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandinScheduler implements BukkitScheduler {
    static final long TICK_MILLIS = 50;

    private final StandinServer server;
    private final ScheduledExecutorService main;
    private final ScheduledExecutorService async;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    StandinScheduler(StandinServer server, ScheduledExecutorService main, ScheduledExecutorService async) {
        this.server = server;
        this.main = main;
        this.async = async;
    }

    final class Task implements BukkitTask, Runnable {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private volatile ScheduledFuture<?> future;
        private volatile boolean cancelled;
        private volatile boolean running;

        Task(Plugin owner, Runnable runnable, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            running = true;
            try {
                runnable.run();
            } catch (Throwable t) {
                server.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getDescription().getFullName()
                        + " generated an exception", t);
            } finally {
                running = false;
                if (period <= 0) {
                    tasks.remove(id);
                }
            }
        }

        /** Due within the window: running, or a one-shot (or a slow repeating) task whose next run falls inside it. */
        boolean dueWithin(long windowMillis) {
            if (running) {
                return true;
            }
            if (cancelled || future == null || future.isDone()) {
                return false;
            }
            if (period > 0 && period * TICK_MILLIS <= windowMillis) {
                return false;
            }
            return future.getDelay(TimeUnit.MILLISECONDS) <= windowMillis;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        void cancel() {
            cancelled = true;
            tasks.remove(id);
            if (future != null) {
                future.cancel(false);
            }
        }
    }

    private Task schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        if (!plugin.isEnabled()) {
            // Throws IllegalStateException here, where Bukkit's scheduler throws
            // IllegalPluginAccessException.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        if (delay < 0) {
            delay = 0;
        }
        if (period == 0) {
            period = 1;
        } else if (period < -1) {
            period = -1;
        }
        Task task = new Task(plugin, runnable, period);
        tasks.put(task.id, task);
        ScheduledExecutorService executor = sync ? main : async;
        if (period > 0) {
            // Delays and periods are wall-clock times here, 50 ms a tick (a delay of 20 is one
            // second), rather than counts of ticks the server has run.
            task.future = executor.scheduleAtFixedRate(task, delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
        } else {
            task.future = executor.schedule(task, delay * TICK_MILLIS, TimeUnit.MILLISECONDS);
        }
        return task;
    }

    /** True while a task runs or one is due within the window (repeating tasks whose period fits in the window are ignored). */
    boolean busyWithin(long windowMillis) {
        for (Task task : new ArrayList<>(tasks.values())) {
            if (task.dueWithin(windowMillis)) {
                return true;
            }
        }
        return false;
    }

    void cancelAll() {
        for (Task task : new ArrayList<>(tasks.values())) {
            task.cancel();
        }
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1).id;
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, period).id;
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        List<Task> all = new ArrayList<>(tasks.values());
        for (Task task : all) {
            if (task.owner.equals(plugin)) {
                task.cancel();
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }
}
