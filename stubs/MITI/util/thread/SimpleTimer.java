// Stand-in for the host's timer: runs a task every given number of seconds on a named daemon thread.
package MITI.util.thread;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SimpleTimer extends ScheduledThreadPoolExecutor {
	public SimpleTimer(String name) {
		super(1, r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}

	public void schedule(SimpleTask task, int seconds) {
		scheduleAtFixedRate(task::call, seconds, seconds, TimeUnit.SECONDS);
	}

	public void close() {
		shutdownNow();
	}
}
