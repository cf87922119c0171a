/*
 * SSLSocketFactory decorator: each createSocket overload forwards its arguments to the wrapped
 * factory, casts the result to SSLSocket, and passes it through wrapSocket before returning it. A
 * subclass changes TLS settings for every socket in one place by overriding wrapSocket, and the
 * cipher-suite queries pass straight through.
 */
package app.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory 的委托实现（装饰器模式）。
 * <p>
 * 所有方法均直接转发给 delegate，子类可覆盖
 * {@link #wrapSocket(SSLSocket)} 以修改已创建 Socket 的 TLS 行为。
 */
public class DelegatingSslSocketFactory extends SSLSocketFactory {
    /**
     * Every socket and cipher-suite list comes from this factory; it is set once in the
     * constructor.
     */
    public final SSLSocketFactory delegate;

    public DelegatingSslSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; with autoClose true, closing the returned socket
        // also closes s.
        return wrapSocket((SSLSocket) delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        // The cast requires the delegate to return an SSLSocket; any other Socket type throws
        // ClassCastException here.
        return wrapSocket((SSLSocket) delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        return wrapSocket((SSLSocket) delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return wrapSocket((SSLSocket) delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        return wrapSocket((SSLSocket) delegate.createSocket(address, port, localAddress, localPort));
    }

    /** 子类可覆盖此方法对已创建的 Socket 进行 TLS 配置调整 */
    public SSLSocket wrapSocket(SSLSocket socket) throws IOException {
        // The base hook returns the socket unchanged, so without a subclass this factory behaves
        // exactly like the delegate.
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the delegate's defaults even if wrapSocket changes the suites enabled on each
        // socket.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
