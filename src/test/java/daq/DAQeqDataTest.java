/*
 * Runs DAQeqData and DAQConnect end to end against a daqstub DAQServer that serves raw files
 * written into a temporary directory. start writes two runs of a linac experiment, a live run and
 * a channel description file, starts the server on a free port and puts its address into the
 * doocs.server property that the clients read. Each test builds a request (channels with a time
 * window, a run, a directory or a channel list), calls start_receiver, waits for the status to
 * leave idle and progress, then reads records through get_monitor. Settings such as cache depth,
 * event jump, comm mode or the server list are made before start_receiver.
 */
package daq;

import static daq.DAQeqData.*;
import static daq.EventBuilder.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import daqstub.DAQServer;
import ttf.doocs.clnt.EqData;

/** The DAQeqData and DAQConnect jobs against the DAQ server stand-in, started on a free port. */
class DAQeqDataTest {
    /**
     * Run 7 holds events 100 to 109 at seconds T0 to T0+9, run 8 holds events 200 and 201 at
     * T0+100 and T0+101.
     */
    static final int T0 = 1767225600;
    static final String[] CHANS = {"BPM1", "UPD"};
    @TempDir static Path root;
    static DAQServer server;
    /**
     * The live events are stamped now-10 to now-8, so they lie a few seconds before the test runs.
     */
    static int now = (int) (System.currentTimeMillis() / 1000);

    /**
     * The UPD time equals the event time and its sub-channel A/B holds evnum/2, so event 102 gives
     * 51. CAM is not in CHANS, so a CHANS request returns two channels.
     */
    static byte[] ev(int evnum, int time) {
        return event(evnum, time, 0, bpm("BPM1", evnum, 0.5f, new float[] {evnum, 1}, new float[] {2, 3}),
            upd("UPD", time, new String[] {"A/B"}, new float[] {evnum / 2f}),
            image("CAM", 1, 1, new byte[] {9}));
    }

    @BeforeAll static void start() throws Exception {
        List<byte[]> run7 = new ArrayList<>(), run8 = new ArrayList<>(), live = new ArrayList<>();
        for (int i = 0; i < 10; i++) run7.add(ev(100 + i, T0 + i));
        for (int i = 0; i < 2; i++) run8.add(ev(200 + i, T0 + 100 + i));
        for (int i = 0; i < 3; i++) live.add(ev(300 + i, now - 10 + i));
        // Runs 7 and 8 go under daq/ttf2_ext/LINAC, the live run under live, which the /live
        // directory request reads.
        raw(root.resolve("daq/ttf2_ext/LINAC/linac_run7.raw"), run7);
        raw(root.resolve("daq/ttf2_ext/LINAC/linac_run8.raw"), run8);
        raw(root.resolve("live/run9.raw"), live);
        java.nio.file.Files.createDirectories(root.resolve("daq/ttf2/admtemp"));
        // The channel list request reads this file; channel_list expects two channels, the first
        // BPM1.
        java.nio.file.Files.writeString(root.resolve("daq/ttf2/admtemp/chan_dscr.xml"), XmlTest.DESCR);
        server = new DAQServer(0, "TTF2.DAQ/DAQ.SERVER/DAQ.DATA.SVR/", root.toString(), "localhost");
        // The value start returns becomes the port in doocs.server.
        System.setProperty("doocs.server", "localhost:" + server.start());
    }

    @AfterAll static void stop() throws Exception { server.stop(); }

    /**
     * Polls every 10 ms for at most 20 s and returns the last status; on a timeout that is still
     * idle or progress, so the caller's assert fails instead of hanging.
     */
    static int await(DAQeqData d) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        int st;
        while (((st = d.status()) == DAQ_DATA_STS_IDLE || st == DAQ_DATA_STS_PROGRESS)
               && System.currentTimeMillis() < end) Thread.sleep(10);
        return st;
    }

    /**
     * start_receiver reports success as false. The same object is returned, so it can be chained
     * into drain or started again.
     */
    static DAQeqData received(DAQeqData d) throws InterruptedException {
        assertFalse(d.start_receiver());
        assertEquals(DAQ_DATA_STS_OK, await(d));
        return d;
    }

    static DAQgetOptions opt(int access) {
        DAQgetOptions o = new DAQgetOptions();
        o.set_access(access);
        return o;
    }

    /** Reads and removes the records in time order; returns their event numbers. */
    static List<Integer> drain(DAQeqData d) throws InterruptedException {
        List<Integer> evs = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            DAQeqResult r = d.get_monitor(opt(DAQ_DATA_ACCESS_FIRST | DAQ_DATA_ACCESS_TIME | DAQ_DATA_ACCESS_REM));
            if ((r.status & DAQ_DATA_OK) != 0) evs.add(r.rec.event_number);
            else if ((r.status & DAQ_DATA_NO_THREAD) != 0) break;
            else Thread.sleep(5);
        }
        return evs;
    }

    /**
     * range(100, 4, 3) gives 100, 103, 106, 109.
     */
    static List<Integer> range(int from, int n, int step) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(from + i * step);
        return l;
    }

    @Test void channel_list() throws Exception {
        // A null channel array asks for the channel list instead of data.
        DAQeqData d = new DAQeqData(null, T0, T0 + 9, null, null);
        assertFalse(d.start_receiver());
        assertEquals(DAQ_DATA_STS_OK, await(d));
        assertEquals(2, d.get_channel_list().size());
        assertEquals("BPM1", d.get_chan_descriptions().chans.get(0).daq_name);
    }

    @Test void channels_over_a_time_window() throws Exception {
        // The window is inclusive: T0+2 to T0+5 gives events 102 to 105, four in all.
        DAQeqData d = received(new DAQeqData(CHANS, T0 + 2, T0 + 5, null, null));
        assertEquals(4, d.get_number_of_events());
        assertEquals("Ok", d.get_reply());
        assertEquals(List.of("/daq/ttf2_ext/LINAC/linac_run7.raw", "/daq/ttf2_ext/LINAC/linac_run8.raw"),
                     d.get_file_list());
        DAQeqResult r = d.get_monitor(opt(DAQ_DATA_ACCESS_FIRST | DAQ_DATA_ACCESS_TIME));
        assertEquals(102, r.rec.event_number);
        assertEquals(T0 + 2, r.rec.time.timeup);
        assertEquals(2, r.data.size());
        // Type 6 is the BPM layout, and its two sub-spectra come back in the order EventBuilder
        // wrote them.
        assertEquals(6, r.data.get(0).dtype);
        assertArrayEquals(new float[] {102, 1}, r.data.get(0).data.get_spectrum(0).d_spect_array);
        assertArrayEquals(new float[] {2, 3}, r.data.get(0).data.get_spectrum(1).d_spect_array);
        assertEquals(51f, r.data.get(1).data.get_float(0));
        // The second entry is named by the UPD's sub-channel, not by the channel.
        assertEquals("A/B", r.rec.entry.get(1).name);

        assertEquals(range(102, 4, 1), drain(d));
        // Starting the same request again delivers the same four events.
        assertEquals(range(102, 4, 1), drain(received(d)));
    }

    @Test void only_start_or_only_stop() throws Exception {
        // A stop of 0 leaves the end open: from T0+9 on come 109 and both events of run 8. A start
        // of 0 with stop T0 gives only event 100.
        assertEquals(List.of(109, 200, 201), drain(received(new DAQeqData(CHANS, T0 + 9, 0, null, null))));
        assertEquals(List.of(100), drain(received(new DAQeqData(CHANS, 0, T0, null, null))));
    }

    @Test void a_run_and_a_window_with_a_run() throws Exception {
        // The three-argument form selects run 8. With run 7 and the window T0+8 to T0+200, only
        // 108 and 109 come back, even though run 8's events lie inside the window.
        assertEquals(List.of(200, 201), drain(received(new DAQeqData(CHANS, 8, null, null))));
        assertEquals(List.of(108, 109), drain(received(new DAQeqData(CHANS, T0 + 8, T0 + 200, 7, null, null))));
    }

    @Test void live_data_of_the_last_900_s() throws Exception {
        // Start and stop of 0 with the /live directory return the three live events.
        assertEquals(List.of(300, 301, 302), drain(received(new DAQeqData(CHANS, 0, 0, null, "/live"))));
    }

    @Test void get_monitor_access_modes() throws Exception {
        DAQeqData d = received(new DAQeqData(CHANS, T0, T0 + 9, null, null));
        assertTrue(d.if_thread_is_over());
        // The int form returns only the status flags.
        assertEquals(DAQ_DATA_OK | DAQ_DATA_NO_THREAD, d.get_monitor(0));
        assertEquals(109, d.get_monitor(opt(DAQ_DATA_ACCESS_LAST | DAQ_DATA_ACCESS_EVNUM)).rec.event_number);

        DAQgetOptions o = new DAQgetOptions(105);
        o.set_access(DAQ_DATA_ACCESS_EXACT);
        // Options built from an event number answer EXACT with 105 and NEXT with 106. Built from
        // T0+5, PREV gives 104, the record before the one at that time.
        assertEquals(105, d.get_monitor(o).rec.event_number);
        o.set_access(DAQ_DATA_ACCESS_NEXT);
        assertEquals(106, d.get_monitor(o).rec.event_number);
        time_stamp t = new time_stamp();
        t.set_time(T0 + 5, 0);
        o = new DAQgetOptions(t);
        o.set_access(DAQ_DATA_ACCESS_PREV);
        assertEquals(104, d.get_monitor(o).rec.event_number);
        // Access 0 with a channel returns only that channel of the record at T0+5: 105/2 = 52.5.
        o.set_access(0);
        o.set_channel("A/B");
        DAQeqResult r = d.get_monitor(o);
        assertEquals(1, r.data.size());
        assertEquals(52.5f, r.data.get(0).data.get_float(0));
        o.set_channel("NOPE");
        assertEquals(DAQ_DATA_NOT_FOUND | DAQ_DATA_NO_THREAD, d.get_monitor(o).status);

        // NOTSEEN marks what it returns, so the second call gives 101. Adding REM then removes
        // 102, which leaves 9 of 10 records.
        DAQgetOptions first = opt(DAQ_DATA_ACCESS_FIRST | DAQ_DATA_ACCESS_TIME | DAQ_DATA_ACCESS_NOTSEEN);
        assertEquals(100, d.get_monitor(first).rec.event_number);
        assertEquals(101, d.get_monitor(first).rec.event_number);
        first.set_access(first.get_access() | DAQ_DATA_ACCESS_REM);
        d.get_monitor(first);
        assertEquals(9, d.get_number_of_entries());

        // Records 100 and 101 are still cached, only marked seen. Selector 0 writes the first time
        // T0, selector 1 the last event number 109; false means success.
        assertFalse(d.get_monitor(t, 0));
        assertEquals(T0, t.timeup);
        int[] n = new int[1];
        assertFalse(d.get_monitor(n, 1));
        assertEquals(109, n[0]);

        // After clear_monitor the int form reports NO_DATA, while a null options object reports
        // END_DATA.
        d.set_done(true);
        d.clear_monitor();
        assertEquals(DAQ_DATA_NO_DATA | DAQ_DATA_NO_THREAD | DAQ_DATA_DONE, d.get_monitor(0));
        assertEquals(DAQ_DATA_END_DATA | DAQ_DATA_NO_THREAD | DAQ_DATA_DONE, d.get_monitor(null).status);
    }

    /**
     * For comm modes 1 and 2 the receiver stops at 3 cached records; the 200 ms sleep shows it
     * goes no further. Draining frees room, and all 10 events still arrive in order.
     */
    @Test void cache_depth_below_the_data_pauses_and_resumes() throws Exception {
        for (int mode = 1; mode <= 2; mode++) {
            DAQeqData d = new DAQeqData(CHANS, T0, T0 + 9, null, null);
            d.get_request().comm_mode = mode;
            assertFalse(d.set_cache_depth(3));
            assertFalse(d.start_receiver());
            long end = System.currentTimeMillis() + 20000;
            while (d.get_number_of_entries() < 3 && System.currentTimeMillis() < end) Thread.sleep(10);
            Thread.sleep(200);
            assertEquals(3, d.get_number_of_entries());
            assertEquals(range(100, 10, 1), drain(d));
            assertEquals(10, d.get_number_of_events());
        }
    }

    @Test void event_jump() throws Exception {
        DAQeqData d = new DAQeqData(CHANS, T0, T0 + 9, null, null);
        // A jump of 3 keeps every third event: 100, 103, 106, 109.
        assertFalse(d.set_event_jump(3));
        assertEquals(range(100, 4, 3), drain(received(d)));
    }

    @Test void server_list_passes_over_a_server_that_does_not_answer() throws Exception {
        DAQeqData d = new DAQeqData(CHANS, T0, T0, null, null);
        // The addresses are colon-separated. The first has no server behind it, so the request
        // must go on to the second and still return event 100.
        d.set_daq_server("NOT.SERVED/DAQ/X/:TTF2.DAQ/DAQ.SERVER/DAQ.DATA.SVR/");
        assertEquals(List.of(100), drain(received(d)));

        write_prop w = new write_prop("NOT.SERVED/DAQ/X/DAQ.REQ");
        EqData x = new EqData();
        x.set_xml("<DAQREQ/>");
        // set_data reports failure as true, and a second call fails the same way.
        assertTrue(w.set_data(x));
        assertEquals("no such address: NOT.SERVED/DAQ/X/DAQ.REQ", w.get_error());
        assertTrue(w.set_data(x));
    }

    @Test void connect_alone_names_what_it_did_not_find() throws Exception {
        DAQConnect c = new DAQConnect();
        // Run 7 holds BPM1 and run 6 does not exist, so the reply must name NOPE and run 6 as not
        // found.
        c.set_request_type(1);
        c.add_channel("BPM1");
        c.add_channel("NOPE");
        c.add_file("/daq/ttf2_ext/LINAC/linac_run7.raw");
        c.add_file("/daq/ttf2_ext/LINAC/linac_run6.raw");
        c.set_experiment("linac");
        c.set_data_dir("/daq/ttf2_ext/LINAC");
        c.set_ctl_dir("/daq/ttf2/admtemp/");
        c.set_run_first(7);
        c.set_run_last(7);
        c.set_comm_mode(1);
        // connect returns 0 at once and works on in the background, so status is polled until it
        // ends in OK or ERROR.
        assertEquals(0, c.connect(null));
        long end = System.currentTimeMillis() + 20000;
        while (c.status() != DAQConnect.CON_STS_OK && c.status() != DAQConnect.CON_STS_ERROR
               && System.currentTimeMillis() < end) Thread.sleep(10);
        assertEquals(DAQConnect.CON_STS_OK, c.status());
        assertEquals("Ok", c.status_string());
        assertEquals("Ok", c.get_reply());
        assertTrue(c.get_server_reply().port > 0);
        String[] host = new String[1];
        int[] port = new int[1];
        assertEquals(0, c.get_server_host_port(host, port));
        assertEquals("localhost", host[0]);
        assertEquals(c.get_server_reply().port, port[0]);
        assertEquals(List.of("NOPE"), c.get_not_found_chan_list());
        assertEquals(List.of("/daq/ttf2_ext/LINAC/linac_run7.raw"), c.get_file_list());
        assertEquals(List.of("/daq/ttf2_ext/LINAC/linac_run6.raw"), c.get_not_found_file_list());
        // A data request returns no channel list.
        assertTrue(c.get_chan_list().isEmpty());
        assertEquals("Got BAD reply from DAQ server", c.get_error(DAQConnect.CON_ERR_BAD_RP));
    }

    @Test void connect_to_no_server_always_ends_in_error() throws Exception {
        // setProperty returns the old address, which finally puts back so later tests still reach
        // the server.
        String served = System.setProperty("doocs.server", "localhost:1");
        try {
            // Fifty connectors in a row must each reach ERROR within 3 s, not hang in another
            // state.
            for (int i = 0; i < 50; i++) {
                DAQConnect c = new DAQConnect();
                c.add_channel("BPM1");
                c.set_start_time(T0);
                c.set_stop_time(T0 + 9);
                c.set_daq_server("TTF2.DAQ/DAQ.SERVER/DAQ.DATA.SVR/");
                assertEquals(0, c.connect(null));
                long end = System.currentTimeMillis() + 3000;
                while (c.status() != DAQConnect.CON_STS_ERROR && System.currentTimeMillis() < end) Thread.sleep(1);
                assertEquals(DAQConnect.CON_STS_ERROR, c.status(), "connector " + i);
            }
        } finally {
            System.setProperty("doocs.server", served);
        }
    }

    @Test void window_with_no_data() throws Exception {
        // A window 10000 s before any event makes the connect fail with this reply text.
        DAQeqData d = new DAQeqData(CHANS, T0 - 10000, T0 - 9000, null, null);
        assertFalse(d.start_receiver());
        assertEquals(DAQ_DATA_STS_CONNECT_ERROR, await(d));
        assertEquals("No data found for the request", d.get_reply());
    }
}
