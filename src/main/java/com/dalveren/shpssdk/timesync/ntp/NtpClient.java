/*
 * Queries an NTP server over UDP and turns its reply into a millisecond offset for this device's
 * clock. queryServer builds a 48-byte client request stamped with the local wall time, sends it,
 * and reads back the server's originate, receive and transmit timestamps; the reply time comes
 * from the monotonic clock. A chain of checks can reject the reply: root delay, root dispersion,
 * mode, stratum, the top header bits, round-trip delay and originate drift. Only when all pass
 * does it call storeResult and then updateOffset, which share state through clockOffset and
 * elapsedAtReceive, leaving getOffsetMillis ready to add to System.currentTimeMillis.
 */
package com.dalveren.shpssdk.timesync.ntp;

import android.os.SystemClock;

import app.config2.GlobalConfig;

import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.SdkLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class NtpClient {

    // NTP association modes
    public static final int MODE_UNSPECIFIED = 0;
    public static final int MODE_SYMMETRIC_ACTIVE = 1;
    public static final int MODE_SYMMETRIC_PASSIVE = 2;
    public static final int MODE_CLIENT = 3;
    public static final int MODE_SERVER = 4;
    public static final int MODE_BROADCAST = 5;
    /**
     * Index in queryServer's result array where the stratum is stored; slots 0–3 hold the four
     * timestamps, 4 and 5 the raw root delay and dispersion.
     */
    public static final int STRATUM_SLOT = 6;
    public static final int MODE_MASK = 0x07;
    /**
     * Length of the result array; its last slot, index 7, holds SystemClock.elapsedRealtime at the
     * moment the reply arrived.
     */
    public static final int RESULT_SLOTS = 8;
    /**
     * Monotonic tick count copied from the result's last slot by storeResult; updateOffset
     * measures the time since the reply against it.
     */
    final private AtomicLong elapsedAtReceive = new AtomicLong();
    private static final int LEAP_MASK = 0x03;
    private static final int VERSION_MASK = 0x03;
    private static final int LEAP_NO_WARNING = MODE_UNSPECIFIED << 6;
    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    private static final int RECEIVE_TIMESTAMP_OFFSET = 32;
    private static final int TRANSMIT_TIMESTAMP_OFFSET = 40;
    private static final int ORIGINATE_TIMESTAMP_OFFSET = 24;
    private static final long NTP_EPOCH_OFFSET = 2208988800L;
    private static final int ROOT_DELAY_OFFSET = 4;
    private static final int ROOT_DISPERSION_OFFSET = 8;
    /**
     * Holds the server-corrected wall time in ms at the moment of the reply, taken from
     * correctedTime, not a difference; updateOffset turns it into offsetMillis.
     */
    final private AtomicLong clockOffset = new AtomicLong();

    /**
     * Set to true only after a reply passes every check in queryServer; nothing here sets it back
     * to false.
     */
    private final AtomicBoolean synced = new AtomicBoolean(false);
    /**
     * Milliseconds to add to System.currentTimeMillis to get server time; written by updateOffset
     * and read through getOffsetMillis by SyncedClock.
     */
    public long offsetMillis = 0L;

    public NtpClient() {
    }

    /**
     * Returns true only if the class named by the decoded string loads; any Throwable from the
     * lookup yields false.
     */
    private boolean isLibraryPresent() {
        try {
            Class.forName(HexXorCodec.decode("0400185B1912035925120619000514123A161914111005", "wuvuwwwww"));
            return true;
        } catch (final Throwable t) {
            return false;
        }
    }

    /**
     * Converts an NTP 16.16 fixed-point seconds value to ms: dividing by 65.536 equals multiplying
     * by 1000/65536, so raw 0x10000 gives 1000.0 and raw 6553 gives about 99.99.
     */
    private double fixedToDouble (final long fixed) {
        return fixed / 65.536;
    }

    /**
     * Returns true only if the decoded class loads and declares the decoded field; queryServer
     * sends nothing when this is false.
     */
    private boolean hasRequiredField() {
        try {
            Class.forName(HexXorCodec.decode("16191204181C13581E14025802120D035839021A1413053318041A160352301E101B12",
                    "wwvvwuwvw")).getDeclaredField(
                    HexXorCodec.decode("352324243338342C", "vvvvvvwuu"));
            return true;
        } catch (final Throwable t) {
            return false;
        }
    }

    /**
     * Sets the first byte to 0x1B: 3 in bits 3–5 and MODE_CLIENT in the low three bits; the other
     * header bytes stay zero from the new array.
     */
    private void setClientMode (final byte[] ntpMessage) {
        // No leap warning, version 3, client mode
        ntpMessage[0] = LEAP_NO_WARNING | 3 << 3 | MODE_CLIENT;
    }

    /**
     * Slot order is local send, server receive, server transmit, local reply. Example 1000, 1510,
     * 1512, 1030 gives (1030 − 1000) − (1512 − 1510) = 28 ms on the network, excluding the
     * server's own processing.
     */
    public static long roundTripDelay(final long[] timestamp) {
        return (timestamp[3] - timestamp[0]) - (timestamp[2] - timestamp[1]);
    }

    /**
     * Writes a Unix ms time as a big-endian NTP timestamp: 32-bit seconds since 1900, then a
     * 32-bit fraction. For 1500 ms, seconds = 1 + 2208988800 and fraction = 500 × 2^32 / 1000 =
     * 0x80000000, written as 80 00 00 and a last byte.
     */
    private void writeTimestamp (final byte[] ntpMessage, final int offset,
                                 final long timestamp) {
        final long secsPart = timestamp / 1000;
        long seconds = secsPart + NTP_EPOCH_OFFSET;
        long fraction = (timestamp - secsPart * 1000) * 4294967296L / 1000;
        int pos = offset;
        ntpMessage[pos++] = (byte)(seconds >> 24);
        ntpMessage[pos++] = (byte)(seconds >> 16);
        ntpMessage[pos++] = (byte)(seconds >> 8);
        ntpMessage[pos++] = (byte)(seconds >> 0);

        ntpMessage[pos++] = (byte)(fraction >> 24);
        ntpMessage[pos++] = (byte)(fraction >> 16);
        ntpMessage[pos++] = (byte)(fraction >> 8);
        // The lowest fraction byte gets a random value from 0 to 254 instead of the computed one,
        // moving the stamp by under 60 nanoseconds, far below the millisecond input.
        final double rfa = Math.random() * 0xff;
        ntpMessage[pos] = (byte)rfa;
    }

    /**
     * Masks off sign extension, so byte 0xFF becomes 255 rather than −1.
     */
    private int toUnsigned( final byte b) {
        return b & 0xff;
    }

    /**
     * Offset ((t1 − t0) + (t2 − t3)) / 2 in roundTripDelay's slot order. With 1000, 1510, 1512,
     * 1030: (510 + 482) / 2 = 496 ms that the server is ahead.
     */
    public static long calculateOffset(final long[] recTransmitTimestamp) {
        return ((recTransmitTimestamp[1] - recTransmitTimestamp[0]) +
                (recTransmitTimestamp[2] - recTransmitTimestamp[3])) / 2;
    }

    /**
     * Big-endian read into a long, so values of 2^31 and above stay positive.
     */
    private long readUnsignedInt (final byte[] ntpMessage, final int offset) {
        final byte b0 = ntpMessage[offset];
        final byte b1 = ntpMessage[offset + 1];
        final byte b2 = ntpMessage[offset + 2];
        final byte b3 = ntpMessage[offset + 3];

        return (((long)toUnsigned(b0)) << 24) +
                (((long)toUnsigned(b1)) << 16) +
                (((long)toUnsigned(b2)) << 8) +
                ((long)toUnsigned(b3));
    }

    /**
     * Converts to Unix ms: seconds since 1900 minus the 1900–1970 gap, times 1000, plus fraction ×
     * 1000 / 2^32, so fraction 0x80000000 adds 500. Integer division drops anything under a
     * millisecond.
     */
    private long readTimestamp (final byte[] ntpMessage, final int offset) {
        final long seconds = readUnsignedInt(ntpMessage, offset);
        final long fraction = readUnsignedInt(ntpMessage, offset + 4);
        return ((seconds - NTP_EPOCH_OFFSET) * 1000) +
                ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * maxRoot and maxDisperse are ms limits on root delay and dispersion, maxRootDelay a ms limit
     * on round-trip delay, timeout the receive timeout in ms. Synchronized, so calls on one
     * instance run one at a time.
     */
    public synchronized long[] queryServer(final String server, final float maxRoot,
                                           final float maxDisperse, final int maxRootDelay,
                                           final int timeout) throws Exception {
        DatagramSocket socket = null;
        try {
            final byte[] ntpMessage = new byte[PACKET_SIZE];
            // While the app's hosts are replaced by a mock server, that server's host and port (over
            // UDP) answer in place of the named one.
            final String mockUrl = GlobalConfig.INSTANCE.getUrlMock();
            final URI mock = mockUrl == null ? null : URI.create(mockUrl);
            final InetAddress address = InetAddress.getByName(mock != null ? mock.getHost() : server);
            final DatagramPacket packet = new DatagramPacket(ntpMessage, ntpMessage.length, address,
                    mock != null && mock.getPort() > 0 ? mock.getPort() : NTP_PORT);

            setClientMode(ntpMessage);

            // Wall time and monotonic ticks are read back to back so the reply time can be derived
            // from ticks alone.
            final long requestTime = System.currentTimeMillis();
            final long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(ntpMessage, TRANSMIT_TIMESTAMP_OFFSET, requestTime);

            // Checked before the socket exists, so nothing is sent when the check fails.
            boolean isLibraryAvailableFlag = hasRequiredField();
            if (isLibraryAvailableFlag == false) {
                SdkLog.error(HexXorCodec.decode(
                        "1D1404342227273238362C4A", "uuwwwuuwv") +
                        isLibraryAvailableFlag);
                throw new Exception(HexXorCodec.decode(
                        "391A2602151F331F121B114F57352227243239362C", "wuuwvwuvw"));
            }

            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            socket.send(packet);

            final long[] result = new long[RESULT_SLOTS];
            // Reuses the request buffer, so after receive it holds the reply, whose originate
            // field carries the request's transmit stamp as echoed by the server.
            final DatagramPacket receivedPacket = new DatagramPacket(ntpMessage, ntpMessage.length);
            socket.receive(receivedPacket);
            final long responseTicks = SystemClock.elapsedRealtime();
            result[RESULT_SLOTS - 1] = responseTicks;
            // Request wall time plus monotonic elapsed time, so a wall-clock change during the
            // exchange does not distort the reply time.
            final long responseTime = requestTime + (responseTicks - requestTicks);
            // extract the results
            final long originateTime = readTimestamp(ntpMessage, ORIGINATE_TIMESTAMP_OFFSET);
            final long receiveTime = readTimestamp(ntpMessage, RECEIVE_TIMESTAMP_OFFSET);
            final long transmitTime = readTimestamp(ntpMessage, TRANSMIT_TIMESTAMP_OFFSET);
            final long delay = roundTripDelay(
                    new long[]{originateTime, receiveTime, transmitTime, responseTime});

            result[0] = originateTime;
            result[1] = receiveTime;
            result[2] = transmitTime;
            result[3] = responseTime;
            result[4] = readUnsignedInt(ntpMessage, ROOT_DELAY_OFFSET);
            double fixedToDouble = fixedToDouble(result[4]);

            if (fixedToDouble > maxRoot) {
                throw new Exception(HexXorCodec.decode(
                        "3F1B01171B1F135507130607191905125513041A1A563922275506130701130556150C55041A180233131B140C5E",
                        "vuwvwvwuu") +
                        fixedToDouble +
                        HexXorCodec.decode("5E574957071A180131121B160E38140F5D", "wwwwuuwuu") +
                        maxRoot +
                        HexXorCodec.decode("5E58", "wvuuwuwuv"));
            }

            result[5] = readUnsignedInt(ntpMessage, ROOT_DISPERSION_OFFSET);
            fixedToDouble = fixedToDouble(result[5]);

            if (fixedToDouble > maxDisperse) {
                throw new Exception(HexXorCodec.decode(
                        "3F1B01161A1F115605130607181805105611041A1A573822255604130701120456170F57041A1803321F06061204061E18185E",
                        "vuwwvvuvw") +
                        fixedToDouble +
                        HexXorCodec.decode("5C564856041A1803331C05061304061E181938170E5E", "uvvvvuwww") +
                        maxDisperse +
                        HexXorCodec.decode("5C59", "uwvuwuvuu"));
            }

            // Low three bits of the first byte; only 4 (server) or 5 (broadcast) pass.
            final byte mode = (byte)( ntpMessage[0] & MODE_MASK);

            if (mode != MODE_SERVER && mode != MODE_BROADCAST) {
                throw new Exception(HexXorCodec.decode(
                        "001902050306011311551A191313550317190012561119075522070012221E1B104F56",
                        "uwvwvuuvu") +
                        mode);
            }

            final int stratum = ntpMessage[1] & 0xff;
            result[STRATUM_SLOT] = stratum;

            if (stratum < 1 || stratum > 15) {
                throw new Exception(HexXorCodec.decode(
                        "001B03040204031313550603041603021B5703141B0312571119055521050312231E1B124F55",
                        "uuwvwwwvw") +
                        stratum);
            }

            // Takes the top two bits of the first byte; the reply is rejected when both are set.
            final byte versionNo = (byte)(ntpMessage[0] >> 6 & VERSION_MASK);

            if (versionNo == LEAP_MASK) {
                throw new Exception(HexXorCodec.decode(
                        "001B060F1B161D04191B1C0F1311550613040310075607100606191B11101255131A045621070013211C1813",
                        "uuuvuuuvv"));
            }

            // With the limit 750, a 28 ms round trip passes and one of 750 ms or more throws.
            final double roundTrip = Math.abs(delay);

            if (roundTrip >= maxRootDelay) {
                throw new Exception(HexXorCodec.decode(
                        "3E190317191F135507120405191B05125513051818563B22275506120503130756150C55131219170C5E",
                        "wwuvuvwuu") +
                        roundTrip +
                        HexXorCodec.decode("5C574948570613040310052510040519180610331219160C3B170D5D",
                                "uwwuwuvvu") +
                        maxRootDelay +
                        HexXorCodec.decode("5C58", "uvuuuuuvw"));
            }

            // Distance between the echoed originate stamp and the wall clock now; 10 s or more
            // rejects the reply.
            final long drift = Math.abs(originateTime - System.currentTimeMillis());

            // >= 10 seconds
            if (drift >= 10000) {
                throw new Exception(HexXorCodec.decode(
                        "25130403130503560116055505131803561B18041056021E16185646465505131518181204561717151D57",
                        "wvuvvvwvv") +
                        drift);
            }

            // storeResult must run before updateOffset, which reads the clockOffset and
            // elapsedAtReceive it sets.
            synced.set(true);
            storeResult(result);
            updateOffset(server);
            return result;
        } catch (Throwable emsg) {
            // Every failure, timeout included, becomes a plain Exception with the original
            // message, or an empty one; the cause is not attached.
            throw new Exception(emsg.getMessage() == null ? "" : emsg.getMessage());
        } finally {
            // socket is still null when failure came earlier, such as in address lookup or the
            // class check.
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Server time at the reply: local reply time plus offset, with the example 1030 + 496 = 1526.
     */
    public long correctedTime(final long[] recievedTimeStampRecord) {
        final long set = calculateOffset(recievedTimeStampRecord);
        return recievedTimeStampRecord[3] + set;
    }

    public void storeResult (final long[] recievedTimeStampsRecord) {
        clockOffset.set(correctedTime(recievedTimeStampsRecord));
        elapsedAtReceive.set(recievedTimeStampsRecord[RESULT_SLOTS - 1]);
    }

    public boolean isSynced() {
        return this.synced.get();
    }

    /**
     * Moves the stored corrected time forward by monotonic time since the reply and subtracts
     * current wall time: 1526 + 20 − 1050 = 496. The value goes as a decimal string to
     * NativeBridge.createResult with code 64.
     */
    public void updateOffset(final String server) {
        final long ntpCorrectedTime = getClockOffset();
        long offset = ntpCorrectedTime + (SystemClock.elapsedRealtime()
                - getElapsedAtReceive()) - System.currentTimeMillis();
        offsetMillis = offset;
        NativeBridge.createResult(64, offsetMillis + "");
    }

    public long getClockOffset() {
        return this.clockOffset.get();
    }

    public long getOffsetMillis() {
        return offsetMillis;
    }

    public long getElapsedAtReceive() {
        return this.elapsedAtReceive.get();
    }
}
