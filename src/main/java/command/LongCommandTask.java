/*
 * Builds and sends a long-command packet for a request whose body comes from getMessage(). send()
 * takes the message bytes, prefixes two single-byte type markers in buildPacket, and wraps the
 * result in a Packet tagged with the CMD_LONG_CMD command value. It then passes the packet to
 * CoreServer together with the name looked up for getType(), the request id and the original
 * message.
 */
package command;

import packet.Packet;

import com.dalveren.protocol.action.Command;
import com.squareup.wire.Message;

import core.CoreServer;

import request.BaseRequest;

import protocol.MessageProvider;

import commandtype.CommandTypeNames;

public abstract class LongCommandTask extends BaseRequest implements MessageProvider {
    @Override
    public void send() {
        Message body = getMessage();
        Packet packet = new Packet(
                Command.CMD_LONG_CMD.getValue(),
                buildPacket(body.toByteArray()));

        CoreServer.INSTANCE.send(packet, CommandTypeNames.INSTANCE.nameOf(getType()), getRequestInfo().getRequestId(), body);
    }

    /**
     * Written into the first byte of each packet body, so only its low 8 bits survive the cast.
     */
    public abstract int getCommandType();

    // prefixes the body with the command type byte and the type byte
    public final byte[] buildPacket(byte[] body) {
        // The output is two bytes longer than the body: byte 0 holds the command type and byte 1
        // holds getType(), each truncated to 8 bits, and body byte i lands at index i + 2; for a
        // 3-byte body the result has 5 bytes.
        byte[] result = new byte[body.length + 2];
        result[0] = (byte) getCommandType();
        result[1] = (byte) getType();
        for (int i = 0; i < body.length; i++) {
            result[i + 2] = body[i];
        }
        return result;
    }
}
