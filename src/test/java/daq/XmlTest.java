/*
 * Exercises the XML classes. daq_xml_request is built by hand, written to text, copied, parsed
 * back, compared with same_requests, merged with a referenced conf file and checked by isValid.
 * chan_descriptions parses channel descriptions, and daq_xml_reply parses data and channel-list
 * replies and rejects text that is not a finished reply. Each parser is fed both the XML itself
 * and a path to a file holding it, and the tests expect the same result from either.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlTest {
    /**
     * JUnit supplies a new temporary directory for each test and deletes it afterwards.
     */
    @TempDir Path dir;

    /**
     * Returns the written file's path as a string, the form the parsers accept in place of XML
     * text.
     */
    String file(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    @Test void request_round_trips_through_text_and_file() throws Exception {
        daq_xml_request r = new daq_xml_request();
        // Parsing the time to seconds and printing it back must give the same text.
        r.tstart = r.get_time_in_sec("2026-01-02T03:04:05");
        r.tstop = r.tstart + 60;
        assertEquals("2026-01-02T03:04:05", r.print_time_stamp(r.tstart));
        r.add_channel("BPM1", 0);
        r.add_channel("CAM@1@2@3@4", 27);
        r.add_channel("CH@1", 0);
        r.add_file("/data/run5.raw");
        String xml = r.get_xml_request();
        daq_xml_request c = new daq_xml_request();
        // copy reports success as false; in the reply test, copy(null) gives true.
        assertFalse(c.copy(r));
        assertEquals(xml, c.get_xml_request());

        daq_xml_request p = new daq_xml_request();
        assertEquals(0, p.parse_xml_request(xml));
        // same_requests gives 1 for matching requests.
        assertEquals(1, r.same_requests(p));
        assertEquals("CAM@1@2@3@4", p.chans.get(1));
        assertEquals(27, p.dtypes.get(1));
        // A name with fewer @ parameters is padded with -1 to four when parsed, so "CH@1" becomes
        // "CH@1@-1@-1@-1".
        assertEquals("CH@1@-1@-1@-1", p.chans.get(2));

        daq_xml_request f = new daq_xml_request();
        assertEquals(0, f.parse_xml_request(file("req.xml", xml)));
        assertEquals(1, r.same_requests(f));

        f.tstop++;
        // A stop time one second later gives -4.
        assertEquals(-4, r.same_requests(f));
        // Restoring tstop first makes the channel name the only difference in the next check,
        // which gives -13.
        f.tstop--;
        f.chans.set(0, "BPM2");
        assertEquals(-13, r.same_requests(f));
    }

    @Test void conf_file_is_merged_into_the_parsed_request() throws Exception {
        String conf = file("conf.xml", "<DAQREQ><Exp name='flash'/><Chan name='X' dtype='6'/></DAQREQ>");
        daq_xml_request r = new daq_xml_request();
        // The request names only an id, a start time and a ConfFile; the experiment and the
        // channel must come from the conf file during parsing.
        assertEquals(0, r.parse_xml_request("<DAQREQ><ReqId id='5'/><TStart time='2026-01-02T03:04:05'/>"
            + "<ConfFile file='" + conf + "'/></DAQREQ>"));
        assertEquals(5, r.req_id);
        assertEquals(r.get_time_in_sec("2026-01-02T03:04:05"), r.tstart);
        assertEquals("flash", r.exp);
        assertEquals("X", r.chans.get(0));
        assertEquals(6, r.dtypes.get(0));

        // Given the conf file in the constructor, the request's channel list holds the conf file's
        // single channel after get_xml_request.
        daq_xml_request full = new daq_xml_request(-1, -1, 5, 5, "linac", "/d", "/c/", 0, 0, 0, 0, conf);
        full.get_xml_request();
        assertEquals(1, full.chans.size());
        // A fresh instance shows that isValid alone also loads the conf file's channel and then
        // passes.
        full = new daq_xml_request(-1, -1, 5, 5, "linac", "/d", "/c/", 0, 0, 0, 0, conf);
        assertEquals(0, full.isValid());
        assertEquals(1, full.chans.size());
    }

    @Test void isValid_codes() {
        daq_xml_request r = new daq_xml_request();
        // A default request gives -2. With runfirst 5 and runlast 3 it gives -9, with runlast 5 it
        // gives 0, and then req_type 4 gives -5.
        assertEquals(-2, r.isValid());
        r.runfirst = 5;
        r.runlast = 3;
        assertEquals(-9, r.isValid());
        r.runlast = 5;
        assertEquals(0, r.isValid());
        r.req_type = 4;
        assertEquals(-5, r.isValid());
    }

    /**
     * The first channel sets every element; BIT and DIM carry their number as text ahead of their
     * nested elements. The second channel has only NAME and must still count as a channel.
     */
    static final String DESCR = "<CHANDESCRIPTIONS>\n"
        + "<CHANNEL><EVTYPE>2</EVTYPE><STREAM>1</STREAM><PROP>TTF2.DIAG/BPM/1</PROP><NAME>BPM1</NAME>"
        + "<DESC>beam position</DESC><UNITS>mm</UNITS><SIZE>100</SIZE><DTYPE>64</DTYPE><COUNT>2</COUNT>\n"
        + "<BIT>3<BIT_NAME>ok</BIT_NAME><BIT_DESCR>data ok</BIT_DESCR></BIT>\n"
        + "<DIM>1<DIM_NAME>x</DIM_NAME><DIM_DESCR>horizontal</DIM_DESCR><DIM_UNITS>mm</DIM_UNITS></DIM>\n"
        + "<SB_NAME>SRV</SB_NAME></CHANNEL>\n"
        + "<CHANNEL><NAME>TOR</NAME></CHANNEL>\n"
        + "</CHANDESCRIPTIONS>\n";

    @Test void channel_descriptions_from_text_and_file() throws Exception {
        for (String in : new String[] { DESCR, file("chan_dscr.xml", DESCR) }) {
            chan_descriptions d = new chan_descriptions(in);
            assertEquals(0, d.parse_chan_descr());
            assertEquals(2, d.chans.size());
            chan_descr c = d.chans.get(0);
            assertEquals("BPM1", c.daq_name);
            assertEquals("TTF2.DIAG/BPM/1", c.prop_name);
            assertEquals(2, c.ev_type);
            assertEquals(64, c.dtype);
            assertEquals(100, c.max_size);
            // nbits and ndims count the BIT and DIM elements, one each here.
            assertEquals(1, c.nbits);
            assertEquals(3, c.bits.get(0).bit);
            assertEquals("data ok", c.bits.get(0).bit_desc);
            assertEquals(1, c.ndims);
            assertEquals("horizontal", c.dims.get(0).dim_desc);
            assertEquals("mm", c.dims.get(0).units);
            assertEquals("SRV", c.sb_name);
            assertEquals("TOR", d.chans.get(1).daq_name);
            // Only checks that printing parsed data completes without throwing.
            d.print(-1);
        }
    }

    @Test void data_reply_and_channel_list_reply() {
        daq_xml_reply r = new daq_xml_reply();
        // File under DAQREQ goes to request.files, while the Statistics block fills file_list,
        // nf_chan_list and nf_file_list.
        assertEquals(0, r.parse_xml_reply("<DAQREP>\n<Reply  port='5000' host='localhost'/>\n"
            + "<Reason com='Ok'/>\n<DAQREQ>\n<ReqId  id='77'/>\n<File name='/data/run5.raw'/>\n</DAQREQ>\n"
            + "<Statistics>\n<File  name='/data/run4.raw'/>\n<NFChan  name='NOPE'/>\n"
            + "<NFFile  name='/data/run6.raw'/>\n</Statistics>\n</DAQREP>\n"));
        assertEquals(5000, r.port);
        assertEquals("localhost", r.host);
        assertEquals("Ok", r.reason);
        assertEquals(77, r.request.req_id);
        assertEquals("/data/run5.raw", r.request.files.get(0));
        assertEquals(java.util.List.of("/data/run4.raw"), r.file_list);
        assertEquals(java.util.List.of("NOPE"), r.nf_chan_list);
        assertEquals(java.util.List.of("/data/run6.raw"), r.nf_file_list);
        // A data reply carries no channel descriptions, so chan_descr stays null.
        assertNull(r.chan_descr);
        r.print();

        daq_xml_reply c = new daq_xml_reply();
        assertFalse(c.copy(r));
        assertEquals(77, c.request.req_id);
        assertEquals(5000, c.port);
        assertTrue(c.copy(null));

        // Reparsing into the same object must reset what the new text lacks, with host back to
        // null and file_list empty, while the embedded CHANDESCRIPTIONS fill chan_descr.
        assertEquals(0, r.parse_xml_reply("<DAQREP><Reason com='Ok'/><DAQREQ><ReqId id='78'/></DAQREQ>"
            + DESCR + "</DAQREP>"));
        assertEquals(78, r.request.req_id);
        assertNull(r.host);
        assertTrue(r.file_list.isEmpty());
        assertEquals(2, r.chan_descr.chans.size());
        assertEquals("BPM1", r.chan_descr.chans.get(0).daq_name);
    }

    @Test void text_that_is_not_a_reply_fails() {
        daq_xml_reply r = new daq_xml_reply();
        // Empty text, a request instead of a reply, and a reply whose Reason is still Processing
        // must each give a nonzero result.
        assertNotEquals(0, r.parse_xml_reply(""));
        assertNotEquals(0, r.parse_xml_reply("<DAQREQ><ReqId id='1'/></DAQREQ>"));
        assertNotEquals(0, r.parse_xml_reply("<DAQREP><Reason com='Processing'/></DAQREP>"));
    }
}
