// Stand-in for the host's thread pool: a fixed number of named daemon threads.
package MITI.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SimpleThreadPool extends ThreadPoolExecutor {
	public SimpleThreadPool(String name, int threads) {
		super(threads, threads, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}

	/** Waits for the submitted tasks to end (or for this thread to be interrupted). */
	public void close() {
		shutdown();
		try {
			awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
