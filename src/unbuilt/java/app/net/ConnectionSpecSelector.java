/*
 * Chooses which TLS spec to apply to a socket and decides whether a failed connection may retry
 * with a later spec. configureSecureSocket picks the first compatible spec from nextModeIndex
 * onward and moves the index past it. connectionFailed then says whether a retry is worthwhile, so
 * each retry continues the search in list order.
 */
package app.net;

import http.TlsSpec;
import internal.InternalHooks;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {
    public final List<TlsSpec> connectionSpecs;
    /**
     * Where the next search starts; it only grows, so no spec is tried twice.
     */
    public int nextModeIndex = 0;
    public boolean isFallback;
    public boolean isFallbackPossible;

    public ConnectionSpecSelector(List<TlsSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    public TlsSpec configureSecureSocket(SSLSocket sslSocket) throws IOException {
        TlsSpec tlsSpec = null;
        int start = this.nextModeIndex;
        int size = this.connectionSpecs.size();
        for (int i = start; i < size; ++i) {
            TlsSpec candidate = this.connectionSpecs.get(i);
            if (!candidate.isCompatible(sslSocket)) continue;
            tlsSpec = candidate;
            // Example: with specs [A, B, C], A incompatible and B compatible, B is picked and this
            // becomes 2, so a retry starts at C.
            this.nextModeIndex = i + 1;
            break;
        }
        if (tlsSpec != null) {
            // Records whether any spec after the chosen one also fits this socket; in the example,
            // whether C does.
            this.isFallbackPossible = this.isCompatibleSocket(sslSocket);
            InternalHooks.instance.applyTls(tlsSpec, sslSocket, this.isFallback);
            return tlsSpec;
        }
        StringBuilder stringBuilder = new StringBuilder("Unable to find acceptable protocols. isFallback=");
        stringBuilder.append(this.isFallback);
        stringBuilder.append(", modes=");
        stringBuilder.append(this.connectionSpecs);
        stringBuilder.append(", supported protocols=");
        stringBuilder.append(Arrays.toString(sslSocket.getEnabledProtocols()));
        // No compatible spec remains from the current index; the message lists every spec and the
        // socket's enabled protocols.
        throw new UnknownServiceException(stringBuilder.toString());
    }

    public boolean connectionFailed(IOException e) {
        int n;
        // Set before any check, so the next configureSecureSocket applies its spec in fallback
        // mode even when no retry is allowed.
        this.isFallback = true;
        if (!this.isFallbackPossible) {
            return false;
        }
        if (e instanceof ProtocolException) {
            return false;
        }
        if (e instanceof InterruptedIOException) {
            return false;
        }
        if (e instanceof SSLHandshakeException && e.getCause() instanceof CertificateException) {
            return false;
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }
        // SSLHandshakeException and SSLProtocolException are subclasses of SSLException, so this
        // amounts to any remaining SSLException; other IOExceptions give false.
        if (e instanceof SSLHandshakeException || e instanceof SSLProtocolException || e instanceof SSLException) {
            n = 1;
        } else {
            n = 0;
        }
        return n != 0;
    }

    public final boolean isCompatibleSocket(SSLSocket sslSocket) {
        int start = this.nextModeIndex;
        int size = this.connectionSpecs.size();
        for (int i = start; i < size; ++i) {
            if (!this.connectionSpecs.get(i).isCompatible(sslSocket)) continue;
            return true;
        }
        return false;
    }
}
