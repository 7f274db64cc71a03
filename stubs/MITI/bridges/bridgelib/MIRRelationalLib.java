// Stand-in for the host's relational library: foreign key attributes and external tables over files.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;

public class MIRRelationalLib {
	/** The attribute of the referenced candidate key that stands at the same place as the foreign key's attribute. */
	public static MIRAttribute getParentAttribute(MIRAttribute a, MIRForeignKey fk) { return MIRBridgeLib.findParentAttribute(a, fk); }

	/** Gives the file a field for each column of the external table (same name, position and type) that feeds it. */
	public static void propagateExternalTableColumnsToFile(MIRClass table, MIRFlatTextFile file) {
		for (MIRFeature column : table.getFeatures()) {
			MIRFeature field = file.getFeature(column.getName());
			if (field == null) {
				field = new MIRAttribute();
				field.setName(column.getName());
				field.setPosition(column.getPosition());
				if (column.getType() != null) field.addType(column.getType());
				file.addFeature(field);
			}
			MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(column, true), field);
		}
	}
}
