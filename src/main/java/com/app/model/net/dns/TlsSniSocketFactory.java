/*
 * Wraps the platform's default SSL socket factory and forwards cipher-suite queries and new-socket
 * calls unchanged; only the call that layers TLS over an existing plain socket swaps in another
 * host name.
 */
package com.app.model.net.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * For a connection made to a resolved IP, the TLS layer (server name indication and session) uses
 * the connection's "Host" request property, or the URL host when that is unset.
 */
public class TlsSniSocketFactory extends SSLSocketFactory {

    private final HttpsURLConnection connection;
    /**
     * Taken once at construction, so a later change to the platform default does not affect this
     * factory.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TlsSniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
        // The Host property is read at each layering call, not at construction, so a value set
        // before the handshake still counts; for example, with Host set to a name and host an IP,
        // the delegate gets the name with the same port while the plain socket stays connected to
        // the IP.
        String peerHost = connection.getRequestProperty("Host");
        if (peerHost == null) {
            peerHost = host;
        }
        return delegate.createSocket(plainSocket, peerHost, port, autoClose);
    }

    /**
     * The overloads that open a new connection pass their arguments through as given and never
     * consult the Host property.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
