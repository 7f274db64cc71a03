/*
 * Copies a text file line by line, blanking the value attribute on each line that mentions a
 * password field, and writes every line back ending in CRLF. Open, read and write failures are
 * only logged, and null is returned either way.
 */
package MITI.bridges.Talend.Import.SecureDataCleaner;

import MITI.messages.MIRModelBridge.BLIB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CleanPasswords implements ICopyMethod {

	@Override
	public String doCopy(File source, File destination) {
		// create reader and writer
		try (BufferedReader reader = new BufferedReader(new FileReader(source));
				FileWriter writer = new FileWriter(destination)) {
			String currentLine;
			while((currentLine = reader.readLine()) != null) {
			    String trimmedLine = removePassword(currentLine);
			    writer.write(trimmedLine  + "\r\n");
			}
		} catch (FileNotFoundException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return null;
	}

	/**
	 * Clears the value attribute of a line that holds a password.
	 */
	private String removePassword(String trimmedLine) {
		if (trimmedLine.contains("id_Password") || trimmedLine.contains("field=\"PASSWORD\"")) {
			// The greedy .* reaches the last quote on the line, so value="a" x="b" becomes
			// value="".
			trimmedLine = trimmedLine.replaceAll("value=\".*\"", "value=\"\"");
		}
		return trimmedLine;
	}	
}
