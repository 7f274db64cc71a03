/*
 * Reads a tab-separated UTF-8 text file line by line, returning each line as an array of column
 * values. open must be called before reading; hasNext reads one line ahead and keeps it for the
 * following next, so hasNext also moves current() to that line. close releases the reader, after
 * which no more lines are returned.
 */
package MITI.bridges.SapJCo;

import MITI.MIRException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Class for iterating on object file extracted from Sap server.
 * 
 */
public class ObjectFileIterator implements ObjectIterator, Closeable {
	
	/**
	 * File instance to be read
	 */
	private File _file;
	
	private String nextValues[] = null;
	private String currValues[] = null;
	
	private BufferedReader stream = null;

	/**
	 * Contructor
	 * 
	 * @param f file to be read
	 */
	public ObjectFileIterator(File f) {
		_file = f;
	}

	/**
	 * Check if internal file is valid
	 */
	@Override
	public boolean check() {
		return _file.exists() && _file.isFile() && _file.canRead();
	}

	/**
	 * Open internal file
	 */
	@Override
	public void open(boolean inflate) throws MIRException {
		FileInputStream fStream = null;
		try {
			fStream = new FileInputStream(_file);
		} catch (IOException e) {
			// With inflate false, a missing or unreadable file is no error; the reader stays null
			// and the iterator acts as empty.
			if (inflate)
				throw new MIRException(e.getMessage());
		}
		if (fStream != null) {
			DataInputStream in = new DataInputStream(fStream);
			try {
				stream = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void close() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			stream = null;
		}
	}

	/**
	 * Check if there are other lines
	 */
	@Override
	public boolean hasNext() {
		// Repeated hasNext calls skip no lines: next hands back the cached line and this line
		// caches it again.
		nextValues = next();
		return (nextValues != null);
	}

	@Override
	public String[] next() {

		if (nextValues != null) {
			currValues = nextValues;
			nextValues = null;
		} else {
			try {
				String l;
				if (stream != null && (l = stream.readLine()) != null) {
					// Limit -1 keeps trailing empty columns, so a line ending in a tab yields a
					// last empty value.
					currValues = l.split("\t", -1);
				} else {
					currValues = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				currValues = null;
			}
		}

		return currValues;
	}

	@Override
	public void remove() {
		throw new RuntimeException("not implemented yet!");
	}

	@Override
	public String[] current() {
		return currValues;
	}
	
}
