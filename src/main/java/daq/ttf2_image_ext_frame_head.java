package daq;

public class ttf2_image_ext_frame_head
{
	int width;		/* image size in x direction */
	int  height;		/* image size in y direction  */
	int  aoi_width;	/* image aoi size in x direction */
	int  aoi_height;	/* image aoi size in y direction  */
	int  x_start;	/* aoi start x, first pixelx in the ttf-image is position 0 */
	int  y_start;	/* aoi start y, first pixelx in the ttf-image is position 0 */
	int  bpp;		/* number of bytes per pixel */
	int  ebitpp;		/* number of available bits per pixel */
	int  hbin;		/* horizontal binning factor (hardware binning) */
	int  vbin;		/* vertical binning factor (hardware binning)  */
	int  source_format;     /* source image format (hardware format) */
	int  image_format;    /* image format (filled in comp. chain) */
	int  frame;       	/* frame number */
	int  event;       	/* event number */
	float scale_x;	        /* image scaling factor in x direction */
	float scale_y;	        /* image scaling factor in y direction */
	float  image_rotation;	/* rotation angle in degree */
	float  fspare2; 	/* float spare word #2 */
	float  fspare3; 	/* float spare word #3 */
	float  fspare4; 	/* float spare word #4 */
	int  image_flags;	/* 32 flags (mainly hardware specific)  */
	int  ispare2;   	/* int spare word #2 */
	int  ispare3;   	/* int spare word #3 */
	int  ispare4;   	/* int spare word #4 */
	int  length;	/* length of image (bytes) */
	/**
	 * There are 25 fields of 4 bytes each: 14 leading ints, 6 floats, then 5 ints ending with
	 * length, giving 100. Adding or removing a field must change this count.
	 */
	static final int  size_no_data = 100;
	static final int  size_data = 0;

	 public void ttf2_image_ext_frame_head(){}

	public static int get_size_nodata()
		{return size_no_data;}

	public static int get_size_data()
		{return size_data;}
}
