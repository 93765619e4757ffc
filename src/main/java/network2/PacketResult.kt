package network2

/** What a packet converter makes of a push packet; the interceptors read nothing of it. */
class PacketResult
