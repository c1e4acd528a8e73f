// Stand-in for the control system's client library (ttf.doocs.clnt): not the real library.
package ttf.doocs.clnt;

/** One unsigned byte of image data. */
public class u_char {
    public byte value;

    public u_char(byte value) { this.value = value; }
}
