// Stand-in for the host's tuple of two values: a Pair under the name its callers use.
package MITI.util;

public class Tuple<A, B> extends Pair<A, B> {
	public Tuple(A obj1, B obj2) { super(obj1, obj2); }
}
