package MITI.bridges.Talend.Import;

import MITI.bridges.Talend.Import.client.DumpReaderClient;
import MITI.bridges.Talend.Import.entity.FolderPreparations;
import MITI.bridges.Talend.Import.entity.IPreparation;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Imports a Data Preparation preparation into a model: one query from the INPUT table (the
 * preparation's dataset columns) to the OUTPUT table, each output column mapped from its source
 * column with the preparation's operation. The details read are
 * {"id","name","dataset","columns":[{"id","name"}],"output":[{"id","name","from","operation"}]}.
 */
public class PreparationImport {

	/**
	 * The preparation must be a FolderPreparation holding its details, as getPreparationDetails
	 * gives; any other IPreparation fails the cast.
	 */
	public void importPreparation(DumpReaderClient client, IPreparation preparation, MIRDiModel model) {
		JSONObject json = ((FolderPreparations.FolderPreparation) preparation).getJson();
		MIRSqlQuery query = new MIRSqlQuery();
		query.setName(preparation.getName());
		query.setNativeId(preparation.getId());
		model.addTransformation(query);

		// The input table is named after the dataset id; a missing "columns" or "output" array
		// fails in createTable.
		MIRQueryTable input = createTable((String) json.get("dataset"), "INPUT", (JSONArray) json.get("columns"));
		query.addInputTransformationDataSet(input);
		MIRQueryTable output = createTable(preparation.getName(), "OUTPUT", (JSONArray) json.get("output"));
		query.addOutputTransformationDataSet(output);

		MIRClassifierMap map = new MIRClassifierMap();
		map.setName(output.getName());
		map.addSourceClassifier(input);
		map.addDestinationClassifier(output);
		query.addClassifierMap(map);
		// One feature map per output column, in the order of the "output" array.
		for (Object o : (JSONArray) json.get("output")) {
			JSONObject column = (JSONObject) o;
			MIRFeatureMap fm = new MIRFeatureMap();
			fm.addDestinationFeature(output.getFeature((String) column.get("name")));
			// Sources are matched on native id, which createTable sets from the column id. No
			// match leaves the map without a source; several matches add them all.
			for (MIRFeature f : input.getFeatures())
				if (f.getNativeId().equals(column.get("from")))
					fm.addSourceFeature(f);
			fm.setOperation((String) column.get("operation"));
			map.addFeatureMap(fm);
		}
	}

	/**
	 * Columns get their position from 1 and the column's id as native id.
	 */
	private MIRQueryTable createTable(String name, String nativeType, JSONArray columns) {
		MIRQueryTable table = new MIRQueryTable();
		table.setName(name);
		table.setNativeType(nativeType);
		// Positions run 1, 2, 3 in array order; they are shorts.
		short position = 1;
		for (Object o : columns) {
			JSONObject column = (JSONObject) o;
			MIRQueryColumn c = new MIRQueryColumn();
			c.setName((String) column.get("name"));
			c.setNativeId((String) column.get("id"));
			c.setPosition(position++);
			table.addFeature(c);
		}
		return table;
	}
}
