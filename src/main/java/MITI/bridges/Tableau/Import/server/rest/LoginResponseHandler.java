package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler of the REST sign-in response: the token of the session, the site and the user.
 */
class LoginResponseHandler extends TableauServerHandlerBase<TableauUser> {

	private final String username;
	private final TableauServerHandlerProperty _token = new TableauServerHandlerProperty("tsResponse", "credentials", "@token");
	/**
	 * Site and user are matched only under credentials, so elements with the same names elsewhere
	 * are not taken.
	 */
	private final TableauServerHandlerProperty _siteId = new TableauServerHandlerProperty("credentials", "site", "@id");
	private final TableauServerHandlerProperty _siteUrl = new TableauServerHandlerProperty("credentials", "site", "@contentUrl");
	private final TableauServerHandlerProperty _userId = new TableauServerHandlerProperty("credentials", "user", "@id");

	/**
	 * The user name comes from the sign-in call, not from the response.
	 */
	LoginResponseHandler(String username) {
		this.username = username;
	}

	/**
	 * The session token, used for the requests that follow sign-in.
	 */
	String getToken() {
		return _token.getValue();
	}

	/**
	 * The site's content URL gives the path prefix of its pages, "/t/<site>"; the default site has
	 * an empty one.
	 */
	@Override
	public TableauUser getResults() {
		String site = _siteUrl.getValue();
		// For example, the content URL "Sales" gives "/t/Sales".
		return new TableauUser(username, _userId.getValue(), site == null || site.isEmpty() ? "" : "/t/" + site, _siteId.getValue());
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		handleElement(qName, _token, attributes);
		handleElement(qName, _siteId, attributes);
		handleElement(qName, _siteUrl, attributes);
		handleElement(qName, _userId, attributes);
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) throws SAXException {
	}
}
