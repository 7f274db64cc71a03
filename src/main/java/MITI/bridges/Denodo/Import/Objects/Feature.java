package MITI.bridges.Denodo.Import.Objects;

import MITI.bridges.Denodo.Import.DenodoConstants;

/**
 * A field of a view: its type as the server names it, with the length, the decimals and whether
 * it may be null.
 */
public class Feature extends DObject {
	private static final long serialVersionUID = 3374061558024817306L;
	private String typeName;
	private int length;
	private int scale;
	private boolean nullable;

	/**
	 * length and scale are 0 when the server gave no number; nullable holds unless the server said
	 * false.
	 */
	public Feature(String name, String description, String typeName, int length, int scale, boolean nullable) {
		super(name, description);
		this.typeName = typeName;
		this.length = length;
		this.scale = scale;
		this.nullable = nullable;
	}

	@Override
	public short getElementType() {
		return DenodoConstants.FEATURE;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public int getLength() {
		return this.length;
	}

	public int getScale() {
		return this.scale;
	}

	public boolean isNullable() {
		return this.nullable;
	}
}
