package daq;

 /**
  * Shared codes for the event, server-block and channel encoding. The inner classes are
  * non-static, so an instance needs an enclosing Event_HH.
  */
 public class Event_HH {
     static final int STRING_LENGTH=80;
     static final int TTF2_EVENT_PATTERN             =0xFFEEFFEE;               /* Header pattern */
     static final int TTF2_SVR_LNAME                 =48;                       /* Server name length */
     static final int TTF2_CHAN_LNAME                =32;                       /* Channel name length */
     /**
      * The data-type word holds the sub-block type in the low 16 bits and the device number from
      * bit 16 up. Example: device 3 with type 6 is (3<<16)|6 = 0x30006, and masking gives 6.
      */
     static final int TTF2_DATA_TYPE_MASK            =0xFFFF;                   /* data type mask */
     static final int TTF2_DATA_TYPE_DEV_SHIFT       =16;                       /* device shift in data type */
     static final int TTF2_ENV_SBLOCK_LENGTH_DEF     =4;                        /* Env. server block length */
     static final int TTF2_ENV_PERIOD_DEF_S          = 1;                       /* default environment server period */
     static final int TTF2_ENV_PERIOD_DEF_US         = 0;
     static final int TTF2_ENV_VALUE_DELTA_DEF       = 0;                   /* default data update difference */
     static final int TTF2_ENV_VALUE_RDELTA_DEF      = 0;                   /* default relative data update difference */
     /**
      * The property name length follows STRING_LENGTH, 80.
      */
     static final int TTF2_PROP_LNAME                =       (STRING_LENGTH);        /* Propery name length */
     /**
      * 32 is the size of EventUtil.event_struct_type and the bound checked in
      * get_event_struct_type.
      */
     static final int TTF2_MAX_EV_STREAMS            =32;                       /* PARS ring buffers */
     static final int TTF2_IMAGE_FORMAT_GRAY         = 0;                       /* gray scale */
     static final int TTF2_IMAGE_FORMAT_RGB          = 1;                       /* RGB color space */
     static final int TTF2_IMAGE_FORMAT_RGBA         = 2;                       /* RGBA color space */
     static final int TTF2_IMAGE_FORMAT_RGB15        = 3;                       /* RGB 5/5/5 color space */
     static final int TTF2_IMAGE_FORMAT_RGB16        = 4;                       /* RGB 5/6/5 color space */
     static final int TTF2_IMAGE_FORMAT_JPEG         = 5;                       /* jpeg decompression */
     static final int TTF2_IMAGE_FORMAT_TIFF         = 6;                       /* tiff decompression */
     static final int TTF2_IMAGE_FORMAT_YUV411       = 7;                       /* YUV 411 color space */
     static final int TTF2_IMAGE_FORMAT_YUV422       = 8;                       /* YUV 422 color space */
     static final int TTF2_IMAGE_FORMAT_YUV444       = 9;                       /* YUV 444 color space */
     static final int TTF2_IMAGE_FORMAT_HUFFYUV      = 10;                       /* HUFFYUV compression */
     static final int TTF2_IMAGE_FORMAT_BMP          = 11;                       /* BMP format */
     static final int TTF2_IMAGE_FORMAT_BAYER        = 12;                       /* BAYER format */
     /**
      * Unlike the format codes above, which are exclusive values, these are single-bit flags that
      * can be OR-ed together. Example: little-endian plus lossless is 3.
      */
     static final  int TTF2_IMAGE_LITTLE_ENDIAN_BYTE_ORDER    =(1);
     static final int TTF2_IMAGE_LOSSLESS                    =(2);
     static final int TTF2_IMAGE_HORIZONTAL_FLIP_180         =(4);
     static final int TTF2_IMAGE_VERTICAL_FLIP_180           =(8);
     static final int TTF2_IMAGE_DATA_FULL           =(1);                      /* full frame */

     static final int TTF2_SBLOCK_LENGTH_DEF         =1000;                     /* default server block length */
     static final int TTF2_EVRATE_MAX                =20;                       /* max. number of averaged rates */
     static final int TTF2_FREQUENCY_DEF_HZ          =10;                       /* Default ev. freq. (in Hz)     */
     public static final int TTF2_FREQUENCY_CUR_HZ   =5;   /* default frequency actually received */
     static final int TTF2_PERIOD_DEF_S              =0;
     /**
      * 0 s plus 100000 us is 0.1 s, which gives the 10 Hz of TTF2_FREQUENCY_DEF_HZ.
      */
     static final int TTF2_PERIOD_DEF_US             =100000;                       /* default period for fast servers */
     public static final int TTF2_MAX_CHAN_DEV        =8;                        /* Max. number of devices per crate */
     /**
      * Board errors occupy bits 16..23, that is 0x00FF0000.
      */
     static final int TTF2_VME_BOARD_ERR_MASK        =(0xFF<<16);                 /* mask of board errors */
    static final int TTF2_BUNCH_MAX                 =(8192);                   /* Max. number of bunches */
    static final int DAQ_WS_NOTBUSY                 =(10);
    /**
     * Single-bit flags, combined with OR and tested with &.
     */
    public static class TTF2_TRIGGER_MASK_BITS {
        static final int TTF2_TRIGGER_MASK_NO_BEAM      =(0x1);
        static final int TTF2_TRIGGER_MASK_SINGLE_BUNCH =(0x2);
        static final int TTF2_TRIGGER_MASK_SHORT_BUNCH  =(0x4);
        static final int TTF2_TRIGGER_MASK_LONG_BUNCH   =(0x8);
        static final int TTF2_TRIGGER_MASK_INTERRUPTED  =(0x10);
    }
    public static class TTF2_SERVER_TYPE {
        static final int TTF2_WSS_SETTINGS          =(1);
        static final int TTF2_WSS_RESULTS           =(2);
        static final int TTF2_PHF_TUNNEL_NPHSEC     =(3);       /* NPhSec in tunnel */
        static final int TTF2_PHF_BDA_NPHSEC        =(4);
        static final int TTF2_PHF_TUNNEL_NPHPULSEIC =(5);
        static final int TTF2_PHF_BDA_NPHPULSEIC    =(6);
        static final int TTF2_PHF_TUNNEL_ENPULSEIC  =(7);
        static final int TTF2_PHF_BDA_ENPULSEIC     =(8);
        static final int TTF2_PHF_TUNNEL_PHPULSE    =(9);
        static final int TTF2_PHF_BDA_PHPULSE       =(10);
        static final int TTF2_PHF_TUNNEL_ENPULSE    =(11);
        static final int TTF2_PHF_BDA_ENPULSE       =(12);
    }
    /**
     * Bits 0..14 are separate status flags, each tested with &. Bit 30 (TTF2_CHAN_ZIP_FLAG) marks
     * a compressed payload, and EventUtil refuses to parse such a channel.
     */
    public static class TTF2_SBLOCK_ERROR {
         /**
          * OK is zero, so it means no bit is set. Test it with ==, not with &.
          */
         static final int TTF2_SB_ERR_OK          = 0x00000000;   /* data arrived Ok */
         static final int TTF2_SB_ERR_NOT_COLLECTED=(1);       /* PARS server didn't collect data */
         static final int TTF2_SB_ERR_OUT_MEMORY_SRV=(1<<1);       /* No memory on PARS server */
         static final int TTF2_SB_ERR_OUT_MEMORY_COL=(1<<2);       /* No memory on collector */
         static final int TTF2_SB_ERR_NO_DMA=(1<<3);       /* No normal DMA for assembling */
         static final int TTF2_SB_ERR_NO_SERVER=(1<<4);    /* No PARS server */
         static final int TTF2_SB_ERR_OLD_DATA=(1<<5 );    /* data is old */
         static final int TTF2_SB_ERR_NO_FIRST=(1<<6 );    /*  Event fragment is not first */
         static final int TTF2_SB_ERR_NOT_ASSM=(1<<7 );    /* DMA was used instead of normal assembling */
         static final int TTF2_CH_ERR_EVB_DATA=(1<<8 );    /* Channel was not collected for event bunch */
         static final int TTF2_EP_ERR_EVB_SBLK=(1<<9 );    /* Event pattern was not collected for event bunch */
         static final int TTF2_SB_ERR_ML_SKIPPED =(1<<10);    /* ML skipped */
         static final int TTF2_SB_ERR_ML_NOOUT   =(1<<11);    /* no ml data */
         static final int TTF2_FE_ADC_OVERLOAD   =(1<<12  );  /* ADC overload */
         static final int TTF2_FE_OUTSIDE_SL     =(1<<13);      /* outside SL */
         static final int TTF2_FE_OUTSIDE_LR     =(1<<14);      /* outside LR */
         static final int TTF2_CHAN_ZIP_FLAG     =0x40000000;   /* channel was zipped */
    }
    /**
     * Assigned codes run from 1 to 0x1b, and 0x1c..0x1f are free. TTF2_BLOCK_MAX (0x20) is the
     * exclusive bound in EventUtil's range checks. EventUtil uses 0 and 0x20 for the event header
     * and server block header branches.
     */
    public static class TTF2_SUBBLOCK_TYPE {
         public final static int TTF2_UPD_BLOCK   =(0x1);   /* beam and envelop updating */
         final static int TTF2_ENV_DICT_BLOCK     =(0x2);   /* environment dictionary */
         final static int TTF2_ENV_BLOCK          =(0x3);   /* environment */
         final static int TTF2_BOR_BLOCK          =(0x4);   /* beginning of run */
         final static int TTF2_EOR_BLOCK          =(0x5);   /* end of run */
         final static int TTF2_BLOCK_BPM          =(0x6);   /* bpm  */
         final static int TTF2_BLOCK_BPM_Z        =(0x7);   /* bpmz */
         final static int TTF2_BLOCK_BPM_S        =(0x8);   /* bpms */
         final static int TTF2_BLOCK_SINGLE       =(0x9);   /* single value */
         final static int TTF2_BLOCK_TOROID       =(0xA);   /* damped toroid */
         final static int TTF2_BLOCK_RF_250K      =(0xB);   /* LLRF */
         /**
          * EventUtil defines no size and no structure category for ENERGY. Its size lookups and
          * get_data_structure_type return -1 for it.
          */
         final static int TTF2_BLOCK_ENERGY       =(0xC);   /* energy spectrum */
         final static int TTF2_BLOCK_IMAGE        =(0xD);   /* Image data */
         final static int TTF2_BLOCK_WS_FAST      =(0xE);   /* wire scanner fast data */
         final static int TTF2_BLOCK_WS_SLOW      =(0xF);   /* wire scanner slow data */
         final static int TTF2_BLOCK_CPLINTL      =(0x10);  /* cpl intensities */
         final static int TTF2_BLOCK_GUNINTL      =(0x11);  /* gun laser intensities */
         final static int TTF2_BLOCK_MCP          =(0x12);  /* MCP values */
         final static int TTF2_BLOCK_PHM          =(0x13);  /* Photon monitor data */
         final static int TTF2_BLOCK_WSS_RAW      =(0x14);  /* Raw data*/
         final static int TTF2_BLOCK_WSS_COR      =(0x15);  /* Corrected data */
         final static int TTF2_BLOCK_NAME_VALUE       =(0x16);  /* Name-> value pair */
         final static int TTF2_BLOCK_NAME_VALUE_STRING=(0x17);  /* Name-> value pair with string values */
         /**
          * These three ROI types are the only ones for which EventUtil.if_ndata_the_same returns
          * false.
          */
         final static int TTF2_BLOCK_IMG_ROI1     =(0x18);  /* Image data for ROI1 */
         final static int TTF2_BLOCK_IMG_ROI2     =(0x19);  /* Image data for ROI2*/
         final static int TTF2_BLOCK_IMG_ROI3     =(0x1a);  /* Image data for ROI3 */
         final static int TTF2_BLOCK_IMAGE_EXT     =(0x1b);  /* Extended image data */
         final static int TTF2_BLOCK_MAX          =(0x20);
    }
    /**
     * Event type codes. EVMAX (32) is a bound, and 18..31 are unassigned.
     */
    public static class TTF2_EVTYPE {
         final static int TTF2_EV_HB            =0;
         final static int TTF2_EV_NORMAL        =1;
         final static int TTF2_EV_BOR           =2;
         final static int TTF2_EV_EOR           =3;
         final static int TTF2_EV_ENV           =4;
         final static int TTF2_EV_UPD           =5;
         final static int TTF2_EV_IMAGE         =6;
         final static int TTF2_EV_WS            =7;
         final static int TTF2_EV_MCP           =8;
         final static int TTF2_EV_WSS           =9;
         final static int TTF2_EV_BL1           =10;
         final static int TTF2_EV_BL2           =11;
         final static int TTF2_EV_BL3           =12;
         final static int TTF2_EV_PG0           =13;
         final static int TTF2_EV_PG1           =14;
         final static int TTF2_EV_PG2           =15;
         final static int TTF2_EV_GMD           =16;
         final static int TTF2_EV_PHOTEN        =17;
         final static int TTF2_EV_EVMAX         =32;
    }

    public class ttf2_image_frame_head {
        int		w;	    /* image width */
        int 	h;      /* image height */
        int 	bpp;    /* bytes per pixel */
        int 	compr;  /* compression type */
        int 	frame;  /* frame number */
        int 	event_nm;
        int 	length; /* data length after ttf2_server_block_header */
    
    };
    
    
    public class ttf2_image_ext_frame_head {
        int width;
        int height;
        int aoi_width;
        int aoi_height;
        int x_start;
        int y_start;
        int bpp;
        int ebitpp;
        int hbin;
        int vbin;
        int source_format;
        int image_format;

        int frame;
        int event;

        float   scale_x;
        float   scale_y;
        float   image_rotation;

        float   fspare2;
        float   fspare3;
        float   fspare4;
        
        int image_flags;
        int ispare2;
        int ispare3;
        int ispare4;
        /* data length after ttf2_server_block_header */
        int length;
    };

    public class ttf2_image_intro {
        ttf2_image_head     intro;  /* copy of ttf2_image_head to see overall length */
        ttf2_image_header	head;	/* image header */
    };
    

    public class ttf2_image_header {
        int 	w;	    /* image width */
        int 	h;      /* image height */
        int 	bpp;    /* bytes per pixel */
        int 	compr;  /* compression type */
        int 	usec;	/* microseconds of started frame */
        int 	sec;	/* seconds of started frame */
        int 	frame;  /* frame number */
        int 	frame_req; /* frame number cId request */
        int 	event_nm;
        int 	error;
    };
    
    public class ttf2_image_request {
        int pattern;
        int frame_req; /* frame number cId request */
    };


    public class ttf2_image_head {
        int 		pattern;        /* start pattern */
        int 		length;         /* frame length in bytes after this element */
    };


    public class ttf2_time_id {
        public int event_number ;
        public time_stamp time ;
        public ttf2_time_id () {event_number = 0;time  = new time_stamp();}
    };

}
