// Stands in for BungeeCord's BungeeScheduler: runs plug-in tasks on a thread pool, at once (runAsync) or after
// a delay (schedule); a task's exception is logged.
package standin.proxy;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public final class StandinScheduler implements TaskScheduler {

    private final BungeeCord proxy;
    private final AtomicInteger ids = new AtomicInteger();
    private final Set<Task> pending = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(4, r -> {
        Thread thread = new Thread(r, "Proxy Scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public StandinScheduler(BungeeCord proxy) {
        this.proxy = proxy;
    }

    @Override
    public ScheduledTask runAsync(Plugin owner, Runnable task) {
        return schedule(owner, task, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
        // Neither owner nor task is checked for null here, whereas BungeeCord's scheduler rejects
        // both before scheduling.
        Task scheduled = new Task(ids.incrementAndGet());
        pending.add(scheduled);
        pool.schedule(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                proxy.getLogger().log(Level.WARNING, "Task " + scheduled.id + " of " + owner.getDescription().getName()
                        + " encountered an exception", t);
            } finally {
                pending.remove(scheduled);
            }
        }, delay, unit);
        return scheduled;
    }

    /** Waits until no task is pending, at most millis; returns whether it got there. */
    public boolean awaitIdle(long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!pending.isEmpty() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return pending.isEmpty();
    }

    public void shutdown() {
        pool.shutdownNow();
        pending.clear();
    }

    // Not called by the plug-in or the API parts in use

    @Override
    public void cancel(int id) {
        // Cancelling throws here, as do the overloads below and Task.cancel, while BungeeCord's
        // scheduler stops the task.
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancel(ScheduledTask task) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int cancel(Plugin owner) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
        // Repeating tasks are refused here; BungeeCord's scheduler runs them every period.
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }

    private static final class Task implements ScheduledTask {

        private final int id;

        Task(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            // Owner and task are not kept here; BungeeCord's task returns both.
            throw new UnsupportedOperationException();
        }

        @Override
        public Runnable getTask() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void cancel() {
            throw new UnsupportedOperationException();
        }
    }
}
