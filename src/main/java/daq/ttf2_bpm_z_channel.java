package daq;

public class ttf2_bpm_z_channel
{
	float X; /* [mm] */
	float Y; /* [mm] */
	float I; /* [uA] */
	float Q; /* [nC] */

	static final int size_no_data = 16;
	static final int size_data = 0;

	public void ttf2_bpm_z_channel ()
	  { X = 0; Y = 0; I = 0; Q = 0; }

	public static int get_size_nodata()
		{ return size_no_data; }

	public static int get_size_data()
		{ return size_data; }
}
