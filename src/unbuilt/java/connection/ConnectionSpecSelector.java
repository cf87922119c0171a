package connection;

import http.ConnectionSpec;

import internal.HttpInternals;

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

/**
 * Selects a configuration for an HTTPS connection from a list.
 * <p><strong>This class does not support concurrent calls.</strong>
 */
public final class ConnectionSpecSelector {
    public final List<ConnectionSpec> connectionSpecs;

    /**
     * The index of the next {@link ConnectionSpec} to attempt.
     */
    public int nextModeIndex = 0;

    public boolean isFallback;
    public boolean fallbackPossible;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * Configures and returns an acceptable connection for {@code sslSocket}.
     */
    public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws IOException {
        ConnectionSpec tlsConfiguration = null;
        // Example: with three specs, if the first compatible one is at index 1, that spec is used
        // and nextModeIndex becomes 2.
        for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(sslSocket)) {
                tlsConfiguration = connectionSpec;
                nextModeIndex = i + 1;
                break;
            }
        }

        // Reached when no remaining spec fits the socket, including when the list is empty or
        // already used up.
        if (tlsConfiguration == null) {
            throw new UnknownServiceException(
                    "Unable to find acceptable protocols. isFallback=" + isFallback
                            + ", modes=" + connectionSpecs
                            + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));

        }

        // Checked after the index has advanced, so it reports whether some later spec could still
        // be tried if this one fails.
        fallbackPossible = isCompatible(sslSocket);
        // isFallback is false on the first attempt and true after any reported failure.
        HttpInternals.instance.applyConnectionSpec(tlsConfiguration, sslSocket, isFallback);
        return tlsConfiguration;
    }

    /**
     * Report a failure allowing the configuration selection process to select a more appropriate
     * configuration if one is available.
     */
    public boolean retryAfterFailure(IOException e) {
        // Set before any check, so the next configureSecureSocket call counts as a fallback even
        // when this returns false.
        isFallback = true;

        // Any future modes will fail to configure.
        if (!fallbackPossible) {
            return false;
        }

        // If there was a protocol problem, fail.
        if (e instanceof ProtocolException) {
            return false;
        }

        // If there was an interruption or a timeout, don't recover.
        if (e instanceof InterruptedIOException) {
            return false;
        }

        // Certificate problems are final. Other handshake failures fall through to the last check.
        if (e instanceof SSLHandshakeException) {
            // If the problem was a CertificateException, do not retry.
            if (e.getCause() instanceof CertificateException) {
                return false;
            }
        }
        // Must come before the last check, because SSLPeerUnverifiedException is itself an
        // SSLException. The last check reduces to any SSLException, so plain IO errors are never
        // retried.
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }

        // Other SSL failures may succeed with a different connection spec.
        return (e instanceof SSLHandshakeException
                || e instanceof SSLProtocolException
                || e instanceof SSLException);
    }

    /**
     * Returns true if any remaining configuration in the list is compatible with {@code
     * socket}.
     */
    public final boolean isCompatible(SSLSocket socket) {
        for (int i = nextModeIndex; i < connectionSpecs.size(); i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(socket)) {
                return true;
            }
        }
        return false;
    }
}
