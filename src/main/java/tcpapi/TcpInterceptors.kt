package tcpapi

/** The TCP interceptor types under the names the network module's API uses. */
typealias TcpInterceptor = tcp.TcpInterceptor
typealias TcpPushInterceptor = tcp.TcpPushInterceptor
