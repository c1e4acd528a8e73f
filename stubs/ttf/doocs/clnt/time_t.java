// Stand-in for the control system's client library (ttf.doocs.clnt): not the real library.
package ttf.doocs.clnt;

/** Seconds since the epoch. */
public class time_t {
    public int value;

    public time_t(int value) { this.value = value; }
}
