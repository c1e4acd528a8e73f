/*
 * Round-trips EventHeader, EventTail, SBHeader and ChannelHeader through EventBuilder bytes, then
 * drives two DataLinks over loopback. One link accepts and the other connects, and the test then
 * checks received events, a sent request, a full ring buffer, a half-sent event and a peer that
 * sends no preamble. fill returns false on success.
 */
package daq;

import static daq.EventBuilder.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class DataLinkTest {

    @Test void headers_to_and_from_bytes() {
        EventHeader h = header(event(9, 1000, 7));
        EventHeader back = new EventHeader();
        assertFalse(back.fill(h.get_buffer(null)));
        assertEquals(9, back.event_number);
        assertEquals(1000, back.time_up);
        // An event with no channels is 36 header bytes plus the 76-byte server block.
        assertEquals(36 + 76, back.event_length);
        // An all-zero header is refused.
        assertTrue(back.fill(new byte[36]));

        EventTail t = new EventTail();
        t.event_length = 40;
        EventTail tb = new EventTail();
        assertFalse(tb.fill(t.get_buffer(null)));
        assertEquals(40, tb.event_length);
        assertTrue(tb.fill(new byte[4]));

        byte[] ev = event(9, 1000, 7, upd("UPD", 1000, new String[] {"V"}, new float[] {1}));
        SBHeader sb = new SBHeader();
        // The server block sits at bytes 36 to 112 and the first channel header at 112 to 156.
        assertFalse(sb.fill(java.util.Arrays.copyOfRange(ev, 36, 36 + 76)));
        assertEquals("SERVER", sb.server);
        assertEquals(1, sb.nchan);
        ChannelHeader ch = new ChannelHeader();
        assertFalse(ch.fill(java.util.Arrays.copyOfRange(ev, 112, 112 + 44)));
        assertEquals("UPD", ch.chname);
        // ldata counts the 44-byte header plus one 96-byte UPD record.
        assertEquals(44 + 96, ch.ldata);
        // Offset 40 in the channel header is the high byte of ldata, so 0xFF makes the big-endian
        // length negative and fill refuses it.
        ev[112 + 40] = (byte) 0xFF;
        assertTrue(ch.fill(java.util.Arrays.copyOfRange(ev, 112, 112 + 44)));
        // A 32-character name fills the whole name field with no terminator, yet it is read back
        // whole.
        assertFalse(ch.fill(channel("ABCDEFGHIJKLMNOPQRSTUVWXYZ012345", 6, new byte[0])));
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ012345", ch.chname);
    }

    @Test void event_over_loopback() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 yields a free port.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        DataLink acc = new DataLink();
        assertEquals(0, acc.SocketSetup(port));
        Thread t = new Thread(acc::Connect);
        t.start();
        DataLink rcv = new DataLink();
        rcv.set_own_cnt(false);
        assertEquals(0, rcv.Connect("localhost", port));
        // join waits until the accepting side has taken the connection.
        t.join();

        byte[] ev = event(5, 1000, 0, upd("UPD", 1000, new String[] {"V"}, new float[] {1}));
        // The three stray bytes before the event are not part of the received buffer.
        acc.sockin.getOutputStream().write(new byte[] {1, 2, 3});
        acc.sockin.getOutputStream().write(ev);
        int rc;
        while ((rc = rcv.ReceiveEvent(null, 0)) == DataLink.RECEIVE_NO_DATA) Thread.sleep(5);
        assertEquals(0, rc);
        assertEquals(5, rcv.get_event_number());
        assertArrayEquals(ev, rcv.buffer);

        assertEquals(0, rcv.SendRequest(new byte[40], 40));
        assertEquals(40, acc.input.readNBytes(40).length);

        acc.sockin.getOutputStream().write(ev);
        // A ring buffer one byte short of the event gives NO_SPACE_IN_RB, and the receiver answers
        // the sender with the int 1.
        while ((rc = rcv.ReceiveEvent(new RNG_RingBuffer(ev.length - 1), 0)) == DataLink.RECEIVE_NO_DATA)
            Thread.sleep(5);
        assertEquals(DataLink.NO_SPACE_IN_RB, rc);
        assertEquals(1, new DataInputStream(acc.input).readInt());

        // an event whose sender stops halfway through its body
        acc.sockin.getOutputStream().write(ev, 0, ev.length - 10);
        while (rcv.input.available() < ev.length - 10) Thread.sleep(5);
        // Once the partial bytes are buffered, ReceiveEvent must return RECEIVE_NO_DATA within 10
        // s rather than wait for the missing 10 bytes.
        assertEquals(DataLink.RECEIVE_NO_DATA,
                     assertTimeoutPreemptively(Duration.ofSeconds(10), () -> rcv.ReceiveEvent(null, 0)));

        assertEquals(0, rcv.Disconnect());
        assertEquals(0, acc.SocketRelease());

        // a peer that answers with no preamble: the link is closed again
        try (ServerSocket s = new ServerSocket(0)) {
            // The peer sends four zero bytes, then blocks in read until the link closes, which
            // lets the thread end.
            Thread p = new Thread(() -> {
                try (Socket a = s.accept()) {
                    a.getOutputStream().write(new byte[4]);
                    a.getInputStream().read();
                } catch (java.io.IOException e) { }
            });
            p.setDaemon(true);
            p.start();
            DataLink bad = new DataLink();
            assertEquals(DataLink.SOMETHING_STRANGE, bad.Connect("localhost", s.getLocalPort()));
            // After SOMETHING_STRANGE the link is no longer active.
            assertFalse(bad.IsLinkActive());
            p.join(10000);
            assertFalse(p.isAlive());
        }
    }
}
