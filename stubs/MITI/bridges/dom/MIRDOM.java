// Stand-in for the host's DOM reader: parses an XML file (JDK DOM) into its root MIRDOMElement, null when the file
// does not parse (the error is logged).
package MITI.bridges.dom;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;

public class MIRDOM {
	private final MIRLogger logger;

	public MIRDOM(MIRLogger logger) { this.logger = logger; }

	public MIRDOMElement parseFile(File file) {
		try {
			return new MIRDOMElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
		} catch (Exception e) {
			logger.log(new LogEvent("", 2, "Cannot parse XML file " + file + ": " + e.getMessage()));
			return null;
		}
	}
}
