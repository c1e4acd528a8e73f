/*
 * Holds one channel's description as filled by the XML parser, with optional bit and dimension
 * lists whose sizes nbits and ndims track.
 */
package daq;

import java.util.Vector;

public class chan_descr {
    // --- channel description ----------------
    public int stream;
    public int ev_type;
    public int count;
    public int dtype;
    public String  prop_name;
    public String daq_name;
    public String prop_desc;
    public String units;
    public int max_size;
    public int nbits;
    public Vector<bit_descr> bits = null;
    public int ndims;
    public Vector<dim_descr> dims = null;
    public String sb_name;
}
