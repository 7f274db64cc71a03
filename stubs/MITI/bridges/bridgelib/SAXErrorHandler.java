// Stand-in for the host's SAX error handler: logs parser warnings and errors with their position, stops on fatal errors.
package MITI.bridges.bridgelib;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;

public class SAXErrorHandler implements ErrorHandler {
	private final MIRLogger logger;

	public SAXErrorHandler(MIRLogger logger) { this.logger = logger; }

	@Override public void warning(SAXParseException e) { log(3, e); }
	@Override public void error(SAXParseException e) { log(2, e); }
	@Override public void fatalError(SAXParseException e) throws SAXException { throw e; }

	private void log(int level, SAXParseException e) {
		logger.log(new LogEvent("", level, "XML line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage()));
	}
}
