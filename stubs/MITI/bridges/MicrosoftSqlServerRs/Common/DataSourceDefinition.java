// Stand-in for the Reporting Services bridge's shared data source file (.rds) of the suite, which is not in this
// repository: plain, it reads the data extension and the connect string of the file's connection properties.
package MITI.bridges.MicrosoftSqlServerRs.Common;

import java.io.File;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

public class DataSourceDefinition {
	private final String extension, connectString;

	private DataSourceDefinition(String extension, String connectString) {
		this.extension = extension;
		this.connectString = connectString;
	}

	/** The definition in the file, or null when the file is not XML. */
	public static DataSourceDefinition loadFile(File file) {
		try {
			Element root = XmlUtil.getDocumentBuilder().parse(file).getDocumentElement();
			return new DataSourceDefinition(text(root, "Extension"), text(root, "ConnectString"));
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(Element root, String name) {
		Element element = XmlUtil.getFirstElement(root, name);
		return element == null ? "" : element.getTextContent();
	}

	public String getExtension() { return extension; }

	public String getConnectString() { return connectString; }
}
