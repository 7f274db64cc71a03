/*
 * Copy strategy for a single file; copyFolder calls it once per regular file and ignores the
 * returned string.
 */
package MITI.bridges.Talend.Import.SecureDataCleaner;

import java.io.File;

public interface ICopyMethod {
	String doCopy(File source, File destination);
}
