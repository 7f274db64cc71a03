package MITI.bridges.Denodo.Import.Objects;

import MITI.bridges.jdbc4.Import.database.JdbcCommonSerializable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A source element may feed several source columns into one destination column of a view.
 */
public class Dependency extends JdbcCommonSerializable {
	private static final long serialVersionUID = -8277358488643690673L;
	private ArrayList<String> srcColumnNames = new ArrayList<>();
	private Element srcElement;
	private String dstColumnName;
	private String dstViewName;
	private String dependencyType;

	public Dependency(String srcColumnNames, Element srcElement, String dstColumnName, String dstViewName, String dependencyType) {
		// Null or empty input leaves the list empty. "a,b" gives [a, b]. Spaces are kept, so "a,
		// b" gives [a,  b].
		if (srcColumnNames != null && !srcColumnNames.isEmpty()) {
			this.srcColumnNames.addAll(Arrays.asList(srcColumnNames.split(",")));
		}

		this.srcElement = srcElement;
		this.dstColumnName = dstColumnName;
		this.dstViewName = dstViewName;
		this.dependencyType = dependencyType;
	}

	/**
	 * Retrieve the source column names attribute.
	 * 
	 * @return the source column names attribute
	 */
	public ArrayList<String> getSrcColumnNames() {
		return this.srcColumnNames;
	}

	public void setSrcElement(Element srcElement) {
		this.srcElement = srcElement;
	}

	/**
	 * Retrieve the source element attribute.
	 * 
	 * @return the source element attribute
	 */
	public Element getSrcElement() {
		return this.srcElement;
	}

	/**
	 * Retrieve the destination column name attribute.
	 * 
	 * @return the destination column name attribute
	 */
	public String getDstColumnName() {
		return this.dstColumnName;
	}

	public String getDstViewName() {
		return this.dstViewName;
	}

	public String getDependencyType() {
		return this.dependencyType;
	}
}
