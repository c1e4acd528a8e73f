// Stand-in for the control system's client library (ttf.doocs.clnt): not the real library.
package ttf.doocs.clnt;

import java.util.Vector;

/**
 * A value read from or written to a property: text (an XML document or an error message), or
 * data stored by index: elements of (number, value, error, time, name), spectra, or one image.
 */
public class EqData {
    public static final int DATA_NULL = 0;
    public static final int DATA_XML = 1;

    int type;
    int error;
    String text;
    private Vector<Object[]> elements = new Vector<>();
    private Vector<SPECTRUM> spectra = new Vector<>();
    private byte[] image;
    private IMH image_hdr;
    private byte[] image_comm;

    public EqData() { init(); }

    public void init() {
        type = DATA_NULL;
        error = 0;
        text = "";
        elements.clear();
        spectra.clear();
        image = null;
        image_hdr = null;
        image_comm = null;
    }

    public int error() { return error; }
    public int type() { return type; }
    public void set_type(int type) { this.type = type; }

    public String type_string() {
        if (type == DATA_NULL) return "NULL";
        if (type == DATA_XML) return "XML";
        return "TYPE " + type;
    }

    public void set_xml(String xml) {
        type = DATA_XML;
        text = xml;
    }

    public String get_string() { return text; }

    public void copy_from(EqData d) {
        type = d.type;
        error = d.error;
        text = d.text;
        elements = new Vector<>();
        for (Object[] e : d.elements) elements.add(e == null ? null : e.clone());
        spectra = new Vector<>(d.spectra);
        image = d.image;
        image_hdr = d.image_hdr;
        image_comm = d.image_comm;
    }

    /** Stores the element at index: number (an event number), value, error, time and name. */
    public void set(int number, float value, int err, int time, String name, int index) {
        while (elements.size() <= index) elements.add(null);
        elements.set(index, new Object[] { number, value, err, time, name });
    }

    public float get_float(int index) { return (Float) elements.get(index)[1]; }

    /** Stores a copy of the spectrum at index, since the caller refills its array. */
    public int set_ts_spect(time_t tm, short tmlow, short status, SPECTRUM sp, int index) {
        SPECTRUM c = new SPECTRUM();
        c.s_start = sp.s_start;
        c.s_inc = sp.s_inc;
        c.comment = sp.comment;
        c.tm = tm;
        c.status = status;
        c.d_spect_array = sp.d_spect_array.clone();
        while (spectra.size() <= index) spectra.add(null);
        spectra.set(index, c);
        return 1;
    }

    public SPECTRUM get_spectrum(int index) { return spectra.get(index); }

    public void set_image(u_char[] data, int len, IMH hdr) {
        image = new byte[len];
        for (int i = 0; i < len; i++) image[i] = data[i].value;
        image_hdr = hdr;
    }

    public void set_image_comm(byte[] comm) { image_comm = comm; }

    public byte[] get_image() { return image; }
    public IMH get_image_header() { return image_hdr; }
}
