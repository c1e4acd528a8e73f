/*
 * Holds one channel reading as index, status, time stamp and float value: 16 fixed bytes plus 4
 * data bytes.
 */
package daq;

public class ttf2_env_data_block
{
	int env_ch_idx;      /* channel index */
	int env_ch_status;   /* channel status */
	time_stamp env_ch_time;     /* channel time stamp */
	float env_ch_data;     /* data */

	final int size_no_data = 16;
	int size_data = 4;

	 /**
	  * The time stamp is allocated here, so it is not null.
	  */
	 public ttf2_env_data_block()
		{ env_ch_idx = 0; env_ch_status = 0; env_ch_time = new time_stamp(); env_ch_data = 0; }

	public int get_size_nodata() {return size_no_data;}
	public int get_size_data() {return size_data;}
}
