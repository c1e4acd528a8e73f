/*
 * Holds a BPM series of start, inc, a mean position and ndata float samples; set ndata, then call
 * init_data to allocate, then set_data to fill.
 */
package daq;

public class ttf2_norm_bpm_block
{

	public float start;

	public float inc;

	public ttf2_bpm_channel mean = null;
	public int ndata;
	public float[] data = null;
	static int size_no_data = 12+ttf2_bpm_channel.size_no_data;
    static int size_data;


	public ttf2_norm_bpm_block()
		{start = 0; inc = 0; ndata = 0;
		   mean = new ttf2_bpm_channel();
		   // start, inc and ndata take 12 bytes, plus 8 for mean, giving 20, as set at class load.
		   size_no_data = 12+mean.size_no_data;
		   size_data= 0;
		 }

	public static	int get_size_nodata()
		{return size_no_data;}
	public static int get_size_data()
		{return size_data;}

	public boolean	init_data()
	{
		if (ndata != 0)
		{
			data = new float[ndata];
			// Four bytes per float: ndata 10 gives 40.
			size_data = ndata*4;
			return true;
		}
		else
			{return false;}
	}

	public boolean set_data(float[] new_data)
	{
		// Returns false without copying if new_data is shorter than ndata; any extra elements are
		// ignored.
		if (new_data.length < ndata)
		  return false;
		else
		for(int i =0; i< ndata; i++)
		 data[i] =new_data[i];
		return true;
	}
}
