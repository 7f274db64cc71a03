package MITI.bridges.MicrosoftPowerBI.Common;

import MITI.MIRException;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads the JSON documents of the Power BI bridges: REST responses, archive entries and JSON
 * embedded in strings. A missing or empty document gives null; one that does not parse is logged
 * and gives null as well, except for temporary responses, which throw.
 */
public class JsonUtil
{
    public static JSONObject parseJson(File file, Charset charset, MIRLogger logger)
    {
        Object value = parseFile(file, charset, logger);
        // A document whose top level is an array gives null here; parseJsonArray reads those.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static JSONArray parseJsonArray(File file, Charset charset, MIRLogger logger)
    {
        Object value = parseFile(file, charset, logger);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public static JSONObject parseJson(InputStream input, Charset charset, MIRLogger logger)
    {
        // The stream is closed here whatever the outcome, so it cannot be read again afterwards.
        try (input)
        {
            Object value = parse(new String(input.readAllBytes(), charset));
            return value instanceof JSONObject ? (JSONObject) value : null;
        }
        catch (IOException | ParseException e)
        {
            MBI_PWBI.EXCEPTION.log(logger, e, e.toString());
            return null;
        }
    }

    public static JSONObject parseJson(String text, MIRLogger logger)
    {
        Object value = parseString(text, logger);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static JSONArray parseJsonArray(String text, MIRLogger logger)
    {
        Object value = parseString(text, logger);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /**
     * Parses the response that a request wrote to a temporary file, then deletes the file.
     */
    public static JSONObject parseJsonTemporaryFile(File file, Charset charset, String url) throws MIRException
    {
        try
        {
            // A missing file gives null, not an error. Any read or parse failure is thrown, not
            // logged.
            Object value = file.isFile() ? parse(new String(Files.readAllBytes(file.toPath()), charset)) : null;
            return value instanceof JSONObject ? (JSONObject) value : null;
        }
        catch (IOException | ParseException e)
        {
            throw new MIRException(MBI_PWBI.ERROR_PARSING_RESPONSE_FROM_URL.getMessage(url, e.toString()), e);
        }
        finally
        {
            // Runs on success, failure and null result alike, so a response can be parsed only
            // once.
            file.delete();
        }
    }

    private static Object parseFile(File file, Charset charset, MIRLogger logger)
    {
        // Checked first so that a missing or zero-length file gives null without an error being
        // logged.
        if (file == null || !file.isFile() || file.length() == 0)
            return null;
        try
        {
            return parse(new String(Files.readAllBytes(file.toPath()), charset));
        }
        catch (IOException | ParseException e)
        {
            BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.log(logger, file.getPath(), e.toString());
            return null;
        }
    }

    private static Object parseString(String text, MIRLogger logger)
    {
        try
        {
            // Only parse errors can occur for a string, so only those are logged.
            return text == null ? null : parse(text);
        }
        catch (ParseException e)
        {
            MBI_PWBI.EXCEPTION.log(logger, e, e.toString());
            return null;
        }
    }

    /**
     * Archive entries written as UTF-16 or UTF-8 text may start with a byte order mark, which the
     * parser does not accept.
     */
    private static Object parse(String text) throws ParseException
    {
        // After decoding, a byte order mark is the single char U+FEFF at the start. Only one is
        // removed.
        if (text.startsWith("\uFEFF"))
            text = text.substring(1);
        // Blank text gives null rather than a parse error, including a document that held only the
        // mark.
        return text.isBlank() ? null : new JSONParser().parse(text);
    }
}
