/*
 * Accepts a TLS host name only when it appears in the given list, compared exactly and
 * case-sensitively through List.contains. The list is stored by reference, so later changes to it
 * take effect.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class WhitelistHostnameVerifier implements HostnameVerifier {
        private List<String> whitelist = new ArrayList<String>();

        public WhitelistHostnameVerifier( List<String> whitelist ){
            this.whitelist = whitelist;
        }

        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            if( whitelist.contains(hostname) ){
                return true;
            }else{
                return false;
            }
        }
    }
