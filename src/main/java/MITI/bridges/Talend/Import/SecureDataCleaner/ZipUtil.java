/*
 * Zips every regular file under a folder into one archive, storing paths relative to that folder.
 * zipIt records the folder and collects relative names with generateFileList. It then streams each
 * file into a ZipOutputStream.
 */
package MITI.bridges.Talend.Import.SecureDataCleaner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * Relative entry names, appended to by generateFileList.
	 */
	List<String> fileList = new ArrayList<String>();
	String srcFolder = null;

	ZipUtil() {
		
	}
	
	public void zipIt(String sourceFolder, String path) {
		srcFolder = sourceFolder;
		
		generateFileList(new File(sourceFolder));
		
		byte[] buffer = new byte[1024];
		try {
			FileOutputStream fos = new FileOutputStream(path);
			ZipOutputStream zos = new ZipOutputStream(fos);
			for (String file : this.fileList) {
				ZipEntry zipEntry = new ZipEntry(file);
				zos.putNextEntry(zipEntry);
				FileInputStream fis = new FileInputStream(sourceFolder + File.separator + file);
				int length;
				while ((length = fis.read(buffer)) > 0) {
					zos.write(buffer, 0, length);
				}
				fis.close();
			}
			zos.closeEntry();
			zos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private void generateFileList(File node) {
		// add file only
		if (node.isFile()) {
			fileList.add(generateZipEntry(node.getAbsoluteFile().toString()));
		}
		
		if (node.isDirectory()) {
			String[] subNote = node.list();
			for (String filename : subNote) {
				generateFileList(new File(node, filename));
			}
		}
	}

	private String generateZipEntry(String file) {
		// Strips srcFolder and the separator after it: with srcFolder /out/proj, the file
		// /out/proj/jobs/a.item gives jobs/a.item. This needs srcFolder to be absolute, as
		// cleanAndCompress passes it.
		return file.substring(srcFolder.length() + 1, file.length());
	}
}
