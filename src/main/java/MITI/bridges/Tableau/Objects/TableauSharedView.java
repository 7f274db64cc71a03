package MITI.bridges.Tableau.Objects;

public class TableauSharedView extends TableauView{
	//Name of the view on server
	final String name;
	
	/**
	 * The name is fixed at construction.
	 */
	TableauSharedView(String name) {
		super();
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
