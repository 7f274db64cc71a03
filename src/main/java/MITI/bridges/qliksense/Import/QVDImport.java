/*
 * Turns a QVD file's XML table header into a store model. The header, which ends at the first zero
 * byte, is copied to a temporary XML file, and a backup copy is written below the working
 * directory. The parsed QvdTableHeader then becomes one OLAP schema holding a single dimension.
 * Each QvdFieldHeader becomes a dimension attribute whose type is picked from the field's tags by
 * a data type converter built for QLIKVIEW 11.0.0. importQVD(File, File, String) is the entry
 * point, and all results go into the model passed to the constructor.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class QVDImport {
	/**
	 * Shared by the converter and by MIRDataTypeLib.setDataStore, so field types and the model's
	 * data store use the same version.
	 */
	private  MIRDataStoreVersion           fieldDataStoreVersion = new MIRDataStoreVersion ("QLIKVIEW", 11, 0, 0);
	private  MIRDataTypeConverter          fieldDataTypeConverter= null;
	private MIRLogger log = null;
	private MIRStoreModel theModel = null;

	public QVDImport(MIRLogger log,MIRStoreModel theModel) throws MIRException{
		this.log = log;
		this.theModel = theModel;
		fieldDataTypeConverter = new MIRDataTypeConverter (fieldDataStoreVersion, "QLIKVIEW");
	}
	/**
	 * workingPath must be a prefix of qvdFile's canonical path, because its length is cut off to
	 * rebuild the relative folder under workingDir.
	 */
	public void importQVD(File qvdFile,File workingDir, String workingPath) throws MIRException {
		if ((!qvdFile.exists()) ||
				(qvdFile.isDirectory()) ||
				(!qvdFile.canRead()))
			throw new MIRException (MBI_QS.UNABLE_TO_OPEN_INPUT_FILE.getMessage (qvdFile.getName ()));

		File xmlTmpQvd = MIRBridgeLib.makeTempFile ("QVD", ".xml");
		if ((!qvdFile.exists()) ||
				(qvdFile.isDirectory()) ||
				(!qvdFile.canRead()))
			throw new MIRException (BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage (xmlTmpQvd.getPath (), ""));
		// The QVD file starts with an XML header terminated by a zero byte; copy only that header.
		try {
			// Reads 1 KB at a time. For example, if the zero byte is at offset 300 of the second
			// block, the first 1024 bytes and then 300 more are written, 1324 header bytes in all.
			// A file with no zero byte is copied whole.
			OutputStream oStream = new FileOutputStream (xmlTmpQvd);
			InputStream iStream = new FileInputStream (qvdFile);
			byte[] buffer = new byte [1024];
			int readCount, i, idx = -1;
			while ((readCount = iStream.read (buffer)) != -1) {
				for (i = 0; i < readCount; ++i)
					if (buffer [i] == 0) {
						idx = i;
						break;
					}
				if (idx != -1) {
					oStream.write (buffer, 0, idx);
					break;
				}
				oStream.write (buffer, 0, readCount);
			}
			iStream.close ();
			oStream.flush ();
			oStream.close ();
		}
		catch (IOException e) {
			// The partial temp file is removed before the failure is reported under the QVD's
			// name.
			xmlTmpQvd.delete ();
			throw new MIRException (MBI_QS.UNABLE_TO_OPEN_INPUT_FILE.getMessage (qvdFile.getName ()));
		}

		try {
			// With workingPath /data and file /data/sales/a.qvd this yields /sales/a.qvd. Removing
			// the name leaves /sales/, so the copy goes to workingDir/sales/a.qvd.
			String canonicalPath = qvdFile.getCanonicalPath().substring(workingPath.length());
			canonicalPath = canonicalPath.substring(0,canonicalPath.length() - qvdFile.getName().length());
			File targetDir = new File(workingDir,canonicalPath);
			targetDir.mkdirs();
			File targetFile = new File(targetDir,qvdFile.getName());
			// The copy holds only the extracted XML header, stored under the QVD's name.
			// Files.copy fails if the target already exists; that and any other IOException are
			// only logged, and the import goes on.
			Files.copy(xmlTmpQvd.toPath(),targetFile.toPath());
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log("Cannot save qvd file to backup." + e.getMessage());
		}					  			
		// A null root skips the import, but the temp file is still deleted.
		MIRDOMElement tableHeaderElement = new MIRDOM(log).parseFile(xmlTmpQvd);
		if (tableHeaderElement != null) {
			if (!tableHeaderElement.getTagName().equals ("QvdTableHeader"))
				throw new MIRException (MBI_QS.UNEXPECTED_FILE_FORMAT.getMessage (qvdFile.getName ()));
			importQVD (qvdFile, tableHeaderElement);
		}
		xmlTmpQvd.delete ();
	}
    private void importQVD(final File qvdFile, final MIRDOMElement tableHeaderElement) {
        final String tableName = tableHeaderElement.getFirstElementValue ("TableName");
        final String tableAuthor = tableHeaderElement.getFirstElementValue ("CreatorDoc");
		
		// Model metadata comes from the file itself (name and last-modified time) and from the
		// header's CreatorDoc value, which becomes the author.
		theModel.setName(qvdFile.getName());
		theModel.setAuthor(tableAuthor);
		theModel.setStoreType((byte) 1);
		theModel.setModificationTime (new MIRDate (qvdFile.lastModified ()));
		theModel.setNativeType("QVD");
		MIRDataTypeLib.setDataStore (theModel, fieldDataStoreVersion);
		
		final MIROlapSchema schema = new MIROlapSchema ();
		theModel.addDataPackage (schema);
		
		// The whole table becomes one dimension: its logical name comes from TableName and its
		// physical name from the file name.
		final MIRDimension dimension = new MIRDimension ();
		dimension.setName (tableName);
		dimension.setPhysicalName (qvdFile.getName ());
		schema.addNamespaceElement (dimension);
		
		final MIRDOMElement fieldsElement = tableHeaderElement.getFirstElement("Fields");
		if (fieldsElement != null) {
			// Fields are visited in header order; without a Fields element the dimension stays
			// empty.
			final int fieldElementsCount = fieldsElement.getElementCount ("QvdFieldHeader");
			for (int i = 0; i < fieldElementsCount; ++i)
				importQVDField (fieldsElement.getElement ("QvdFieldHeader", i), dimension);
		}
    }

	private void importQVDField (final MIRDOMElement fieldElement, final MIRDimension tableElement) {
		final String fieldName = fieldElement.getFirstElementValue ("FieldName");
        List<String> tags = new ArrayList<>();
        final MIRDOMElement tagsElement = fieldElement.getFirstElement("Tags");
        if (tagsElement != null) {
            for (int i=0;i<tagsElement.getElementCount("String");i++) {
                tags.add(tagsElement.getElement("String", i).getValue());
            }
        }
        // Tags are checked in a fixed order of precedence. A field tagged both $integer and
        // $numeric becomes integer, and one tagged $timestamp and $date becomes timestamp. Fields
        // with none of these tags get the model's undefined base type.
        MIRType fieldType = null;
        if (tags.contains("$timestamp")) {
            fieldType = (MIRType) fieldDataTypeConverter.getImportType ("timestamp", 0, 0, "");
        } else if (tags.contains("$date")) {
            fieldType = (MIRType) fieldDataTypeConverter.getImportType ("date", 0, 0, "");
        } else if (tags.contains("$integer")) {
            fieldType = (MIRType) fieldDataTypeConverter.getImportType ("integer", 0, 0, "");
        } else if (tags.contains("$text")) {
            fieldType = (MIRType) fieldDataTypeConverter.getImportType ("text", 0, 0, "");
        } else if (tags.contains("$numeric")) {
            fieldType = (MIRType) fieldDataTypeConverter.getImportType ("numeric", 0, 0, "");
        } else {
            fieldType = MIRQlikCommon.getBaseType ("undefined",theModel);
        }
		// element type 5: derived type, which needs its base type and must be added to the model
		if (fieldType.getElementType() == 5) {
			MIRBaseType baseType = MIRQlikCommon.getBaseType (MIRBaseTypeList.getLogicalName (fieldType.getDataType ()),theModel);
			((MIRDerivedType)fieldType).addDerivedFromConcreteType (baseType);
			theModel.addType (fieldType);
		}
		final MIRDimensionAttribute attributeL = new MIRDimensionAttribute ();
		attributeL.setName (fieldName);
		// The position is the dimension's feature count read before this attribute is added.
		attributeL.setPosition ((short)tableElement.getFeatureCount ());
		attributeL.addType (fieldType);
		tableElement.addFeatureUniqueName (attributeL);
	}

}
