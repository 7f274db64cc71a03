/*
 * Base for format detectors: each instance adds itself to a static registry when constructed, and
 * subclasses decide through validateFormat whether a MetadataReader holds their format.
 * SupportedExtensions maps constants to lowercase file suffixes, and compareBytes gives a
 * byte-pattern check.
 */
package MITI.bridges.file.common.format;

import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.metadata.MetadataReader;

import java.util.ArrayList;
import java.util.List;

public abstract class FileFormatRecognizer {

	public enum SupportedExtensions {
		PDF,
		DOC,
		RTF,
		HTML,
		CSS,
		JS,
		JAVA,
		PHP,
		JPEG,
		GIF,
		JPG,
		ICO,
		PNG,
		DWG,
		DOCX,
		PPT,
		PPTX,
		LOG,
		LOG_GZ  ("LOG.GZ"),
		LOG_ZIP  ("LOG.ZIP"),
		LOG_SZ  ("LOG.SZ"),
		LOG_LZ4  ("LOG.LZ4"),
		LOG_BZ2  ("LOG.BZ2"),
		MP3,
		JSON,
		AVRO,
		PARQUET,
		XLSX,
		XML,
		TXT,
		CFD,
		ORC,
		FIXED_WIDTH_FILE_DEFINITION,
		CSV,
		PSV,
		TSV,
		SSV;

		String alias;

		SupportedExtensions() {
			alias = this.toString();
		}

		SupportedExtensions(String alias) {
			this.alias = alias;
		}

		/**
		 * Without an alias the constant name is used, so FIXED_WIDTH_FILE_DEFINITION gives
		 * ".fixed_width_file_definition", while LOG_GZ gives ".log.gz".
		 */
		public String getExtension() {
			return "." + alias.toLowerCase();
		}

		public boolean isExtensionOf(String fileName) {
			return fileName.toLowerCase().endsWith(getExtension());
		}
	}

	private static List<FileFormatRecognizer> formats = new ArrayList<>();
	protected ImportOptions importOptions;

	protected static void registerFormat(FileFormatRecognizer plugin) {
		formats.add(plugin);
	}

	public abstract boolean validateFormat(MetadataReader reader);

	public FileFormatRecognizer() {
		formats.add(this);
	}
	
	public void setImportOption(ImportOptions options) {
		importOptions = options;
	}

	/**
	 * Zero or negative pattern bytes act as wildcards: pattern {1, 0, 3} at offset 2 matches when
	 * testBytes[2] is 1 and testBytes[4] is 3. testBytes needs at least offset plus pattern length
	 * entries.
	 */
	protected boolean compareBytes(byte[] testBytes, int offset, byte[] fileBytes) {
		for (int i = 0; i < fileBytes.length; i++) {
			if (fileBytes[i] <= 0) {
				continue; // non-positive bytes skip comparison
			}

			if (fileBytes[i] != testBytes[i + offset]) {
				return false;
			}
		}
		return true;
	}

	protected FileFormatRecognizer getInstance() throws IllegalAccessException, InstantiationException {
		// Builds a new object through the no-argument constructor, which also adds it to the
		// registry.
		return (FileFormatRecognizer) getClass().newInstance();
	}

}
