// Stand-in for the host's concurrent task: a unit of work that logs its start, runs internalCall() and keeps the exception
// of a failed run for displayErrorMessage(); MIRThreadPoolManager runs many of them at once.
package MITI.bridges.concurrent;

import java.util.concurrent.Callable;

import MITI.util.log.MIRLogger;

public abstract class Task implements Callable<Boolean> {
	protected MIRLogger logger = MIRLogger.getLogger();
	protected Exception exception;

	public abstract void displayStartMessage();

	public abstract void displayErrorMessage();

	public abstract Boolean internalCall() throws Exception;

	/** Runs the task; false when it failed or threw (the exception is kept). */
	@Override
	public Boolean call() {
		displayStartMessage();
		try {
			return Boolean.TRUE.equals(internalCall());
		} catch (Exception e) {
			exception = e;
			return false;
		}
	}
}
