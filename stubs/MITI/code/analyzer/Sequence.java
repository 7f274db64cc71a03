// Stand-in for the host's code analyzer: a list value met while a parsed script is run.
package MITI.code.analyzer;

import java.util.ArrayList;
import java.util.List;

public class Sequence extends ExecutionAtom {
	private final List<ExecutionAtom> values = new ArrayList<>();

	public Sequence(String name) {
		super(name);
	}

	public List<ExecutionAtom> getValues() {
		return values;
	}

	public int getValueCount() {
		return values.size();
	}
}
