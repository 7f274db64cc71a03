/*
 * Opens a Tyrus WebSocket client connection and exposes the resulting TyrusEndPoint for sending.
 * One constructor connects with default settings. The other sets a user header, a client key
 * store, a trust store built for wss addresses and an optional host-name whitelist, and then
 * connects. closeSession passes through to the endpoint.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.MIRException;
import MITI.util.ssl.SSLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.websocket.ClientEndpoint;
import javax.websocket.ClientEndpointConfig;

import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.client.SslContextConfigurator;
import org.glassfish.tyrus.client.SslEngineConfigurator;

// Client class
@ClientEndpoint
public class WebsocketClientEndpoint {
	/**
	 * Password used both to write the in-memory trust store below and to read it back in the SSL
	 * context.
	 */
	private static final String PASSWORD = "changeit";
	
	public TyrusEndPoint tyrus = null;

	public WebsocketClientEndpoint(URI endpointURI) {
        try {
            ClientManager client = ClientManager.createClient();
            tyrus = new TyrusEndPoint();
            client.connectToServer(tyrus, endpointURI);
        } catch (Exception e) {
            // Any connection failure is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

	public WebsocketClientEndpoint(URI endpointURI, File keyStoreFile, String password, String userDirectory,
			String userId, List<String> hosts) throws MIRException {
		try {
			ClientEndpointConfig clientConfig = ClientEndpointConfig.Builder.create().configurator(new ClientEndpointConfig.Configurator() {
				@Override
				public void beforeRequest(Map<String, List<String>> headers) {
					List<String> userHeader = new ArrayList<String>();
					// Every handshake request carries the user directory and user id in the
					// X-Qlik-User header.
					userHeader.add("UserDirectory=" + userDirectory + ";UserId=" + userId);
					headers.put("X-Qlik-User", userHeader);
				}
		    }).build();

			ClientManager client = ClientManager.createClient();

			SslContextConfigurator sslContext = new SslContextConfigurator();

			// get key store
			ByteArrayOutputStream supplementaryCertificatesOutputStream = new ByteArrayOutputStream();
			if("wss".equalsIgnoreCase(endpointURI.getScheme())) {
				URL url = new URL("https"+endpointURI.toString().substring(3));

				KeyStore keyStore = SSLUtil.getKeyStore(url, true, false);
				keyStore.store(supplementaryCertificatesOutputStream, PASSWORD.toCharArray());
				supplementaryCertificatesOutputStream.close();
			}
			
			// For ws addresses the trust store bytes stay empty, but the client key store file is
			// set in both cases, so keyStoreFile must be non-null.
			sslContext.setKeyStoreFile(keyStoreFile.getAbsolutePath());
			sslContext.setKeyStorePassword(password);
			sslContext.setTrustStoreBytes(supplementaryCertificatesOutputStream.toByteArray());
			sslContext.setTrustStorePassword(PASSWORD);
       		SslEngineConfigurator sslEngineConfigurator = new SslEngineConfigurator(sslContext);

       		// With an empty list no verifier is installed, and the configurator keeps its default
       		// host-name handling.
       		if (hosts.size()>0) {
				// accept only the listed host names
   				sslEngineConfigurator.setHostnameVerifier(new WhitelistHostnameVerifier(hosts));
			}
			// The SSL configurator reaches the client only through this property key, so it must
			// be set before connectToServer.
			client.getProperties().put("org.glassfish.tyrus.client.sslEngineConfigurator", sslEngineConfigurator);

            tyrus = new TyrusEndPoint();
            client.connectToServer(tyrus, clientConfig, endpointURI);
        } catch (Exception e) {
            // Any failure, including building the trust store, is wrapped in a MIRException.
            throw new MIRException(e);
        }

	}
    
	public void closeSession() {
	    tyrus.closeSession();
	}

}
