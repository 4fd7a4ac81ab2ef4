/*
 * Parsing runs on a new thread per call and reports once through the callback, either the frames
 * and CRC or an empty result with the error text. The worker field is shared between the caller
 * and that thread. parse and close replace or clear it, and deliver only reports when the calling
 * thread is still the current worker, so a superseded or closed parse stays silent.
 */
package com.calrovia.ble.base.file;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads a firmware file on its own thread: an Intel HEX file (".hex": records of data, end of
 * file and extended segment/linear address; gaps filled with 0xFF) or a plain binary image, then
 * splits the image into 20-byte frames and computes its CRC-16/CCITT (initial value 0xFFFF).
 */
public class FileParser {
    private static final int FRAME_SIZE = 20;
    private final FileParseCallback callback;
    /**
     * The field is volatile because the caller's thread writes it and the parser thread reads it
     * in deliver.
     */
    private volatile Thread worker;

    public FileParser(FileParseCallback callback) {
        this.callback = callback;
    }

    public void parse(final File file, final String tag) {
        // Stopping the previous parse first ensures only the newest one can deliver.
        close();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The extension test ignores case. Any file not ending in ".hex" is read as
                    // raw bytes.
                    byte[] image = file.getName().toLowerCase(Locale.US).endsWith(".hex") ? readHex(file) : readBinary(file);
                    List<byte[]> frames = new ArrayList<byte[]>();
                    // A 45-byte image gives frames of 20, 20 and 5 bytes. An empty image gives no
                    // frames.
                    for (int offset = 0; offset < image.length; offset += FRAME_SIZE) {
                        byte[] frame = new byte[Math.min(FRAME_SIZE, image.length - offset)];
                        System.arraycopy(image, offset, frame, 0, frame.length);
                        frames.add(frame);
                    }
                    int crc = crc16(image);
                    // The low byte comes first, so a CRC of 0x1234 is sent as {0x34, 0x12}.
                    deliver(image.length, frames, new byte[]{(byte) crc, (byte) (crc >> 8)}, tag);
                } catch (IOException | RuntimeException e) {
                    // On failure the size is 0, the frame list is empty, the CRC is null, and the
                    // message is the tag plus the exception.
                    deliver(0, new ArrayList<byte[]>(), null, tag + ": " + e);
                }
            }
        }, "firmware-file-parser");
        worker.start();
    }

    private void deliver(int size, List<byte[]> frames, byte[] crc, String message) {
        // The reading code never checks the interrupt flag, so this identity test is what discards
        // results after close or a newer parse.
        if (worker == Thread.currentThread() && callback != null) {
            callback.onFileParsed(size, frames, frames.size(), crc, message);
        }
    }

    public void close() {
        Thread running = worker;
        worker = null;
        if (running != null) {
            running.interrupt();
        }
    }

    private static byte[] readBinary(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static byte[] readHex(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        List<long[]> addresses = new ArrayList<long[]>();
        List<byte[]> datas = new ArrayList<byte[]>();
        long base = 0;
        long low = Long.MAX_VALUE;
        long high = 0;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // The shortest record is 11 characters: colon, count, address, type and checksum.
                if (!line.startsWith(":") || line.length() < 11) {
                    continue;
                }
                // The fields sit at fixed offsets: count, 16-bit address, type, then count data
                // bytes from character 9.
                int count = Integer.parseInt(line.substring(1, 3), 16);
                int address = Integer.parseInt(line.substring(3, 7), 16);
                int type = Integer.parseInt(line.substring(7, 9), 16);
                byte[] data = new byte[count];
                for (int i = 0; i < count; i++) {
                    data[i] = (byte) Integer.parseInt(line.substring(9 + i * 2, 11 + i * 2), 16);
                }
                if (type == 0) {
                    // The low and high bounds track the span covered by the data records.
                    long at = base + address;
                    addresses.add(new long[]{at});
                    datas.add(data);
                    low = Math.min(low, at);
                    high = Math.max(high, at + count);
                } else if (type == 1) {
                    // An end-of-file record stops reading, and later lines are ignored. Record
                    // types 3 and 5 are skipped.
                    break;
                } else if (type == 2) {
                    // A segment value of 0x1000 gives a base of 0x10000.
                    base = (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) * 16L;
                } else if (type == 4) {
                    // A linear value of 0x0800 gives a base of 0x08000000.
                    base = (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) << 16;
                }
            }
        } finally {
            reader.close();
        }
        if (datas.isEmpty()) {
            return new byte[0];
        }
        // For example, 16 bytes at 0x100 and 16 bytes at 0x120 give low 0x100 and high 0x130. The
        // image is then 48 bytes, and 0x110 to 0x11F keep the 0xFF fill.
        byte[] image = new byte[(int) (high - low)];
        java.util.Arrays.fill(image, (byte) 0xFF);
        for (int i = 0; i < datas.size(); i++) {
            System.arraycopy(datas.get(i), 0, image, (int) (addresses.get(i)[0] - low), datas.get(i).length);
        }
        return image;
    }

    private static int crc16(byte[] data) {
        // Each byte is XORed into the high byte, followed by eight MSB-first shifts with
        // polynomial 0x1021. The mask keeps the value to 16 bits. An empty image yields 0xFFFF.
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
