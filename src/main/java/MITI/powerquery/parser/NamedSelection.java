package MITI.powerquery.parser;

/**
 * Selection recorded when a source is bound to a step variable, under the variable's name.
 */
public class NamedSelection extends Selection
{
	/**
	 * Name of the step variable that the source was bound to.
	 */
	private String name;

	public NamedSelection(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
