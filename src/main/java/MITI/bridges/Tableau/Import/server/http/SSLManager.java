/*
 * Builds a TLS context for an https URL and proves it works by doing one handshake with that host
 * before returning it. Trust material comes from a keystore file, searched for in the working
 * directory and then in the Java runtime's security folder. It is wrapped in a trust manager that
 * passes server checks to the default one. Non-https URLs yield null, and URL parse, keystore-type
 * and connection failures are rethrown as MIRException.
 */
package MITI.bridges.Tableau.Import.server.http;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLManager 
{
		/**
		 * Wraps the default X509 trust manager: each server chain is stored and then handed to it,
		 * so its rejection still fails the handshake; getAcceptedIssuers reports an empty array.
		 */
		private static class SavingTrustManager implements X509TrustManager {

			private final X509TrustManager tm;
			private X509Certificate[] issuers;
			private X509Certificate[] chain;

			SavingTrustManager(X509TrustManager tm) {
				this.issuers = new X509Certificate[0];
				this.tm = tm;
			}

			public X509Certificate[] getAcceptedIssuers() {
				return this.issuers;
			}

			public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				this.chain = chain;
				this.tm.checkServerTrusted(chain, authType);
			}
		}
		
		public static SSLContext buildContext(String urisString) throws MIRException
		{
			// Null or empty input fails with IllegalArgumentException, not MIRException.
			if (urisString == null || urisString.isEmpty()) {
				throw new IllegalArgumentException();
			}

			URL url;
			try {
				url = new URL(urisString);
			} catch (MalformedURLException e) {
				throw new MIRException(e.getMessage(), e);
			}
			if (!"https".equalsIgnoreCase(url.getProtocol())) {
				return null; //secure connections only
			}
			String host = url.getHost();
			int port = url.getPort();
			// URL.getPort returns -1 when the URL has no explicit port, so the https default 443
			// is used.
			if (port == -1) {
				port = 443;
			}
			// Search order is jssecacerts in the working directory, then jssecacerts, then cacerts
			// under java.home/lib/security. The last is used even if missing, which leads to the
			// IOException fallback below.
			File file = new File("jssecacerts");
			if (!file.isFile()) {
				char SEP = File.separatorChar;
				File dir = new File(System.getProperty("java.home") + SEP
						+ "lib" + SEP + "security");
				file = new File(dir, "jssecacerts");
				if (!file.isFile()) {
					file = new File(dir, "cacerts");
				}
			}
			BLIB.DBG_DEBUG.log("Loading KeyStore " + file + "...");
			KeyStore ks;
			try {
				ks = KeyStore.getInstance(KeyStore.getDefaultType());
			} catch (KeyStoreException e) {
				throw new MIRException(e.getMessage(), e);
			}
			InputStream in = null;
			try 
			{
				in = new FileInputStream(file);
				try {
					ks.load(in, "changeit".toCharArray());
				} catch (NoSuchAlgorithmException e) {
					throw new MIRException(e.getMessage(), e);
				}
			} catch (IOException e) {
				try {
					// If the file cannot be opened or read, or a certificate in it cannot be
					// parsed, an empty keystore is set up instead so a trust manager can still be
					// built.
					ks.load(null);
				} catch (NoSuchAlgorithmException e2) {
					throw new MIRException(e2.getMessage(), e2);
				} catch (CertificateException e2) {
					throw new MIRException(e2.getMessage(), e2);
				} catch (IOException e2) {
					throw new MIRException(e2.getMessage(), e2);
				}
			} catch (CertificateException e) {

				try {
					ks.load(null);
				} catch (NoSuchAlgorithmException e2) {
					throw new MIRException(e2.getMessage(), e2);
				} catch (CertificateException e2) {
					throw new MIRException(e2.getMessage(), e2);
				} catch (IOException e2) {
					throw new MIRException(e2.getMessage(), e2);
				}
			}
			finally {
				// A failure while closing the stream is also rethrown as MIRException.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						throw new MIRException(e.getMessage(), e);
					}
				}
			}

			SSLContext context;
			TrustManagerFactory tmf;
			SavingTrustManager tm;
			try 
			{
				context = SSLContext.getInstance("TLS");
				tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(ks);

				// Takes the first manager the factory returns, cast to X509TrustManager, and makes
				// the saving wrapper the context's only trust manager; no key managers or random
				// source are supplied.
				X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
				tm = new SavingTrustManager(defaultTrustManager);
				context.init(null, new TrustManager[] { tm }, null);
			} catch (NoSuchAlgorithmException e) {
				throw new MIRException(e.getMessage(), e);
			} catch (KeyStoreException e) {
				throw new MIRException(e.getMessage(), e);
			} catch (KeyManagementException e) {
				throw new MIRException(e.getMessage(), e);
			}
			SSLSocketFactory factory = context.getSocketFactory();

			BLIB.DBG_DEBUG.log("Opening connection to " + host + ":" + port + "...");
			try {
				// The probe socket is opened, handshaken with a 10000 ms (10 s) read timeout, and
				// closed; the returned context is not tied to it. An untrusted server certificate
				// shows up as SSLHandshakeException and becomes MIRException.
				SSLSocket socket = (SSLSocket)factory.createSocket(host, port);
				socket.setSoTimeout(10000);
				BLIB.DBG_DEBUG.log("Starting SSL handshake...");
				socket.startHandshake();
				socket.close();
				BLIB.DBG_DEBUG.log("No errors, certificate is already trusted");
			} catch (SSLHandshakeException e) {
				throw new MIRException(e.getMessage(), e);
			} catch (UnknownHostException e) {
				throw new MIRException(e.getMessage(), e);
			} catch (IOException e) {
				throw new MIRException(e.getMessage(), e);
			}
			return(context);
		}
}
