// Stand-in for the host's bridge driver: runs an import bridge and hands its model to an export bridge.
package MITI.sf.client.mimb;

import java.util.Map;

import MITI.MIRException;
import MITI.sf.client.axis.LoggerStreamLog;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.ValidationLevelType;

public interface MimbDriver {
	/** A bridge and the direction it runs in. */
	record BridgeInfo(String bridgeId, DirectionType direction) {}

	void setEnvironment(InterruptibleEnvironment environment);

	BridgeInfo getBridgeInfo(String bridgeId, DirectionType direction);

	boolean executeImportExport(String importId, BridgeInfo importInfo, Map<String, String> importOptions, String exportId,
			BridgeInfo exportInfo, Map<String, String> exportOptions, ValidationLevelType validation, LoggerStreamLog log,
			int timeout) throws MIRException;

	void deinit();
}
