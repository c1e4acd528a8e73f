/*
 * Pairs an 80-byte name with an 80-byte value; these 160 bytes are what
 * ttf2_name_value_string_block multiplies by its channel count.
 */
package daq;

public class ttf2_name_value_string_channel
{
		public byte[] name = new byte[80];		 /* copy the channel content */
	    public byte[] value = new byte[80];	     /* copy the channel content */

	    static final int size_no_data= 80 + 80;
	    static final int size_data= 0;

	    public void ttf2_name_value_string_channel (){}

		public static int get_size_nodata()
			{ return size_no_data;}

		public static int get_size_data()
			{ return size_data;}
}
