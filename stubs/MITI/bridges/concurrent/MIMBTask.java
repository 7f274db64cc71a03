// Stand-in for the host's bridge task: runs an import bridge into an export bridge (the model file of a cache entry)
// through the host's bridge driver, and marks the cache entry written when that run succeeds.
package MITI.bridges.concurrent;

import java.util.HashMap;
import java.util.Map;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.mimb.MIRSetup;
import MITI.sf.client.axis.LoggerStreamLog;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.sf.client.mimb.LocalMimbDriver;
import MITI.sf.client.mimb.MimbDriver;

public abstract class MIMBTask extends Task {
	protected final MIMBCacheResourceFile xmiResource;
	private String importBridge, exportBridge;
	private final Map<String, String> importOptions = new HashMap<>(), exportOptions = new HashMap<>();

	protected MIMBTask(MIMBCacheResourceFile xmiResource) {
		this.xmiResource = xmiResource;
	}

	/** Names the bridges and sets their options. */
	public abstract void prepareParameters() throws MIRException;

	public void setImportBridge(String id) { importBridge = id; }
	public void setExportBridge(String id) { exportBridge = id; }
	public void addImportOption(String id, String value) { importOptions.put(id, value); }
	public void addExportOption(String id, String value) { exportOptions.put(id, value); }

	@Override
	public Boolean internalCall() throws Exception {
		prepareParameters();
		MimbDriver driver = new LocalMimbDriver(MIRSetup.getDefault().getHomeDirectory().getPath(), null);
		try {
			if (!driver.executeImportExport(importBridge, driver.getBridgeInfo(importBridge, DirectionType.IMPORT), importOptions,
					exportBridge, driver.getBridgeInfo(exportBridge, DirectionType.EXPORT), exportOptions,
					ValidationLevelType.BASIC, new LoggerStreamLog(logger, true), 0))
				return false;
		} finally {
			driver.deinit();
		}
		xmiResource.setWritten();
		return true;
	}
}
