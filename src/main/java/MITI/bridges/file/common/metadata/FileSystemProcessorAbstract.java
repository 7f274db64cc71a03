/*
 * Base for processors that load file-system metadata into a bridge model, with static helpers that
 * build a placeholder model for one file and attach its modification time and size.
 * createEmptyModel yields a store model holding a directory package with one class named after the
 * file.
 */
package MITI.bridges.file.common.metadata;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreModel;

import org.apache.hadoop.conf.Configuration;

public abstract class FileSystemProcessorAbstract extends MetadataProcessorAbstract {

	protected Configuration config;
	protected String substitute;

	public abstract void loadBridgeModel(Configuration config, MetadataReader fs, MimbCacheObject dirInfo , short udCacheObj) throws MIRException;

	public static MIRStoreModel createEmptyModel(String dirPath) {
		FileNameParser fileNameParser = FileNameParser.parse(dirPath);
		// The "file:/" prefix is stripped so the package is named by the plain folder path.
		String dirName = fileNameParser.getParentFolderPath().replace("file:/", "");
		String fileName = fileNameParser.getFileNameWithExtension();
		String nativetype = formatFileExt(fileNameParser.getFileExtension());
		MIRStoreModel model = new MIRStoreModel();

		model.setName(fileName);
		model.setNativeType(nativetype);

		MIRDataPackage dataPackage = new MIRFileDirectory();
		dataPackage.setName(dirName);
		model.addDataPackage(dataPackage);

		MIRClassifier classifier = new MIRClass();
		classifier.setName(fileName);
		dataPackage.addNamespaceElement(classifier);

		model.setStoreType((byte) 2);
		model.setSystemType("FILE");
		model.setSystemTypeOld("FILE");
		model.setCreationTime(new MIRDate());
		model.setModificationTime(new MIRDate());

		MIRMetadataOrigin metadataOrigin = new MIRMetadataOrigin();
		metadataOrigin.setBridgeName("Empty model creator fake bridge");
		metadataOrigin.setBridgeVersion("1.0.0");

		// Absolute paths get a file scheme: "/data/orders.csv" becomes "file:/data/orders.csv",
		// while any other path is kept as given.
		if (dirPath.startsWith("/")) {
			metadataOrigin.setSource("file:" + dirPath);
		} else {
			metadataOrigin.setSource(dirPath);
		}

		metadataOrigin.setProfileId(ProfileIds.FILE_SYSTEM__FILE);
		model.addMetadataOrigin(metadataOrigin);

		return model;
	}

	public static void addCommonUdps(MIRStoreModel model, MimbCacheObject dirInfo) {
		model.setModificationTime(dirInfo.getLastDate());
		// The size value is written only when the cache entry has a last date; the property lookup
		// runs either way.
		MIRPropertyType sizeProp = MIRUdpLib.fetchPropertyType(model, (short) 2, "File size", (byte) 0, "", "", "SQL_VARCHAR", true);
		if(dirInfo.getLastDate() != null) {
			MIRUdpLib.setPropertyValue(sizeProp, String.valueOf(dirInfo.getSize()), model);
		}
	}

	public static String formatFileExt(String ext) {
		// An empty extension becomes "Undefined", so the model's native type is never an empty
		// string.
		return ext.isEmpty()?"Undefined":ext;
	}

	public Configuration getConfig() {
		return config;
	}

	public void setSubstitute(String substitute) {
		this.substitute = substitute;
	}

}
