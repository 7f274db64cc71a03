/*
 * Collects Tableau permission grants from a SAX-parsed response, one grantee at a time. A user or
 * group id inside a granteeCapabilities element opens a Grantee, each capability element with a
 * name and mode adds a pair to it, and the closing tag files the grantee in granties and resets
 * the properties. getResults hands back the map given to the constructor.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.util.Pair;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class PermissionsResponseHandler extends
		TableauServerHandlerBase<Map<String, String>> {

	/**
	 * Capability name and mode pairs gathered for one user or group block.
	 */
	private static class Grantee {
		List<Pair<String, String>> capabilities = new LinkedList<>();
	}

	private TableauServerHandlerProperty granteeUserId;
	private TableauServerHandlerProperty granteeGroupId;
	private TableauServerHandlerProperty capabilityName;
	private TableauServerHandlerProperty capabilityMode;

	private Map<String, String> users;

	/**
	 * Completed grantees, in document order; one entry per granteeCapabilities block that had a
	 * non-empty id.
	 */
	List<Grantee> granties = new LinkedList<>();

	/**
	 * Null outside a block or when the id was empty, and capabilities seen then are dropped.
	 */
	private Grantee currentGrantee;

	public PermissionsResponseHandler(Map<String, String> users) {
		this.users = users;

		initProperties();
	}

	private void initProperties() {
		granteeUserId = new TableauServerHandlerProperty("tsResponse",
				"permissions", "granteeCapabilities", "user", "@id");
		granteeGroupId = new TableauServerHandlerProperty("tsResponse",
				"permissions", "granteeCapabilities", "group", "@id");
		capabilityName = new TableauServerHandlerProperty("tsResponse",
				"permissions", "granteeCapabilities", "capabilities",
				"capability", "@name");
		capabilityMode = new TableauServerHandlerProperty("tsResponse",
				"permissions", "granteeCapabilities", "capabilities",
				"capability", "@mode");
	}

	@Override
	protected void startElementImpl(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		// A user id and a group id are treated alike: either one opens a fresh grantee only when
		// non-empty.
		if (handleElement(qName, granteeUserId, attributes)) {
			String value = granteeUserId.getValue();
			if (value != null && !value.isEmpty()) {
				currentGrantee = new Grantee();
			}
		} else if (handleElement(qName, granteeGroupId, attributes)) {
			String value = granteeGroupId.getValue();
			if (value != null && !value.isEmpty()) {
				currentGrantee = new Grantee();
			}
		} else if (handleElement(qName, capabilityName, attributes) | handleElement(qName, capabilityMode, attributes)) {
			String value = capabilityName.getValue();
			String mode = capabilityMode.getValue();
			// Both name and mode must be non-empty; a capability with only one of them is skipped.
			if (currentGrantee != null && value != null && !value.isEmpty() && mode != null && !mode.isEmpty()) {
				currentGrantee.capabilities.add(new Pair<>(value, mode));
			}
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) throws SAXException{
		if (qName.equals("granteeCapabilities")) {
			if (currentGrantee != null) {
				granties.add(currentGrantee);
				currentGrantee = null;
			}

			// Fresh property objects keep the values read for this grantee from carrying into the
			// next block.
			initProperties();
		}
	}

	@Override
	public Map<String, String> getResults() {
		return users;
	}
}
