/*
 * Holds four float readings, PM and three e_minus values, at 4 bytes each for a fixed 16-byte size
 * with no variable part.
 */
package daq;

public class ttf2_clpintl_channel
{
    /* Channel class data */
    /* FEL channel */
	float PM;
	float e_minus1;
	float e_minus2;
	float e_minus3;

	static final int size_no_data = 16;
	static final int size_data = 0;

	public void ttf2_clpintl_channel ()
		{ PM = 0; e_minus1 = 0; e_minus2 = 0; e_minus3 = 0; }

	public static int get_size_nodata()
		{return size_no_data;}

	public static int get_size_data()
		{return size_data;}
}
