// Stand-in for the host's task for SimpleThreadPool and SimpleTimer: call() runs internalCall()
// and logs what it throws.
package MITI.util.thread;

import MITI.messages.MIRModelBridge.BLIB;
import java.util.concurrent.Callable;

public abstract class SimpleTask implements Callable<Boolean> {
	/** What a task sets when its work failed, and the error. */
	protected boolean success = true;
	protected Exception exception = null;

	protected abstract Boolean internalCall() throws Exception;

	public boolean isSuccessful() {
		return success;
	}

	/** The task's result; false when it threw. */
	@Override
	public Boolean call() {
		try {
			return internalCall();
		} catch (Exception e) {
			BLIB.ERR_OPERATION_FAILED.log(e, e.toString());
			return false;
		}
	}
}
