/*
 * Feeds EventBuilder events into EqDataCache through daq_data_to_cache and checks how each channel
 * type decodes, which malformed input is refused or read past, how a full cache makes room and the
 * record searches that get_monitor uses.
 */
package daq;

import static daq.EventBuilder.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ttf.doocs.clnt.EqData;

class EqDataCacheTest {
    /**
     * TIME and EVNUM choose whether a search orders records by time or by event number.
     */
    static final int TIME = EqDataCache.EQCACHE_FIND_TIME, EVNUM = EqDataCache.EQCACHE_FIND_EVNUM;

    /**
     * A fresh cache serves only to call FindChannel on the record passed in.
     */
    static EqData data(EqDataCacheRecord rec, String chan) {
        return new EqDataCache().FindChannel(rec, chan).data.data;
    }

    @Test void decodes_spectrum_upd_name_value_and_image_channels() {
        EqDataCache c = new EqDataCache(10);
        byte[] ev = event(7, 1000, 5, bpm("BPM1", 1.5f, -2f, new float[] {1, 2, 3}, new float[] {4, 5, 6}),
            upd("UPD", 1000, new String[] {"A/B.C", "D/E"}, new float[] {3.5f, 4.5f}),
            namval("WSS.SET", new String[] {"p1", "p2"}, new float[] {7f, 8f}),
            image("CAM", 2, 2, new byte[] {1, 2, 3, 4}));
        // A null header makes the cache read the header from the event bytes.
        assertEquals(0, c.daq_data_to_cache(null, ev, 0));

        EqDataCacheRecord rec = c.FindRecord(7);
        assertEquals(1000, rec.time.timeup);
        assertEquals(5, rec.time.timelow);
        assertEquals(6, c.FindChannel(rec, "BPM1").data.dtype);
        assertArrayEquals(new float[] {1, 2, 3}, data(rec, "BPM1").get_spectrum(0).d_spect_array);
        assertArrayEquals(new float[] {4, 5, 6}, data(rec, "BPM1").get_spectrum(1).d_spect_array);
        // UPD values are found by their sub-channel names, not by UPD.
        assertEquals(3.5f, data(rec, "A/B.C").get_float(0));
        assertEquals(4.5f, data(rec, "D/E").get_float(0));
        assertEquals(8f, data(rec, "WSS.SET").get_float(1));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, data(rec, "CAM").get_image());
        assertEquals(2, data(rec, "CAM").get_image_header().width);
    }

    @Test void malformed_events_and_channels_are_rejected() {
        EqDataCache c = new EqDataCache(10);
        byte[] empty = new EventHeader().get_buffer(null);
        // The header describes a whole event but the buffer holds only an empty header, so the
        // event is refused and nothing is cached.
        assertEquals(EqDataCache.EQCACHE_ERROR_WEIRD, c.daq_data_to_cache(header(event(1, 1, 0)), empty, 0));
        assertTrue(c.IsEmpty());

        byte[] ev = event(2, 1000, 0, bpm("BPM1", 0, 0, new float[] {1, 2}, new float[] {3, 4}));
        byte[] cut = java.util.Arrays.copyOf(ev, ev.length - 4);
        // A BPM event cut short by 4 bytes is still cached, but without its BPM1 channel.
        assertEquals(0, c.daq_data_to_cache(header(ev), cut, 0));
        assertNull(c.FindChannel(2, "BPM1"));
        assertEquals(1, c.GetNRecords());

        // more name/value pairs than are kept, a UPD channel of no whole record and a type with no
        // known layout are all read past
        String[] names = new String[130];
        // Names and values run to 130 entries.
        float[] values = new float[130];
        java.util.Arrays.fill(names, "P");
        // BAD has type 1 but 50 bytes, less than one 96-byte record, and ODD has type 12. Decoding
        // goes on past both to V = 5.
        byte[] ev3 = event(3, 1000, 0, namval("NV", names, values), channel("BAD", 1, new byte[50]),
            channel("ODD", 12, new byte[8]), upd("UPD", 1000, new String[] {"V"}, new float[] {5}));
        assertEquals(0, c.daq_data_to_cache(null, ev3, 0));
        assertEquals(5f, c.FindChannel(3, "V").data.data.get_float(0));
        assertNotNull(c.FindChannel(3, "NV"));

        byte[] ev4 = event(4, 1000, 0, upd("UPD", 1000, new String[] {"V"}, new float[] {5}));
        // A UPD event cut short by 4 bytes is refused as a whole.
        assertEquals(EqDataCache.EQCACHE_ERROR_WEIRD,
                     c.daq_data_to_cache(header(ev4), java.util.Arrays.copyOf(ev4, ev4.length - 4), 0));
    }

    static byte[] upd_event(int evnum, String name) {
        // Event n has time 1000+n and holds the value n under the given name.
        return event(evnum, 1000 + evnum, 0, upd("UPD", 1000, new String[] {name}, new float[] {evnum}));
    }

    @Test void a_full_cache_gives_up_its_oldest_record() {
        EqDataCache c = new EqDataCache(2);
        c.daq_data_to_cache(null, upd_event(1, "X"), TIME);
        c.daq_data_to_cache(null, upd_event(2, "Y"), TIME);
        c.SetRecordSeen(true, c.FindRecord(1));
        c.SetRecordSeen(true, c.FindRecord(2));
        // Capacity 2 with both records seen: adding event 3 drops record 1, keeps record 2 and
        // leaves 3 as the only unseen record.
        assertEquals(0, c.daq_data_to_cache(null, upd_event(3, "Y"), TIME));
        assertEquals(2, c.GetNRecords());
        assertEquals(2, c.FindRecord(2).event_number);
        assertNull(c.FindChannel(3, "X"));
        assertEquals(3, c.FindFirstRecord(TIME | EqDataCache.EQCACHE_FIND_NOTSEEN).event_number);

        // an event of two server blocks, the second of which finds the cache full
        EqDataCache d = new EqDataCache(2);
        d.daq_data_to_cache(null, upd_event(1, "X"), TIME);
        byte[] ev = upd_event(2, "Y");
        // The event body after the 36-byte header is appended again, and the header's last int at
        // offset 32 changes from 1 server block to 2.
        byte[] two = java.nio.ByteBuffer.allocate(2 * ev.length - 36).put(ev).put(ev, 36, ev.length - 36)
            .putInt(32, 2).array();
        // Record 1 gives way, so the first record by time is 2.
        assertEquals(0, d.daq_data_to_cache(null, two, TIME));
        assertEquals(2, d.GetNRecords());
        assertEquals(2, d.FindFirstRecord(TIME).event_number);

        EqDataCache a = new EqDataCache(1);
        EqDataCacheRecord r1 = new EqDataCacheRecord(), r2 = new EqDataCacheRecord();
        r2.time.set_time(1, 0);
        // In a cache of one, AddRecord replaces r1 with r2.
        assertEquals(0, a.AddRecord(r1));
        assertEquals(0, a.AddRecord(r2));
        assertEquals(1, a.GetNRecords());
        assertSame(r2, a.FindFirstRecord(TIME));
    }

    @Test void searches_used_by_get_monitor() {
        EqDataCache c = new EqDataCache(10);
        time_stamp t = new time_stamp();
        t.set_time(1002, 50000);
        // Every search on an empty cache returns null.
        assertNull(c.FindNextRecord(20));
        assertNull(c.FindPrevRecord(20));
        assertNull(c.FindPrevRecord(t));
        // Events 10, 20, 30 are stored at seconds 1001, 1002, 1003.
        for (int i = 1; i <= 3; i++) {
            byte[] ev = event(10 * i, 1000 + i, 0, upd("UPD", 1000, new String[] {"V"}, new float[] {i}));
            c.daq_data_to_cache(header(ev), ev, 0);
        }
        assertEquals(10, c.FindFirstRecord(TIME).event_number);
        assertEquals(30, c.FindLastRecord(EVNUM).event_number);
        assertEquals(30, c.FindNextRecord(20).event_number);
        assertEquals(10, c.FindPrevRecord(20).event_number);
        assertNull(c.FindNextRecord(30));
        assertNull(c.FindRecord(25));

        // A time of 1002 s and 50000 low still finds event 20, which is stamped 1002 s and 0 low.
        assertEquals(20, c.FindRecord(t).event_number);
        t.set_time(1002, 0);
        assertEquals(30, c.FindNextRecord(t).event_number);
        assertEquals(10, c.FindPrevRecord(t).event_number);
        assertEquals(2f, c.FindChannel(t, "V").data.data.get_float(0));
        assertEquals(3f, c.FindChannel(30, "V").data.data.get_float(0));
        assertNull(c.FindChannel(30, "W"));

        int[] evn = new int[1];
        // Both getters report success as false: the last event number is 30, the first time 1001.
        assertFalse(c.get_last_eventnum(evn));
        assertEquals(30, evn[0]);
        assertFalse(c.get_first_time(t));
        assertEquals(1001, t.timeup);

        c.SetRecordSeen(true, c.FindRecord(10));
        assertEquals(20, c.FindFirstRecord(TIME | EqDataCache.EQCACHE_FIND_NOTSEEN).event_number);
        // With 20 removed, the next record after 10 is 30.
        assertFalse(c.RemRecord(c.FindRecord(20)));
        assertNull(c.FindRecord(20));
        assertEquals(2, c.GetNRecords());
        assertEquals(30, c.FindNextRecord(10).event_number);
    }
}
