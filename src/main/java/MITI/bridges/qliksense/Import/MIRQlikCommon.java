/*
 * Builds a directory structure model of Qlik apps and QVD files, imports each one into a cached
 * model, then links the models through their connections. importApps first reads the customization
 * options, then imports each app into an "Apps" folder by running a child bridge through a local
 * MIMB driver. After that it recursively imports the .qvd files under a directory into a "QVDs"
 * folder using QVDImport. Both paths register Document records in the shared documents list.
 * postProcessRepository then walks that list to link each model to shared connection contents or
 * to other imported files, and finally saves and summarizes the structure. Subclasses supply the
 * child bridge options through getImportOptions.
 */
package MITI.bridges.qliksense.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.mimb.executable.oem.OEM;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionUsageType;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.sf.client.axis.LoggerStreamLog;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.sf.client.mimb.InterruptibleEnvironment;
import MITI.sf.client.mimb.LocalMimbDriver;
import MITI.sf.client.mimb.MimbDriver;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;

public abstract class MIRQlikCommon {
	/**
	 * Set to true once any .qvd file has been imported by the directory scan; it is never reset
	 * here.
	 */
	boolean foundQlikViewFile = false;
	MIRLogger log = null;
	/**
	 * Every successfully imported app or file, in import order. This list is read by
	 * postProcessRepository and lookupDocument, and it is distinct from docs, which lists the apps
	 * still to be imported.
	 */
	private List<Document> documents = new ArrayList<Document>();

	/**
	 * This prefix is cut from file paths to form native ids and cache keys; when it is empty,
	 * nothing is cut.
	 */
	private String bo_directoryPath = "";
	/**
	 * Filled from the "Timeout" customization option. A value above 0 installs a StopEnvironment
	 * on the child bridge driver; the default of 0 installs none.
	 */
	private int timeoutProcess;
	private String bo_customization;
	private String fileExt = "qvw";
	private String childBridgeName = "QlikView";
	/**
	 * The apps to import. Only the second constructor fills it, so with the first constructor
	 * importApps imports no apps.
	 */
	private List<Document>docs = new ArrayList<Document>();

	public MIRQlikCommon(MIRLogger log, String bo_directoryPath, String bo_customization, String fileExt,
			String childBridgeName) {
		this.log = log;
		this.bo_directoryPath = bo_directoryPath;
		this.bo_customization = bo_customization;
		this.fileExt = fileExt;
		this.childBridgeName = childBridgeName;
	}
	
	/**
	 * This constructor leaves bo_directoryPath empty, so importFile keeps full lowercased paths as
	 * native ids.
	 */
	public MIRQlikCommon(MIRLogger log, List<Document> docs , String bo_customization, String fileExt,
			String childBridgeName) {
		this.log = log;
		this.docs = docs;
		this.bo_customization = bo_customization;
		this.fileExt = fileExt;
		this.childBridgeName = childBridgeName;
	}

	/**
	 * Counts down once per isAbortRequested call. Starting from 3, the calls return false, false,
	 * then true, and every later call stays true.
	 */
	public static class StopEnvironment implements InterruptibleEnvironment {
		private int seconds;

		public StopEnvironment(int seconds) {
			this.seconds = seconds;
		}

		@Override
		public boolean isAbortRequested() {
			return --seconds < 1;
		}

	}

	/**
	 * processCustomizationOption must run first because importApp reads timeoutProcess.
	 * Post-processing comes last so that every app and file is already in documents before any
	 * links are made.
	 */
	public void importApps(File directory, MIRMixManager mixManager, MIMBCache cache, MIRDirectoryStructureModel dsm,
			File rulesFile, String defaultConnectionName) throws MIRException {
		// Customization
		processCustomizationOption();

		dsm.setName("Hub");
		dsm.setImportDate(MIRDate.getCurrentDate());
		dsm.setType((byte) 1);
		MIRFolder rootApp = new MIRFolder();
		rootApp.setName("Apps");
		dsm.addFolderContentUniqueName(rootApp);
		// A failed app import returns null and is not registered, so the loop moves on. Only an
		// IOException from marking the cache written ends the whole run.
		for (Document app : docs) {
			importApp(app.id, app.name, app.modifiedDate, dsm, rootApp, cache, mixManager, app.description);
		}
		MIRFolder rootFolder = new MIRFolder();
		rootFolder.setName("QVDs");
		dsm.addFolderContentUniqueName(rootFolder);
		importDirectory(directory, dsm, rootFolder, cache, mixManager, rulesFile, defaultConnectionName);

		// The folder is removed only when nothing at all was added, not even an empty subfolder;
		// for example, when the directory is null or does not exist.
		if (rootFolder.getFolderContentCount() == 0) {

			rootFolder.delete();
		}

		postProcessRepository(mixManager, cache, dsm, rulesFile, defaultConnectionName);

	}

	private void postProcessRepository(MIRMixManager mixManager, MIMBCache cache, MIRDirectoryStructureModel dsm,
			File rulesFile, String defaultConnectionName) throws MIRException {
		// Loaded models are collected here and deleted only after every document has been
		// processed.
		List<MIRStoreModel> modelsBlue = new ArrayList<>();
		// importFile, called below, appends to documents. Because the loop re-reads the list size
		// on each pass, files imported during this loop are also post-processed later in the same
		// loop.
		for (int i = 0; i < documents.size(); i++) {
			Document document = documents.get(i);
			MIMBCacheResourceFile resource = document.resource;
			// Only documents with a written cache resource and loaded content are linked.
			if (resource != null && resource.isWritten() && document.content != null) {
				MIRStoreModel modelBlue = (MIRStoreModel) mixManager.loadModel(document.content);
				SortedSet<MIRStoreConnection> connections = modelBlue.getStoreConnections();
				for (MIRStoreConnection connection : connections) {
					// The usage is read once per connection so that both kinds of link carry it.
					byte usage = getConnectionUsage(connection, modelBlue);

					// Store types 0 and 2 link to one shared connection content per physical name,
					// which is created on first use.
					if (connection.getStoreType() == 0
							|| connection.getStoreType() == 2) {
						MIRStoreContent dbModelContent = null;

						dbModelContent = createConnectionModel(connection, dsm, mixManager);
						MIRConnection conn = new MIRConnection();

						conn.setName(connection.getName());
						conn.setUsage(usage);
						conn.addClientContent(document.content);
						conn.addSupplierStoreContent(dbModelContent);
					} else if (connection.getStoreType() == 1) {
						String connectionName = connection.getName();
						// Only sources ending in the configured extension or ".qvd" are followed,
						// compared case-insensitively, so "C:\data\Sales.QVD" passes. Other
						// sources are skipped without any message.
						if (!connectionName.toLowerCase().endsWith("." + this.fileExt)
								&& !connectionName.toLowerCase().endsWith(".qvd"))
							continue;

						Document qvwImportedDocument = null;
						// Apps carry a name; documents from importFile have none, so their native
						// id (the relative path) is logged instead.
						if (document.name != null) {
							MBI_QS.PROCESSING_MODEL_SOURCE.log(log, document.name, connectionName);
						} else {
							MBI_QS.PROCESSING_MODEL_SOURCE.log(log, document.content.getNativeId(), connectionName);
						}
						File dmlFile = new File(connectionName);
						// An absolute source reuses an already imported document or is imported
						// now with a null folder, which places it at the root of the structure.
						if (dmlFile.isAbsolute()) {
							if (dmlFile.exists() && dmlFile.canRead()) {
								qvwImportedDocument = lookupDocument(dmlFile);
								if (qvwImportedDocument == null) {
									qvwImportedDocument = importFile(dmlFile, dsm, null, cache, mixManager, rulesFile,
											defaultConnectionName);
								}
							} else {
								MBI_QS.MODEL_SOURCE_NOT_READABLE.log(log, connectionName);
							}
						} else {

							if (document.file != null) {
								File docFile = document.file;
								File dmlFileRel = docFile.getParentFile();
								// A relative source is resolved against the folder of the current
								// document's file with a backslash, so "C:\q" plus "sub\a.qvd"
								// gives "C:\q\sub\a.qvd". Apps have no file and so cannot resolve
								// relative sources, and relative sources are only looked up, never
								// imported.
								dmlFileRel = new File(dmlFileRel.getPath() + "\\" + connectionName);
								if (dmlFileRel.exists()) {
									qvwImportedDocument = lookupDocument(dmlFileRel);
								}

							}
						}

						// This branch is also reached after the unreadable-file message above, so
						// that case logs two messages.
						if (qvwImportedDocument != null && qvwImportedDocument.content != null) {
							MIRConnection conn = new MIRConnection();
							conn.setName(connection.getName());
							conn.setUsage(usage);
							conn.addClientContent(document.content);
							conn.addSupplierStoreContent(qvwImportedDocument.content);
						} else {
							MBI_QS.MODEL_SOURCE_MISSING.log(log, connection.getName());
						}

					}
				}

				modelsBlue.add(modelBlue);
			}

		}

		for (MIRStoreModel modelBlue : modelsBlue) {
			modelBlue.delete();
		}
		// Unused folders are stripped before the structure is saved, and the summarizer runs on
		// the saved structure.
		MIRBridgeLib.stripUnusedFolders(dsm);
		mixManager.saveDirectoryStructure(dsm);
		MIRBiSummarizer summarizer = new MIRBiSummarizer();
		summarizer.run(dsm, mixManager);

	}

	/**
	 * Looks up an existing connection content by physical name, so documents sharing a connection
	 * also share one content. If none exists, it creates the content together with a store model
	 * copied from the connection and saves it as a partial model.
	 */
	private MIRStoreContent createConnectionModel(MIRStoreConnection connection, MIRDirectoryStructureModel dsm,
			MIRMixManager mixManager) {
		MIRStoreContent connContent = null;
		SortedSet<MIRStoreContent> set = dsm.getConnectionStoreContents();
		for (MIRStoreContent content : set) {
			if (content.getName().equals(MIRBridgeLib.getPhysicalName(connection))) {
				connContent = content;
				break;
			}
		}

		if (connContent == null) {
			connContent = new MIRStoreContent();
			connContent.setName(MIRBridgeLib.getPhysicalName(connection));
			connContent.setNativeType("Connection");
			connContent.setLastModificationTime(MIRDate.NONE);
			dsm.addConnectionStoreContent(connContent);

			MIRStoreModel conModel = new MIRStoreModel();
			conModel.setName(connContent.getName());
			conModel.setStoreType(connection.getStoreType());
			conModel.setSystemType(connection.getSystemType());
			conModel.setComment(connection.getComment());

			connContent.addModel(conModel);

			MIRMetadataOrigin origin = dsm.getMetadataOrigin();
			// When the structure has a metadata origin, a new origin copied from it and tagged
			// with the connection profile is attached to the model.
			if (origin != null) {
				origin = new MIRMetadataOrigin();
				origin.setFrom(dsm.getMetadataOrigin());
				origin.setProfileId(ProfileIds.QLIKSENSE__CONNECTION);
				conModel.addMetadataOrigin(origin);
			}

			MIRStoreContent dbContent = connContent;

			// If saving throws, the content is still returned and linked by the caller.
			try {
				mixManager.savePartialModel(dbContent);
			} catch (MIRException e) {
			}
			// Once saved, the model is deleted; the content stays registered in the structure.
			conModel.delete();

		}
		return connContent;
	}

	/**
	 * Compares the lowercased canonical path of dmlFile with each stored document's path,
	 * lowercased as stored. It returns null when the file does not exist or nothing matches, and
	 * documents without a file, such as apps, never match.
	 */
	private Document lookupDocument(File dmlFile) throws MIRException {
		Document retVarDocument = null;
		String fname;
		try {
			fname = dmlFile.getCanonicalPath().toLowerCase();
		} catch (IOException e1) {
			// A failure to resolve the canonical path is rethrown as a MIRException, which stops
			// post-processing.
			throw new MIRException(e1);
		}
		if (dmlFile.exists()) {
			for (Document doc : documents) {
				if (doc.file != null && doc.file.getPath().toLowerCase().equals(fname)) {
					retVarDocument = doc;
					break;
				}

			}
		}
		return retVarDocument;
	}

	private void importDirectory(File directory, MIRDirectoryStructureModel dsm, MIRFolder folder, MIMBCache cache,
			MIRMixManager mixManager, File rulesFile, String defaultConnectionName) throws MIRException {

		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] children = directory.listFiles();
			// Entries are sorted so the import order and unique-name suffixes stay stable across
			// runs. listFiles returns null on an I/O error, and such a directory is skipped.
			if (children == null)
				return;
			Arrays.sort(children);
			for (File child : children) {
				// Each subdirectory becomes a folder under the current folder, or at the root when
				// the folder is null, and is then scanned recursively.
				if (child.isDirectory()) {

					MIRFolder folderNew = new MIRFolder();
					folderNew.setName(child.getName());
					if (folder != null) {
						folder.addFolderContentUniqueName(folderNew);
					} else
						dsm.addFolderContentUniqueName(folderNew);

					importDirectory(child, dsm, folderNew, cache, mixManager, rulesFile, defaultConnectionName);

				} else {

					String filename = child.getName();
					String ext = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
					// Names without a dot are skipped. Otherwise the text after the last dot must
					// end with "qvd" in any case, so "a.QVD" passes and "readme.txt" does not.
					if (filename.lastIndexOf(".") == -1 || !ext.endsWith("qvd"))
						;
					else {
						importFile(child, dsm, folder, cache, mixManager, rulesFile, defaultConnectionName);
						if (!foundQlikViewFile)
							foundQlikViewFile = true;
					}
				}
			}
		}
	}

	/**
	 * Registers one file as content and fills its model from the cache, importing it first with
	 * QVDImport when the cache holds no written model. It returns the new document, or null when
	 * the import throws.
	 */
	private Document importFile(File dmlFile, MIRDirectoryStructureModel dsm, MIRFolder folder, MIMBCache cache,
			MIRMixManager mixManager, File rulesFile, String defaultConnectionName) throws MIRException {

		String path = dmlFile.getPath().toLowerCase();
		String rootPath = bo_directoryPath.toLowerCase();
		// Cuts the root prefix and one separator. For example, root "c:\data" and file
		// "C:\Data\x\a.qvd" give startPos 7 + 1 = 8 and the native id "x\a.qvd".
		if (!rootPath.isEmpty() && path.startsWith(rootPath)) {
			int startPos = rootPath.length();
			if (!rootPath.endsWith("\\") && !rootPath.endsWith("/")) {
				startPos++;
			}
			path = path.substring(startPos);
		}
		MBI_QS.IMPORTING_FILE.log(log, dmlFile.getPath());

		MIRStoreContent content = new MIRStoreContent();
		content.setName(dmlFile.getName());
		content.setNativeId(path);
		String filename = dmlFile.getName();
		String ext = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
		// Only an exact ".qvd" extension sets the native type, so files reached through a
		// connection with another extension keep none.
		if (ext.equals("qvd")) {
			content.setNativeType("QVD");
		}
		MIRDate modificationDate = new MIRDate(dmlFile.lastModified());
		// When the file date is null, the current time is used instead, and that time also becomes
		// part of the cache key below.
		if (modificationDate.isNull()) {
			MBI_QS.MODIFICATION_TIME_MISSING.log(log, dmlFile.getPath());
			modificationDate = MIRDate.getCurrentDate();
		}
		content.setLastModificationTime(modificationDate);

		if (folder != null)
			folder.addFolderContentUniqueName(content);
		else
			dsm.addFolderContentUniqueName(content);

		// The cache entry is keyed by native id and modification date, so an unchanged file reuses
		// its earlier import.
		MIMBCacheResourceFile blueResource = cache.getXmiFile(path, modificationDate);

		if (!blueResource.isWritten()) {
			try {
				MIRStoreModel modelBlue = new MIRStoreModel();
				MIRMetadataOrigin origin = MIRQlikSenseImport.createMetadataOriginGeneric(modelBlue);
				origin.setProfileId(ProfileIds.QLIKSENSE__QVD);

				QVDImport importer = new QVDImport(log, modelBlue);
				importer.importQVD(dmlFile, rulesFile, defaultConnectionName);

				content.addModel(modelBlue);
				mixManager.saveModel(content, blueResource.getFile());

				// The model is saved to the cache file and then removed from the content. Marking
				// the resource written afterwards makes later runs skip the import.
				content.removeModel();
				blueResource.setWritten();

			} catch (Exception e) {
				MBI_QS.FILE_IMPORT_ERROR.log(e, log, dmlFile.getPath());
				return null;
			}
		}

		// Whether just imported or already cached, the content is filled from the cache file
		// before the document is registered.
		mixManager.copyModel(content, blueResource.getFile());
		Document document = new Document();
		document.content = content;
		document.resource = blueResource;
		document.file = dmlFile;
		documents.add(document);

		return document;

	}

	/**
	 * Imports one app by running the child bridge with MetaIntegrationXml as the target, writing
	 * into the cache file. It returns the registered document, or null when the bridge fails.
	 */
	private Document importApp(String appId, String appName, String modifiedDate, MIRDirectoryStructureModel dsm,
			MIRFolder rootApp, MIMBCache cache, MIRMixManager mixManager, String description) throws MIRException {
		String nativeId = appId;
		MBI_QS.IMPORTING_FILE.log(log, appName);
		MIRStoreContent content = new MIRStoreContent();
		content.setName(appName);
		content.setNativeId(nativeId);
		content.setDescription(description);
		content.setNativeType("QVF");
		MIRDate modificationDate = new MIRDate(modifiedDate);
		if (modificationDate.isNull()) {
			MBI_QS.MODIFICATION_TIME_MISSING.log(log, appName);
			modificationDate = MIRDate.getCurrentDate();
		}
		content.setLastModificationTime(modificationDate);

		// The model key is the modification date as text, whether it came from the app's date or
		// from the current-time fallback.
		content.setModelKey(modificationDate.toString());

		if (rootApp != null)
			rootApp.addFolderContentUniqueName(content);
		else
			dsm.addFolderContentUniqueName(content);
		// The cache entry is keyed by app id and modification date.
		MIMBCacheResourceFile blueResource = cache.getXmiFile(nativeId, modificationDate);

		if (!blueResource.isWritten()) {

			boolean importSuccess = false;

			String token = OEM.getEnvOemCode().getCallerId();
			try {

				String name = childBridgeName;
				MimbDriver driver = new LocalMimbDriver(MIRSetup.getDefault().getHomeDirectory().getPath(), token);
				// A driver environment is installed only when a positive Timeout was configured.
				if (this.timeoutProcess > 0) {
					driver.setEnvironment(new StopEnvironment(this.timeoutProcess));
				}
				// No file is passed here; subclasses build the options from the app id, name and
				// date.
				HashMap<String, String> options = getImportOptions(null, appId, appName, modifiedDate);
				String bridgeTo = "MetaIntegrationXml";
				HashMap<String, String> parameters = new HashMap<String, String>();

				parameters.put("File", blueResource.getFile().getPath());
				importSuccess = driver.executeImportExport(name, driver.getBridgeInfo(name, DirectionType.IMPORT),
						options, bridgeTo, driver.getBridgeInfo(bridgeTo, DirectionType.EXPORT), parameters,
						ValidationLevelType.BASIC, new LoggerStreamLog(log, true), 0);
				driver.deinit();

			} catch (Exception e) {
				MBI_QS.FILE_IMPORT_ERROR.log(log, appName);
				content.delete();
			}
			if (!importSuccess) {
				MBI_QS.FILE_IMPORT_ERROR.log(log, appName);
				content.delete();

				return null;
			}
			// A failure to mark the cache entry written deletes the content and ends the whole
			// importApps run.
			try {
				blueResource.setWritten();
			} catch (IOException e) {
				content.delete();

				throw new MIRException(e);

			}
		}

		mixManager.copyModel(content, blueResource.getFile());
		Document document = new Document();
		document.content = content;
		document.resource = blueResource;
		document.name = appName;
		document.id = appId;
		documents.add(document);

		return document;

	}

	protected abstract HashMap<String, String> getImportOptions(File dmlFile, String appId, String appName,
			String modifiedDate);

	// Reads the connection usage from the "Usage" user defined property, 0 when not set
	private byte getConnectionUsage(MIRStoreConnection connection, MIRStoreModel modelBlue) {

		MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(modelBlue, (short) 216, "Usage",
				(byte) 0, "BI", "", "SQL_VARCHAR", false);

		if (propertyType != null) {

			MIRPropertyValue pv = MIRUdpLib.getPropertyValue(propertyType, connection);
			if (pv != null) {
				// The C++ style name is tried first; when it gives -1, the plain parse result is
				// returned whatever it is.
				byte usage = MIRConnectionUsageType.parseCppString(pv.getValue());
				if (usage == -1) {
					usage = MIRConnectionUsageType.parseString(pv.getValue());
				}
				return usage;
			}
		}
		return 0;
	}

	/**
	 * Reuses the model's type with this native type, or creates a base type and adds it to the
	 * model. The result is cast to MIRBaseType without a check.
	 */
	public static MIRBaseType getBaseType(String nativeType, MIRStoreModel conModel) {
		MIRType res = MIRTypeLib.getType(conModel, nativeType, (short) 4);

		if (res == null) {
			res = MIRTypeLib.createBaseType(nativeType);
			conModel.addType(res);
		}
		return (MIRBaseType) res;
	}

	/**
	 * Parses "key=value" pairs separated by commas; only "Timeout" is recognized, matched
	 * case-insensitively after trimming. A pair that does not split into exactly two parts, such
	 * as "a=b=c", is ignored. The value is not trimmed, so "Timeout= 30" makes parseInt throw a
	 * NumberFormatException.
	 */
	private void processCustomizationOption() {
		if (!this.bo_customization.isEmpty()) {

			String[] customizationOptions = this.bo_customization.split(",");
			for (String option : customizationOptions) {

				String[] keyValue = option.split("=");

				if (keyValue.length == 2) {
					String propName = keyValue[0].trim();
					String propValue = keyValue[1];
					if (propName.equalsIgnoreCase("Timeout")) {
						this.timeoutProcess = Integer.parseInt(propValue);
					}

				}
			}
		}

	}

}
