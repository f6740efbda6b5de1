/*
 * SSLSocketFactory wrapper that passes each call to the given delegate and, for every socket it
 * creates, enables TLS 1.1 and 1.2 before handing it back. Cipher suite queries go straight to the
 * delegate unchanged, so only the protocol list differs from the delegate's sockets.
 */
package com.company.common.network.retrofit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 在 Android 5.0 以下为每个 socket 打开 TLS 1.1 / 1.2
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * setEnabledProtocols replaces the whole enabled list, so afterwards only these two versions
     * are enabled and TLS 1.0 is off.
     */
    private static final String[] TLS_V11_AND_V12 = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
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
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layered form: wraps an already connected socket s in TLS, closing s with it when
        // autoClose is true.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket s) {
        // A socket that is not an SSLSocket is returned as it is; setEnabledProtocols throws
        // IllegalArgumentException if the platform does not support either name.
        if (s instanceof SSLSocket) {
            ((SSLSocket) s).setEnabledProtocols(TLS_V11_AND_V12);
        }
        return s;
    }
}
