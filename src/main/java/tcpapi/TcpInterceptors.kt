package tcpapi

/** The TCP interceptor types. */
typealias TcpInterceptor = tcp.TcpInterceptor
typealias TcpPushInterceptor = tcp.TcpPushInterceptor
