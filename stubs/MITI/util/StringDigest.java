// Stand-in for the host's message digest of strings and bytes; toString gives the hex digest.
package MITI.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringDigest {
	private final MessageDigest digest;

	private StringDigest(MessageDigest digest) { this.digest = digest; }

	public static StringDigest getMd5() {
		try {
			return new StringDigest(MessageDigest.getInstance("MD5"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public StringDigest update(String text) { return update(text.getBytes(StandardCharsets.UTF_8)); }

	public StringDigest update(byte[] bytes) {
		digest.update(bytes);
		return this;
	}

	@Override public String toString() {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest())
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
