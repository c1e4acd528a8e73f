package daq;

public class ttf2_norm_gunintl_block extends spectr_block
{
	public void ttf2_norm_gunintl_block()
	{
		start = 0; inc = 0; ndata = 0; data = null;
		     mean = new ttf2_gunintl_channel();
		     // Adds the mean channel's size to the inherited size_no_data on every call.
		     size_no_data += mean.size_no_data;
		     size_data= 0;
	}
	public ttf2_gunintl_channel  mean= null;
}
