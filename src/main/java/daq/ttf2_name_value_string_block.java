package daq;

public class ttf2_name_value_string_block
{
	/* header - information this block belongs to */
	int id;

	/* comment */
	byte[] comment  = new byte[80];

    /* number of channels */
	int ndata;

	/* data */
	ttf2_name_value_string_channel[] data;

	/**
	 * id 4 + comment 80 + ndata 4 = 88, the same for every instance; size_data is each block's own.
	 */
	static int size_no_data=88;
	int size_data=0;

	public void ttf2_name_value_string_block()
		{ id = 0; ndata = 0; data = null; size_data = 0;}

	/* Methods */
	public boolean init_data()
	{
		if (ndata != 0)
		{
			data = new ttf2_name_value_string_channel[ndata];
			// Each channel is 160 bytes, so 2 channels give 320. The entries stay null until
			// set_data fills them.
			size_data = ndata *ttf2_name_value_string_channel.get_size_nodata();
				   return true;
		}
		return false;
	}

	public boolean set_data(ttf2_name_value_string_channel[] new_data)
	{
		// Needs init_data first. Only the first ndata references are copied, and extra entries are
		// ignored.
		if (new_data.length < ndata)
			   return false;
		else 		
			for(int i =0; i < ndata; i++)
			 data[i]=new_data[i];

		return true;
	}

	/* Class methods */
	static public int get_size_nodata()
	    {return size_no_data;}

	public int get_size_data()
	    {return size_data;}
}
