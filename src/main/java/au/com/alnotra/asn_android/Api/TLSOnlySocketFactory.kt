package au.com.alnotra.asn_android.Api

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Wraps another factory. Every socket it makes passes through configureSocket, which by default
 * leaves only the TLS protocols (no SSL) enabled; subclasses may configure more.
 */
open class TLSOnlySocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {

    open fun configureSocket(socket: SSLSocket): SSLSocket {
        socket.enabledProtocols = socket.enabledProtocols.filter { it.startsWith("TLS") }.toTypedArray()
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(): Socket = configureSocket(delegate.createSocket() as SSLSocket)

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        configureSocket(delegate.createSocket(s, host, port, autoClose) as SSLSocket)

    override fun createSocket(host: String, port: Int): Socket =
        configureSocket(delegate.createSocket(host, port) as SSLSocket)

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        configureSocket(delegate.createSocket(host, port, localHost, localPort) as SSLSocket)

    override fun createSocket(host: InetAddress, port: Int): Socket =
        configureSocket(delegate.createSocket(host, port) as SSLSocket)

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        configureSocket(delegate.createSocket(address, port, localAddress, localPort) as SSLSocket)
}
