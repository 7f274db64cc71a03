/*
 * Pairs a logical and a physical model in package-visible fields; clear() nulls both.
 */
package MITI.bridges.ibm.wiscm.Export;

import ASCLModel.ASCLLogicalModel.LogicalModel;
import ASCLModel.PhysicalModel;

class IisModelInfo {

	LogicalModel logicalModel = null;
	PhysicalModel physicalModel = null;

	void clear() {
		logicalModel = null;
		physicalModel = null;
	}
}
