/*
 * Adds one float mean to the series fields of spectr_block.
 */
package daq;

public class ttf2_norm_bpm_single_block extends spectr_block
{
	public float mean;
	public void ttf2_norm_bpm_single_block()
	{
		start = 0; inc = 0; ndata = 0; data = null;
		mean = 0;
		size_no_data +=4;
		size_data= 0;
	}
}
