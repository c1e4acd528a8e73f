/*
 * Helpers that decode the subblock type carried in a channel's data-type or branch word and turn
 * it into branch names, channel metadata, structure sizes and structure categories, plus
 * time-stamp comparison and a stream-to-structure lookup. Nearly every method first keeps only the
 * low 16 bits with TTF2_DATA_TYPE_MASK, which leaves the TTF2_SUBBLOCK_TYPE code from Event_HH.
 * The name and channel lookups read rows of DaqEvent.sblock_types_a indexed by that code. Each row
 * holds the sb_types columns followed by one sb_types2 group per channel, and get_channel_number
 * is the range gate the name and channel lookups call before indexing. The size helpers add a
 * per-type fixed part from get_sizeof_struct_no_data to a per-channel part, and
 * get_number_of_upd_channels works that sum backwards for update blocks. The only shared state is
 * the public static event_struct_type table.
 */
package daq;

import java.nio.ByteBuffer;

import static daq.Event_HH.TTF2_DATA_TYPE_MASK;
import static daq.Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG;
import static daq.Event_HH.TTF2_SUBBLOCK_TYPE.*;

 public class EventUtil {
     public static final int TTF2_RAW_START = 0x482AD958;        /* start pattern for raw data */
     public static final String TTF2_TIME_SEP = "T";             /* separator in iso time format */
     /**
      * Written with strftime-style % directives, not Java date-pattern letters; it yields 8 date
      * digits, the T separator and 6 time digits, which is the 15 of TTF2_ISO_TIME_LENGTH.
      */
     public static final String TTF2_ISO_FORMAT = "%Y%m%dT%H%M%S";           /* default iso time format */
     public static final String TTF2_ISO_FORMAT2 = "%Y-%m-%dT%H:%M:%S";      /* short iso time format */
     public static final int TTF2_ISO_TIME_LENGTH    =15;        /* iso time length */
     public static final String TTF2_DAQ_SLOW_SUBHEAD_NAME = "DAQ_SERVER_SLOW";
     /**
      * Structure kinds that get_event_struct_type reports for each event stream, stored as the
      * entries of event_struct_type.
      */
     public static class TTF2_EV_STRUCT_TYPE {
         final static int TTF2_EV_STRUCT_UNKNOWN = 0;
         final static int TTF2_EV_STRUCT_LOCAL = 1;
         final static int TTF2_EV_STRUCT_GLOBAL = 2;
         final static int TTF2_EV_STRUCT_ML = 3;
         /* undefined type */
         final static int TTF2_EV_STRUCT_UNDEF = 4;
     }
     public static class glob_ev_mode {
         final static int TTF2_GLOB_MODE_REAL = 0x0000;  /* real mode */
         final static int TTF2_GLOB_MODE_TEST = 0x0001;  /* test mode */
         final static int TTF2_GLOB_MODE_MAX  = 0x0002;
     }    
     public static class field_types {
         final static int TTF2_FIELD_EV_TYPE     =0x0000;    /* field of event type */
         final static int TTF2_FIELD_TREE_NAME   =0x0001;    /* field of tree name */
         final static int TTF2_FIELD_TREE_COMMENT=0x0002;    /* field of tree comment */
         final static int TTF2_FIELD_TREE_MAX    =0x0003;
     }    
     /**
      * Column indexes into a DaqEvent.sblock_types_a row: columns 0 to 3 describe the whole block,
      * and TTF2_SB_TYPE_MAX (4) is the column where the per-channel groups start.
      */
     public static class sb_types {
         final static int TTF2_SB_TYPE_NAME        =0x0000;  /* name of server block */
         final static int TTF2_SB_TYPE_CHANNELS    =0x0001;    /* number of channels in server block */
         final static int TTF2_SB_TYPE_BRANCH_NAME =0x0002;    /* name of TTree branch */
         final static int TTF2_SB_TYPE_BRANCH_CLASS=0x0003;    /* class name of TTree branch */
         final static int TTF2_SB_TYPE_MAX         =0x0004;
     }    
     /**
      * Offsets inside one channel's group of TTF2_SB_TYPE_CHAN_MAX (3) columns; channel ch's group
      * starts at column 4 + ch*3, so channel 2's name, units and description sit in columns 10, 11
      * and 12.
      */
     public static  class sb_types2 {
         final  static int TTF2_SB_TYPE_CHAN     =0x0000;      /* channel name */
         final static int TTF2_SB_TYPE_UNITS     =0x0001;      /* units name */
         final static int TTF2_SB_TYPE_DESCR     =0x0002;      /* channel description */
         final static int TTF2_SB_TYPE_CHAN_MAX  =0x0003;      /* maximum number */
     }
     /**
      * Structure categories returned by get_data_structure_type; both image entries share the
      * value 22, so that method's result alone does not tell TTF2_BLOCK_IMAGE from
      * TTF2_BLOCK_IMAGE_EXT.
      */
     public static class ttf_daq_struct_type {
         final static int TTF2_DATA_SLOW           =103;   /* slow data */
         final static int TTF2_DATA_NAMVAL         =16;    /* names (strings) and values (always double) */
         final static int TTF2_DATA_SPECTRUM       =1013;  /* spectra */
         final static int TTF2_DATA_IMAGE          =22;    /* image */
         final static int TTF2_DATA_IMAGE_EXT      =22;    /* image ext */
     }    

     public void EventUtil() {}

 /*
 ----------------------------------------------------
 */

     public boolean ttf2_time_stamp_eq (time_stamp t1, time_stamp t2) {
        /* compare without allowed difference */
        if((t1.timeup == t2.timeup) && (t1.timelow == t2.timelow))return true;
        return false;
     }

 /*
 ----------------------------------------------------
 */

   /* calculate time difference */
     public boolean ttf2_time_stamp_eq (time_stamp t1, time_stamp t2, double delta, int dtype, double dleast) {
        /* compare with allowed difference */
        double tt1 = t1.timeup*1000000. + t1.timelow;
        double tt2 = t2.timeup*1000000. + t2.timelow;
        // tt1 and tt2 weight timeup by 1000000 before adding timelow; e.g. stamps (2, 500) and (2,
        // 900) give 2000500 and 2000900, a gap of 400, so delta 500 returns true and delta 300
        // leads to false.
        if(Math.abs(tt1-tt2) <= delta )return true;
        if(dtype != 0) {
          delta = (tt1 < tt2) ? -1 : 1;
          if(dleast != 0)delta /= dleast;
        }
        return(false);
     }

 /*
 ----------------------------------------------------
 */
     int get_event_struct_type(int sid) {
       int t;
       // Stream ids outside 0 to TTF2_MAX_EV_STREAMS - 1 get UNKNOWN before indexing, and
       // event_struct_type holds exactly 32 entries, so every id let through reaches a valid slot;
       // e.g. id 1 gives LOCAL, id 9 gives ML, and ids 19 to 31 give UNKNOWN from the table
       // itself.
       if( (sid < 0) || (sid >= Event_HH.TTF2_MAX_EV_STREAMS) )return TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN;
       else                                         t = event_struct_type[sid];
       return t;
     }

 /*
 ----------------------------------------------------
 */
     public static int event_struct_type[] = {
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_ML,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_ML,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_ML,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_ML,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
         TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN
     };

 /*
 ---------------------------------------------
 */
     public int get_channel_number(int branch) {
       int n,t;
       // Dropping the bits above the low 16 leaves the subblock code, so a branch word of 0x30009
       // is read as type 9, TTF2_BLOCK_SINGLE.
       t = branch & TTF2_DATA_TYPE_MASK;
       // Only codes 1 to 31 (TTF2_UPD_BLOCK up to just below TTF2_BLOCK_MAX) have table rows; any
       // other code gives -2, which callers test as any negative count.
       if( (t < TTF2_UPD_BLOCK) || (t >= TTF2_BLOCK_MAX) )return(-2);
       // The channel count is stored as text, so a row whose count column is not a decimal integer
       // makes Integer.parseInt throw NumberFormatException instead of returning a count.
       n = Integer.parseInt(DaqEvent.sblock_types_a[t][sb_types.TTF2_SB_TYPE_CHANNELS]);
       return(n);
     }

 /*
 ---------------------------------------------
 */
     String get_branch_name(int branch) {
       int t;
       t = branch & TTF2_DATA_TYPE_MASK;
       // Codes 0 and 32 are header branches with fixed names and no table row; 32 equals
       // TTF2_BLOCK_MAX and so lies past the range that get_channel_number accepts.
       switch(t)
       {
       case 0:             /* event header */
         return("EventHeader");
       case 32:            /* server block header */
         return("ServerBlockHeader");
       default:
         // A negative count means the code has no table row; a count of zero still passes, and the
         // branch name is then read from the table.
         if(get_channel_number(t) < 0 )return("UNKNOWN");
       }

       if( (t < TTF2_UPD_BLOCK) || (t >= TTF2_BLOCK_MAX) ) return("UNKNOWN");
       return(DaqEvent.sblock_types_a[t][sb_types.TTF2_SB_TYPE_BRANCH_NAME]);
     }

 /*
 ---------------------------------------------
 */
     public String get_branch_class(int branch) {
       int t;
       t = branch & TTF2_DATA_TYPE_MASK;
       // Mirrors get_branch_name case for case but returns the class column (index 3) instead of
       // the branch-name column (index 2); keep both switches in step when adding a fixed header
       // code.
       switch(t)
       {
       case 0:             /* event header */
         return("TTFEventHeader");
       case 32:            /* server block header */
         return("TTFSvrBlockHeaderArray");
       default:
         if(get_channel_number(t) < 0 )return("UNKNOWN");
       }

       if( (t < TTF2_UPD_BLOCK) || (t >= TTF2_BLOCK_MAX) ) return("UNKNOWN");
       return(DaqEvent.sblock_types_a[t][sb_types.TTF2_SB_TYPE_BRANCH_CLASS]);
     }

 /*
 ---------------------------------------------
 */
     public String get_chan_name(int branch, int ch) {
       int t,n;
       t = branch & TTF2_DATA_TYPE_MASK;

       if( (t < TTF2_UPD_BLOCK) || (t >= TTF2_BLOCK_MAX) ) return("UNKNOWN");
       // n is assigned before the n < 0 test runs, so a negative count is caught; with a count of
       // 0 every channel index is rejected, and with a count of 3 only indexes up to 2 pass.
       if(ch >= (n = get_channel_number(t)) || n < 0)
           return ("UNKNOWN");

       // Column = 4 + ch*3 + 0; e.g. channel 2 reads column 10, the first of its three columns.
       return(DaqEvent.sblock_types_a[t][sb_types.TTF2_SB_TYPE_MAX + ch*sb_types2.TTF2_SB_TYPE_CHAN_MAX +
           sb_types2.TTF2_SB_TYPE_CHAN]);
     }

 /*
 ---------------------------------------------
 */
     public String get_chan_units(int branch, int ch) {
       int t,n;
       t = branch & TTF2_DATA_TYPE_MASK;

       if( (t < TTF2_UPD_BLOCK) || (t >= TTF2_BLOCK_MAX) ) return("UNKNOWN");
       if(ch >= (n = get_channel_number(t)) || n < 0)
           return ("UNKNOWN");
       // Same layout with offset 1, so channel 2's units are in column 11.
       return(DaqEvent.sblock_types_a[t][sb_types.TTF2_SB_TYPE_MAX + ch*sb_types2.TTF2_SB_TYPE_CHAN_MAX +
           sb_types2.TTF2_SB_TYPE_UNITS]);
     }

 /*
 ---------------------------------------------
 */
     public String get_chan_descr(int branch, int ch) {
       int t,n;
       t = branch & TTF2_DATA_TYPE_MASK;

       if( (t < TTF2_UPD_BLOCK) || (t >= TTF2_BLOCK_MAX) ) return("UNKNOWN");
       if(ch >= (n = get_channel_number(t)) || n < 0)
           return ("UNKNOWN");
       // Offset 2 selects the description, so channel 2's is in column 12.
       return(DaqEvent.sblock_types_a[t][sb_types.TTF2_SB_TYPE_MAX + ch*sb_types2.TTF2_SB_TYPE_CHAN_MAX +
           sb_types2.TTF2_SB_TYPE_DESCR]);
     }

 /*
 ---------------------------------------------
 */
     public int find_default_data_type(String name, String descr) {
       // A null name and any name that matches no test below both give 0, which is not one of the
       // table's subblock codes.
       if(name == null)  return 0;
       // Tested first and by prefix, so e.g. "ML.ADC" and "MLX" both give TTF2_BLOCK_SINGLE; every
       // later test is an exact, case-sensitive match.
       if(name.startsWith("ML"))  return TTF2_BLOCK_SINGLE;
       if(name.equals("LLRF"))  return TTF2_BLOCK_RF_250K;
       if(name.equals("BPM")) {
        if(descr != null) {
            // A BPM whose description contains CAV anywhere gets the bpms layout; with a null or
            // CAV-free description it falls through to the plain BPM code.
            if(descr.indexOf("CAV") != -1) return TTF2_BLOCK_BPM_S;
        }
        return TTF2_BLOCK_BPM;
       }

       if(name.equals("BLM"))  return TTF2_BLOCK_SINGLE;
       if(name.equals("TOROID"))  return TTF2_BLOCK_TOROID;
       if(name.equals("IMAGE"))  return TTF2_BLOCK_IMAGE;
       if(name.equals("IMAGE_EXT"))  return TTF2_BLOCK_IMAGE_EXT;
       if(name.equals("WIRESCAN"))  return TTF2_BLOCK_WS_SLOW;
       if(name.equals("CPL.ADC"))  return TTF2_BLOCK_CPLINTL;
       if(name.equals("PHASE_MON"))  return TTF2_BLOCK_PHM;
       if(name.equals("MCP.ADC"))  return TTF2_BLOCK_MCP;
       if(name.equals("GMD.ADC"))  return TTF2_BLOCK_GUNINTL;
       if(name.equals("WSS.RAW"))  return TTF2_BLOCK_WSS_RAW;
       if(name.equals("WSS.COR"))  return TTF2_BLOCK_WSS_COR;
       // The numeric WSS settings and results share the name-value layout, while their STR_
       // variants map to the string-value layout.
       if(name.equals("WSS.SET"))  return TTF2_BLOCK_NAME_VALUE;
       if(name.equals("WSS.RES"))  return TTF2_BLOCK_NAME_VALUE;
       if(name.equals("WSS.STR_SET"))  return TTF2_BLOCK_NAME_VALUE_STRING;
       if(name.equals("WSS.STR_RES"))  return TTF2_BLOCK_NAME_VALUE_STRING;
       if(name.equals("PG1.ADC"))  return TTF2_BLOCK_SINGLE;
       if(name.equals("PG2.ADC"))  return TTF2_BLOCK_SINGLE;
       if(name.equals("PG0.ADC"))  return TTF2_BLOCK_SINGLE;
       if(name.equals("BL1.ADC"))  return TTF2_BLOCK_SINGLE;
       if(name.equals("BL2.ADC"))  return TTF2_BLOCK_SINGLE;
       if(name.equals("BL3.ADC"))  return TTF2_BLOCK_SINGLE;
       return 0;
     }

 /*
 ----------------------------------------------------------------
 */

     public boolean if_ndata_the_same (ChannelHeader hd) {
       // Only the three image ROI types and a null header answer false; every other code,
       // including ones outside the subblock table, gives true.
       if(hd == null) return(false);
       switch(hd.dtype & TTF2_DATA_TYPE_MASK) {

       case TTF2_BLOCK_IMG_ROI1 :
       case TTF2_BLOCK_IMG_ROI2 :
       case TTF2_BLOCK_IMG_ROI3 :
         return(false);

       default:
         break;
       }

       return(true);
     }


 /*
 ----------------------------------------------------------------
 */

     public int get_sizeof_struct_no_data(int dtype) {
       // Each case returns the fixed, data-free size reported by that type's structure class;
       // several types share a class, e.g. UPD, BOR and EOR all use ttf2_upd_data_block, and both
       // wire-scanner and both WSS types use ttf2_ws_ws_block.
       switch(dtype & TTF2_DATA_TYPE_MASK) {
       case TTF2_UPD_BLOCK :
         return(ttf2_upd_data_block.get_size_nodata());
       case TTF2_BOR_BLOCK :
         return(ttf2_upd_data_block.get_size_nodata());
       case TTF2_EOR_BLOCK :
         return(ttf2_upd_data_block.get_size_nodata());
       case TTF2_BLOCK_BPM :
         return(ttf2_norm_bpm_block.get_size_nodata());
       case TTF2_BLOCK_BPM_Z :
         return(ttf2_norm_bpm_z_block.get_size_nodata());
       case TTF2_BLOCK_BPM_S :
         return(ttf2_norm_bpm_s_block.get_size_nodata());
       case TTF2_BLOCK_SINGLE :
         return(ttf2_norm_bpm_single_block.get_size_nodata());
       case TTF2_BLOCK_TOROID :
         return(ttf2_norm_bpm_toroid_block.get_size_nodata());
       case TTF2_BLOCK_RF_250K :
         return(ttf2_norm_rf_block.get_size_nodata());
       case TTF2_BLOCK_IMAGE :
         return(ttf2_image_frame_head.get_size_nodata());
       case TTF2_BLOCK_WS_FAST :
         return(ttf2_ws_ws_block.get_size_nodata());
       case TTF2_BLOCK_WS_SLOW :
         return(ttf2_ws_ws_block.get_size_nodata());
       case TTF2_BLOCK_CPLINTL :
         return(ttf2_norm_clpintl_block.get_size_nodata());
       case TTF2_BLOCK_GUNINTL :
         return(ttf2_norm_gunintl_block.get_size_nodata());
       case TTF2_BLOCK_MCP :
         return(ttf2_norm_mcp_block.get_size_nodata());
       case TTF2_BLOCK_WSS_RAW :
         return(ttf2_ws_ws_block.get_size_nodata());
       case TTF2_BLOCK_WSS_COR :
         return(ttf2_ws_ws_block.get_size_nodata());
       case TTF2_BLOCK_NAME_VALUE :
         return(ttf2_name_value_block.get_size_nodata());
       case TTF2_BLOCK_NAME_VALUE_STRING :
         return(ttf2_name_value_string_block.get_size_nodata());
       case TTF2_BLOCK_IMAGE_EXT :
         return(ttf2_image_ext_frame_head.get_size_nodata());
       // Codes with no case here, such as the environment blocks, TTF2_BLOCK_ENERGY,
       // TTF2_BLOCK_PHM and the ROI images, print a message and return -1.
       default :
         System.out.println("Unknown data type: "+Integer.toString(dtype & TTF2_DATA_TYPE_MASK));
         return(-1);
       }
     }

 /*
 ----------------------------------------------------------------
 */

     public int get_sizeof_struct_data(int dtype, int z, int n, int ddtype) {
       int length;
       // The masked code is written back into dtype, so the nested get_sizeof_struct_no_data calls
       // receive only the subblock code.
       dtype = dtype & TTF2_DATA_TYPE_MASK;

       length = -1;

       // This switch lists the same 20 codes as get_sizeof_struct_no_data; a type added to only
       // one of them makes the nested call print and return -1, and that -1 is then added into the
       // length.
       switch(dtype) {

       case TTF2_UPD_BLOCK :
         // Update, begin-run and end-run blocks have no separate header: the length is z whole
         // records of the fixed size, so z = 0 gives 0.
         length = z*get_sizeof_struct_no_data(dtype);
         break;
       case TTF2_BOR_BLOCK :
         length = z*get_sizeof_struct_no_data(dtype);
         break;
       case TTF2_EOR_BLOCK :
         length = z*get_sizeof_struct_no_data(dtype);
         break;
       case TTF2_BLOCK_BPM :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_bpm_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_BPM_Z :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_bpm_z_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_BPM_S :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_bpm_s_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_SINGLE :
         // z*Integer.SIZE/8 is evaluated as (z*32)/8, i.e. 4 bytes per value; with header size H
         // and z = 10 the result is H + 40, and the int product overflows once z exceeds
         // Integer.MAX_VALUE/32.
         length = get_sizeof_struct_no_data(dtype) +
                  z*Integer.SIZE/8;          /* one value */
         break;
       case TTF2_BLOCK_TOROID :
         length = get_sizeof_struct_no_data(dtype)+
                  z*Integer.SIZE/8;             /* one value */
         break;
       case TTF2_BLOCK_RF_250K :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_rf_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_IMAGE :
         // Image data counts 2 bytes per element as (z*16)/8, so z = 100 adds 200 bytes to the
         // header size.
         length = get_sizeof_struct_no_data(dtype) + z*Short.SIZE/8;
         break;
       case TTF2_BLOCK_WS_FAST :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_ws_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_WS_SLOW :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_ws_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_CPLINTL :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_clpintl_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_GUNINTL :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_gunintl_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_MCP :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_mcp_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_WSS_RAW :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_ws_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_WSS_COR :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_ws_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_NAME_VALUE :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_name_value_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_NAME_VALUE_STRING :
         length = get_sizeof_struct_no_data(dtype) +
                  z*ttf2_name_value_string_channel.get_size_nodata();
         break;
       case TTF2_BLOCK_IMAGE_EXT :
         length = get_sizeof_struct_no_data(dtype) + z*Short.SIZE/8;
         break;
       default :
         System.out.println("Unknown data type: "+Integer.toString(dtype));
         return(-1);
       }

       return(length);
     }

 /*
 ----------------------------------------------------------------
 */
     public boolean get_spect_params_for_data_type(ByteBuffer data, ChannelHeader hd, float samprate, float bias,
                                       Object par, int ind, int lgh) {
       // Returns true on every path; the only effect is the message printed for a channel whose
       // error word has TTF2_CHAN_ZIP_FLAG set.
       if(lgh < 0) return(true);

       if(hd == null) return(true);
       if((hd.error & TTF2_CHAN_ZIP_FLAG) != 0) {
           System.out.println("get_spect_params_for_data_type() trying to access ZIPPED channel\n");
           return(true);
       }

       switch(hd.dtype & TTF2_DATA_TYPE_MASK) {        /* set spectra param if structure is a spectrum */
       default :
         break;
       }
       return(true);
     }


 /*
 ----------------------------------------------------------------
 */
     public float[] get_pointer_to_data(byte[] data, ChannelHeader hd, int ind) {
       return(null);
     }
 /*
 ----------------------------------------------------------------
 */

     public int get_number_of_upd_channels(ChannelHeader hd) {
       int i,len;
       int nchan,nodata_sz;

       // Null headers, zipped channels and any type other than UPD, BOR or EOR all give 0
       // channels.
       if(hd == null) return(0);

       if((hd.error & TTF2_CHAN_ZIP_FLAG) != 0) {
           System.out.println("get_number_of_upd_channels() trying to access ZIPPED channel");
           return(0);
       }
       switch(hd.dtype & TTF2_DATA_TYPE_MASK) {

       case TTF2_UPD_BLOCK :
       case TTF2_BOR_BLOCK :
       case TTF2_EOR_BLOCK :
         break;
       default :
         return(0); /* not known type */
       }

       new ttf2_upd_data_block();
       nodata_sz = ttf2_upd_data_block.get_size_nodata();
       len = ttf2_upd_data_block.get_size_data();
       // The payload after the header (ldata minus hd.size()) is divided by the size of one
       // record, fixed part plus data part; e.g. a payload of 120 with 40-byte records gives 3.
       nchan = hd.ldata - hd.size();
       nchan = nchan/(nodata_sz + len);
       i = hd.ldata - hd.size();
       // Compares the integer quotient with the float quotient to catch a payload that is not a
       // whole number of records; a payload of 130 with 40-byte records gives 3 against 3.25, so a
       // corruption message is printed and 0 returned.
       if((float)nchan != (float)i/(float)(nodata_sz + len)) {
         System.out.println("get_number_of_upd_channels() corrupted data !!!");
         return(0);
       }

       return(nchan);
     }

 /*
 ----------------------------------------------------------------
 */
     public boolean get_update_params(ChannelHeader hd, int flag, String chan_name, int length, time_stamp tt, float value) {
       return(false);
     }

 /*
 ---------------------------------------------
 */
     public int get_data_structure_type(int data_type) {
       // Update, environment and run-boundary types give TTF2_DATA_SLOW, as does the string
       // name-value type further down; the BPM, single-value, toroid, wire-scanner, ADC, LLRF and
       // ROI types give TTF2_DATA_SPECTRUM, and unmatched codes such as 0, TTF2_BLOCK_ENERGY or 32
       // give -1.
       switch(data_type & TTF2_DATA_TYPE_MASK) {

       case TTF2_UPD_BLOCK :
       case TTF2_ENV_DICT_BLOCK :
       case TTF2_ENV_BLOCK :
       case TTF2_BOR_BLOCK :
       case TTF2_EOR_BLOCK :
         return(ttf_daq_struct_type.TTF2_DATA_SLOW);
       case TTF2_BLOCK_SINGLE :
       case TTF2_BLOCK_TOROID :
       case TTF2_BLOCK_WS_FAST :
       case TTF2_BLOCK_WS_SLOW :
       case TTF2_BLOCK_CPLINTL :
       case TTF2_BLOCK_GUNINTL :
       case TTF2_BLOCK_MCP :
       case TTF2_BLOCK_PHM :
       case TTF2_BLOCK_WSS_RAW :
       case TTF2_BLOCK_WSS_COR :
       case TTF2_BLOCK_BPM :
       case TTF2_BLOCK_BPM_Z :
       case TTF2_BLOCK_BPM_S :
       case TTF2_BLOCK_RF_250K :
       case TTF2_BLOCK_IMG_ROI1 :
       case TTF2_BLOCK_IMG_ROI2 :
       case TTF2_BLOCK_IMG_ROI3 :
         return(ttf_daq_struct_type.TTF2_DATA_SPECTRUM);
       case TTF2_BLOCK_IMAGE :
         return(ttf_daq_struct_type.TTF2_DATA_IMAGE);
       case TTF2_BLOCK_IMAGE_EXT :
         return(ttf_daq_struct_type.TTF2_DATA_IMAGE_EXT);
       case TTF2_BLOCK_NAME_VALUE :
         return(ttf_daq_struct_type.TTF2_DATA_NAMVAL);
       case TTF2_BLOCK_NAME_VALUE_STRING :
         return(ttf_daq_struct_type.TTF2_DATA_SLOW);
       default :
         break;
       }
       return(-1);
     }

 /*
 ----------------------------------------------------------------
 */
 }
