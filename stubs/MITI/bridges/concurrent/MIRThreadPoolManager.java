// Stand-in for the host's thread pool manager: runs tasks on a fixed pool of worker threads and waits for all of them.
package MITI.bridges.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import MITI.util.log.MIRLogger;

public class MIRThreadPoolManager {
	private final String poolName;
	private final int threadCount;

	public MIRThreadPoolManager(String poolName, int threadCount, MIRLogger logger) {
		this.poolName = poolName;
		this.threadCount = Math.max(1, threadCount);
	}

	/** The worker thread setting as a number; blank or not a number gives the processor count, or 1 when perProcessor is false. */
	public static int computeWorkerThreadsCount(String setting, boolean perProcessor) {
		try {
			int n = Integer.parseInt(setting == null ? "" : setting.trim());
			if (n > 0) return n;
		} catch (NumberFormatException e) {
			// not a number: the default below
		}
		return perProcessor ? Runtime.getRuntime().availableProcessors() : 1;
	}

	/** Runs all tasks, at most threadCount at a time; a task that fails shows its error message. */
	public void invokeTasks(Collection<? extends Task> tasks) {
		ExecutorService pool = Executors.newFixedThreadPool(threadCount, r -> new Thread(r, poolName));
		try {
			List<Task> list = new ArrayList<>(tasks);
			List<Future<Boolean>> results = pool.invokeAll(list);
			for (int i = 0; i < list.size(); i++)
				if (!results.get(i).get()) list.get(i).displayErrorMessage();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			throw new IllegalStateException(e.getCause());
		} finally {
			pool.shutdownNow();
		}
	}
}
