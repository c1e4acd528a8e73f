// Stand-in for the control system's client library (ttf.doocs.clnt): not the real library.
package ttf.doocs.clnt;

/** A spectrum: start, increment, comment, time, status and its values. */
public class SPECTRUM {
    public float s_start;
    public float s_inc;
    public byte[] comment;
    public time_t tm;
    public int status;
    public float[] d_spect_array;
}
