// Stand-in for the host's code analyzer: a value made of two values, such as a named argument.
package MITI.code.analyzer;

public class Pair<L extends ExecutionAtom, R extends ExecutionAtom> extends ExecutionAtom {
	private final R right;

	public Pair(String name, L left, R right) {
		super(name);
		this.right = right;
	}

	public R getRight() {
		return right;
	}
}
