package daq;

public class ttf2_ws_ws_block extends spectr_block
{
	/* Bunch size channel */

	public void ttf2_ws_ws_block()
	{
			   start = 0; inc = 0; ndata = 0; data = null;
			   mean=new ttf2_ws_channel();
			   // Adds the mean channel's 8 bytes to the inherited size_no_data on every call.
			   size_no_data +=  mean.size_no_data;
			   size_data= 0;
	}
	public ttf2_ws_channel mean= null;

}
