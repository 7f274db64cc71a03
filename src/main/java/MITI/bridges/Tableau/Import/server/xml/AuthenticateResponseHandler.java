/*
 * Parses the authinfo XML reply into an RSA public key spec plus session details such as a token,
 * user id and server URLs. Each tracked value is a TableauServerHandlerProperty bound to an
 * element path under authinfo. startElementImpl and charactersImpl offer each parse event to those
 * properties, and endElementImpl copies their values into fields once authinfo closes. The key
 * spec, token and user are read back through getResults, getToken and getUser, so those getters
 * return null until the closing authinfo tag has been processed.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.messages.MIRTableau.MBI_TABLEAU;

import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AuthenticateResponseHandler extends TableauServerHandlerBase<RSAPublicKeySpec> {
    /**
     * Built only when authinfo closes, and stays null if that tag is never seen.
     */
    private RSAPublicKeySpec result;
    private String token;
    /**
     * These package-private fields are filled at the same moment as result; urlSearches is the
     * only one stored with its query string removed.
     */
    String user;
    String productVersion;
    String urlLogin;
    String urlWorkbooks;
    String urlDatasources;
    String urlSearches;
    String ssl;

    private final TableauServerHandlerProperty modulus = new TableauServerHandlerProperty("authinfo", "modulus");
    private final TableauServerHandlerProperty exponent = new TableauServerHandlerProperty("authinfo", "exponent");
    private final TableauServerHandlerProperty authenticity_token = new TableauServerHandlerProperty("authinfo", "authenticity_token");
    private final TableauServerHandlerProperty userId = new TableauServerHandlerProperty("authinfo", "user", "id");
    private final TableauServerHandlerProperty info_ssl = new TableauServerHandlerProperty("authinfo", "ssl");
    /**
     * The only path here ending in an @-prefixed name. It is also left out of charactersImpl, so
     * any value it gets comes through handleElement with the start tag's attributes.
     */
    private final TableauServerHandlerProperty version = new TableauServerHandlerProperty("authinfo", "version", "@version");
    private final TableauServerHandlerProperty external_version = new TableauServerHandlerProperty("authinfo", "version", "external_version");
    private final TableauServerHandlerProperty api_version = new TableauServerHandlerProperty("authinfo", "version", "api_version");
    private final TableauServerHandlerProperty server_api_version = new TableauServerHandlerProperty("authinfo", "version", "server_api_version");
    private final TableauServerHandlerProperty document_version = new TableauServerHandlerProperty("authinfo", "version", "document_version");
    private final TableauServerHandlerProperty build = new TableauServerHandlerProperty("authinfo", "version", "build");
    private final TableauServerHandlerProperty product_version = new TableauServerHandlerProperty("authinfo", "version", "product_version");
    private final TableauServerHandlerProperty loginUrl = new TableauServerHandlerProperty("authinfo", "api", "LoginUrl", "url");
    private final TableauServerHandlerProperty workbooksUrl = new TableauServerHandlerProperty("authinfo", "api", "WorkbooksExternalUseUrl", "url");
    private final TableauServerHandlerProperty searchesUrl = new TableauServerHandlerProperty("authinfo", "api", "SearchUrlT", "url");
    private final TableauServerHandlerProperty datasourcesUrl = new TableauServerHandlerProperty("authinfo", "api", "PublishedDSUrl", "url");
    
    @Override
    protected void startElementImpl (final String uri, final String localName, final String qName, final Attributes attributes)
        throws SAXException
    {
        // Each property is offered the start tag in turn, and the || chain stops at the first
        // handleElement that returns true. At most one property claims a given tag, and this order
        // decides which one if two would match.
        if ( handleElement(qName, modulus, attributes)
                || handleElement(qName, exponent, attributes)
                || handleElement(qName, authenticity_token, attributes)
                || handleElement(qName, userId, attributes)
                || handleElement(qName, info_ssl, attributes)
                || handleElement(qName, loginUrl, attributes)
                || handleElement(qName, workbooksUrl, attributes)
                || handleElement(qName, searchesUrl, attributes)
                || handleElement(qName, datasourcesUrl, attributes)
                || handleElement(qName, version, attributes)
                || handleElement(qName, api_version, attributes)
                || handleElement(qName, server_api_version, attributes)
                || handleElement(qName, document_version, attributes)
                || handleElement(qName, external_version, attributes)
                || handleElement(qName, build, attributes)
                || handleElement(qName, product_version, attributes)) return;
    }

    @Override
    protected void charactersImpl (final char[] ch, final int start, final int length) {
        // Same first-match order for text content, without the version property, as noted on its
        // field.
        if ( handleElementValue(ch, start, length, modulus)
                || handleElementValue(ch, start, length, exponent)
                || handleElementValue(ch, start, length, authenticity_token)
                || handleElementValue(ch, start, length, userId)
                || handleElementValue(ch, start, length, info_ssl)
                || handleElementValue(ch, start, length, loginUrl)
                || handleElementValue(ch, start, length, workbooksUrl)
                || handleElementValue(ch, start, length, searchesUrl)
                || handleElementValue(ch, start, length, datasourcesUrl)
                || handleElementValue(ch, start, length, api_version)
                || handleElementValue(ch, start, length, server_api_version)
                || handleElementValue(ch, start, length, document_version)
                || handleElementValue(ch, start, length, external_version)
                || handleElementValue(ch, start, length, build)
                || handleElementValue(ch, start, length, product_version)) return;
    }

    @Override
    protected void endElementImpl (final String uri, final String localName, final String qName)
        throws SAXException
    {
        // Values are copied only at the closing authinfo tag, because every tracked element is
        // nested inside it and its text has arrived by then.
        if ( qName.equals("authinfo") )
        {
            // Modulus and exponent are parsed as base-16 text; for example, an exponent of
            // "010001" becomes 65537. A null value or non-hex text makes the BigInteger
            // constructor throw NullPointerException or NumberFormatException, which escapes this
            // callback.
            result = new RSAPublicKeySpec (new BigInteger(modulus.getValue(), 16), new BigInteger(exponent.getValue(), 16));
            this.token = authenticity_token.getValue();
            this.user = userId.getValue();
            this.ssl = info_ssl.getValue();
            this.productVersion = product_version.getValue();
            this.urlLogin = loginUrl.getValue(); 
            this.urlWorkbooks = workbooksUrl.getValue();
            // Only the search URL goes through getAbsUrl, so its query part is dropped:
            // "/t/search?q=a" becomes "/t/search". A null value here throws NullPointerException
            // inside getAbsUrl.
            this.urlSearches = getAbsUrl(searchesUrl.getValue());
            this.urlDatasources = datasourcesUrl.getValue();
            
            // The version details are only logged; productVersion is the only one of them kept in
            // a field.
            MBI_TABLEAU.DBG_GENERAL.log("version: " + version.getValue());
            MBI_TABLEAU.DBG_GENERAL.log("api_version: " + api_version.getValue());
            MBI_TABLEAU.DBG_GENERAL.log("server_api_version: " + server_api_version.getValue());
            MBI_TABLEAU.DBG_GENERAL.log("document_version: " + document_version.getValue());
            MBI_TABLEAU.DBG_GENERAL.log("external_version: " + external_version.getValue());
            MBI_TABLEAU.DBG_GENERAL.log("product_version: " + product_version.getValue());
            MBI_TABLEAU.DBG_GENERAL.log("build: " + build.getValue());
            MBI_TABLEAU.DBG_GENERAL.log("ssl: " + this.ssl);
            MBI_TABLEAU.DBG_GENERAL.log("urlLogin: " + this.urlLogin);
            MBI_TABLEAU.DBG_GENERAL.log("urlWorkbooks: " + this.urlWorkbooks);
            MBI_TABLEAU.DBG_GENERAL.log("urlSearches: " + this.urlSearches);
            MBI_TABLEAU.DBG_GENERAL.log("urlDatasources: " + this.urlDatasources);
        }
    }

    // Strips the query string from the URL
    private String getAbsUrl(String inUrl) {
    	// indexOf gives -1 when there is no '?', and the pos>0 test also leaves a URL that starts
    	// with '?' unchanged.
    	int pos = inUrl.indexOf('?');
    	if (pos>0) {
        	return inUrl.substring(0, pos);
    	}
    	return inUrl;
    }
    
    /**
     * Returns the key spec built at the closing authinfo tag, or null before then.
     */
    @Override
    public RSAPublicKeySpec getResults () { return result; }
    /**
     * Holds the authenticity_token value captured at the closing authinfo tag, or null before
     * then.
     */
    public String getToken() { return token; }
    public String getUser() { return user; }
}
