/*
 * Serves the rows of one SAP area fetched through JCoClient, holding the whole result in memory.
 * open runs the complete paged read and, when a file was given, writes the rows as tab-separated
 * UTF-8 lines, the layout ObjectFileIterator reads, so the factory can later use that file instead
 * of the server. hasNext, next and current only walk the in-memory list, so open must come first.
 */
package MITI.bridges.SapJCo;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

/**
 * Class for iterating on object extracted directly from Sap server.
 * 
 */
public class ObjectServerIterator implements ObjectIterator {

	private String _tableName;
	private String _functionName;

	private Iterator<String[]> resultIterator = null;
	private List<String[]> result = null;

	private String[] currValues = null;

	private JCoClient jCoClient = null;

	private File writeToFile = null;

	public ObjectServerIterator(String functionName, String tableName, JCoClient jCoClient, File writeToFile)
			throws MIRException {

		_tableName = tableName;
		this.jCoClient = jCoClient;
		this.writeToFile = writeToFile;
		_functionName = functionName;
	}

	@Override
	public boolean check() {
		// There is nothing to validate before open, so this always reports success.
		return true;
	}

	@Override
	public void open(boolean inflate) throws MIRException {

		JCoParameters jcoParameters = new JCoParameters();
		jcoParameters.setArea(_tableName);
		// The function must return its rows in a table parameter named EXPORT_TABLE, each in a WA
		// field.
		jcoParameters.setExportTable("EXPORT_TABLE");
		jcoParameters.setFunctionName(_functionName);

		result = jCoClient.getDataFromSapTable(jcoParameters);
		this.resultIterator = result.iterator();


		// write output 
		if (writeToFile != null) {
			try (BufferedWriter out = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(writeToFile), StandardCharsets.UTF_8));) {
				for (String[] Values : result) {
					String line = "";
					boolean first = true;
					for (String value : Values) {
						if (!first) {
							line += "\t";
						}
						first = false;
						line += value;
					}
					out.write(line);
					out.newLine();
				}

			} catch (IOException e) {
				// A write failure is only logged; the rows already read stay available for
				// iteration.
				BLIB.DBG_DEBUG.log(e, "Error writing file " + writeToFile.getPath() + " : " + e.getMessage());
			}
		}
	}

	@Override
	public void close() {
		// Releases the rows held since open.
		result.clear();
	}

	@Override
	public boolean hasNext() {
		return resultIterator.hasNext();
	}

	@Override
	public String[] next() {
		this.currValues = this.resultIterator.next();
		return this.currValues;
	}

	@Override
	public void remove() {
		throw new RuntimeException("not implemented yet!");
	}

	@Override
	public String[] current() {
		return this.currValues;
	}
}
