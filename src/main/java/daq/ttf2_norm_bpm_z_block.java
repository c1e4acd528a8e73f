package daq;

public class ttf2_norm_bpm_z_block extends spectr_block
{
	public void ttf2_norm_bpm_z_block()
	{
		start = 0; inc = 0; ndata = 0; data = null;
		mean= new ttf2_bpm_z_channel();
		// Adds the mean channel's 16 bytes to the inherited size_no_data on every call.
		size_no_data += mean.size_no_data;
		size_data= 0;
	}

	public ttf2_bpm_z_channel  mean = null;
}
