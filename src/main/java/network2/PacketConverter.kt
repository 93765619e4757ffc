/*
 * Converts a Packet into a nullable PacketResult.
 */
package network2

import packet.Packet

interface PacketConverter {
    fun convert(packet: Packet): PacketResult?
}
