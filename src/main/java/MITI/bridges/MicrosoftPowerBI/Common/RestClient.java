/*
 * Sends GET and POST requests to URLs built on a base API address and writes each successful
 * response body to a file the caller gives. Both request methods go through execute, which opens
 * the connection, sets the headers, writes the optional JSON body and only then reads the status
 * code. A status other than the expected one, or an I/O or security failure, becomes a
 * MIRException that names the URL, and the connection is disconnected in every case.
 */
package MITI.bridges.MicrosoftPowerBI.Common;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Azure.Import.AzureADClient;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * The requests that the Power BI REST clients share: each response body is written to a file.
 * With an Azure AD client every request carries its access token; without one, the server's own
 * authentication (the default Authenticator) applies.
 */
public class RestClient
{
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    private String baseApi;
    private AzureADClient auth;

    public RestClient(String baseApi, AzureADClient auth)
    {
        this.baseApi = baseApi;
        this.auth = auth;
    }

    /**
     * The full URL of an API path, for example "/v1.0/myorg/groups".
     */
    public String prepareUrl(String path)
    {
        // The path is joined to the base address by RestUtil.appendURLPath, so callers pass only
        // the API path.
        return RestUtil.appendURLPath(this.baseApi, path);
    }

    public void executeGetRequest(String url, File response) throws MIRException
    {
        // A GET succeeds only on 200; any other code, including another 2xx, raises an error.
        execute("GET", url, null, response, HttpURLConnection.HTTP_OK);
    }

    /**
     * The caller passes the status code that means success, so a POST can accept a code other than
     * 200.
     */
    public void executePostRequest(String url, String body, File response, int expectedCode) throws MIRException
    {
        execute("POST", url, body, response, expectedCode);
    }

    private void execute(String method, String url, String body, File response, int expectedCode) throws MIRException
    {
        HttpURLConnection connection = null;
        try
        {
            connection = RestUtil.openConnection(new URL(url));
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // getAccessToken is called for every request; with no client, no Authorization header
            // is sent.
            if (this.auth != null)
                connection.setRequestProperty("Authorization", "Bearer " + this.auth.getAccessToken());
            if (body != null)
            {
                // setDoOutput must come before getOutputStream, and the stream is closed before
                // the status is read, so the body is complete when the request is sent.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = connection.getOutputStream())
                {
                    os.write(body.getBytes(UTF8));
                }
            }

            int responseCode = connection.getResponseCode();
            if (responseCode != expectedCode)
            {
                // getErrorStream can be null when the server sends no error body; the message then
                // ends with an empty text after the colon.
                InputStream is = connection.getErrorStream();
                String errorBody = is != null ? RestUtil.readStream(is, UTF8.name()) : "";
                throw new MIRException(MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(url, String.valueOf(responseCode),
                    connection.getResponseMessage() + ": " + errorBody));
            }
            RestUtil.downloadFile(connection.getInputStream(), response);
        }
        catch (IOException | GeneralSecurityException e)
        {
            // Failures before any status is known carry an empty status code in the message.
            throw new MIRException(MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.getMessage()), e);
        }
        finally
        {
            if (connection != null)
                connection.disconnect();
        }
    }
}
