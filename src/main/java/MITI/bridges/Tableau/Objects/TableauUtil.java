/*
 * Static helpers shared by the Tableau bridge: string rewrites for bracketed names, quoted
 * literals and doubled operators, comparators and name lookups over MIR model objects, and file
 * handling for downloaded or packaged inputs. The file helpers form a chain: unpackFile opens a
 * package archive and picks an output name through getFileUniqueName, which cleans it with
 * normalizeFileName. It then copies the chosen entry there and deletes the archive. Apart from the
 * two comparator fields and the class lock taken while unpacking, the methods keep no state.
 */
package MITI.bridges.Tableau.Objects;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class TableauUtil {

	/**
	 * Turns a value into a single-quoted SQL literal. If it is already single-quoted, the outer
	 * quotes stay and inner ones are doubled, so 'O'Brien' becomes 'O''Brien'. Otherwise every
	 * single quote is doubled first, and then a leading or trailing double quote is swapped for a
	 * single quote, so "it's" becomes 'it''s'.
	 */
	public static String replaceDoubleQuoteWithSingle(String value) {
		// prevent malformed SQL queries
		if (value == null || value.isEmpty()) {
			return value;
		}
		if (value.startsWith("'") && value.endsWith("'")) {
			StringBuilder sb = new StringBuilder();
	
			String tempString = value.substring(1, value.length() - 1);
			sb.append("'");
			sb.append(tempString.replace("'", "''"));
			sb.append("'");
	
			return sb.toString();
		} else {
			// prevent malformed SQL queries, single quotes inside the value are doubled
				value = value.replace("'", "''");
			if (value.startsWith("\"")) { 
				value = value.substring(1, value.length());
				value = "'" + value;
			}
			if (value.endsWith("\"")) {
				value = value.substring(0, value.length() - 1);
				value = value + "'";
			}
		}
		return value;
	}
	
	/**
	 * Strips one leading [ and one trailing ], then collapses the escaped ]] to ], so [a]]b]
	 * becomes a]b. Each side is checked on its own, so an unbalanced value loses only the bracket
	 * it has.
	 */
	public static String removeSquareBrackets(String value) {
		if (value == null || value.isEmpty()) {
			return value;
		}
		
		if (value.startsWith("[")) {
			value = value.substring(1, value.length());
		}
		
		if (value.endsWith("]")) {
			value = value.substring(0, value.length() - 1);
		}
		
		// unescape doubled closing brackets
		value = value.replace("]]", "]");
		
		return value;
	}
	
	public static String removeDoubleQuates(String value) {
		if (value == null || value.isEmpty()) {
			return value;
		}
		
		if (value.startsWith("\"")) {
			value = value.substring(1, value.length());
		}
		
		if (value.endsWith("\"")) {
			value = value.substring(0, value.length() - 1);
		}
		
		return value;
	}
	
	/**
	 * Adds only the missing side: a becomes [a], [a becomes [a], and [a] is returned unchanged;
	 * null or empty input is returned as is.
	 */
	public static String putIntoSquareBrackets(String value) {
		if (value == null || value.isEmpty()) {
			return value;
		}

		StringBuilder sb = new StringBuilder();

		if (!value.startsWith("[")) {
			sb.append("[");
		}
		sb.append(value);
		if (!value.endsWith("]")) {
			sb.append("]");
		}

		return sb.toString();
	}
	
	/**
	 * Replacements run left to right without overlap, so >>> becomes >> rather than >.
	 */
	public static String removeDoubleGreaterLessSign(String value) {
		if (value == null || value.isEmpty()) {
			return value;
		}
		
		// transform double-greater/less signs
		// e.g. 1=1 and (1>>1) transform the first greater to 1>1
		value = value.replace(">>", ">");
		
		value = value.replace("<<", "<");
		
		return value;
	}
	
	/**
	 * Orders objects by name; a null first argument sorts before anything, and a null second one
	 * sorts after.
	 */
	public static Comparator<MIRObject> nameComparator = new Comparator<MIRObject>() {
		@Override
		public int compare(MIRObject o1, MIRObject o2) {
			if (o1 == null) {
				return -1;
			} else if (o2 == null) {
				return 1;
			} else {
				return o1.getName().compareTo(o2.getName());
			}
		}
	};
	
	/**
	 * Sorts classes with dimensional role 1 ahead of all others, then by name; when the roles
	 * differ and neither is 1, the name alone decides.
	 */
	public static Comparator<MIRClass> classComparator = new Comparator<MIRClass>() {
		@Override
		public int compare(MIRClass o1, MIRClass o2) {
			if (o1 == null) {
				return -1;
			} else if (o2 == null) {
				return 1;
			} else {
				// classes with dimensional role 1 come first
				if (o1.getDimensionalRole() != o2.getDimensionalRole()) {
					if (o1.getDimensionalRole() == 1) {
						return -1;
					}
					else if (o2.getDimensionalRole() == 1) {
						return 1;
					}
				}
				return o1.getName().compareTo(o2.getName());
			}
		}
	};
	
	/**
	 * Prefers the logical name and falls back to the physical name when it is null or empty; null
	 * input gives null.
	 */
	public static String getName(MIRModelObject obj) {
		String name = null;
		if (obj != null) {
			name = obj.getName();
			if (name == null || name.length() == 0) {
				name = obj.getPhysicalName();
			}
		}
		return name;
	}

	/**
	 * Builds the bracketed column reference: with isKey the owning classifier's name is prefixed
	 * with a double underscore, as in [Orders__ID], otherwise the result is just [ID].
	 */
	public static String getColumnKey(MIRFeature columnName, boolean isKey) {
		if (isKey) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("[").append(getName((MIRClassifier) columnName.getParent())).append("__").append(
					MIRBridgeLib.getPhysicalName(columnName)).append("]");
			return buffer.toString();
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("[").append(MIRBridgeLib.getPhysicalName(columnName)).append("]");
			return buffer.toString();
		}
	}

	/**
	 * Qualifies the column with its classifier's name, as in [Orders].[ID].
	 */
	public static String getColumnKeyValue(MIRFeature columnName) {
		String gbName = getName(columnName.getClassifier());
		StringBuffer buffer = new StringBuffer();
		buffer.append("[").append(gbName).append("].[").append(
				MIRBridgeLib.getPhysicalName(columnName)).append("]");
		return buffer.toString();
	}

	/**
	 * Drops the directory and the last extension, so dir/report.twb gives report. A dot at index 0
	 * is not treated as an extension, so .hidden stays whole.
	 */
	public static String getFileName(String filePath) {
		File file = new File(filePath);
		String filename = file.getName();
		int sep = filename.lastIndexOf('.');
		return (sep > 0) ? filename.substring(0, sep) : filename;
	}
	
	/**
	 * Returns the first feature whose physical or logical name equals name, or null when none
	 * does.
	 */
	public static MIRFeature getFeatureByPhysicalName(MIRClassifier classifier, String name) {
		MIRFeature feature = null;
		Iterator featureIterator = classifier.getFeatureIterator();
		while (featureIterator.hasNext()) {
			MIRFeature temp = (MIRFeature) featureIterator.next();
			if (temp.getPhysicalName().equals(name) || temp.getName().equals(name)) {
				feature = temp;
				break;
			}
		}
		return feature;
	}
	
	/**
	 * True only when the key is present and its value equals the given value.
	 */
	public static boolean containsAttribute(Map<String, String> attributes, String attribute, String value) {
		if (attributes.containsKey(attribute) && attributes.get(attribute).equals(value)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Copies the stream into outputFile in 1 KB chunks, creating or overwriting it. Both streams
	 * are closed in finally, and closing the buffered wrapper also closes the caller's
	 * inputStream.
	 */
	public static void persistResponse(InputStream inputStream, File outputFile) throws IOException {
		BufferedInputStream serverInput = null;
		FileOutputStream fos = null;
		try {
			serverInput = new BufferedInputStream(inputStream);

			fos = new FileOutputStream(outputFile);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = serverInput.read(buffer, 0, 1024)) != -1) {
				fos.write(buffer, 0, read);
			}
		} finally {
			if (serverInput != null) {
				serverInput.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	public static String normalizeFileName(String fileName) {
		// The first alternative removes one leading dot or reserved character, and the second
		// removes every reserved character anywhere, so .a/b:c becomes abc. An empty result is
		// rejected with IllegalStateException.
		String normalizedName = fileName.replaceAll("^[.\\\\/:*?\"<>|]?|[\\\\/:*?\"<>|]*", "");
		if (normalizedName.length() == 0) {
			throw new IllegalStateException("File Name " + fileName + " results in a empty fileName!");
		}
		return normalizedName;
	}
	
	/**
	 * Returns a file in parentDir that does not exist yet. On a clash a counter goes between the
	 * base name and the extension, so data.tds becomes data_0.tds, then data_1.tds, until a free
	 * name is found.
	 */
	public static File getFileUniqueName(File parentDir, String originalFileName) {
		String fileName = normalizeFileName(originalFileName);
		File outDir = new File(parentDir, fileName);

		if (outDir.exists()) {
			int dot = fileName.lastIndexOf('.');
			final String basename = fileName.substring(0, dot);
			final String extension = fileName.substring(dot + 1);
			int counter = 0;
			while (outDir.exists()) {
				fileName = String.format("%s_%d.%s", basename, counter, extension);
				counter++;
				outDir = new File(parentDir, fileName);
			}
		}
		return outDir;
	}

	/**
	 * When the input's name marks it as a datasource or workbook package, this extracts one
	 * matching entry and returns the extracted file; any other input is returned unchanged. The
	 * package file is deleted once the archive is closed, so callers must not reuse inputFile
	 * afterwards. Archive and I/O errors surface as MIRException.
	 */
	public static File unpackFile(File packageDir, File inputFile, MIRTableauImport.TableauInputType type)
			throws IOException, MIRException {

		MIRTableauImport.TableauInputType inputNameType = MIRTableauImport.getTableauInputType(inputFile.getName());

		File fileToBeRead = inputFile;
		if (inputNameType == MIRTableauImport.TableauInputType.DatasourcePackage
				|| inputNameType == MIRTableauImport.TableauInputType.WorkbookPackage) {
			MBI_TABLEAU.DBG_UNPACK_PACKAGE.log(new Object[]{inputFile.getName()});
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(inputFile);
				Enumeration<?> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) entries.nextElement();

					// && binds tighter than ||, so a given type matches only its own extension,
					// and a null type accepts either a datasource or a workbook entry.
					if (type != null && entry.getName().endsWith(type.getExtension()) || 
						type == null &&
							(entry.getName().endsWith(MIRTableauImport.TableauInputType.Datasource.getExtension()) ||
							 entry.getName().endsWith(MIRTableauImport.TableauInputType.Workbook.getExtension()))) {
						InputStream is = null;
						try {
							is = zipFile.getInputStream(entry);
							// copy the content to the package folder
							synchronized (TableauUtil.class) {
								// The lock keeps choosing a free name and writing to it together,
								// so two threads in this method cannot pick the same target;
								// Files.copy would fail if the target already existed.
								File outputFile = TableauUtil.getFileUniqueName(packageDir, entry.getName());
								Files.copy(is, Paths.get(outputFile.getAbsolutePath()));
								fileToBeRead = outputFile;
							}
							// Only the first matching entry is extracted.
							break;
						} finally {
							if (is != null) {
								is.close(); // close stream
							}
						}
					}
				}
			} catch (ZipException e) {
				throw new MIRException(e);
			} catch (IOException e) {
				throw new MIRException(e);
			} finally {
				try {
					if (zipFile != null) {
						zipFile.close();
						// The archive is deleted only after the zip is closed, and this also runs
						// on the failure path whenever the archive was opened.
						Files.delete(Paths.get(inputFile.getAbsolutePath()));
					}
				} catch (IOException e1) {
					throw new MIRException(e1);
				}
			}
		}
		return fileToBeRead;
	}
	
	/**
	 * Writes each byte as two lowercase hex digits, with negative bytes as their unsigned value,
	 * so {0x0a, -1} gives 0aff; an empty array gives an empty string.
	 */
	public static String encodeHexString(byte[] buffer) {
		Formatter f = null;
		try {
			f = new Formatter();
			for (byte b : buffer) {
				f.format("%02x", b);
			}
			return f.toString();
		} finally {
			if (f != null) {
				f.close();				
			}
		}
	}
	// return Undefined type. If it doesn't exist then create.
	public static MIRType getUndefinedBaseType(MIRModel model) {
		// Reuses the type already registered under undefined. Otherwise it creates a base type
		// whose name, physical name and data type are all undefined, and adds it to the model.
		MIRType unknownType = model.getType("undefined");
		if (unknownType != null) {
			assert unknownType.isInstanceOf((short) 4);
			return unknownType;
		}
		else {
			unknownType = new MIRBaseType();
			unknownType.setName("undefined");
			unknownType.setPhysicalName("undefined");
			((MIRBaseType)unknownType).setDataType("undefined");
			model.addType(unknownType);
			return unknownType;
		}
	}
	
	/*
	 * some element names contain "...",
	 * keep only the part after the last one
	 */
	static String normalizeElementName(String instance) {
		// The > 0 test keeps a name that starts with the marker, and the +3 skips the whole
		// marker, so a...b becomes b.
		int positionOfLastDot = instance.lastIndexOf("...");
		if (positionOfLastDot > 0) {
			return instance.substring(positionOfLastDot + 3);
		}
		return instance;
	}

}
