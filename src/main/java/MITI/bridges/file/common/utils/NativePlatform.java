/*
 * Decides how a path string becomes a Hadoop Path and which FileSystem is returned, based on
 * whether the path carries a remote storage prefix and whether the machine runs Windows. Only
 * local paths on Windows get a WindowsPath; a plain Path is used otherwise.
 */
package MITI.bridges.file.common.utils;

import MITI.util.MachineInfo;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocalFileSystem;
import org.apache.hadoop.fs.Path;

public class NativePlatform {
    
    public static boolean isRemotePath(String path) {
        return SystemPathMatcher.startsWithSystemPrefix(path) && !path.startsWith("file:");
    }

    public static Path getPath(String path) {
        return MachineInfo.isWindows() && !isRemotePath(path) ? new WindowsPath(path) : new Path(path);
    }
    
    public static FileSystem getFileSystem(Configuration conf) throws IOException {

        FileSystem fis = null;
        if(conf == null) {
            fis = FileSystem.get(new Configuration());
        } else {
            // Copies the caller's configuration so the caller's object is not passed to
            // FileSystem.get.
            Configuration hadoopConf = new Configuration(conf);
            fis = FileSystem.get(hadoopConf);
        }

        // Replace the raw local file system with the Windows-aware one
        if(fis instanceof LocalFileSystem) {
            // Wraps a new WindowsLocalFileSystem built from the raw file system's URI and
            // configuration.
            fis = new LocalFileSystem(new WindowsLocalFileSystem(((LocalFileSystem)fis).getRaw().getUri(),
                    ((LocalFileSystem)fis).getRaw().getConf()));
        }

        return fis;
    }

}
