/*
 * Reads a REST error response. Meeting the code attribute of the error element creates the
 * RestError, while summary and detail text is gathered from character data. That text is copied
 * into the error only inside getResults, so results must be read after parsing ends. Without an
 * error element the result is null.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler of a REST error response; the result is null when the response holds no error.
 */
class ErrorResponseHandler extends TableauServerHandlerBase<ErrorResponseHandler.RestError> {

	static class RestError {
		String code;
		String summary;
		String detail;
	}

	private final TableauServerHandlerProperty _code = new TableauServerHandlerProperty("tsResponse", "error", "@code");
	private final TableauServerHandlerProperty _summary = new TableauServerHandlerProperty("tsResponse", "error", "summary");
	private final TableauServerHandlerProperty _detail = new TableauServerHandlerProperty("tsResponse", "error", "detail");
	private RestError error;

	@Override
	public RestError getResults() {
		if (error != null) {
			// A missing summary or detail becomes "" rather than null.
			error.summary = _summary.getValue() != null ? _summary.getValue() : "";
			error.detail = _detail.getValue() != null ? _detail.getValue() : "";
		}
		return error;
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (handleElement(qName, _code, attributes)) {
			error = new RestError();
			error.code = _code.getValue();
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
		// Each text chunk is offered to both properties.
		handleElementValue(ch, start, length, _summary);
		handleElementValue(ch, start, length, _detail);
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) throws SAXException {
	}
}
