/*
 * Unzips a package held in memory into temp files, one per non-directory entry, indexed by entry
 * name. It then finds the numbered formula section parts and reads them as UTF-8 text, and deletes
 * the files on cleanup.
 */
package MITI.qdeff;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.util.file.FileUtil;
import MITI.util.file.ZipInputStream;
import MITI.util.rest.RestUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;

public class PackageParts
{
	public static final String PACKAGE_CONFIG = "Config/Package.xml";
	public static final String PACKAGE_CONTENT_TYPES = "[Content_Types].xml";
	public static final String PACKAGE_FORMULAS_SECTION = "Formulas/Section%d.m";

    private Map<String, File> extractedFiles = new TreeMap<String, File>();
	
	public void extractPackageParts(byte[] content, File outDir) throws MIRException
	{
		ByteArrayInputStream is = new ByteArrayInputStream(content);
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(is);
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				String partName = ze.getName();
				if (!ze.isDirectory()) {
					// create a temp file
					File file = MIRBridgeLib.makeTempFile(outDir, partName, ".tmp");
					// ask for temp file to be deleted on exit; this might not work in some cases
					file.deleteOnExit();
					// extract this zip entry
					RestUtil.downloadFile(zis, file);
					// An entry whose name repeats replaces the earlier file in the map.
					this.extractedFiles.put(partName, file);
				}
			}
		}
		catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		finally {
			if (zis != null) {
				try { zis.myClose(); } catch (IOException e) {}
			}
		}
	}
	
	public File getFile(String partName) {
		return extractedFiles.get(partName);
	}
	
	/**
	 * Probes Section1.m, Section2.m and so on, stopping at the first missing number; with Section1
	 * and Section3 only Section1 is returned, and without Section1 the list is empty.
	 */
	private List<File> getFormulaSectionFiles() 
	{
		List<File> files = new ArrayList<File>();
		int i = 1;
		File file = null;
		do {
			String name = String.format(PACKAGE_FORMULAS_SECTION, i++);
			file = getFile(name);
			if (file != null) {
				files.add(file);
			}
		}
		while (file != null);
		return files;
	}
	
	/**
	 * One string per section file, in section order.
	 */
	public List<String> getFormulaSectionFilesContent()
	{
		List<String> contents = new ArrayList<String>();
		List<File> files = getFormulaSectionFiles();
		for (File file : files) {
			contents.add(FileUtil.readContent(file, StandardCharsets.UTF_8));
		}
		return contents;
	}

	/**
	 * Deletes only entries still present as regular files; the map is kept, so getFile still
	 * returns File objects for deleted paths.
	 */
	public void cleanup() {
		for (File file : this.extractedFiles.values()) {
			if (file != null && file.isFile()) {
				file.delete();
			}
		}		
	}
}
