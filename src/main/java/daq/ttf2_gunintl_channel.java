package daq;

public class ttf2_gunintl_channel
{
	/* gun laser intensities */
	float f1;
	float f2;
	float f3;
	float f4;
	float f5;
	float f6;
	float f7;
	float f8;

	/**
	 * Eight 4-byte floats, f1 to f8, give 32 bytes.
	 */
	static final int size_no_data = 32;
	static final int size_data = 0;

	public static int get_size_nodata()
		{ return size_no_data; }

	public static int get_size_data()
		{ return size_data; }
}
