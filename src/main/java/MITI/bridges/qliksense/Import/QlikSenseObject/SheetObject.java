/*
 * Describes one sheet object: its chart type, grid position, text and the dimensions and measures
 * it references. setType turns a lower-case keyword into OBJECT_TYPE. Dimensions are kept both as
 * id maps and as name and expression pairs, while each measure keeps one label with several
 * expressions.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheetObject extends BaseQlikSenseObject {
	public enum OBJECT_TYPE { BARCHART , TEXT_IMAGE , COMBOCHART , GAUGE , LINECHART , PIECHART , SCATTERPLOT , TREEMAP , PIVOT_TABLE , TABLE , FILTERPANE , KPI , MAP , AUTOCHART };
	public OBJECT_TYPE type;
	/**
	 * Matching is exact and case-sensitive. An unknown keyword such as "Barchart" or "histogram"
	 * leaves type unchanged, so type stays null if no keyword ever matched. Hyphenated keywords
	 * map to underscored constants: "pivot-table" becomes PIVOT_TABLE.
	 */
	public void setType(String str) {
		if (str.equals("barchart")) {
			type = OBJECT_TYPE.BARCHART;
		} else if (str.equals("text-image")) {
			type = OBJECT_TYPE.TEXT_IMAGE;
		} else if (str.equals("combochart")) {
			type = OBJECT_TYPE.COMBOCHART;
		} else if (str.equals("gauge")) {
			type = OBJECT_TYPE.GAUGE;
		} else if (str.equals("linechart")) {
			type = OBJECT_TYPE.LINECHART;
		} else if (str.equals("piechart")) {
			type = OBJECT_TYPE.PIECHART;
		} else  if (str.equals("scatterplot")) {
			type = OBJECT_TYPE.SCATTERPLOT;
		} else if (str.equals("treemap")) {
			type = OBJECT_TYPE.TREEMAP;
		} else if (str.equals("pivot-table")) {
			type = OBJECT_TYPE.PIVOT_TABLE;
		} else if (str.equals("table")) {
			type = OBJECT_TYPE.TABLE;
		} else if (str.equals("filterpane")) {
			type = OBJECT_TYPE.FILTERPANE;
		} else if (str.equals("kpi")) {
			type = OBJECT_TYPE.KPI;
		} else if (str.equals("map")) {
			type = OBJECT_TYPE.MAP;
		} else if (str.equals("auto-chart")) {
			type = OBJECT_TYPE.AUTOCHART;
		}
	}
	
	/**
	 * One measure's label together with the expression strings collected for it, in the order they
	 * were added.
	 */
	public static class MeasureFieldExpression {
		public String label="";
		public List<String> measureFieldExpressions = new ArrayList <String> ();
	}

	/**
	 * Pairs a dimension name with its expression; both fields are public and can be reassigned
	 * after construction.
	 */
	public static class DimensionFieldExpression {
		public DimensionFieldExpression(String name, String expression) {
			this.name=name;
			this.expression=expression;
		}
		public String name = "";
		public String expression = "";
	}
	
	public String extendsId = "";
	public String calcCondition = "";;
	/**
	 * Keyed maps of the dimension and measure ids referenced by this object.
	 */
	public Map<String,String> dimensionIds = new HashMap<String,String>();
	public Map<String,String> measureIds = new HashMap<String,String>();
	public List<DimensionFieldExpression> dimensionFieldExpresions = new ArrayList<DimensionFieldExpression>();
	public List<String> dimensionFieldLables = new ArrayList<String>();
	public List<MeasureFieldExpression> measureFieldExpressions = new ArrayList<MeasureFieldExpression>();
	
	/**
	 * Column and row position, both zero until set.
	 */
	public int col = 0;
	public int row = 0;
	
	public String text = "";
}
