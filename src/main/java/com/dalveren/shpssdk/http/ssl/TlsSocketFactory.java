/*
 * Wraps another SSLSocketFactory so the sockets it makes use a chosen TLS protocol set. Each of
 * the five overridden createSocket methods forwards to the delegate and passes the result through
 * enableTls. The cipher-suite queries forward unchanged. enableTls checks whether TLS_PROTOCOL is
 * among the socket's enabled protocols, and when it is missing but supported it replaces the
 * enabled list with ENABLED_PROTOCOLS. Both constants are decoded at runtime by HexXorCodec.
 */
package com.dalveren.shpssdk.http.ssl;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.DeviceInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private static final String TLS_PROTOCOL = HexXorCodec.decrypt("213A2401445B47", "uvwwuuuuu");
    private static final String[] ENABLED_PROTOCOLS = {HexXorCodec.decrypt("223B2603465B44", "vwuuwuvww")};
    /**
     * Every socket and cipher-suite query is forwarded to this factory.
     */
    public final SSLSocketFactory delegate;
    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }
    // Switches the socket's protocols when the wanted one is supported but not yet enabled.
    private Socket enableTls(Socket socket) {
        // Sockets that are not SSLSocket are returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            boolean needSet = false;
            String[] protocols = sslSocket.getEnabledProtocols();
            // A null or empty enabled list is treated like a list that lacks TLS_PROTOCOL.
            if ((protocols == null) || (protocols.length <= 0)) {
                needSet = true;
            } else {
                if (!DeviceInfo.toList(protocols).contains(TLS_PROTOCOL)) {
                    needSet = true;
                }
            }
            if (needSet) {
                protocols = sslSocket.getSupportedProtocols();
                // If the socket does not support TLS_PROTOCOL, its enabled protocols are left as
                // they were.
                if ((protocols != null) && (protocols.length > 0) && DeviceInfo.toList(protocols).contains(TLS_PROTOCOL)) {
                    // The whole enabled list is replaced, dropping every protocol that was enabled
                    // before; e.g., enabled protocols without TLS_PROTOCOL and supported ones
                    // including it lead to this call.
                    sslSocket.setEnabledProtocols(ENABLED_PROTOCOLS);
                }
            }
        }
        return socket;
    }
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }
    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return enableTls(delegate.createSocket(address, port));
    }
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }
    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
