package daq;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Builds events in the data-link layout (big-endian): an EventHeader, one server block (SBHeader)
 * and its channels, each a ChannelHeader whose ldata counts the header too, then the payload that
 * EqDataCache.daq_data_to_cache reads for the channel's type.
 */
class EventBuilder {

    static ByteBuffer buf(int n) { return ByteBuffer.allocate(n); }

    static byte[] name(String s, int len) {
        byte[] b = new byte[len];
        byte[] n = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(n, 0, b, 0, n.length);
        return b;
    }

    static byte[] channel(String name, int dtype, byte[] payload) {
        return buf(44 + payload.length).put(name(name, 32)).putInt(dtype).putInt(0)
            .putInt(44 + payload.length).put(payload).array();
    }

    /** A BPM channel (type 6): start, inc, mean X and Y, then two sub-spectra of equal length. */
    static byte[] bpm(String name, float x, float y, float[] sx, float[] sy) {
        ByteBuffer b = buf(20 + 8 * sx.length).putFloat(0f).putFloat(1f).putFloat(x).putFloat(y)
            .putInt(sx.length);
        for (float v : sx) b.putFloat(v);
        for (float v : sy) b.putFloat(v);
        return channel(name, 6, b.array());
    }

    /** A UPD channel (type 1) holding one value per sub-channel name. */
    static byte[] upd(String name, int time, String[] names, float[] values) {
        ByteBuffer b = buf(96 * names.length);
        for (int i = 0; i < names.length; i++)
            b.put(name(names[i], 80)).putInt(0).putInt(time).putInt(0).putFloat(values[i]);
        return channel(name, 1, b.array());
    }

    /** A name/value channel (type 22). */
    static byte[] namval(String name, String[] names, float[] values) {
        ByteBuffer b = buf(88 + 84 * names.length).putInt(1).put(name("settings", 80)).putInt(names.length);
        for (int i = 0; i < names.length; i++) b.put(name(names[i], 80)).putFloat(values[i]);
        return channel(name, 22, b.array());
    }

    /** An extended image channel (type 27): the 100-byte header, then the pixels. */
    static byte[] image(String name, int width, int height, byte[] pixels) {
        ByteBuffer b = buf(100 + pixels.length).putInt(width).putInt(height);
        for (int i = 2; i < 24; i++) b.putInt(0);
        return channel(name, 27, b.putInt(pixels.length).put(pixels).array());
    }

    /** An event of type 0 with one server block holding the channels. */
    static byte[] event(int evnum, int time_up, int time_low, byte[]... channels) {
        int len = 0;
        for (byte[] c : channels) len += c.length;
        ByteBuffer b = buf(36 + 76 + len);
        b.putInt(EventHeader.TTF2_EVENT_PATTERN).putInt(36 + 76 + len).putInt(evnum).putInt(0)
            .putInt(time_up).putInt(time_low).putInt(0).putInt(0).putInt(1);
        b.putInt(time_up).putInt(time_low).putInt(76 + len).putInt(evnum).put(name("SERVER", 48))
            .putInt(0).putInt(0).putInt(channels.length);
        for (byte[] c : channels) b.put(c);
        return b.array();
    }

    /** Writes a raw data file: the TTF2_RAW_START pattern, then the events. */
    static void raw(java.nio.file.Path file, java.util.List<byte[]> events) throws java.io.IOException {
        java.nio.file.Files.createDirectories(file.getParent());
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        b.write(buf(4).putInt(EventUtil.TTF2_RAW_START).array());
        for (byte[] e : events) b.write(e);
        java.nio.file.Files.write(file, b.toByteArray());
    }

    static EventHeader header(byte[] event) {
        EventHeader h = new EventHeader();
        h.fill(event);
        return h;
    }
}
