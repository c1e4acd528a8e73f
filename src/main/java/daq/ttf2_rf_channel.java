package daq;

public class ttf2_rf_channel
{
	/* RF signal channels */
	/* signal I-quadrature */
	float I;
	/* signal Q-quadrature */
	float Q;

	static final int size_no_data = 8;
	static final int size_data = 0;

	public void ttf2_rf_channel(){ I = 0; Q = 0; }

	public static int get_size_nodata()
		{return size_no_data;}

	public static int get_size_data()
		{return size_data;}
}
