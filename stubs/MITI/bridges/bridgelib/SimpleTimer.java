// Stand-in for the host's stopwatch: milliseconds elapsed since start().
package MITI.bridges.bridgelib;

public class SimpleTimer {
	private long start = System.currentTimeMillis();

	public void start() { start = System.currentTimeMillis(); }

	public long getElapsedTime() { return System.currentTimeMillis() - start; }
}
