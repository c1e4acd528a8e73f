package daq;

public class ttf2_image_frame_head
{
	int	w;    /* frame with */
	int h;    /* frame height */
	int	bpp;  /* bytes per pixel */
	int	compr; /* compression rate */
	int		frame; /* frame number */
	int		event_nm; /* event count from 0 to 2^32-1 */
	int		length; /* length of subsequent data */

	/**
	 * Seven 4-byte ints give 28 bytes.
	 */
	static final int  size_no_data = 28;
	static final int  size_data = 0;


	public void ttf2_image_frame_head(){ w = 0; h = 0; bpp = 0; compr = 0; frame = 0; event_nm = 0; length = 0;}

	/* Class methods */
	public static int get_size_nodata()
		{return size_no_data;}

	public static int get_size_data()
		{return size_data;}

	/* Macros                                                        */
	public int GET_WIDTH() {return (w & 0x0000FFFF);}
	/**
	 * Only the low 4 bits hold bytes per pixel, so 0x13 reads as 3.
	 */
	public int GET_BPP() {return (bpp & 0x0F);}
	/**
	 * Like GET_WIDTH, this keeps only the low 16 bits, so 0x00010200 reads as 512.
	 */
	public int GET_HEIGHT() {return (h & 0x0000FFFF);}
}
