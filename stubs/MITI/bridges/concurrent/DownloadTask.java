// Stand-in for the host's download task: a task whose work is one download().
package MITI.bridges.concurrent;

public abstract class DownloadTask extends Task {
	public abstract boolean download() throws Exception;

	@Override
	public Boolean internalCall() throws Exception {
		return download();
	}
}
