/*
 * Reuses the single-mean series layout of ttf2_norm_bpm_single_block without adding fields.
 */
package daq;

public class ttf2_norm_bpm_toroid_block extends ttf2_norm_bpm_single_block 
{
	public void ttf2_norm_bpm_toroid_block()
	{
		start = 0; inc = 0; ndata = 0; data = null;
		mean = 0;
		size_no_data +=4;
		size_data= 0;
	}
}
