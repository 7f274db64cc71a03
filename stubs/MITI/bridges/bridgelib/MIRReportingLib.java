// Stand-in for the host's reporting library: report item trees.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;

public class MIRReportingLib {
	/** Adds the item as the last child of the parent item. */
	public static boolean addChildReportItem(MIRReportItem parent, MIRReportItem child) {
		child.setPosition((short) parent.getChildReportItemCount());
		return parent.addChildReportItem(child);
	}

	/** Deletes the report pages of the model with what they hold (sheets, dashboards and their graphical structure). */
	public static void deleteReportPageStructure(MIRModel model) {
		for (MIRReportPage p : MIRBridgeLib.collect(model, MIRReportPage.class)) p.delete();
	}
}
