package daq;

public class ttf2_upd_data_block
{
	/* channel property */
	byte[] upd_prop;
	/* channel status */
	int upd_ch_status;
	/* channel time */
	time_stamp upd_ch_time;
	/* channel data */
	float upd_ch_data;

    /**
     * The 92 fixed bytes include the 80-byte upd_prop. The float data counts as 4 more.
     */
    static final int size_no_data = 92;


	static final int size_data= 4;

	public ttf2_upd_data_block()
	{
		upd_prop = new byte[80];
		upd_ch_status = 0;
		upd_ch_data = 0;
		upd_ch_time = new time_stamp();
	}

	public static int get_size_nodata()
		{return size_no_data;}

	public static int get_size_data()
		{return size_data;}

	public void print()
	{
		// trim drops padding around the property name.
		System.out.println("UPD: PROP:"+new String(upd_prop).trim()+" time: "+upd_ch_time.timeup+":"+
		upd_ch_time.timelow+" staus: "+upd_ch_status+ " data: "+upd_ch_data);
	}

}
