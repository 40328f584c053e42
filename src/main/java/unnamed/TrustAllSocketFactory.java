/*
 * Lazily creates one shared Apache HttpClient SSLSocketFactory whose sockets come from its own TLS
 * SSLContext. A static block first builds an empty keystore of the platform default type. The
 * constructor passes that keystore to the superclass, initialises the context and sets the
 * browser-compatible host name verifier. Layered sockets are checked against the requested host
 * before they are returned.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {

    /**
     * Stays null if construction throws; getInstance then logs the error, returns null and tries
     * again on its next call.
     */
    public static TrustAllSocketFactory instance;

    public SSLContext sslContext = SSLContext.getInstance("TLS");

    public static KeyStore trustStore;

    public static TrustAllSocketFactory getInstance(){
        if(instance == null){
            try {
                instance = new TrustAllSocketFactory();
            } catch (Throwable e) {
                Logger.error(e.getMessage(), e);
            }
        }
        return instance;
    }

    static {
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream initialises an empty keystore, which the constructor
            // hands to the superclass.
            trustStore.load(null, null);
        } catch (Throwable e) {
            Logger.error(e.getMessage(), e);
        }
    }

    public TrustAllSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(trustStore);
        // Uses the platform's default certificate chain and host name checks
        sslContext.init(null, null, null);
        setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws an IOException when the certificate does not match host, so a mismatching
        // socket is not returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket comes from this class's own TLS context, not the superclass's.
        return sslContext.getSocketFactory().createSocket();
    }
}
