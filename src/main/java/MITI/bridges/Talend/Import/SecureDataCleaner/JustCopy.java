/*
 * Copies one file byte for byte in 1024-byte chunks and returns an empty string.
 */
package MITI.bridges.Talend.Import.SecureDataCleaner;

import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JustCopy implements ICopyMethod {
	@Override
	public String doCopy(File source, File destination){
    	InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(destination);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		byte[] buffer = new byte[1024];
		int length;
		// If either stream failed to open, nothing is copied and the FileNotFoundException is only
		// printed.
		if (in != null && out != null) {
			try {
				//copy the file content in bytes
				while ((length = in.read(buffer)) > 0){
					out.write(buffer, 0, length);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				BLIB.DBG_DEBUG.log(e, e.getMessage());
			}
		}
		return "";
    }
}
