/*
 * Encodes and decodes frames of the pillow protocol laid out in the class comment. setFrameType
 * writes the 8-byte header, the message header taken from packetHeader, its body and the CRC into
 * buffer. parse checks a received frame's sync bytes, version, header XOR and length. It then
 * picks a body class from the flag and command byte, reads the body, and stores the result as
 * packetHeader. The CRC is checked only by verifyChecksum, which is a separate call. The nested
 * classes are body layouts: the request types only report a size and write, the reply and push
 * types only read, and all multi-byte values are big-endian.
 */
package app.device;

import com.pelrerex.sdk.manager.ble.DataPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A frame of the P200A pillow protocol, big-endian throughout:
 * <pre>
 *  0  0x12 0xEF        sync
 *  2  u16              frame length (all bytes, header and CRC included)
 *  4  0                protocol version
 *  5  flag             0 reply/acknowledgement, 1 request or device push, 2 request
 *  6  sn               sequence number; a reply echoes the request's
 *  7  xor              XOR of bytes 0..6
 *  8  command          message type
 *  9  u16              length word (sender's maximum message length)
 * 11  body             layout per message type, see the body classes
 * -2  u16              CRC-16/CCITT (0x1021, start 0xFFFF) of every byte before it
 * </pre>
 */
public class SleepFrame extends DataPacket {

    /**
     * Header bytes: two sync bytes, u16 length, version, flag, sequence number and XOR.
     */
    public static final int HEADER_LENGTH = 8;
    /**
     * Message header: the command byte plus the u16 length word.
     */
    public static final int MESSAGE_HEADER_LENGTH = 3;
    public static final int CRC_LENGTH = 2;
    /**
     * Used to decode the zero-padded device id of ProductInfo.
     */
    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * Only the frame header is created here. packetHeader must be set before setFrameType, because
     * its command, length and body are encoded.
     */
    public SleepFrame() {
        frameData = new FrameHeader();
    }

    /**
     * Sets flag and sequence number and encodes the frame into buffer.
     */
    public void setFrameType(byte frameType, byte bodyType) {
        // bodyType goes into byte 6, the sequence-number slot, because the encoder below writes
        // frameData.command there.
        frameData.flag = frameType;
        frameData.command = bodyType;
        // Without a body, an empty Request is encoded in its place.
        Request body = packetHeader.body == null ? new Request() : packetHeader.body;
        // Example: the 5-byte TimestampedCommand body gives 8 + 3 + 5 + 2 = 18 bytes, so the
        // length field is 0x0012.
        int length = HEADER_LENGTH + MESSAGE_HEADER_LENGTH + body.size() + CRC_LENGTH;
        ByteBuffer out = ByteBuffer.allocate(length).order(ByteOrder.BIG_ENDIAN);
        out.put((byte) 0x12).put((byte) 0xEF).putShort((short) length).put((byte) 0)
                .put(frameData.flag).put(frameData.command);
        // The XOR uses absolute gets over bytes 0 to 6 already in the buffer, so the write
        // position stays at 7.
        byte xor = 0;
        for (int i = 0; i < HEADER_LENGTH - 1; i++) {
            xor ^= out.get(i);
        }
        out.put(xor);
        out.put(packetHeader.command).putShort(packetHeader.length);
        body.write(out);
        // Once the body is written, the position is at length - 2, so the CRC covers every earlier
        // byte, and putShort writes its high byte first.
        out.putShort((short) crc16(out.array(), 0, length - CRC_LENGTH));
        ((FrameHeader) frameData).frameLength = length;
        // flip sets the limit to the frame length and the position to 0, so the buffer is ready to
        // be read out.
        out.flip();
        buffer = out;
    }

    /**
     * Reads a whole frame (position 0 to limit) into the header, message and body fields.
     */
    public boolean parse(ByteBuffer buf) {
        // Any runtime exception, such as running past the end of a short body, yields false with
        // the position reset to 0.
        try {
            buf.order(ByteOrder.BIG_ENDIAN);
            int limit = buf.limit();
            // The smallest frame is 13 bytes: header, message header and CRC around an empty body.
            if (limit < HEADER_LENGTH + MESSAGE_HEADER_LENGTH + CRC_LENGTH) {
                return false;
            }
            byte[] head = new byte[HEADER_LENGTH];
            // Reading always starts at absolute position 0, wherever the caller left the position.
            buf.position(0);
            buf.get(head);
            // matchHeader fills frameLength, flag and the sequence number. The length field must
            // equal the limit exactly, so partial or concatenated frames are rejected.
            if (!((FrameHeader) frameData).matchHeader(head) || ((FrameHeader) frameData).frameLength != limit) {
                return false;
            }
            // Java evaluates arguments left to right, so the command byte is read before the
            // length word, matching the wire order.
            ReplyFrame message = new ReplyFrame(buf.get(), buf.getShort(), null);
            // Example: an 18-byte frame has 18 - 8 - 3 - 2 = 5 body bytes.
            int bodyLength = limit - HEADER_LENGTH - MESSAGE_HEADER_LENGTH - CRC_LENGTH;
            byte[] bodyBytes = new byte[bodyLength];
            buf.get(bodyBytes);
            // payload keeps the raw body as unsigned values from 0 to 255.
            message.payload = new short[bodyLength];
            for (int i = 0; i < bodyLength; i++) {
                message.payload[i] = (short) (bodyBytes[i] & 0xFF);
            }
            // Flag 1 selects the push table and every other flag selects the reply table. Command
            // 28 appears in both.
            message.body = frameData.flag == 1 ? newPushBody(message.command) : newReplyBody(message.command);
            // The body reads its own copy, so buf is never read into the CRC and is rewound to 0
            // afterwards.
            message.body.read(ByteBuffer.wrap(bodyBytes).order(ByteOrder.BIG_ENDIAN));
            packetHeader = message;
            buf.position(0);
            return true;
        } catch (RuntimeException e) {
            buf.position(0);
            return false;
        }
    }

    public boolean verifyChecksum(ByteBuffer buf) {
        int limit = buf.limit();
        if (limit < HEADER_LENGTH + CRC_LENGTH) {
            return false;
        }
        byte[] all = new byte[limit];
        int pos = buf.position();
        buf.position(0);
        buf.get(all);
        buf.position(pos);
        // The last two bytes form the expected CRC, high byte first; for example, 0x12 0x34 gives
        // 0x1234.
        int expected = ((all[limit - 2] & 0xFF) << 8) | (all[limit - 1] & 0xFF);
        // The caller's position is restored above, so this check can run before or after parse.
        return crc16(all, 0, limit - CRC_LENGTH) == expected;
    }

    /**
     * Reply body classes keyed by command; an unknown command falls back to the base Reply.
     */
    private static Request newReplyBody(byte command) {
        switch (command) {
            case 27:
                return new ProductInfo();
            case 28:
                return new BatteryReply();
            // Record counts (9) and record lists (36) share one reply layout.
            case 9:
            case 36:
                return new HistoryRangeResult();
            case 35:
            case 38:
                return new DetailPage();
            case 20:
                return new ConfigResult();
            case 21:
                return new UpdateResult();
            default:
                return new Reply();
        }
    }

    /**
     * Push body classes keyed by command; an unknown command becomes a RawPacket with no data.
     */
    private static Request newPushBody(byte command) {
        switch (command) {
            case 28:
                return new BatteryReply();
            case 26:
                return new StatusFrame();
            case 7:
                return new RealTimeFrame();
            case 29:
                return new OriginalFrame();
            default:
                return new RawPacket(null);
        }
    }

    /**
     * CRC-16/CCITT-FALSE.
     */
    public static int crc16(byte[] data, int offset, int length) {
        // Polynomial 0x1021, start 0xFFFF, no bit reflection and no final XOR; for "123456789" the
        // result is 0x29B1.
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            // Each byte enters the top 8 bits. Each of the 8 rounds shifts left and XORs in the
            // polynomial when the bit shifted out was set.
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // The shifts grow the value past 16 bits inside the int, so it is masked back after
            // each byte.
            crc &= 0xFFFF;
        }
        return crc;
    }

    /**
     * Reads size bytes as a big-endian unsigned value; 0x01 0x02 with size 2 gives 258. At size 4,
     * a set top bit gives a negative int.
     */
    private static int readUnsigned(ByteBuffer in, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (in.get() & 0xFF);
        }
        return value;
    }

    /**
     * Writes the low size bytes of value, most significant first; 258 with size 2 gives 0x01 0x02,
     * and size 1 keeps only the low byte.
     */
    private static void writeUnsigned(ByteBuffer out, int value, int size) {
        for (int i = size - 1; i >= 0; i--) {
            out.put((byte) (value >>> (8 * i)));
        }
    }

    /**
     * frameLength is set by setFrameType when encoding and by matchHeader when decoding.
     */
    public static class FrameHeader extends FrameData {
        public int frameLength;

        /**
         * Checks sync bytes, version and header XOR of an 8-byte header and takes its fields.
         */
        public boolean matchHeader(byte[] head) {
            // On any failed check, the fields keep their previous values.
            if (head == null || head.length < HEADER_LENGTH) {
                return false;
            }
            // Both sync bytes must match, and the protocol version must be 0.
            if (head[0] != 0x12 || head[1] != (byte) 0xEF || head[4] != 0) {
                return false;
            }
            byte xor = 0;
            for (int i = 0; i < HEADER_LENGTH - 1; i++) {
                xor ^= head[i];
            }
            if (xor != head[7]) {
                return false;
            }
            // The fields are taken only after the sync, version and XOR checks all pass.
            frameLength = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
            flag = head[5];
            // command holds byte 6, the sequence number that a reply echoes.
            command = head[6];
            return true;
        }
    }

    /**
     * The message of a frame: type, length word and body.
     */
    public static class ReplyFrame extends PacketHeader {

        /**
         * Serves both as the outgoing message header and as the parsed message; body may be null
         * until assigned.
         */
        public ReplyFrame(byte command, short length, Request body) {
            this.command = command;
            this.length = length;
            this.body = body;
        }

        /**
         * 512 is a value offered for the length word, the sender's maximum message length.
         */
        public static short defaultLength() {
            return 512;
        }
    }

    /**
     * Two address bytes, written high then low by UpgradeInfo.
     */
    public static class Address {
        public final byte high;
        public final byte low;

        public Address(byte high, byte low) {
            this.high = high;
            this.low = low;
        }
    }

    /**
     * Typed fields of a login or real-time record: type and size in bytes.
     */
    public static class LoginFields {
        public final LoginField[] fields;

        public LoginFields(LoginField[] fields) {
            // A null array becomes an empty one, so size and write loops run zero times.
            this.fields = fields == null ? new LoginField[0] : fields;
        }

        public static class LoginField {
            public final byte type;
            public final byte size;

            public LoginField(byte type, byte size) {
                this.type = type;
                this.size = size;
            }
        }
    }

    /**
     * Command 0. id[13] timestamp u32, count u8, then per field type u8, size u8, value.
     */
    public static class LoginRequest extends Request {
        public final byte[] deviceId;
        public final int timestamp;
        public final LoginFields fields;
        public final Object[] values;

        public LoginRequest(byte[] deviceId, int timestamp, LoginFields fields, Object[] values) {
            this.deviceId = deviceId;
            this.timestamp = timestamp;
            this.fields = fields;
            this.values = values;
        }

        @Override
        public int size() {
            // 18 fixed bytes plus, per field, a type byte, a size byte and the value. Two fields
            // of sizes 1 and 2 give 18 + 3 + 4 = 25.
            int size = 13 + 4 + 1;
            for (LoginFields.LoginField field : fields.fields) {
                size += 2 + field.size;
            }
            return size;
        }

        @Override
        public void write(ByteBuffer out) {
            // The id is zero-padded or truncated to exactly 13 bytes.
            byte[] id = new byte[13];
            System.arraycopy(deviceId, 0, id, 0, Math.min(id.length, deviceId.length));
            out.put(id);
            out.putInt(timestamp);
            out.put((byte) fields.fields.length);
            for (int i = 0; i < fields.fields.length; i++) {
                LoginFields.LoginField field = fields.fields[i];
                out.put(field.type).put(field.size);
                // values needs at least one entry per field. A value that is not a Number is
                // written as zero, using field.size bytes.
                Object value = values[i];
                writeUnsigned(out, value instanceof Number ? ((Number) value).intValue() : 0, field.size);
            }
        }
    }

    /**
     * Command 27. Request empty; reply: status, id[13], hardware type, hardware number, firmware
     * major, firmware minor.
     */
    public static class ProductInfo extends Reply {
        public String deviceId;
        public int hardwareType;
        public int hardwareNumber;
        public int firmwareMajor;
        public int firmwareMinor;

        /**
         * The request has an empty body: it has size 0 and write adds nothing.
         */
        @Override
        public int size() {
            return 0;
        }

        @Override
        public void write(ByteBuffer out) {
        }

        @Override
        public void read(ByteBuffer in) {
            // status is always read. The rest needs 17 bytes (the 13-byte id plus four single
            // bytes), otherwise those fields keep their defaults.
            status = in.get();
            if (in.remaining() >= 17) {
                byte[] id = new byte[13];
                in.get(id);
                int end = 0;
                // The id ends at the first zero byte, so padding is not part of the string.
                while (end < id.length && id[end] != 0) {
                    end++;
                }
                deviceId = new String(id, 0, end, ASCII);
                hardwareType = in.get() & 0xFF;
                hardwareNumber = in.get() & 0xFF;
                firmwareMajor = in.get() & 0xFF;
                firmwareMinor = in.get() & 0xFF;
            }
        }

        @Override
        public String toString() {
            // hw joins type and number without a separator; for example, 2 and 5 print as "25".
            return "ProductInfo{status=" + status + ", id=" + deviceId + ", hw=" + hardwareType + hardwareNumber
                    + ", fw=" + firmwareMajor + "." + firmwareMinor + "}";
        }
    }

    /**
     * Command 25: u32 time and one command byte.
     */
    public static class TimestampedCommand extends Request {
        public final int time;
        public final byte command;

        public TimestampedCommand(int time, byte command) {
            this.time = time;
            this.command = command;
        }

        @Override
        public int size() {
            // A u32 time plus one command byte.
            return 5;
        }

        @Override
        public void write(ByteBuffer out) {
            out.putInt(time);
            out.put(command);
        }
    }

    /**
     * Command 6: switches a monitoring stream (value) of a kind (type).
     */
    public static class MonitorCommand extends Request {
        public final MonitorParams params;

        public MonitorCommand(MonitorParams params) {
            this.params = params;
        }

        @Override
        public int size() {
            return 2;
        }

        @Override
        public void write(ByteBuffer out) {
            // value is written before type, the opposite of the constructor's order.
            out.put(params.value);
            out.put(params.type);
        }

        public static class MonitorParams {
            public final byte value;
            public final byte type;

            public MonitorParams(byte value, byte type) {
                this.value = value;
                this.type = type;
            }
        }
    }

    /**
     * u32 start and end time in seconds.
     */
    public static class HistoryRangeRequest extends Request {
        public final int startTime;
        public final int endTime;

        public HistoryRangeRequest(int startTime, int endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public int size() {
            // Two u32 times.
            return 8;
        }

        @Override
        public void write(ByteBuffer out) {
            out.putInt(startTime);
            out.putInt(endTime);
        }
    }

    /**
     * Commands 9 (count records) and 36 (list records): query kind, then the range.
     */
    public static class QueryRequest extends Request {
        public final byte queryType;
        public final HistoryRangeRequest range;

        public QueryRequest(byte queryType, HistoryRangeRequest range) {
            this.queryType = queryType;
            this.range = range;
        }

        @Override
        public int size() {
            // One byte of query kind plus the 8-byte range gives 9 bytes.
            return 1 + range.size();
        }

        @Override
        public void write(ByteBuffer out) {
            out.put(queryType);
            range.write(out);
        }
    }

    public static class SummaryItem {
        public int startTime;
        public int recordCount;
        public int stopMode;
        public String arithmeticVer;

        @Override
        public String toString() {
            return "SummaryItem{start=" + startTime + ", count=" + recordCount + ", stop=" + stopMode + ", ver=" + arithmeticVer + "}";
        }
    }

    /**
     * Reply to 9 and 36: status, u16 total, u8 count, then per record u32 start, u16 samples,
     * u8 stop mode, u8 u8 u8 algorithm version.
     */
    public static class HistoryRangeResult extends Reply {
        public int total;
        public SummaryItem[] items;

        @Override
        public void read(ByteBuffer in) {
            status = in.get();
            // With fewer than 3 bytes after status, the list is empty and total stays 0.
            if (in.remaining() < 3) {
                items = new SummaryItem[0];
                return;
            }
            total = in.getShort() & 0xFFFF;
            int count = in.get() & 0xFF;
            // Each record takes 10 bytes. A count larger than the data makes getInt throw, which
            // parse turns into false.
            items = new SummaryItem[count];
            for (int i = 0; i < count; i++) {
                SummaryItem item = new SummaryItem();
                item.startTime = in.getInt();
                item.recordCount = in.getShort() & 0xFFFF;
                item.stopMode = in.get() & 0xFF;
                // String concatenation runs left to right, so the three version bytes 1, 2, 3 read
                // in order as "1.2.3".
                item.arithmeticVer = (in.get() & 0xFF) + "." + (in.get() & 0xFF) + "." + (in.get() & 0xFF);
                items[i] = item;
            }
        }
    }

    /**
     * Commands 35/38: record start, first sample index, u16 number of samples wanted.
     */
    public static class DetailRequest extends Request {
        public final int startTime;
        public final int startIndex;
        public final short count;
        public final LoginFields fields;

        public DetailRequest(int startTime, int startIndex, short count, LoginFields fields) {
            this.startTime = startTime;
            this.startIndex = startIndex;
            this.count = count;
            this.fields = fields;
        }

        @Override
        public int size() {
            // 4 + 4 + 2 bytes; the fields are not written.
            return 10;
        }

        @Override
        public void write(ByteBuffer out) {
            out.putInt(startTime);
            out.putInt(startIndex);
            out.putShort(count);
        }
    }

    /**
     * Reply to 35/38: status, u16 row count, then per sample breath u8, heart u8, status u8,
     * status value u16.
     */
    public static class DetailPage extends Reply {
        public int count;
        public int[][] values;

        @Override
        public void read(ByteBuffer in) {
            status = in.get();
            if (in.remaining() < 2) {
                values = new int[0][];
                return;
            }
            count = in.getShort() & 0xFFFF;
            // Rows are capped at the 5-byte samples that fit. A count of 100 with 23 bytes left
            // gives 4 rows.
            int rows = Math.min(count, in.remaining() / 5);
            values = new int[rows][];
            for (int i = 0; i < rows; i++) {
                values[i] = new int[]{in.get() & 0xFF, in.get() & 0xFF, in.get() & 0xFF, in.getShort() & 0xFFFF};
            }
        }
    }

    /**
     * Reply to 20: status and the device state.
     */
    public static class ConfigResult extends Reply {
        public int state;

        @Override
        public void read(ByteBuffer in) {
            status = in.get();
            // A missing state byte reads as 0.
            state = in.hasRemaining() ? in.get() & 0xFF : 0;
        }
    }

    /**
     * Command 21: kind (0 upgrade frame, 1 detail frame) and the frame.
     */
    public static class UpdateRequest extends Request {
        public final byte kind;
        public final Request frame;

        public UpdateRequest(byte kind, Request frame) {
            this.kind = kind;
            this.frame = frame;
        }

        @Override
        public int size() {
            // With UpgradeInfo as the frame, this is 1 + 16 = 17 bytes.
            return 1 + frame.size();
        }

        @Override
        public void write(ByteBuffer out) {
            out.put(kind);
            frame.write(out);
        }
    }

    /**
     * Reply to 21: status and the device's acceptance code (1 accepted).
     */
    public static class UpdateResult extends Reply {
        public int code;

        @Override
        public void read(ByteBuffer in) {
            status = in.get();
            // A missing code byte reads as 0, which is not the accepted value.
            code = in.hasRemaining() ? in.get() & 0xFF : 0;
        }
    }

    /**
     * Opens a firmware upgrade: source and destination address, image length, offset, version.
     */
    public static class UpgradeInfo extends RequestFrame {
        public final Address src;
        public final Address dst;
        public final int totalLength;
        public final int offset;
        public final int version;

        public UpgradeInfo(Address src, Address dst, int totalLength, int offset, int version) {
            this.src = src;
            this.dst = dst;
            this.totalLength = totalLength;
            this.offset = offset;
            this.version = version;
        }

        @Override
        public int size() {
            // Four address bytes plus three u32 values.
            return 16;
        }

        @Override
        public void write(ByteBuffer out) {
            out.put(src.high).put(src.low).put(dst.high).put(dst.low);
            out.putInt(totalLength);
            out.putInt(offset);
            out.putInt(version);
        }
    }

    /**
     * Command 28 (reply or push): status, charging state, battery percent.
     */
    public static class BatteryReply extends Reply {
        public int chargingState;
        public int quantity;

        @Override
        public void read(ByteBuffer in) {
            status = in.get();
            // Each missing trailing byte reads as 0.
            chargingState = in.hasRemaining() ? in.get() & 0xFF : 0;
            quantity = in.hasRemaining() ? in.get() & 0xFF : 0;
        }
    }

    /**
     * Push 26: bed state, 1 in bed.
     */
    public static class StatusFrame extends Request {
        public int state;

        @Override
        public void read(ByteBuffer in) {
            // An empty body reads as 0, not in bed.
            state = in.hasRemaining() ? in.get() & 0xFF : 0;
        }
    }

    /**
     * Push 7: u8 field count, fields (type, size), u8 row count, then the rows. Field types:
     * 0 breath, 1 heart, 2 status, 3 status value, 5 sleep flag, 6 wake flag, 16 temperature,
     * 17 humidity.
     */
    public static class RealTimeFrame extends Request {
        public LoginFields fieldList;
        public int[][] values;

        @Override
        public void read(ByteBuffer in) {
            // The field list sets the value widths for every row. For example, two one-byte fields
            // with 3 rows take 1 + 4 + 1 + 6 = 12 bytes.
            int fieldCount = in.get() & 0xFF;
            LoginFields.LoginField[] fields = new LoginFields.LoginField[fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                fields[i] = new LoginFields.LoginField(in.get(), in.get());
            }
            fieldList = new LoginFields(fields);
            int rows = in.get() & 0xFF;
            values = new int[rows][fieldCount];
            for (int r = 0; r < rows; r++) {
                for (int i = 0; i < fieldCount; i++) {
                    // Each value is read as unsigned with its field's declared size.
                    values[r][i] = readUnsigned(in, fields[i].size);
                }
            }
        }
    }

    /**
     * Push 29: u16 sample count, then signed 16-bit samples of the raw sensor wave.
     */
    public static class OriginalFrame extends Request {
        public int[] rawData;

        @Override
        public void read(ByteBuffer in) {
            // Without a count, nothing is read. The count is capped by the whole 2-byte samples
            // present.
            int count = in.remaining() >= 2 ? in.getShort() & 0xFFFF : 0;
            count = Math.min(count, in.remaining() / 2);
            rawData = new int[count];
            for (int i = 0; i < count; i++) {
                // Samples keep their sign; 0xFF 0xFE reads as -2.
                rawData[i] = in.getShort();
            }
        }
    }
}
