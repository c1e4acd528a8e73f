package daq;

public class ttf2_norm_bpm_z_block extends spectr_block
{
	public ttf2_norm_bpm_z_block()
	{
		start = 0; inc = 0; ndata = 0; data = null;
		mean= new ttf2_bpm_z_channel();
		// spectr_block's fixed part plus the mean channel, in this class's own size_no_data.
		size_no_data = spectr_block.size_no_data + mean.size_no_data;
		size_data= 0;
	}

	public ttf2_bpm_z_channel  mean = null;
	static int size_no_data = spectr_block.size_no_data + ttf2_bpm_z_channel.size_no_data;
	public static int get_size_nodata() { return size_no_data; }
}
