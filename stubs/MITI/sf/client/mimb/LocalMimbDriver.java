// Plain stand-in for the host's in-process bridge driver (MIMB installed in a home directory): the bridges it would run
// (the host's bridges by id and its XML export) are not part of this program, so every run fails with a MIRException.
package MITI.sf.client.mimb;

import java.util.Map;

import MITI.MIRException;
import MITI.sf.client.axis.LoggerStreamLog;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.ValidationLevelType;

public class LocalMimbDriver implements MimbDriver {
	private final String homeDirectory;
	private InterruptibleEnvironment environment;

	public LocalMimbDriver(String homeDirectory, String callerId) {
		this.homeDirectory = homeDirectory;
	}

	@Override
	public void setEnvironment(InterruptibleEnvironment environment) { this.environment = environment; }

	@Override
	public BridgeInfo getBridgeInfo(String bridgeId, DirectionType direction) { return new BridgeInfo(bridgeId, direction); }

	@Override
	public boolean executeImportExport(String importId, BridgeInfo importInfo, Map<String, String> importOptions, String exportId,
			BridgeInfo exportInfo, Map<String, String> exportOptions, ValidationLevelType validation, LoggerStreamLog log,
			int timeout) throws MIRException {
		throw new MIRException("Bridge " + importId + " to " + exportId + " cannot run from " + homeDirectory + ": no bridge driver here");
	}

	@Override
	public void deinit() { environment = null; }
}
