package MITI.bridges.SapJCo;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;

import java.io.File;

/**
 * Factory class to decide which type of iterator should be instantiated.
 * 
 * 
 */
public class ObjectIteratorFactory {

	/**
	 * These settings are static and shared by every iterator, so setting them affects all later
	 * getIterator calls.
	 */
	public static boolean offlineMode = false;
	public static String metadataPath = "";
	public static String dumpPath = "";
	public static String functionName = "";
	public static File tmpDir = null;

	/**
	 * Get an initialized iterator of type ObjectIterator for objName object name. Type of iterator
	 * is fixed by logic.
	 * 
	 * @param objName name of object to be get
	 * @param jCoClient to be used
	 * @return an iterator initialized, can be ObjectFileIterator or ObjectServerIterator
	 * @throws MIRException
	 */
	public static ObjectIterator getIterator(String objName, JCoClient jCoClient) throws MIRException {

		ObjectIterator iter = null;

		String fileName = objName + ".txt";
		File fileObject = null;

		if (offlineMode) {
			fileObject = new File(metadataPath, fileName);
			iter = new ObjectFileIterator(fileObject);
		} else {

			if (dumpPath != null && !dumpPath.isEmpty()) {
				fileObject = new File(dumpPath, fileName);
			} else {
				if (tmpDir == null) {
					// The temporary directory is created once and reused until cleanup.
					tmpDir = MIRBridgeLib.makeTempDir("Sap_");
				}

				fileObject = new File(tmpDir, fileName);
			}

			if (fileObject.exists() && fileObject.isFile() && fileObject.canRead()) {
				iter = new ObjectFileIterator(fileObject);
			} else {
				iter = new ObjectServerIterator(functionName, objName, jCoClient, fileObject);
			}
		}
		return iter;
	}

	/**
	 * Cleanup all resources created in this factory.
	 */
	public static void cleanup() {
		if (tmpDir != null) {
			File[] files = tmpDir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
			tmpDir.delete();
		}
	}
}
