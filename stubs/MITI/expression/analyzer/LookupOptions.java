// Stand-in for the host's expression analyzer: what is known of a name that an expression refers
// to, handed to the analyzer's callbacks.
package MITI.expression.analyzer;

import MITI.sdk.MIRElementNode;

public class LookupOptions {
	private final MIRElementNode node;
	private final String name;
	private final String dataType;
	private final String description;
	private final int position;
	private final boolean positionBased;
	private final boolean quoted;
	private final boolean star;
	private final boolean ambiguous;

	public LookupOptions(MIRElementNode node, String name, String dataType, String description, int position,
			boolean positionBased, boolean quoted, boolean star, boolean ambiguous) {
		this.node = node;
		this.name = name;
		this.dataType = dataType;
		this.description = description;
		this.position = position;
		this.positionBased = positionBased;
		this.quoted = quoted;
		this.star = star;
		this.ambiguous = ambiguous;
	}

	/** The options of an element node as written, its name taken from the node. */
	public LookupOptions(MIRElementNode node, boolean ambiguous) {
		this(node, node.getName(), node.getDataType(), "", node.getPosition(), false, false, false, ambiguous);
	}

	public MIRElementNode getNode() {
		return node;
	}

	public String getName() {
		return name;
	}

	public String getDataType() {
		return dataType;
	}

	public String getDescription() {
		return description;
	}

	public int getPosition() {
		return position;
	}

	public boolean isPositionBased() {
		return positionBased;
	}

	public boolean isQuoted() {
		return quoted;
	}

	public boolean hasStar() {
		return star;
	}

	public boolean isAmbiguous() {
		return ambiguous;
	}
}
