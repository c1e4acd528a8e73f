/*
 * Pairs a name with one EqDataDtype, which set_data fills field by field from another instance,
 * passing the EqData through copy_from instead of sharing the reference.
 */
package daq;

/**
 * Cache entry class
 *
 */

public class EqDataCacheEntry {
    public String      name;
    public EqDataDtype data;
    
    public EqDataCacheEntry() {
        data = new EqDataDtype();
        name = new String();
    }
    
    public void set_name(String n) { name = n; }
    
    public void set_data(EqDataDtype d) {
        data.devtype = d.devtype;
        data.dtype   = d.dtype;
        data.data.copy_from(d.data);
    }
    
    public void print() {
        System.out.print("NAME:"+name+" TYPE: "+data.dtype+" DEVTYPE:"+data.devtype);
        if (data.data == null)
            System.out.println();
        else System.out.println(data.data.type_string());
    }
}
