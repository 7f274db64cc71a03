package MITI.bridges.jdbc4.Import.database;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleTimer;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A helper timer to count the number of JDBC objects returned by the loaders.
 */
public class JdbcSimpleTimer {

    /** -- Counter type */
    private static class ProgressCounter {

        /** -- Collections to count. Calculate dynamically during the iteration as
         * you may do not know the count of objects in the collection */
        Collection<Collection<? extends DbObject>> collections;

        /** -- Previous time execution count */
        int count;

        /** -- Completed of the thread */
        boolean completed;

        /**
         * Initialize the counter
         * @param collections The collection of objects to count
         */
        public ProgressCounter(Collection<Collection<? extends DbObject>> collections) {
            // The collection list is kept live, not copied, so sizes read later reflect objects
            // added by the loader thread after registration.
            this.collections = collections;
            this.count = 0;
            this.completed = false;
        }

        /**
         * Extract the current count of objects
         * @return The number of all objects in the collections
         */
        public int getCount() {
            // The total is recomputed from the current sizes on every tick because a collection's
            // final size is unknown while loading; an empty list gives 0.
            int count = 0;
            for (Collection<?> collection : collections)
                count += collection.size();
            return count;
        }

    }

    /** -- Table of monitoring collections. Key is a working thread and data are the collections
     * to observe */
    private ConcurrentHashMap<Thread, ProgressCounter> counters;

    /** -- The timer */
    private SimpleTimer timer;

    /** -- The task to watch the collections */
    private SimpleTask task;

    /**
     * Initialize the timer
     * 
     * @param name Name of the timer
     */
    public JdbcSimpleTimer(String name) {
        timer = new SimpleTimer(name);
        counters = new ConcurrentHashMap<Thread, ProgressCounter>();

        // Create the watching task
        task = new SimpleTask() {

            // Runs on the timer thread while watch() may add entries, which is why the map is a
            // ConcurrentHashMap and iteration tolerates concurrent puts.
            @Override
            protected Boolean internalCall() throws Exception {
                // For each watched thread
                for (Map.Entry<Thread, ProgressCounter> thread : counters.entrySet()) {
                    // If not completed
                    Thread key = thread.getKey();
                    ProgressCounter value = thread.getValue();
                    if (!value.completed) {
                        // Extract the thread execution actual status
                        value.completed = !key.isAlive();

                        // Get the old and the new count of objects in the collections
                        int oldCount = value.count;
                        // The count is read after the liveness check, so a thread seen as dead
                        // reports its final total, e.g. 120 + 30 objects gives a finished message
                        // of 150.
                        int count = value.getCount();

                        // Log the new loaded objects state
                        if (value.completed)
                            MBI_JDBC4.MSG_FINISHED_LOADING_OBJECTS.log(new Object[] { Integer.valueOf(count),
                                    key.getName() });
                        else if (count > oldCount)
                            MBI_JDBC4.MSG_LOADING_OBJECTS.log(new Object[] { Integer.valueOf(count), key.getName() });

                        // Update the existing count
                        value.count = count;
                    }
                }
                // The result does not depend on what was logged; every tick reports success.
                return true;
            }
        };

        // Schedule the watching task
        timer.schedule(task, 60);
    }

    /**
     * Register a new thread to watch
     * 
     * @param thread Thread to watch its status
     * @param collections The collections to observe
     */
    public void watch(Thread thread, Collection<Collection<? extends DbObject>> collections) {
        // Threads with no collections are never registered, so they get neither a start nor a
        // finish message.
        if (collections != null) {
            MBI_JDBC4.MSG_START_LOADING_OBJECTS.log(new Object[] { thread.getName() });
            // Registering the same thread again replaces its counter and restarts its count at 0.
            counters.put(thread, new ProgressCounter(collections));
        }
    }

    /**
     * Stop watching and release all resources
     */
    public void stop() {
        // The timer is closed first so no scheduled tick can run alongside the final manual pass
        // that logs the last counts.
        timer.close();
        // One last synchronous pass logs finishing messages for threads that ended between the
        // final tick and the close.
        task.call();
    }
}
