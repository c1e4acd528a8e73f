/*
 * Bundles an EqData value with two integer type tags, dtype and devtype.
 */
package daq;

import ttf.doocs.clnt.EqData;

public class EqDataDtype {
    public EqData data;
    public int dtype;
    public int devtype;
    
    public EqDataDtype() {
        data = new EqData();
        data.init();
        dtype = 0;
        devtype = 0;
    }
    
    public EqDataDtype(EqData d, int dt, int ddt) {
        data = new EqData();
        data.init();
        data.copy_from(d);
        // A dt of 0 takes the type reported by the copied data instead.
        if (dt == 0) { dtype = data.type(); }
        else { dtype = dt; }
        devtype = ddt;
    }
    
    public void set_dtype(int arg) { dtype = arg; }
    public void set_devtype(int arg) { devtype = arg; }
    public void set_data(EqData d) { data.copy_from(d); }
};
