// Stand-in for the host's bridge driver environment: polled by a running bridge to learn whether to stop.
package MITI.sf.client.mimb;

public interface InterruptibleEnvironment {
	boolean isAbortRequested();
}
