/*
 * Enriches BigQuery tables as their columns are created during catalog import. The constructor
 * subscribes this processor to creation events for MIRAttribute. Each matching column is checked
 * first for partitioning and then for clustering. Matching column names are appended to properties
 * on the parent classifier.
 */
package MITI.bridges.jdbc4.Import.database.bigquery;

import MITI.bridges.jdbc4.Import.database.MultiModelCatalogProcessor;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;

public class BigQueryMultiModelCatalogProcessor extends MultiModelCatalogProcessor{

	private Class<MIRAttribute> OnFeatureCreatedEvent = MIRAttribute.class;

	public BigQueryMultiModelCatalogProcessor(
			ImportOptions options) {
		super(options);
		this.addOnCreatedEventSubscriber(OnFeatureCreatedEvent, this);
	}
	
	@Override
	public void onObjectCreated(MIRModelObject object) {
		
		// Exact class match, so objects of a MIRAttribute subclass are not handled here.
		if (object.getClass() == OnFeatureCreatedEvent) {
			MIRAttribute feature = (MIRAttribute) object;
			processPartitionedColumn(feature);
			processClusteredColumn(feature);
		}
	}
	
	
	private void processClusteredColumn(MIRAttribute feature) {
		// Only the presence of the property counts, whatever its value.
		if (feature.getPropertyValue("clustering_ordinal_position") != null) {
			MIRObject parent = feature.getParent();
			if (parent != null && parent instanceof MIRClassifier) {
				MIRClassifier table = (MIRClassifier) parent;

				String clustered = "";
				// Names are appended in the order columns are created, not by ordinal value: after
				// columns a then b, the property reads "a, b".
				MIRPropertyValue p = table.getPropertyValue("Clustered by");
				if (p != null) { 
					clustered = p.getValue() + ", ";
				}
				
				super.setProperty(model, table, "Clustered by",
						clustered + feature.getName(), "GOOGLEBIGQUERY.OPTIONAL");
			}
		}
	}

	private void processPartitionedColumn(MIRAttribute feature) {
		MIRPropertyValue value = feature.getPropertyValue("is_partitioning_column");
		// Only a YES value, in any letter case, marks a partitioning column; a missing property or
		// any other value leaves the table untouched.
		if (value != null && "YES".equalsIgnoreCase(value.getValue())) {
			MIRObject parent = feature.getParent();
			if (parent != null && parent instanceof MIRClassifier) {
				MIRClassifier table = (MIRClassifier) parent;
				
				// This is set again for every partitioning column, with the same value each time.
				super.setProperty(model, table, "Table type",
						"Partitioned", "GOOGLEBIGQUERY.OPTIONAL");
				
				String partitioned = "";
				MIRPropertyValue p = table.getPropertyValue("Partitioned on field");
				if (p != null) { 
					partitioned = p.getValue() + ", ";
				}
				
				super.setProperty(model, table, "Partitioned on field",
						partitioned + feature.getName(), "GOOGLEBIGQUERY.OPTIONAL");
			}
		}
	}
}
