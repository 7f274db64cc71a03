package MITI.bridges.MicrosoftPowerBI.File;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A Power BI file (.pbix or .pbit), a zip archive whose entries are extracted into a folder and
 * then read by their entry names, for example "DataModelSchema" or "Report/Layout".
 */
public class PBIXArchive
{
    private File file;
    private File outDir;

    public PBIXArchive(File file)
    {
        this.file = file;
    }

    /**
     * A file that is not a zip archive is an error.
     */
    public void extract(File outDir) throws MIRException
    {
        this.outDir = outDir;
        try (ZipFile zip = new ZipFile(this.file))
        {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                // Rejects an entry whose name, such as "../x" or an absolute path, would resolve
                // outside outDir, and the whole extraction then fails.
                if (!target.toPath().toAbsolutePath().normalize().startsWith(outDir.toPath().toAbsolutePath().normalize()))
                    throw new IOException("Invalid entry name: " + entry.getName());
                if (entry.isDirectory())
                {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream is = zip.getInputStream(entry))
                {
                    // Without REPLACE_EXISTING this throws when the target exists, so a repeated
                    // entry name or a second extraction into a filled folder fails.
                    Files.copy(is, target.toPath());
                }
            }
        }
        catch (IOException e)
        {
            // A file that is not a zip archive reaches here as an IOException from ZipFile.
            throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(this.file.getPath(), e.getMessage()), e);
        }
    }

    /**
     * The extracted file of an entry; it exists only when the archive holds that entry.
     */
    public File getFile(String entryName)
    {
        // Null until extract has been called.
        return this.outDir != null ? new File(this.outDir, entryName) : null;
    }

    /**
     * Deletes what extract wrote; the folder itself is left to its owner.
     */
    public void cleanup()
    {
        if (this.outDir == null || !this.outDir.isDirectory())
            return;
        try (Stream<Path> paths = Files.walk(this.outDir.toPath()))
        {
            // Reverse order puts each path after its children, so folders are empty when deleted;
            // failed deletions are ignored.
            paths.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(this.outDir.toPath())).forEach(p -> p.toFile().delete());
        }
        catch (IOException e)
        {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }
    }
}
