/*
 * Reads a binary query definition file: a version number followed by four length-prefixed parts,
 * namely a zip package with the M formulas, permissions, metadata and permission bindings. extract
 * walks them in that fixed order from one stream and unpacks the package through PackageParts. It
 * splits the metadata into its own version, XML and content, and writes the other parts to fixed
 * names in the output directory. Getters expose the results afterwards, and cleanup deletes the
 * written files.
 */
package MITI.qdeff;

import MITI.MIRException;
import MITI.util.file.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class QueryDefinitionFileFormat
{
	private File qdefFile;
	private int version;

	private PackageParts packageParts;
	
	public static final String PERMISSIONS = "Permissions.xml";
	private BinaryStreamPart permissions;
	private File permissionsFile;

	public static final String METADATA_XML = "MetadataXml.xml";
	public static final String METADATA_CONTENT = "MetadataContent.zip";
	private BinaryStreamPart metadata;
	private int metadataVersion;
	private BinaryStreamPart metadataXml;
	private BinaryStreamPart metadataContent;
	private File metadataXmlFile;
	private File metadataContentFile;
	
	public static final String PERMISSION_BINDINGS = "PermissionBindings";
	private BinaryStreamPart permissionBindings;
	private File permissionBindingsFile;
	
	/**
	 * One length-prefixed block: a four-byte length followed by that many bytes.
	 */
	public class BinaryStreamPart
	{
		// the expected length of data
		private int length = 0;
		// the actual data
		private byte[] bytes = null;
		// the actual length
		private int actualLength = 0;
			
		/**
		 * Reads in chunks of at most 8192 bytes and stops early at end of stream, so a truncated
		 * part yields fewer bytes than declared rather than an error. Example: a declared 20000
		 * read in full takes 8192, 8192, then 3616 bytes. The initial buffer is capped at one
		 * chunk so a large declared length is not allocated up front.
		 */
		public void read(DataInputStream dis) throws IOException
		{
			this.length = readUnsignedInt(dis);
			// A length of 2^31 or more comes back negative from readUnsignedInt and is rejected
			// here.
			if (this.length < 0) {
				throw new IOException("Invalid part length: " + this.length);
			}
			// read no more than is actually present in the stream
			byte[] chunk = new byte[8192];
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(this.length, chunk.length));
			int remaining = this.length;
			while (remaining > 0) {
				int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
				if (n < 0) {
					break;
				}
				buffer.write(chunk, 0, n);
				remaining -= n;
			}
			this.bytes = buffer.toByteArray();
			this.actualLength = this.bytes.length;
		}

		public byte[] getBytes() {
			return this.bytes;
		}
		
		public int getLength() {
			return this.actualLength;
		}
		
		public int getActualLength() {
			return this.actualLength;
		}
	}
	
	/**
	 * Reads exactly four bytes, little-endian, into a signed int; bytes 10 00 00 00 in hex give
	 * 16, and values of 2^31 and above come out negative. Throws EOFException when fewer than four
	 * bytes remain.
	 */
	private static int readUnsignedInt(DataInputStream dis) throws IOException
	{
		byte[] bytes = new byte[4];
		dis.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	public QueryDefinitionFileFormat(File qdefFile)
	{
		this.qdefFile = qdefFile;
		this.version = 0;
	}

	public void extract(File outDir) throws MIRException
	{
		FileInputStream fis = null;
		DataInputStream dis = null;
		try {

			fis = new FileInputStream(this.qdefFile);
			dis = new DataInputStream(fis);
			
			// first 4 bytes is the binary file format version
			this.version = readUnsignedInt(dis);

			
			// next part is the zipped part that holds the M code
			BinaryStreamPart zipped = new BinaryStreamPart();
			// The parts must be read in this order, because each read consumes the stream up to
			// the next part's length.
			zipped.read(dis);
			
			// extract each zipped part individually
			packageParts = new PackageParts();
			// A failure while unzipping is a MIRException, which passes the IOException handler
			// and stops the later parts from being read.
			packageParts.extractPackageParts(zipped.getBytes(), outDir);

			// next part is the permissions
			{
				// first 4 bytes is the length
				this.permissions = new BinaryStreamPart();
				this.permissions.read(dis);
				
				// store to disk
				this.permissionsFile = new File(outDir, PERMISSIONS);
				this.permissionsFile.deleteOnExit();
				FileUtil.writeContent(this.permissionsFile, this.permissions.getBytes());
 	 		}
			
			// next part is the metadata
			{
				// first 4 bytes is the length
				this.metadata = new BinaryStreamPart();
				this.metadata.read(dis);
				
				// extract individually
				extractMetadata(this.metadata, outDir);
			}

			// next part is the permission bindings
			{
				// first 4 bytes is the length
				this.permissionBindings = new BinaryStreamPart();
				this.permissionBindings.read(dis);
				
				// store to disk
				this.permissionBindingsFile = new File(outDir, PERMISSION_BINDINGS);
				this.permissionBindingsFile.deleteOnExit();
				FileUtil.writeContent(this.permissionBindingsFile, this.permissionBindings.getBytes());
 	 		}
		}
		catch (IOException e) {
			// Includes EOFException when the file ends where a length is expected, as when a part
			// before the last is truncated.
			throw new MIRException(e.getMessage(), e);
		}
		finally {
			if (dis != null) {
				try { dis.close(); } catch (IOException ignore) {}
			}
			if (fis != null) {
				try { fis.close(); } catch (IOException ignore) {}
			}
		}
	}

	/**
	 * The metadata block has its own layout: a four-byte version, then an XML part and a content
	 * part, each length-prefixed like the outer parts.
	 */
	private void extractMetadata(BinaryStreamPart metadata, File outDir) throws IOException 
	{
		ByteArrayInputStream is = new ByteArrayInputStream(metadata.getBytes());
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(is);

			// metadata version
			this.metadataVersion = readUnsignedInt(dis);

			// extract metadata xml
			{
				// first 4 bytes is the length
				this.metadataXml = new BinaryStreamPart();
				this.metadataXml.read(dis);
				
				// store to disk
				this.metadataXmlFile = new File(outDir, METADATA_XML);
				this.metadataXmlFile.deleteOnExit();
				FileUtil.writeContent(this.metadataXmlFile, this.metadataXml.getBytes());
			}
			
			// extract metadata content
			{
				this.metadataContent = new BinaryStreamPart();
				this.metadataContent.read(dis);
				
				// store to disk
				this.metadataContentFile = new File(outDir, METADATA_CONTENT);
				this.metadataContentFile.deleteOnExit();
				FileUtil.writeContent(this.metadataContentFile, this.metadataContent.getBytes());
			}					
		}
		finally {
			try { dis.close(); } catch (IOException ignore) {}
		}
	}
		
	/**
	 * Null before extract has unpacked a package, or when the package has no such entry.
	 */
	public File getPackagePartFile(String partName) 
	{
		File file = null;
		if (this.packageParts != null) {
			file = this.packageParts.getFile(partName);
		}
		return file;
	}
	
	private void cleanup(File file) 
	{
		if (file != null && file.isFile()) {
			file.delete();
		}
	}
	
	/**
	 * Can be called before extract, since the package and every file reference are checked for
	 * null first.
	 */
	public void cleanup() 
	{
		if (this.packageParts != null) {
			this.packageParts.cleanup();
		}
		cleanup(this.permissionsFile);
		cleanup(this.metadataXmlFile);
		cleanup(this.metadataContentFile);
		cleanup(this.permissionBindingsFile);
	}

	public int getVersion() {
		return this.version;
	}

	public File getPermissionsFile() {
		return this.permissionsFile;
	}
	
	/**
	 * Null, not an empty list, when extract has not unpacked a package.
	 */
	public List<String> getFormulaSectionFilesContent() 
	{
		List<String> contents = null;
		if (this.packageParts != null) {
			contents = this.packageParts.getFormulaSectionFilesContent();
		}
		return contents;
	}

	public int getMetadataVersion() {
		return this.metadataVersion;
	}
	
	public File getMetadataXmlFile() {
		return this.metadataXmlFile;
	}

	public File getMetadataContentFile() {
		return this.metadataContentFile;
	}
}
