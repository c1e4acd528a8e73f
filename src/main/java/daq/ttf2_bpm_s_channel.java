package daq;

public class ttf2_bpm_s_channel
{
	float X;        /* [mm]     x position                     */
	float Y;        /* [mm]     y position                     */
	float C;        /* ADC counts from signal channel          */

	/**
	 * Three 4-byte floats, X, Y and C, give 12 bytes with no variable part.
	 */
	static final int size_no_data = 12;
	static final int size_data = 0;

	public void ttf2_bpm_s_channel(){ X = 0; Y = 0; C = 0; }

	public static int get_size_nodata()
		{return size_no_data;}

	public static int get_size_data()
		{return size_data;}
}
