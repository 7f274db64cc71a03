/*
 * A worksheet column tagged with the mark role it plays, where each role carries a display label
 * such as "Angle" for WEDGE_SIZE or "Line" for PATH.
 */
package MITI.bridges.Tableau.Objects;

public class TableauMarkColumn extends TableauView.TableauWorksheetColumn{
	public static enum TableauMarkColumnType 
	{ 
		UNDEFINED("Mark"),
		COLOR("Color"),
		SIZE("Size"),
		LABEL("Label"),
		DETAIL("Detail"),
		TOOLTIP("Tooltip"),
		WEDGE_SIZE("Angle"),
		PATH("Line"),
		SHAPE("Shape");
		
		private String name;
		TableauMarkColumnType(String name)
		{
			this.name = name;
		}												
		public String getName()
		{
			return name;
		}
	};
	
	TableauMarkColumnType type;
	
	TableauMarkColumn(String name, TableauMarkColumnType type) {
		super(name);
		this.type = type;
	}
	
	public TableauMarkColumnType getType() {
		return type;
	}
}
