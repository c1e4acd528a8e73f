package daq;

public class ttf2_norm_bpm_s_block extends spectr_block
{
	public ttf2_bpm_s_channel mean = null;

	public void ttf2_norm_bpm_s_block()
	{
		   start = 0; inc = 0; ndata = 0; data = null;
		   mean = new ttf2_bpm_s_channel();
		   // Adds the mean channel's 12 bytes to the inherited size_no_data on every call.
		   size_no_data += mean.size_no_data;
		   size_data= 0;
	}
}
