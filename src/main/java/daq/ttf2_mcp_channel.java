package daq;

public class ttf2_mcp_channel
{
	float mcp1;
	float mcp2;
	float mcp3;
	float mcp4;
	float phd1; /* post foil source 1 or post klystron 3 PHD */
	float phd2; /* post foil source 3 or post klystron 4 PHD */
    float mcp5;
	float mcp6;

	/**
	 * Eight 4-byte floats, mcp1 to mcp6 plus phd1 and phd2, give 32 bytes.
	 */
	static final int size_no_data = 32;
	static final int size_data = 0;

	public void ttf2_mcp_channel()
		{ mcp1 = 0; mcp2 = 0; mcp3 = 0; mcp4 = 0; phd1 = 0; phd2 = 0; mcp5 = 0; mcp6 = 0; }

	public static int get_size_nodata()
		{ return size_no_data; }

	public static int get_size_data()
		{ return size_data; }
}
