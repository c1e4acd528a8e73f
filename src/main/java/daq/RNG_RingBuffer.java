package daq;

/**
 * Byte ring buffer of a fixed capacity; DataLink.ReceiveEvent asks it for room before it
 * accepts an event.
 */
public class RNG_RingBuffer {
    private byte[] buffer;
    private int used = 0;

    public RNG_RingBuffer(int capacity) { buffer = new byte[capacity]; }

    public int size() { return buffer.length; }

    public int bytesUsed() { return used; }
}
