package MITI.bridges.Tableau.Import.server.xml;

import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps cookies per host name. Each response that carries Set-Cookie headers replaces everything
 * stored for its host.
 */
public class CookieManager {

    /**
     * Hold all the cookies received for this object
     */
    private Map<String, Map<String, String>> store = new HashMap<>();

    /**
     * Creates a new instance of <code>CookieManager</code>
     */
    public CookieManager() {
    }

    /**
     * Collects the name / value pairs of all headers named <code>target</code>
     * (case-insensitive). Parts without exactly one "=" get a null value.
     */
    public static Map<String, String> getHeaderFields(
            URLConnection connection, String target) {
        // A TreeMap orders cookies by name, and a later pair with the same name overwrites an
        // earlier one.
        Map<String, String> result = new TreeMap<>();
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        for (Entry<String, List<String>> entry : headerFields.entrySet()) {
            if (target.equalsIgnoreCase(entry.getKey())) {
                List<String> list = entry.getValue();
                for (String value : list) {
                    Matcher m = _pattern.matcher(value);
                    String name;
                    String aValue;
                    // Each regex match is one segment between semicolons, with quoted text kept
                    // whole, so attributes such as Path are stored as cookies too. "a=b=c" splits
                    // into three parts and stores a with a null value.
                    for (; m.find(); result.put(name, aValue)) {
                        String group = m.group(0);
                        String[] arrState = group.split("=");
                        name = arrState[0].trim();
                        aValue = null;
                        if (arrState.length == 2) {
                            aValue = arrState[1];
                        }
                    }

                }

            }
        }

        return result;
    }

    public static String getHeaderField(URLConnection connection, String key) {
        // Header names are compared without regard to case; the status line has a null key and is
        // skipped.
        Set<String> headerFieldKeys = connection.getHeaderFields().keySet();
        for (String k : headerFieldKeys) {
            if (k != null && k.equalsIgnoreCase(key)) {
                return connection.getHeaderField(k);
            }
        }
        return null;
    }

    /**
     * Extract cookies from the provided <code>URLConnection</code> and stores
     * them internally, replacing any cookies previously stored for the host.
     * 
     * @param conn
     *            a parameter of type <code>URLConnection</code>
     */
    public void storeCookies(URLConnection conn)
            throws IOException {
        String domain = conn.getURL().getHost();
        Map<String, String> cookies = null;
        cookies = getHeaderFields(conn, SET_COOKIE);
        // A response with no cookies keeps the earlier cookies for the host.
        if (cookies.isEmpty()) {
            return;
        }
        Map<String, String> domainStore = new HashMap<>();
        domainStore.putAll(cookies);
        store.put(domain, domainStore);

    }

    /**
     * Sets cookies on the provided URLConnection using the store
     * 
     * @param conn
     *            a parameter of type <code>URLConnection</code>
     */
    public void setCookies(URLConnection conn)
            throws IOException {
        String domain = conn.getURL().getHost();
        Map<String, String> domainStore = store.get(domain);
        if (domainStore == null) {
            return;
        }
        StringBuilder cookieStringBuffer = new StringBuilder();
        Iterator<String> it = domainStore.keySet().iterator();
        String key;
        while (it.hasNext()) {
            // Pairs are written as "name=value" joined by "; ", and a name with a null value is
            // written alone. HashMap order means the sequence is not fixed.
            key = it.next();
            cookieStringBuffer.append(key);
            String s = domainStore.get(key);
            if (s != null) {
                cookieStringBuffer.append(NAME_VALUE_SEPARATOR);
                cookieStringBuffer.append(s);
            }
            if (it.hasNext()) {
                cookieStringBuffer.append(SET_VALUE_SEPARATOR);
            }
        }

        try {
            // setRequestProperty throws IllegalStateException once the connection is open, so this
            // must be called before connecting.
            conn.setRequestProperty(COOKIE, cookieStringBuffer.toString());
        } catch (IllegalStateException ise) {
            throw new IOException(
                    "Illegal State! Cookies cannot be set on a URLConnection that is already connected. "
                            + "Only call setCookies(java.net.URLConnection) AFTER calling "
                            + "java.net.URLConnection.connect().");
        }
    }

    /**
     * Returns the cookie with the key.
     * 
     * @param conn
     *            -
     * @param key
     *            -
     * @return -
     */
    public String getCookie(URLConnection conn, String key) {
        String domain = conn.getURL().getHost();
        // Lookup is by host only, so the path and port are ignored.
        Map domainStore = (Map) store.get(domain);
        if (domainStore != null) {
            return (String) domainStore.get(key);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return store.toString();
    }

    /** HTTP header "Cookie" */
    private static final String COOKIE = "Cookie";

    /** HTTP header "Set-Cookie" */
    private static final String SET_COOKIE = "Set-Cookie";

    /** Separator between cookie values */
    private static final String SET_VALUE_SEPARATOR = "; ";

    /** Separator between a cookie's name and value */
    private static final String NAME_VALUE_SEPARATOR = "=";

    /** Regex to extract name / value pairs from set-cookie header */
    private static Pattern _pattern = Pattern
            .compile("([^;\"']|\"[^\"]*\"|'[^']*')+");
}
