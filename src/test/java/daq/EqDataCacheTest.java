package daq;

import static daq.EventBuilder.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ttf.doocs.clnt.EqData;

class EqDataCacheTest {
    static final int TIME = EqDataCache.EQCACHE_FIND_TIME, EVNUM = EqDataCache.EQCACHE_FIND_EVNUM;

    static EqData data(EqDataCacheRecord rec, String chan) {
        return new EqDataCache().FindChannel(rec, chan).data.data;
    }

    @Test void decodes_spectrum_upd_name_value_and_image_channels() {
        EqDataCache c = new EqDataCache(10);
        byte[] ev = event(7, 1000, 5, bpm("BPM1", 1.5f, -2f, new float[] {1, 2, 3}, new float[] {4, 5, 6}),
            upd("UPD", 1000, new String[] {"A/B.C", "D/E"}, new float[] {3.5f, 4.5f}),
            namval("WSS.SET", new String[] {"p1", "p2"}, new float[] {7f, 8f}),
            image("CAM", 2, 2, new byte[] {1, 2, 3, 4}));
        assertEquals(0, c.daq_data_to_cache(null, ev, 0));

        EqDataCacheRecord rec = c.FindRecord(7);
        assertEquals(1000, rec.time.timeup);
        assertEquals(5, rec.time.timelow);
        assertEquals(6, c.FindChannel(rec, "BPM1").data.dtype);
        assertArrayEquals(new float[] {1, 2, 3}, data(rec, "BPM1").get_spectrum(0).d_spect_array);
        assertArrayEquals(new float[] {4, 5, 6}, data(rec, "BPM1").get_spectrum(1).d_spect_array);
        assertEquals(3.5f, data(rec, "A/B.C").get_float(0));
        assertEquals(4.5f, data(rec, "D/E").get_float(0));
        assertEquals(8f, data(rec, "WSS.SET").get_float(1));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, data(rec, "CAM").get_image());
        assertEquals(2, data(rec, "CAM").get_image_header().width);
    }

    @Test void malformed_events_and_channels_are_rejected() {
        EqDataCache c = new EqDataCache(10);
        byte[] empty = new EventHeader().get_buffer(null);
        assertEquals(EqDataCache.EQCACHE_ERROR_WEIRD, c.daq_data_to_cache(header(event(1, 1, 0)), empty, 0));
        assertTrue(c.IsEmpty());

        byte[] ev = event(2, 1000, 0, bpm("BPM1", 0, 0, new float[] {1, 2}, new float[] {3, 4}));
        byte[] cut = java.util.Arrays.copyOf(ev, ev.length - 4);
        assertEquals(0, c.daq_data_to_cache(header(ev), cut, 0));
        assertNull(c.FindChannel(2, "BPM1"));
        assertEquals(1, c.GetNRecords());
    }

    @Test void searches_used_by_get_monitor() {
        EqDataCache c = new EqDataCache(10);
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

        time_stamp t = new time_stamp();
        t.set_time(1002, 50000);
        assertEquals(20, c.FindRecord(t).event_number);
        t.set_time(1002, 0);
        assertEquals(30, c.FindNextRecord(t).event_number);
        assertEquals(10, c.FindPrevRecord(t).event_number);
        assertEquals(2f, c.FindChannel(t, "V").data.data.get_float(0));
        assertEquals(3f, c.FindChannel(30, "V").data.data.get_float(0));
        assertNull(c.FindChannel(30, "W"));

        int[] evn = new int[1];
        assertFalse(c.get_last_eventnum(evn));
        assertEquals(30, evn[0]);
        assertFalse(c.get_first_time(t));
        assertEquals(1001, t.timeup);

        c.SetRecordSeen(true, c.FindRecord(10));
        assertEquals(20, c.FindFirstRecord(TIME | EqDataCache.EQCACHE_FIND_NOTSEEN).event_number);
        assertFalse(c.RemRecord(c.FindRecord(20)));
        assertNull(c.FindRecord(20));
        assertEquals(2, c.GetNRecords());
        assertEquals(30, c.FindNextRecord(10).event_number);
    }
}
