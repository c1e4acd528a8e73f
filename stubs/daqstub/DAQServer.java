// Stand-in for the DAQ server: not the real server. It answers the library's requests from raw
// files under a data root, through a property server for the client stand-in's EqCall and a
// data link of its own.
package daqstub;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import daq.ChannelHeader;
import daq.DataLink;
import daq.EventHeader;
import daq.EventUtil;
import daq.RunCtlTags;
import daq.daq_xml_request;
import ttf.doocs.clnt.EqCall;

/**
 * Serves the properties name+"DAQ.REQ" and name+"DAQ.REP" for each of its server names, with the
 * exchange that EqCall describes. A set of DAQ.REQ parses the request; from then on DAQ.REQ reads
 * give a reply echoing it with Reason "Processing", and DAQ.REP reads the final reply.
 *
 * Usage: java daqstub.DAQServer [-port N] [-names A:B] [-root DIR] [-host H]
 */
public class DAQServer implements RunCtlTags {
    private static final int ACCEPT_TIMEOUT_MS = 60000;

    private final int port;
    private final String[] names;
    private final File root;
    private final String host;
    private final Map<String, String> props = new ConcurrentHashMap<>();
    private ServerSocket server;

    public DAQServer(int port, String names, String root, String host) {
        this.port = port;
        this.names = names.split(":");
        this.root = new File(root);
        this.host = host;
    }

    public static void main(String[] args) throws IOException {
        int port = EqCall.DEFAULT_PORT;
        String names = "TTF2.DAQ/DAQ.SERVER/DAQ.DATA.SVR/", root = ".", host = "localhost";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "-port": port = Integer.parseInt(args[i + 1]); break;
                case "-names": names = args[i + 1]; break;
                case "-root": root = args[i + 1]; break;
                case "-host": host = args[i + 1]; break;
                default: System.err.println("unknown option " + args[i]); System.exit(2);
            }
        }
        int p = new DAQServer(port, names, root, host).start();
        System.out.println("DAQ server stand-in on " + host + ":" + p + ", data root " + root);
        try { Thread.currentThread().join(); } catch (InterruptedException e) { }
    }

    /** Opens the property server and serves it on a background thread; returns its port. */
    public int start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(s);
                } catch (IOException | RuntimeException e) {
                    if (!server.isClosed()) System.out.println("DAQServer: " + e);
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException { server.close(); }

    private void serve(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        String cmd = in.readUTF(), adr = in.readUTF();
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        String name = served_name(adr), error = null;
        if (name == null) error = "no such address: " + adr;
        else if (cmd.equals("SET"))
            error = adr.endsWith(TTF2_DAQ_SERVER_REQ_PROP) ? request(name, new String(b, StandardCharsets.UTF_8))
                                                          : "read only: " + adr;
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(error == null ? 0 : 1);
        EqCall.write_text(out, error == null ? props.getOrDefault(adr, "") : error);
        out.flush();
    }

    private String served_name(String adr) {
        for (String n : names)
            if (adr.equals(n + TTF2_DAQ_SERVER_REQ_PROP) || adr.equals(n + TTF2_DAQ_SERVER_REP_PROP)) return n;
        return null;
    }

    /** Handles a request set to name+"DAQ.REQ"; returns an error text, or null. */
    private String request(String name, String xml) throws IOException {
        daq_xml_request req = new daq_xml_request();
        if (req.parse_xml_request(xml) != 0) return "bad request";
        String echo = req.get_xml_request();
        props.put(name + TTF2_DAQ_SERVER_REQ_PROP, reply(0, "Processing", echo, "", List.of(), List.of(), List.of()));
        String rep;
        if (req.req_type == TTF2_DAQ_REQ_CHAN_LIST) {
            File f = new File(new File(root, req.c_dir), TTF2_FILE_CHAN_DESCR + TTF2_FILE_XML_EXT);
            if (f.canRead()) {
                String descr = Files.readString(f.toPath()).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
                rep = reply(0, "Ok", echo, descr, List.of(), List.of(), List.of());
            } else {
                rep = reply(0, "No channel descriptions: " + req.c_dir + f.getName(), echo, "", List.of(), List.of(), List.of());
            }
        } else {
            rep = data(req, echo);
        }
        props.put(name + TTF2_DAQ_SERVER_REP_PROP, rep);
        return null;
    }

    /** Selects the events of a data request and, when there are any, opens a data link for them. */
    private String data(daq_xml_request req, String echo) throws IOException {
        List<String> read = new ArrayList<>(), nf_files = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (req.files != null && req.files.size() > 0) {
            for (Object n : req.files) {
                File f = new File(root, (String) n);
                if (f.isFile()) { files.add(f); read.add((String) n); } else nf_files.add((String) n);
            }
        } else {
            File[] raw = new File(root, req.data_dir).listFiles((d, n) -> n.endsWith(TTF2_FILE_RAW_EXT));
            if (raw != null) {
                Arrays.sort(raw);
                for (File f : raw) { files.add(f); read.add(new File(req.data_dir, f.getName()).getPath()); }
            }
        }
        if (req.runfirst != -1) {
            int last = req.runlast == -1 ? req.runfirst : req.runlast;
            Pattern run = Pattern.compile("run(\\d+)");
            for (int i = files.size() - 1; i >= 0; i--) {
                Matcher m = run.matcher(files.get(i).getName());
                int n = m.find() ? Integer.parseInt(m.group(1)) : -1;
                if (n < req.runfirst || n > last) { files.remove(i); read.remove(i); }
            }
        }
        Set<String> wanted = null, seen = new LinkedHashSet<>();
        if (req.chans != null) {
            wanted = new LinkedHashSet<>();
            for (Object c : req.chans) wanted.add(((String) c).split(TTF2_CHAN_PARAM_SEP)[0]);
        }
        List<byte[]> events = new ArrayList<>();
        for (File f : files) {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
            if (b.remaining() < 4 || b.getInt() != EventUtil.TTF2_RAW_START) continue;
            while (b.remaining() >= 36) {
                int start = b.position();
                byte[] ev = new byte[b.getInt(start + 4)];
                b.get(ev);
                byte[] kept = select(ev, req, wanted, seen);
                if (kept != null) events.add(kept);
            }
        }
        int jump = req.scan_mode >> TTF2_DAQ_SCANM_FILES_SHIFT;
        if (jump > 1)
            for (int i = events.size() - 1; i >= 0; i--) if (i % jump != 0) events.remove(i);
        List<String> nf_chans = new ArrayList<>();
        if (wanted != null) for (String w : wanted) if (!seen.contains(w)) nf_chans.add(w);
        if (events.isEmpty())
            return reply(0, "No data found for the request", echo, "", read, nf_chans, nf_files);
        ServerSocket link = new ServerSocket(0, 1, InetAddress.getByName(host));
        link.setSoTimeout(ACCEPT_TIMEOUT_MS);
        Thread t = new Thread(() -> send(link, events, req.comm_mode == TTF2_DAQ_COMM_HNDS));
        t.setDaemon(true);
        t.start();
        return reply(link.getLocalPort(), "Ok", echo, "", read, nf_chans, nf_files);
    }

    /**
     * Returns the event with only the wanted channels, its server blocks and lengths set to
     * match, or null when it lies outside the request's times or keeps no channel.
     */
    private static byte[] select(byte[] ev, daq_xml_request req, Set<String> wanted, Set<String> seen) {
        EventHeader h = new EventHeader();
        if (h.fill(ev)) return null;
        if ((req.tstart != -1 && h.time_up < req.tstart) || (req.tstop != -1 && h.time_up > req.tstop)) return null;
        ByteBuffer in = ByteBuffer.wrap(ev), body = ByteBuffer.allocate(ev.length);
        int pos = h.size(), blocks = 0;
        for (int sb = 0; sb < h.num_svr_block; sb++) {
            int sb_start = body.position(), nchan = in.getInt(pos + 72), kept = 0;
            body.put(ev, pos, 76);
            pos += 76;
            for (int c = 0; c < nchan; c++) {
                ChannelHeader ch = new ChannelHeader();
                ch.fill(Arrays.copyOfRange(ev, pos, pos + ch.size()));
                int len = in.getInt(pos + 40);
                if (wanted == null || wanted.contains(ch.chname)) {
                    body.put(ev, pos, len);
                    seen.add(ch.chname);
                    kept++;
                }
                pos += len;
            }
            if (kept == 0) {
                body.position(sb_start);
                continue;
            }
            body.putInt(sb_start + 8, body.position() - sb_start);
            body.putInt(sb_start + 72, kept);
            blocks++;
        }
        if (blocks == 0) return null;
        h.event_type = 0;
        h.num_svr_block = blocks;
        h.event_length = h.size() + body.position();
        return ByteBuffer.allocate(h.event_length).put(h.get_buffer(null)).put(body.array(), 0, body.position()).array();
    }

    private String reply(int link_port, String reason, String echo, String inner,
                         List<String> files, List<String> nf_chans, List<String> nf_files) {
        StringBuilder b = new StringBuilder(daq_reply_tags[DAQ_XML_REP_START] + "\n");
        if (link_port > 0)
            b.append(daq_reply_tags[DAQ_XML_REP_REP] + link_port + "' host='" + host + daq_reply_tags_end + "\n");
        b.append(daq_reply_tags[DAQ_XML_REP_REASON] + reason + daq_reply_tags_end + "\n");
        b.append(echo).append(inner);
        b.append(daq_reply_tags[DAQ_XML_REP_STAT] + "\n");
        for (String f : files) b.append(daq_reply_tags[DAQ_XML_REP_FFILES] + f + daq_reply_tags_end + "\n");
        for (String c : nf_chans) b.append(daq_reply_tags[DAQ_XML_REP_NF_CHANS] + c + daq_reply_tags_end + "\n");
        for (String f : nf_files) b.append(daq_reply_tags[DAQ_XML_REP_NF_FILES] + f + daq_reply_tags_end + "\n");
        b.append(daq_reply_tags[DAQ_XML_REP_STAT_END] + "\n" + daq_reply_tags[DAQ_XML_REP_STOP] + "\n");
        return b.toString();
    }

    /** What the receiver has said over the data link. */
    private static class LinkState {
        boolean paused, ready = true, gone;
    }

    /**
     * Sends the preamble, the events and an end marker (a header-only event numbered -1) to the
     * receiver that connects. A request from the receiver (header and tail, 40 bytes) numbered -1
     * (PAUSE, HEARTBEAT) stops the sending until one numbered 0 or more (RESUME, READY); -2 means
     * the receiver is leaving. In handshake mode each event waits for the READY of the one before.
     */
    private static void send(ServerSocket link, List<byte[]> events, boolean handshake) {
        LinkState st = new LinkState();
        try (link; Socket s = link.accept()) {
            s.setTcpNoDelay(true);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            out.writeInt(DataLink.TTF2_DATA_LINK_PREABLME);
            out.flush();
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] msg = new byte[40];
                    while (true) {
                        in.readFully(msg);
                        int n = ByteBuffer.wrap(msg).getInt(8);
                        synchronized (st) {
                            if (n == DataLink.TTF2_DAQ_DLINK_STOP) break;
                            if (n < 0) st.paused = true;
                            else { st.paused = false; st.ready = true; }
                            st.notifyAll();
                        }
                    }
                } catch (IOException e) {
                    // the receiver closed the link
                }
                synchronized (st) { st.gone = true; st.notifyAll(); }
            });
            reader.setDaemon(true);
            reader.start();
            List<byte[]> all = new ArrayList<>(events);
            all.add(ByteBuffer.allocate(36).putInt(EventHeader.TTF2_EVENT_PATTERN).putInt(36).putInt(-1).array());
            for (byte[] ev : all) {
                synchronized (st) {
                    while (!st.gone && (st.paused || (handshake && !st.ready))) st.wait();
                    if (st.gone) break;
                    st.ready = false;
                }
                out.write(ev);
                out.flush();
            }
            reader.join(ACCEPT_TIMEOUT_MS);
        } catch (IOException | InterruptedException e) {
            System.out.println("DAQServer data link: " + e);
        }
    }
}
