package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class to specialize the parsing of the specific XML output of the login request.
 */
public class LoginResponseHandler extends TableauServerHandlerBase<TableauUser> {
    
    private TableauServerHandlerProperty _userName;
    private TableauServerHandlerProperty _userId;
    private TableauServerHandlerProperty _sitePrefix;
    private TableauServerHandlerProperty _siteId;
    
    private final List<String> sites = new ArrayList<>();
    
    private TableauUser _user;
	/**
	 * Prepare the parser to decode a successful login response 
	 */
	public LoginResponseHandler() {
		// Prepare the user information            
        _userName = new TableauServerHandlerProperty("successful_login", "user", "name");
        _userId = new TableauServerHandlerProperty("successful_login", "user", "id");
        _sitePrefix = new TableauServerHandlerProperty("successful_login", "user", "site_prefix");
        // Site ids come from the "@id" attribute of site elements under error/sites, so this path
        // is matched on start elements only and has no character handling.
        _siteId = new TableauServerHandlerProperty("error", "sites", "site", "@id");
	}
	
	/**
	 * Get the relevant information on a user from a login response.
	 * @return	a user resource based upon the incoming response
	 */
	@Override
	public TableauUser getResults() { return _user; } 
	
	/**
	 * @return	List of all relevant site IDs based upon the response
	 */
	public List<String> getSites() { return sites; }

    @Override
    public void startElementImpl (final String uri, final String localName, final String qName, final Attributes attributes)
        throws SAXException
    {
        if ( handleElement(qName, _userId, attributes)
                || handleElement(qName, _userName, attributes)
                || handleElement(qName, _sitePrefix, attributes)
                || handleElement(qName, _siteId, attributes) ) return;
    }

    @Override
    public void charactersImpl (final char[] ch, final int start, final int length)
    {
        // _siteId is left out because its value comes from an attribute and not from text.
        if ( handleElementValue(ch, start, length, _userId)
                || handleElementValue(ch, start, length, _userName)
                || handleElementValue(ch, start, length, _sitePrefix) ) return;
    }
    
    @Override
    protected void endElementImpl (final String uri, final String localName, final String qName)
    {
        // A user is built each time a user element closes. If there is more than one, the last one
        // wins.
        if ( qName.equals("user")) {
            _user = new TableauUser(_userName.getValue(), _userId.getValue(), _sitePrefix.getValue(), null);
        } else if (qName.equals("site")) {
            // A site is added on every site close, even if no id was captured. The reset keeps one
            // site's id from being reused for the next.
            sites.add(_siteId.getValue());
            _siteId.reset();
        }
    }

}
