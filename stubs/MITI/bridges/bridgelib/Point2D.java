// Stand-in for the host's integer point: a position (column x, row y) on a report page grid.
package MITI.bridges.bridgelib;

public class Point2D {
	private final int x, y;

	public Point2D(int x, int y) { this.x = x; this.y = y; }

	public int getX() { return x; }
	public int getY() { return y; }
}
