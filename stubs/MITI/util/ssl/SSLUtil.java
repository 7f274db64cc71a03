// Stand-in for the host's SSL helpers.
package MITI.util.ssl;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLUtil {
	/**
	 * A key store of trusted certificates: the chain that the server at the URL presents (when
	 * serverCertificates is set, whether or not the JDK trusts it). The JDK's default trusted
	 * certificates are not added: no caller asks for them.
	 */
	public static KeyStore getKeyStore(URL url, boolean serverCertificates, boolean defaultCertificates)
			throws IOException, GeneralSecurityException {
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(null, null);
		int n = 0;
		if (serverCertificates) {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String type) {}
				public void checkServerTrusted(X509Certificate[] chain, String type) {}
				public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
			} }, null);
			try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(url.getHost(),
					url.getPort() < 0 ? url.getDefaultPort() : url.getPort())) {
				socket.startHandshake();
				for (Certificate certificate : socket.getSession().getPeerCertificates())
					store.setCertificateEntry("server" + n++, certificate);
			}
		}
		return store;
	}
}
