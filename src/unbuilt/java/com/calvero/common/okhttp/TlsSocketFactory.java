/*
 * Socket factory that hands every socket request to a TLS SSLContext and narrows the enabled
 * protocols on each SSLSocket it returns. The protocol list is computed once when the class loads,
 * from what the platform default factory supports, minus any name containing SSL. A separate
 * static method builds an independent factory around TrustAllManager. That manager forwards every
 * certificate check to the platform's default X509 trust manager and is kept in the static
 * trustManager field for getTrustManager.
 */
package com.calvero.common.okhttp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Every createSocket overload and both cipher-suite getters rely on this factory, which the
     * constructor sets.
     */
    public SSLSocketFactory delegate;
    public static X509TrustManager trustManager;
    public static String[] tlsProtocols;
    public static String[] cipherSuites;

    public TlsSocketFactory(X509TrustManager trustManager) {
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source mean no client certificate and the
            // default randomness. A null argument makes the context use the platform default trust
            // managers. The static trustManager field is not touched here.
            sslContext.init(null, trustManager != null ? new X509TrustManager[] {trustManager} : null, null);
            this.delegate = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Any failure while setting up the context surfaces as an AssertionError rather than a
            // checked exception.
            throw new AssertionError();
        }
    }

    public static SSLSocketFactory createTrustAllSocketFactory() {
        try {
            // Each call replaces the static trustManager with a new instance before building the
            // context.
            trustManager = new TrustAllManager();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager},
                    new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Setup failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    static {
        try {
            // Runs once at class load. An IOException here becomes a RuntimeException, which makes
            // class initialization fail.
            SSLSocket socket =
                    (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (socket != null) {
                /* set reasonable protocol versions */
                // - enable all supported protocols
                // - remove all SSL versions (especially SSLv3) because they're insecure now
                List<String> availableProtocols = new LinkedList<String>();
                for (String p : socket.getSupportedProtocols()) {
                    // Matching on the upper-cased name drops entries such as SSLv3 and keeps
                    // entries such as TLSv1.2.
                    if (!p.toUpperCase().contains("SSL")) {
                        availableProtocols.add(p);
                    }
                }
                tlsProtocols = availableProtocols.toArray(new String[availableProtocols.size()]);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final void applyTlsProtocols(SSLSocket socket) {
        // If the static block got no socket, tlsProtocols stays null and sockets keep their
        // default protocols.
        if (tlsProtocols != null) {
            socket.setEnabledProtocols(tlsProtocols);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // The static cipherSuites array, when set, replaces the delegate's list in both getters.
        return cipherSuites != null ? cipherSuites : delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return cipherSuites != null ? cipherSuites : delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        // Plain sockets from the delegate are returned untouched, and only SSLSocket instances get
        // the protocol list; the other overloads follow the same pattern.
        if (socket instanceof SSLSocket) {
            applyTlsProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            applyTlsProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        if (socket instanceof SSLSocket) {
            applyTlsProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            applyTlsProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        if (socket instanceof SSLSocket) {
            applyTlsProtocols((SSLSocket) socket);
        }
        return socket;
    }

    public static X509TrustManager getTrustManager() {
        // Starts as null; createTrustAllSocketFactory fills it.
        return trustManager;
    }

    public static class TrustAllManager implements X509TrustManager {
        /**
         * Resolved once per instance at construction, so a missing platform manager makes
         * construction fail.
         */
        private final X509TrustManager platformDefault = platformTrustManager();

        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Initializing with a null KeyStore makes the factory use the system's default
                // trust store.
                factory.init((KeyStore) null);
                // The first X509TrustManager found is used. If there is none, or the factory
                // fails, IllegalStateException is thrown.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] tChain, String authType) throws CertificateException {
            // All three methods forward to the platform manager, so its accept and reject
            // decisions apply unchanged.
            platformDefault.checkClientTrusted(tChain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] tChain, String authType) throws CertificateException {
            platformDefault.checkServerTrusted(tChain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformDefault.getAcceptedIssuers();
        }
    }
}
