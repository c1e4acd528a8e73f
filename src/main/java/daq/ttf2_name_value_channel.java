/*
 * Pairs an 80-byte name with a float; 80 + 4 = 84 bytes, which ttf2_name_value_block multiplies by
 * its channel count.
 */
package daq;

public class ttf2_name_value_channel
{
	/* copy the channel content */
	public byte[] name = new byte[80];

	/* value */
	public float value;

	static final int size_no_data = 84;
	static final int size_data = 0;


	public void ttf2_name_value_channel () {value = 0;}

	/* Class methods */
	public static int get_size_nodata()
		{ return size_no_data; }

	public static int get_size_data()
		{ return size_data; }
}
