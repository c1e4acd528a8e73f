// Stand-in for the control system's client library (ttf.doocs.clnt): not the real library.
package ttf.doocs.clnt;

/** An image header with its comment. */
public class IMAGE {
    public IMH hdr;
    public byte[] comment;
}
