/*
 * Reads a sheet object's properties into the SheetObject passed in: base object id, title or title
 * expression, markdown text, calculation conditions, and the dimensions and measures of its
 * hypercubes. parseResponse reads the top-level fields, then passes each definition from
 * getHyperCubeDefs to parseHyperCubeDef; subclasses change where hypercubes come from by
 * overriding getHyperCubeDefs. Library dimensions and measures are stored by id with their own
 * condition, and inline ones by their field expressions. parseResponse returns -1 on every path,
 * since no new handle is produced.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;

import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetSheetObjectProperties extends BaseGetProperties {
	private SheetObject sheetObject;
	/**
	 * When true, the title is not read, so the SheetObject's name is left untouched.
	 */
	private boolean isChild = false;

	public GetSheetObjectProperties(long qHandleId, SheetObject sheetObject) {
		this.qHandleId = qHandleId;
		this.sheetObject = sheetObject;
	}

	public GetSheetObjectProperties(long qHandleId, SheetObject sheetObject, boolean isChild) {
		this.qHandleId = qHandleId;
		this.sheetObject = sheetObject;
		this.isChild = isChild;
	}

	@Override
	protected long parseResponse(JSONObject json) {

		JSONObject qProp = (JSONObject) json.get("qProp");
		// A reply without qProp leaves the SheetObject unchanged.
		if (qProp == null) {
			return -1;
		}
 
		Object extendsId = qProp.get("qExtendsId");
		if (extendsId != null) {
			sheetObject.extendsId = (extendsId).toString();
		}

		if (!isChild) {
			Object title = qProp.get("title");
			if ((title != null) && (!title.toString().isEmpty())) {
				// A plain string title becomes the name directly; an object title is read as a
				// string expression.
				if (title instanceof JSONObject) {
					JSONObject qStringExpression = (JSONObject) ((JSONObject) qProp.get("title"))
							.get("qStringExpression");
					if (qStringExpression != null) {
						Object qExpr = qStringExpression.get("qExpr");
						if ((qExpr != null) && (!qExpr.toString().isEmpty())) {
							// A leading = marks an expression: for qExpr =Sum(Sales) the name
							// becomes Sum(Sales), while the full text, including the =, is kept as
							// the name expression.
							if (qExpr.toString().startsWith("="))
								sheetObject.setName(qExpr.toString().substring(1));
							else
								sheetObject.setName(qExpr.toString());
							sheetObject.setNameExpression(qExpr.toString());
						}
					}
				} else {
					sheetObject.setName(title.toString());
				}
			}
		}

		Object markdown = qProp.get("markdown");
		if (markdown != null) {
			sheetObject.text = (markdown).toString();
		}

		// The base version gives a one-element list holding qHyperCubeDef, which may be null;
		// parseHyperCubeDef then falls back to qListObjectDef.
		for (JSONObject qHyperCubeDef : getHyperCubeDefs(qProp)) {
			parseHyperCubeDef(qProp, qHyperCubeDef);
		}
		return -1;
	}

	protected List<JSONObject> getHyperCubeDefs(JSONObject qProp) {
		JSONObject hyperCubeDef = (JSONObject) qProp.get("qHyperCubeDef");
		// Arrays.asList accepts a null element, so an object without a hypercube still gets
		// exactly one parseHyperCubeDef call.
		return Arrays.asList(hyperCubeDef);
	}

	/**
	 * Handles one hypercube definition; all results collect in the shared SheetObject, so several
	 * map layers append to the same lists and maps.
	 */
	private void parseHyperCubeDef(JSONObject qProp, JSONObject hyperCubeDef) {
		if (hyperCubeDef != null) {
			JSONObject calcCond = (JSONObject) hyperCubeDef.get("qCalcCond");
			if ((calcCond != null) && (!calcCond.isEmpty())) {
				// Each hypercube that has a non-empty condition overwrites this field, so with
				// several hypercubes the last one wins.
				sheetObject.calcCondition = (calcCond.get("qv")).toString();
			}

			Object qDimensions = hyperCubeDef.get("qDimensions");
			if (qDimensions != null) {
				JSONArray qDimension = (JSONArray) qDimensions;
				for (Object dim : qDimension) {
					Object qLibraryId = ((JSONObject) dim).get("qLibraryId");
					JSONObject qDimCalcCond = (JSONObject) ((JSONObject) dim).get("qCalcCond");
					// A library dimension is stored as id mapped to its own condition text, or to
					// an empty string when it has none; a repeated id replaces the earlier entry.
					if (qLibraryId != null) {
						String calcCondData = "";
						if ((qDimCalcCond != null) && (!qDimCalcCond.isEmpty())) {
							calcCondData = (qDimCalcCond.get("qv")).toString();
						}
						sheetObject.dimensionIds.put(qLibraryId.toString(), calcCondData);
					} else { 
						JSONObject qDef = (JSONObject) ((JSONObject) dim).get("qDef");

						JSONArray qFieldDefs = (JSONArray) qDef.get("qFieldDefs");
						for (Object qFieldDef : qFieldDefs) {
							String fieldDef = qFieldDef.toString();
							
							String expr = fieldDef;
							// A plain field name is wrapped in brackets, so Region becomes
							// [Region], while a definition starting with = is kept as it is; both
							// the raw definition and the expression are stored.
							if(!expr.startsWith("=")) {
								expr = "["+expr+"]";
							} 
							sheetObject.dimensionFieldExpresions.add(
									new SheetObject.DimensionFieldExpression(qFieldDef.toString(), expr));
						}
						// Labels are optional and go to their own list, separate from the
						// expression list.
						JSONArray qFieldLabels = (JSONArray) qDef.get("qFieldLabels");
						if (qFieldLabels != null) {
							for (Object qFieldDef : qFieldLabels) {
								sheetObject.dimensionFieldLables.add(qFieldDef.toString());
							}
						}
					}
				}
			}

			Object qMeasures = hyperCubeDef.get("qMeasures");
			if (qMeasures != null) {
				// Measures follow the same split as dimensions: library measures by id and
				// condition, inline ones as a MeasureFieldExpression.
				JSONArray qDimension = (JSONArray) qMeasures;
				for (Object dim : qDimension) {
					Object qLibraryId = ((JSONObject) dim).get("qLibraryId");
					JSONObject qDimCalcCond = (JSONObject) ((JSONObject) dim).get("qCalcCond");
					if (qLibraryId != null) {
						String calcCondData = "";
						if ((qDimCalcCond != null) && (!qDimCalcCond.isEmpty())) {
							calcCondData = (qDimCalcCond.get("qv")).toString();
						}

						sheetObject.measureIds.put(qLibraryId.toString(), calcCondData);
					} else { 
						JSONObject qDef = (JSONObject) ((JSONObject) dim).get("qDef");
						JSONArray qFieldDefs = (JSONArray) qDef.get("qFieldDefs");
						// The label is copied when present; otherwise the MeasureFieldExpression
						// keeps its default label.
						Object qLabel = qDef.get("qLabel");
						SheetObject.MeasureFieldExpression mes = new SheetObject.MeasureFieldExpression();
						if (qLabel != null) {
							mes.label = qLabel.toString();
						}
						// Expressions come from qFieldDefs when that array exists, otherwise from
						// the single qDef string; either way one entry is added per measure, even
						// when neither is present and it has no expressions.
						if (qFieldDefs != null) {
							for (Object qFieldDef : qFieldDefs) {
								String fieldDef = qFieldDef.toString();
								mes.measureFieldExpressions.add(fieldDef);
							}
							sheetObject.measureFieldExpressions.add(mes);
						} else {
							Object qqDef = qDef.get("qDef");
							if (qqDef != null) {
								String fieldDef = qqDef.toString();
								mes.measureFieldExpressions.add(fieldDef);
							}
							sheetObject.measureFieldExpressions.add(mes);
						}
					}
				}
			}
		} else {
			// With no hypercube, a list-object definition is read instead; a library list is
			// stored with an empty condition.
			JSONObject qListObjectDef = (JSONObject) qProp.get("qListObjectDef");
			if(qListObjectDef!=null){
				Object qLibraryId = qListObjectDef.get("qLibraryId");
				if (qLibraryId != null) {
					sheetObject.dimensionIds.put(qLibraryId.toString(), "");
				} else { 
					JSONObject qDef = (JSONObject) qListObjectDef.get("qDef");
					JSONArray qFieldDefs = (JSONArray) qDef.get("qFieldDefs");
					// Unlike hypercube dimensions, the expression stored here is the definition
					// text unchanged, with no brackets added.
					for (Object qFieldDef : qFieldDefs) {
						String expr = qFieldDef.toString();
						if(!expr.startsWith("=")) {
							
						} 
						sheetObject.dimensionFieldExpresions.add(
								new SheetObject.DimensionFieldExpression(qFieldDef.toString(), expr));
					}
				}
			}
		}
	}

	@Override
	protected String getRequestName() {
		return "get SheetObject properties";
	}
}
