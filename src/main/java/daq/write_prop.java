/*
 * Writes EqData to one address via EqCall and returns true on any failure. With a null address, eq
 * and ea stay null and both setters return true at once; data keeps the last call's result for
 * get_error.
 */
package daq;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

public class write_prop
{

	private String name =null;
	private EqCall eq;
	private EqAdr ea;
	private EqData data;

	public write_prop(String adr)
	{
		if(adr != null)
		{
		    name = new String(adr);
		    eq = new EqCall();
		    ea = new EqAdr(name);
		}
		else
		{
		    eq = null;
		    ea = null;
		}
		data = new EqData();

	}

	/**
	 * Does the same write without reading the value back.
	 */
	public boolean set_data_no_check(EqData in)
	{
		if(eq == null)
			return true;

		eq.set(ea, in, data);

		if(data.error() != 0)
		{
            System.out.println("Error:" +data.get_string());
            System.out.println("Address: '"+ea.show_adr()+"'"+"Data:'"+in.get_string()+"'");
            return true;
		}
		return false;
	}

	public String get_error()
	{
		if(data != null)
		    return data.get_string();
		else
			return "Unknown";
	}

	public boolean set_data(EqData in)
	{
		if(eq == null)
			return true;

        eq.set(ea, in, data);

        if(data.error() != 0)
        {
            System.out.println("Error:" +data.get_string());
            System.out.println("Address: '"+ea.show_adr()+"'");
            // data keeps the error text for get_error and stays for the next call
            return true;
        }

        // After a successful set, the address is read back; data.init resets the status first, so
        // only the read's error decides the result.
        EqData out = new EqData();
        out.init();

        data.init();
        eq.get(ea, out, data);

        if(data.error() == 0)
        {
          return false;
        }

        return true;
	}
}
