package MITI.bridges.MicrosoftPowerBI.File;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.qdeff.BinaryFileParser;
import MITI.util.log.MIRLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The "Metadata" entry of a Power BI file: a binary file that holds a JSON object with the file's
 * properties, among them its description. Without such an object the file has no description.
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
        // When nothing is extracted, the description stays null.
        if (baos.size() == 0)
            return;
        try
        {
            Object json = new JSONParser().parse(baos.toString(StandardCharsets.UTF_8));
            // JSON that is not an object, or one without FileDescription, leaves the description
            // null. A FileDescription that is not a JSON string throws ClassCastException, which
            // is not caught here.
            if (json instanceof JSONObject)
                this.fileDescription = (String) ((JSONObject) json).get("FileDescription");
        }
        catch (ParseException e)
        {
            // Text that does not parse as JSON is only logged at debug level.
            BLIB.DBG_DEBUG.log(this.logger, "No properties in " + this.file.getName() + ": " + e);
        }
    }

    public String getFileDescription()
    {
        return fileDescription;
    }
}
