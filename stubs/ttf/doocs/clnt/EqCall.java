// Stand-in for the control system's client library (ttf.doocs.clnt): not the real library.
package ttf.doocs.clnt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes properties of a property server on this machine, at host:port taken from the
 * system property doocs.server, else the environment variable DOOCS_SERVER, else
 * localhost:DEFAULT_PORT.
 *
 * The exchange, one TCP connection a call, all numbers big-endian: the client sends the command
 * ("GET" or "SET") and the address, each as a length-prefixed UTF string (DataOutputStream.writeUTF),
 * then an int byte count and that many UTF-8 bytes of text (empty for GET). The server answers an
 * int error code (0 for none), an int byte count and the UTF-8 bytes of the property's text, or of
 * the error message.
 */
public class EqCall {
    public static final int DEFAULT_PORT = 17050;

    public EqCall() {}

    public int get(EqAdr adr, EqData in, EqData out) { return call("GET", adr, "", out); }

    public int set(EqAdr adr, EqData in, EqData out) { return call("SET", adr, in.get_string(), out); }

    private int call(String cmd, EqAdr adr, String text, EqData out) {
        String server = System.getProperty("doocs.server", System.getenv("DOOCS_SERVER"));
        if (server == null) server = "localhost:" + DEFAULT_PORT;
        int colon = server.lastIndexOf(':');
        out.init();
        try (Socket s = new Socket(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)))) {
            DataOutputStream os = new DataOutputStream(s.getOutputStream());
            os.writeUTF(cmd);
            os.writeUTF(adr.show_adr());
            write_text(os, text);
            os.flush();
            DataInputStream is = new DataInputStream(s.getInputStream());
            out.error = is.readInt();
            byte[] b = new byte[is.readInt()];
            is.readFully(b);
            out.text = new String(b, StandardCharsets.UTF_8);
            if (out.error == 0) out.type = EqData.DATA_XML;
        } catch (IOException | RuntimeException e) {
            out.error = 1;
            out.text = "cannot reach property server " + server + ": " + e;
        }
        return out.error;
    }

    /** Writes an int byte count and the UTF-8 bytes of text; the server side uses it too. */
    public static void write_text(DataOutputStream os, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        os.writeInt(b.length);
        os.write(b);
    }
}
