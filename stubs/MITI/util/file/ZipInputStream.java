// Stand-in for the host's zip reader whose entries can be read by code that closes its stream:
// close() ends only the current entry, myClose() closes the zip.
package MITI.util.file;

import java.io.IOException;
import java.io.InputStream;

public class ZipInputStream extends java.util.zip.ZipInputStream {
	public ZipInputStream(InputStream in) { super(in); }

	@Override
	public void close() throws IOException { closeEntry(); }

	public void myClose() throws IOException { super.close(); }
}
