/*
 * Holds ndata float values with a start and an inc value. init_data sizes the array from ndata,
 * and set_data then copies the first ndata values from a source at least that long.
 */
package daq;

public class spectr_block {

  public float start;
  public float inc;
  public int ndata;
  public float[] data = null;
  static int size_no_data, size_data;
 
  public void spectr_block() {
    start = 0;
    inc = 0;
    ndata = 0;
  } 

  static {
    size_no_data = 12;
    size_data = 0;
  } 

  public static int get_size_nodata() {
    return(size_no_data);
  }

  public static int get_size_data() {
    return(size_data);
  }

  public boolean init_data() {

    if(ndata != 0) {
      data = new float[ndata];
      return(true);
    }
    return(false);
  }

  public boolean set_data(float da[]) {

    if(da.length < ndata) {
      return(false);
    }
    for(int i=0; i<ndata; i++) {
      data[i] = da[i];
    }
    return(true);
  }
}
