/*
 * Holds a beam position X and Y in millimetres as two floats, fixed at 8 bytes with no variable
 * data.
 */
package daq;

public class ttf2_bpm_channel
{
	public float X; /* [mm]                          */
	public float Y; /* [mm]                          */

	static final int size_no_data =  8;
	static final int size_data = 0;


	public void ttf2_bpm_channel () { X = 0; Y = 0; }

	public static int get_size_nodata()
		{ return size_no_data; }

	public static int get_size_data()
		{ return size_data; }
}
