/*
 * Calls a subscriber's updateLog with a fixed id every secondsWait seconds on a single-thread
 * pool. start creates the pool and submits the first task. Each task sleeps, notifies, and then
 * resubmits itself while a subscriber is set, so ticks run one after another rather than
 * concurrently. stop sends a final update, clears the subscriber so the chain ends, and shuts the
 * pool down.
 */
package MITI.bridges.file.common.utils;

import MITI.util.log.MIRLogger;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.util.concurrent.TimeUnit;

public class ProgressNotifier {

    private int id;
    private int secondsWait;

    public interface IProgressNotifier {
        void updateLog(int id);
    }

    /**
     * Volatile so that the pool thread sees the null written by stop and stops resubmitting.
     */
    private volatile IProgressNotifier subscriber = null;
    private SimpleThreadPool exec = null;
    MIRLogger mainLogger;

    public ProgressNotifier(int id,
                            int secondsWait,
                            IProgressNotifier subscriber) {
        this.id = id;
        this.secondsWait = secondsWait;
        this.subscriber = subscriber;
    }

    @Override
    protected void finalize() {
        if (!exec.isShutdown()) {
            exec.shutdown();
        }
    }

   private void updateSubscriber() {
        if(subscriber != null) {
            subscriber.updateLog(id);
        }
    }

    public void start() {
        // A second start on the same instance is rejected, because a second chain of ticks would
        // double the notifications.
        if (exec != null) {
            throw new IllegalStateException("The ProgressNotifier already started");
        }
        exec = new SimpleThreadPool("notify", 1);
        try {
            tick();
        } catch (InterruptedException e) {
        }
    }

    private void tick() throws InterruptedException {
        exec.submit(new SimpleTask() {
            @Override
            public Boolean internalCall() {
                try {
                    TimeUnit.SECONDS.sleep(secondsWait);
                    updateSubscriber();
                    // Rechecked after the update, because stop may have cleared the subscriber
                    // during the sleep or the callback.
                    if (subscriber != null) {
                        tick();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    public void setNotificationContext( IProgressNotifier subscriber ) {
        this.subscriber = subscriber;
    }

    public void stop() {
        // stop expects a subscriber to be set. It notifies the subscriber one last time before
        // clearing it.
        subscriber.updateLog(id);
        subscriber = null;
        if (exec != null) {
            exec.shutdown();
            exec = null;
        }

    }

}
