// Stand-in for the control system's client library (ttf.doocs.clnt): not the real library.
package ttf.doocs.clnt;

/** Image header: the fields in the order the DAQ's extended image frame carries them. */
public class IMH {
    public int width, height, aoi_width, aoi_height, x_start, y_start, bpp, ebitpp, hbin, vbin;
    public int source_format, image_format, frame, event;
    public float scale_x, scale_y, image_rotation, fspare2, fspare3, fspare4;
    public int image_flags, ispare2, ispare3, ispare4, length;
}
