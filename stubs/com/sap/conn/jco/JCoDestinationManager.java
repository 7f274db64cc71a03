// Stand-in for SAP JCo's JCoDestinationManager: reads a destination from the properties file
// <name>.jcoDestination in the working directory.
package com.sap.conn.jco;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JCoDestinationManager {
	public static JCoDestination getDestination(String name) throws JCoException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(name + ".jcoDestination")) {
			properties.load(in);
		} catch (IOException e) {
			throw new JCoException("Destination " + name + " does not exist");
		}
		return new JCoDestination(properties);
	}
}
