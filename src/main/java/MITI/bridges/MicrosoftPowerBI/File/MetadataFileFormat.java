package MITI.bridges.MicrosoftPowerBI.File;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.qdeff.BinaryFileParser;
import MITI.util.log.MIRLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;

/**
 * The "Metadata" entry of a Power BI file: a binary file that holds a JSON object with the file's
 * properties, among them its description.
 */
public class MetadataFileFormat
{
    private File file;
    private MIRLogger logger;
    private String fileDescription;

    public MetadataFileFormat(File file, MIRLogger logger)
    {
        this.file = file;
        this.logger = logger;
    }

    public void parse() throws MIRException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new BinaryFileParser(this.file, "{", "}").extract(baos);
        JSONObject json = JsonUtil.parseJson(baos.toString(StandardCharsets.UTF_8), this.logger);
        if (json != null)
            this.fileDescription = (String) json.get("FileDescription");
    }

    public String getFileDescription()
    {
        return fileDescription;
    }
}
