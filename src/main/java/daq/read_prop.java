/*
 * Reads a value at one address through the ttf.doocs client classes. Each read calls EqCall.get
 * with the stored address and input objects and leaves the result in one reused data object. With
 * a null address, get_data_string and get_data return null, while get_error and type still report
 * on that object. err_off_on decides whether a failed read still yields the result's string.
 */
package daq;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

public class read_prop {

    private String name=null;
    private EqCall eq;
    private EqAdr ea;
    private EqData ed;
    private EqData data = new EqData();
    private boolean err_msg;

    public read_prop(String adr) {

      if (adr != null) {
        name = new String(adr);  
        eq = new EqCall();
        ea = new EqAdr(name);
        ed = new EqData();
      }
      else {
        eq = null;
	ea = null;
	ed = null;
      }
      data.init();
      err_msg = true;
    }

    public String get_error() {

      if (data != null)
      return(data.get_string());
      else
      return("Unknown");
    }

    public String get_data_string() {

      if(eq == null) return(null);
      
      eq.get(ea, ed, data);
      if (data.error() != 0)  
	if (err_msg)
	  return(data.get_string());
	else
	  return null;
      else
	return(data.get_string());
    }

    public EqData get_data() {

      if(eq == null) return(null);

      // Returns the shared data object itself, so the next read changes what earlier callers hold.
      eq.get(ea, ed, data);
      if (data.error() != 0)
        return(null);
      else
	return(data);
    }

    // true returns the last read data without a new read
    public EqData get_data(boolean time_flag) {
      if(time_flag == true) 
	return(data);
      else
	return(get_data());
    }

    public int type() {
      if(data == null) {
	return(0);
      }
      else
	return(data.type());
    }

    public void err_off_on(boolean err_message) {
      err_msg = err_message;
    }
}
