/*
 * Holds X in millimetres and V in micrometres as two floats, a fixed 8 bytes with no variable
 * data.
 */
package daq;

public class ttf2_ws_channel
{
	float X; /* [mm]                          */
	float V; /* [um]                          */

	static final int size_no_data = 8;
	static final int size_data = 0;

	public void ttf2_ws_channel () { X = 0; V = 0; }

    public static int get_size_nodata()
            { return size_no_data; }

    public static int get_size_data()
            { return size_data; }
}
