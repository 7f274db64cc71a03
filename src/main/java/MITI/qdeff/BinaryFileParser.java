/*
 * Scans a file byte by byte and copies into the caller's buffer the first span that starts with
 * the prefix bytes and ends with the suffix bytes, both markers included. A two-phase matcher
 * first hunts for the prefix, then copies every byte while watching for the suffix. If the file
 * ends before both markers are complete, the buffer is emptied.
 */
package MITI.qdeff;

import MITI.MIRException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BinaryFileParser
{
	private File file;
	private byte[] prefix;
	private byte[] suffix;
	private int prefixIndex;
	private int suffixIndex;
	
	public BinaryFileParser(File file, String prefix, String suffix) 
	{
		this.file = file;
		// The markers become bytes in the platform default charset.
		this.prefix = prefix.getBytes();
		this.suffix = suffix.getBytes();
	}

	public void extract(ByteArrayOutputStream baos) throws MIRException
	{
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;
		
		prefixIndex = 0;
		suffixIndex = 0;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);
		
			while (true) {
				
				byte b = dis.readByte();
				
				// match the prefix
				if (prefixIndex < prefix.length) {
					if (prefix[prefixIndex] == b) {
						baos.write(b);
						++prefixIndex;
					}
					else {
						// On a mismatch the partial match falls back to the longest prefix start
						// that still ends with the current byte.
						prefixIndex = fallback(prefix, prefixIndex, b);
						// The buffer is rebuilt to hold exactly the retained partial match,
						// dropping bytes that no longer belong to a candidate prefix.
						baos.reset();
						baos.write(prefix, 0, prefixIndex);
					}
				}
				else if (prefixIndex == prefix.length) {
				
					// stop in case we encounter the suffix
					if (suffixIndex < suffix.length) {
						if (suffix[suffixIndex] == b) {
							baos.write(b);
							++suffixIndex;
						}
						else {
							// A suffix miss is still captured content, so the byte is kept and
							// only the match position falls back.
							baos.write(b);
							suffixIndex = fallback(suffix, suffixIndex, b);
						}
					}
					else if (suffixIndex == suffix.length) {
						// Reached on the byte after the suffix completes, which is read but not
						// kept; end of file right after the suffix ends the loop through
						// EOFException instead.
						break;
					}
					else {
						baos.write(b);
					}
				}
			}
		}
		catch (EOFException e) {
			// ok
		}
		catch (FileNotFoundException e) {
			throw new MIRException("Exception opening file: " + file.getPath(), e);
		}
		catch (IOException e) {
			throw new MIRException("Exception opening file: " + file.getPath(), e);
		}
		finally {
			if (dis != null)
				try { dis.close(); } catch (IOException ignore) {}
			if (bis != null)
				try { bis.close(); } catch (IOException ignore) {}
			if (fis != null)
				try { fis.close(); } catch (IOException ignore) {}
		}
		
		if (prefixIndex < prefix.length || suffixIndex < suffix.length) {
			baos.reset();
		}
	}

	/**
	 * Returns the longest j whose first j pattern bytes equal the last j bytes of the matched part
	 * followed by b. Example: pattern aab, matched 2, b = a gives 2, since aaa ends in aa; pattern
	 * abc, matched 2, b = a gives 1.
	 */
	private static int fallback(byte[] pattern, int matched, byte b)
	{
		for (int j = matched; j > 0; --j) {
			if (pattern[j - 1] != b)
				continue;
			int off = matched + 1 - j;
			boolean ok = true;
			for (int i = 0; i < j - 1; ++i) {
				if (pattern[i] != pattern[off + i]) {
					ok = false;
					break;
				}
			}
			if (ok)
				return j;
		}
		return 0;
	}
}
