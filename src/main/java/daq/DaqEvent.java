/*
 * Collects the DAQ's shared constants in an interface, so each field is implicitly public, static
 * and final, and classes read them by name. Integer codes sit next to the string tables they index
 * by position. The codes cover run modes, return codes, request, scan, event and block types. The
 * tables are the request and reply XML fragments, the channel-description tags, and the event and
 * sub-block descriptor tables. A table and its index constants must therefore change together,
 * entry for entry. The array fields are final references, but their elements can still be changed
 * by any caller.
 */
package daq;

/**
 * Description: Constant definitions for the DAQ.
 */
public interface DaqEvent {

	/**
	 * Run mode codes index ttf2_run_types: REAL 0 gives "real" and TEST 1 gives "test".
	 */
	int TTF2_GLOB_MODE_REAL = 0;
	int TTF2_GLOB_MODE_TEST = 1;
    /**
     * Equals the length of ttf2_run_types, 3; index 2 holds "Undefined", which has no mode
     * constant of its own.
     */
    int TTF2_GLOB_MODE_MAX = 3;

	String[] ttf2_run_types = {
		"real",
		"test",
        "Undefined"
	};

    /**
     * Return values for Ttf2TimeStamp Class/
     */

    int TTF2_TIME_OK              = 0;
    /**
     * Time-stamp result codes, with 0 for success. The file, directory and time groups each
     * restart at 0, so one number means different things per group. For example, 1 is a bad format
     * here but a bad parameter for files, and a code must be read against the call that returned
     * it.
     */
    int TTF2_TIME_BAD_FORMAT      = 1;
    int TTF2_TIME_FAILED_CONV     = 2;
    int TF2_TIME_BAD_PRM          = 3;


    /**
     * Return values for Ttf2FileName Class
     */

    int TTF2_FILE_OK               = 0;
    /**
     * File result codes run from 0 to 11 in steps of one; any non-zero value is a failure.
     */
    int TTF2_FILE_BAD_PRM          = 1;
    int TTF2_FILE_TOO_LONG         = 2;
    int TTF2_FILE_DIR_ERROR        = 3;
    int TTF2_NO_FILE_FOUND         = 4;
    int TTF2_OPEN_FILE_ERROR       = 5;
    int TTF2_FILE_NO_MEM           = 6;
    int TTF2_FILE_STAT_FAILURE     = 7;
    int TTF2_FILE_CORRUPTED        = 8;
    int TTF2_FILE_READ_ERROR       = 9;
    int TTF2_FILE_WRITE_ERROR      = 10;
    int TTF2_FILE_LOCK_FAILED      = 11;

    /**
     * Return values for Ttf2File class
     */

    int TTF2_DIR_OK                 = 0;
    /**
     * Directory result codes; 0 is success and each other value names the check that failed.
     */
    int TTF2_DIR_BAD_PRM            = 1;
    int TTF2_DIR_FAILED_CREATE      = 2;
    int TTF2_DIR_WRONG_PERM         = 3;
    int TTF2_DIR_PLAIN_FILE         = 4;
    int TTF2_DIR_TOO_LONG           = 5;

	/**
	 * Default values
	 */

	int TTF2_DEFAULT_LOCK_DELAY       = 10000; // Delay in microseconds
	/**
	 * Polling budget for a file lock: 500 attempts × 10000 µs delay = 5,000,000 µs, the 5 seconds
	 * in the comment. Changing either value changes the total wait.
	 */
	int TTF2_DEFAULT_LOCK_ATTEM       = 500;   // 5 sec total
	int TTF2_STREAM_NAME_LENGTH       = 32;
	int TTF2_EXP_NAME_LENGTH          = 32;

	/**
	 * Directory names
	 */

    String TTF2_ROOT_ENV_DIR  		= "TTF2_ROOT_ENV_DIR";   // Environment variable with AFS
    /**
     * Like TTF2_ROOT_ENV_DIR above, these values are names of environment variables to read, not
     * directories; the literal default paths follow below.
     */
    String TTF2_ROOT_ADM_DIR        = "TTF2_ROOT_ADM_DIR";   // Environment variable with AFS admin area
    String TTF2_RUN_CTLG_DIR        = "TTF2_RUN_CTLG_DIR";   // Environment varible with AFS catalog file;
    String TTF2_DCCP_CTLG_DIR       = "TTF2_DCCP_CTLG_DIR";  // Environment varible with DCCP catalog file;
    String TTF2_ROOT_STAGE_DIR      = "TTF2_ROOT_STAGE_DIR"; // Environmnt variable with ROOT staging directory;

    /**
     * Default absolute paths end with a slash so a relative name can be appended directly:
     * TTF2_ADM_ROOT_DIR + TTF2_ADM_DIR gives "/daq/ttf2/adm/". TTF2_ROOT_DIR and TTF2_ADM_ROOT_DIR
     * hold the same path.
     */
    String TTF2_ROOT_DIR   	         = "/daq/ttf2/";
    String TTF2_ADM_ROOT_DIR         = "/daq/ttf2/";        // This dir is for adm files
    /**
     * Relative directory names also end with a slash, so a file name appended after them lands
     * inside the directory.
     */
    String TTF2_ADM_DIR              = "adm/";
    String TTF2_ADM_TEMP_DIR         = "admtemp/";
    String TTF2_POOL_DIR             = "POOL/";
    String TTF2_DCCP_DIR             = "/pnfs/ttf2/";
    /**
     * Unlike the other directory constants this path has no trailing slash, so a separator must be
     * added before appending a file name.
     */
    String TTF2_RAW_DATA_DIR         = "/daq/ttf2_ext/LINAC";    // RAW DATA DIR
    /**
     * Default experiment name, 5 characters, within the 32 of TTF2_EXP_NAME_LENGTH.
     */
    String TTF2_EXP_DEFAULT          = "linac";

    /**
	 * File extensions and file names
	 */

	String TTF2_FILE_ROOT_EXT        = ".root";
	/**
	 * Extensions carry the leading dot, so they are appended to a base name as they stand, e.g. a
	 * base name plus ".idx".
	 */
	String TTF2_FILE_RAW_EXT         = ".raw";
	String TTF2_FILE_XML_EXT         = ".xml";
	String TTF2_FILE_IDX_EXT         = ".idx";
	String TTF2_FILE_IDXN_EXT        = ".idxn";
	/**
	 * A base name without dot or extension, unlike its neighbours; appending TTF2_FILE_XML_EXT
	 * would give "chan_dscr.xml".
	 */
	String TTF2_FILE_CHAN_DESCR      = "chan_dscr";
	String TTF2_FILE_IDX_EXTEV_EXT   = ".idev";
	/**
	 * Catalog file names; TTF2_RUN_CTLG_DIR and TTF2_DCCP_CTLG_DIR name the environment variables
	 * for their directories.
	 */
	String TTF2_RUN_CATALOG_NAME     = "ttf2runs.ctl";
	String TTF2_DCCP_CATALOG_NAME    = "ttf2runs.dccp";

	/**
	 * Separates date from time in the ISO stamp and matches the literal T inside TTF2_ISO_FORMAT.
	 */
	String TTF2_TIME_SEP             = "T";
	/**
	 * A strftime-style pattern, not a java.text one. It gives four-digit year, month, day, T,
	 * hour, minute and second with no other separators, 15 characters in all.
	 */
	String TTF2_ISO_FORMAT           = "%Y%m%dT%H%M%S";
	String isodate                   = "isodate";

	/**
	 *  DAQ request
	 */

	String[] daq_request_tags = {
				      "<DAQREQ>",       //  0
				      "<ReqId  id='",   //  1
		                      "<ScanMode mode='",
		                      "<ReqType type='",
                                      "<CommMode mode='",
                                      "<TStart time='",
		                      "<TStop time='",  //  6
		                      "<Exp  name='",
		                      "<RunFirst  number='",
                                      "<RunLast  number='",
                                      "<DDir name='",
		                      "<CDir name='",
                                      "<Chan name='",  // 12
                                      "<File name='",
                                      "<ConfFile file='",
                                      "</DAQREQ>"
	};

	/**
	 * daq_request_tags, this array and daq_request_attrs are parallel: all three hold 16 entries,
	 * and position i in each describes the same element. Entries 0 and 15 are the opening and
	 * closing DAQREQ root, so both carry the bare name here and an empty attribute.
	 */
	String[] daq_request_tags_s = {
				      "DAQREQ",       //  0
                                      "ReqId",        //  1
                                      "ScanMode",
                                      "ReqType",
                                      "CommMode",
                                      "TStart",
                                      "TStop",        //  6
                                      "Exp",
                                      "RunFirst",
                                      "RunLast",
                                      "DDir",
				      "CDir",
                                      "Chan",         // 12
                                      "File",
                                      "ConfFile",
                                      "DAQREQ"
	};

	/**
	 * Attribute name for each element, the text between the element name and =' in
	 * daq_request_tags; e.g. index 5 pairs TStart with time.
	 */
	String[] daq_request_attrs ={
				      "",             // 0
                                      "id",           // 1
                                      "mode",
                                      "type",
                                      "mode",
                                      "time",
                                      "time",         // 6
                                      "name",
                                      "number",
                                      "number",
                                      "name",
				      "name",
                                      "name",          // 12
				      "name",
				      "file",
				      ""
	};

	/**
	 * Closes an element whose fragment ends in =': "<TStart time='" + value + "'/>" forms a
	 * self-closing element. The root entries 0 and 15 are complete tags and take neither a value
	 * nor this end string.
	 */
	String daq_request_tags_end = "'/>";

        /**
         * Indexes into the three request arrays, 0 to 15 with no gaps. Adding an element means
         * adding an entry to each array at the same position and shifting the numbers after it.
         */
        int DAQ_XML_REQ_START       =  0;
	int DAQ_XML_REQ_REQ_ID      =  1;
	int DAQ_XML_REQ_SCAN_MODE   =  2;
	int DAQ_XML_REQ_REQ_TYPE    =  3;
	int DAQ_XML_REQ_COMM_MODE   =  4;
	int DAQ_XML_REQ_TSTART      =  5;
	int DAQ_XML_REQ_TSTOP       =  6;
	int DAQ_XML_REQ_EXP         =  7;
        int DAQ_XML_REQ_RUN_FIRST   =  8;
        int DAQ_XML_REQ_RUN_LAST    =  9;
	/**
	 * DDIR 10 and CDIR 11 both use the attribute name, as do Exp, Chan and File.
	 */
	int DAQ_XML_REQ_DDIR        = 10;
	int DAQ_XML_REQ_CDIR        = 11;
        /**
         * Chan is index 12, the position marked // 12 in each request array above.
         */
        int DAQ_XML_REQ_CHAN        = 12;
	int DAQ_XML_REQ_FILE        = 13;
	int DAQ_XML_REQ_CONF_FILE   = 14;
	int DAQ_XML_REQ_STOP        = 15;

	/**
	 * DAQ reply tags
	 *
	 */

	String[] daq_reply_tags = {
				      "<DAQREP>",       //  0
                                      "<Reply  port='",  //  1
                                      "<Reason com='",
                                      "<Statistics>",
                                      "<TStart secs='",
                                      "<TStop secs='",  //  5
		                      "<Files num='",
		                      "<FIds num='",
                                      "<Events num='",
		                      "<DataLoc  code='",
                                      "<File  name='",   // 10
		                      "<NFChan  name='",
		                      "<NFFile  name='",
				      "<Avail num='",
                                      "</Statistics>",
				      "</DAQREP>"        // 15
	};

	/**
	 * Parallel to daq_reply_tags and daq_reply_attrs, 16 entries each. Statistics appears twice,
	 * at 3 for its opening tag and at 14 for its closing tag, as DAQREP does at 0 and 15.
	 */
	String[] daq_reply_tags_s = {
				      "DAQREP",       //  0
                                      "Reply",        //  1
                                      "Reason",
                                      "Statistics",
                                      "TStart",
                                      "TStop",        //  5
		                      "Files",
		                      "FIds",
                                      "Events",
		                      "DataLoc",
                                      "File",         // 10
				      "NFChan",
				      "NFFile",
				      "Avail",
                                      "Statistics",
				      "DAQREP"        // 15
	};

	 /**
	  * Elements without an attribute (the root and both Statistics tags) hold an empty string
	  * here. Index 1 holds "port:host", the only entry with a colon.
	  */
	 String[] daq_reply_attrs = {
				     "",             //  0
                                     "port:host",    //  1
                                     "com",
                                     "",
                                     "secs",
                                     "secs",         //  5
			             "num",
			             "num",
                                     "num",
                                     "code",
                                     "name",         // 10
				     "name",
				     "name",
				     "num",
                                     "",
				     ""              // 15
	 };

	 /**
	  * Same closing text as daq_request_tags_end; only fragments ending in =' take it.
	  */
	 String daq_reply_tags_end = "'/>";

	 /**
	  * Indexes into the reply arrays, 0 to 15; STAT 3 and STAT_END 14 bracket the statistics
	  * elements at 4 to 13.
	  */
	 int DAQ_XML_REP_START        =  0;
	 int DAQ_XML_REP_REP          =  1;
   	 int DAQ_XML_REP_REASON       =  2;
	 int DAQ_XML_REP_STAT         =  3;
	 int DAQ_XML_REP_TSTART       =  4;
	 int DAQ_XML_REP_TSTOP        =  5;
	 int DAQ_XML_REP_FILES        =  6;
	 int DAQ_XML_REP_FIDS         =  7;
	 int DAQ_XML_REP_EVENTS       =  8;
         int DAQ_XML_REP_DATALOC      =  9;
         /**
          * FFILES is index 10, the "<File  name='" fragment.
          */
         int DAQ_XML_REP_FFILES       = 10;
         int DAQ_XML_REP_NF_CHANS     = 11;
         int DAQ_XML_REP_NF_FILES     = 12;
         int DAQ_XML_REP_AVAIL        = 13;
         int DAQ_XML_REP_STAT_END     = 14;
	 int DAQ_XML_REP_STOP         = 15;

	/**
	 * Daq's request/reply attributes
	 */

	 int TTF2_DAQ_COMM_PUSH          = 1;
	 /**
	  * Communication modes are numbered from 1, leaving 0 unassigned.
	  */
	 int TTF2_DAQ_COMM_HNDS          = 2;

	/* Types for the user requests */

    int TTF2_DAQ_REQ_DATA          = 1;       // Request data
	/**
	 * Request types run from 1 to 3; as with the communication modes, 0 is unassigned.
	 */
	int TTF2_DAQ_REQ_CHAN_LIST     = 2;       // Request list of channels and
	                                          // what streams are available
	int TTF2_DAQ_REQ_STAT          = 3;

    /* Setting for Matlab writing */

    int TTF2_MATLAB_SHORT_FMT    = 0x10;   // Short file format
    /**
     * Matlab settings are bit flags combined with |: short format sets 0x10 and the event-ID
     * variant sets 0x20. The full and timestamp choices are 0, i.e. the absence of those bits, so
     * 0x10 | 0x20 = 0x30 asks for short format with event IDs.
     */
    int TTF2_MATLAB_FULL_FMT     = 0;      // Full (default) file format
    int TTF2_MATLAB_EVENTID_FMT  = 0x20;   // Penwrite with use eventID (cell variable eventid) format
    int TTF2_MATLAB_TIMEMP_FMT   = 0;      // Penwrite with use eventID (cell variable timestamp) format

	/* Scan modes for the user requests */

    int TTF2_DAQ_SCANM_ALL         = 0xF;     // All events will be accepted
	/**
	 * Rejecting everything is 0 and accepting everything is 0xF.
	 */
	int TTF2_DAQ_SCANM_NONE        = 0;       // No events will be accepted
    /**
     * SCANM_1 to SCANM_9 carry the same number as the event type named in their comments: 0x1 with
     * TTF2_EV_NORMAL 1, 0x2 with TTF2_EV_BOR 2, up to 0x9 with TTF2_EV_WSS 9.
     */
    int TTF2_DAQ_SCANM_1           = 0x1;                  // Mask to scan only Normal events
	int TTF2_DAQ_SCANM_2           = 0x2;                  // Mask to scan only BOR events
	int TTF2_DAQ_SCANM_3           = 0x3;                  // Mask to scan only EOR events
	int TTF2_DAQ_SCANM_4           = 0x4;                  // Mask to scan only Env events
	int TTF2_DAQ_SCANM_5           = 0x5;                  // Mask to scan only Update events
	int TTF2_DAQ_SCANM_6           = 0x6;                  // Mask to scan only Image events
	int TTF2_DAQ_SCANM_7           = 0x7;                  // Mask to scan only WS events
	int TTF2_DAQ_SCANM_8           = 0x8;                  // Mask to scan only MCP events
	int TTF2_DAQ_SCANM_9           = 0x9;                  // Mask to scan only WSS events
	int TTF2_DAQ_SCANM_10          = 0xa;
	/**
	 * Same value as TTF2_DAQ_SCANM_ALL, 0xF or 15.
	 */
	int TTF2_DAQ_SCANM_MAX         = 0xF;

	/* daq server name */

	String TTF2_DAQ_SERVER_NAME_DEF   = "TTF2.DAQ/DAQ.SERVER/DAQ.DATA.SVR/";
	/**
	 * Request and reply property names for the DAQ server, next to the default server name, which
	 * ends in a slash, and the name of an environment variable.
	 */
	String TTF2_DAQ_SERVER_REQ_PROP   = "DAQ.REQ";
	String TTF2_DAQ_SERVER_REP_PROP   = "DAQ.REP";
	String TTF2_DAQ_SERVER_NAME_ENV   = "TTF2_DAQ_SERVERS";

	/**
	 * Element names for the channel description; TTF2_CHAN_DESCR_* constants 0 to 18 index these
	 * 19 entries, so both must change together.
	 */
	String[] TTF2_CHAN_DESCR_TAGS = {
		"CHANDESCRIPTIONS",   // Root
                "CHANNEL",           // channel
                "EVTYPE",            // event type
                "STREAM",            // stream
                "PROP",              // properties
				"NAME",              // name
				"DESC",              // description
				"UNITS",             // units
				"SIZE",              // size
				"BIT",               // bit
				"BIT_NAME",          // bit name
				"BIT_DESCR",         // bit description
				"DIM",               // dim
				"DIM_NAME",          // dim name
				"DIM_DESCR",         // dim description
				"DIM_UNITS",         // dim units
				"SB_NAME",           // sub-block name
                "DTYPE",             // data type
                "COUNT"              // element count
	};


    /**
     * ROOT is index 0, CHANDESCRIPTIONS; each constant below selects the tag at its own position.
     */
    int TTF2_CHAN_DESCR_ROOT     =  0;
    int TTF2_CHAN_DESCR_CHAN     =  1;
    int TTF2_CHAN_DESCR_EVTYPE   =  2;
    int TTF2_CHAN_DESCR_STREAM   =  3;
	int TTF2_CHAN_DESCR_PROP     =  4;
    int TTF2_CHAN_DESCR_NAME     =  5;
    int TTF2_CHAN_DESCR_DESC     =  6;
    int TTF2_CHAN_DESCR_UNITS    =  7;
    int TTF2_CHAN_DESCR_SIZE     =  8;
    int TTF2_CHAN_DESCR_BIT      =  9;
    int TTF2_CHAN_DESCR_BIT_NAME = 10;
    int TTF2_CHAN_DESCR_BIT_DESC = 11;
    int TTF2_CHAN_DESCR_DIM      = 12;
    int TTF2_CHAN_DESCR_DIM_NAME = 13;
    int TTF2_CHAN_DESCR_DIM_DESC = 14;
    int TTF2_CHAN_DESCR_DIM_UNITS= 15;
    int TTF2_CHAN_DESCR_SB_NAME  = 16;
    int TTF2_CHAN_DESCR_DTYPE    = 17;
    int TTF2_CHAN_DESCR_COUNT    = 18;

    /* Daq's event types */

    String[][] event_types = {
      {"TTF2_EV_HB",     "0"},
      {"TTF2_EV_NORMAL", "1"},
      {"TTF2_EV_BOR",    "2"},
      {"TTF2_EV_EOR",    "3"},
      {"TTF2_EV_ENV",    "4"},
      {"TTF2_EV_UPD",    "5"},
      {"TTF2_EV_IMAGE",  "6"},
      {"TTF2_EV_WS",     "7"},
      {"TTF2_EV_MCP",    "8"},
      {"TTF2_EV_WSS",    "9"},
      {"TTF2_EV_BL1",    "10"},
      {"TTF2_EV_BL2",    "11"},
      {"TTF2_EV_BL3",    "12"},
      {"TTF2_EV_PG0",    "13"},
      {"TTF2_EV_PG1",    "14"},
      {"TTF2_EV_PG2",    "15"},
      {"TTF2_EV_GMD",    "16"},
      {"TTF2_EV_PHOTEN", "17"},
      {"TTF2_EV_EVMAX",  "32"}
    };

    /**
     * These numbers match the second column of event_types, which stores them as decimal strings.
     * Rows 0 to 17 hold their own row index, but the last row holds 32, so event_types can be
     * indexed by event number only up to TTF2_EV_PHOTEN.
     */
    int TTF2_EV_HB       =  0;
    int TTF2_EV_NORMAL   =  1;
    int TTF2_EV_BOR      =  2;
    int TTF2_EV_EOR      =  3;
    int TTF2_EV_ENV      =  4;
    int TTF2_EV_UPD      =  5;
    int TTF2_EV_IMAGE    =  6;
    int TTF2_EV_WS       =  7;
    int TTF2_EV_MCP      =  8;
    int TTF2_EV_WSS      =  9;
    int TTF2_EV_BL1      = 10;
    int TTF2_EV_BL2      = 11;
    int TTF2_EV_BL3      = 12;
    int TTF2_EV_PG0      = 13;
    int TTF2_EV_PG1      = 14;
    int TTF2_EV_PG2      = 15;
    int TTF2_EV_GMD      = 16;
    int TTF2_EV_PHOTEN   = 17;
    /**
     * Number of event type slots; event_types_a has exactly 32 rows, indexed 0 to 31 by event
     * number.
     */
    int TTF2_EV_EVMAX    = 32;

    /**
     * Each row gives three names for one event number: a short tag, a TTF2_-prefixed name and a
     * readable label. Row 18, PHOTON_WAVE_LENGTH, has no int constant, and rows 19 to 31 carry
     * generic EVENT_TYPE_n names.
     */
    String[][] event_types_a  = {
	{"HEART_BEAT",           "TTF2_Heart_Beat_Events",      "Heart_Beat_Events"},
	{"NORMAL",               "TTF2_Normal_Events",          "Normal_Events"},
	{"BOR",                  "TTF2_BOR_Events",             "Begin_Of_Run_Events"},
	{"EOR",                  "TTF2_EOR_Events",             "End_Of_Run_Events"},
	{"ENV",                  "TTF2_ENV_Events",             "Environment_Events"},
	{"UPD",                  "TTF2_UPD_Events",             "Update_Events"},
        {"IMAGE",                "TTF2_IMAGE_Events",           "Image_Events"},
	{"WS",                   "TTF2_WS_Events",              "Wire_Scanner_Events"},
	{"MCP",                  "TTF2_MCP_Events",             "MCP_Events"},
	{"WSS",                  "TTF2_WSS_Events",             "Wire_Scanner_Server_Events"},
	{"BL1",                  "TTF2_BL1_Events",             "Beam Line 1 Events"},
	{"BL2",                  "TTF2_BL2_Events",             "Beam Line 2 Events"},
	{"BL3",                  "TTF2_BL3_Events",             "Beam Line 3 Events"},
	{"PG0",                  "TTF2_PG0_Events",             "PG0 Events"},
	{"PG1",                  "TTF2_PG1_Events",             "PG1 Events"},
	{"PG2",                  "TTF2_PG2_Events",             "PG2 Events"},
	{"GMD",                  "TTF2_GMD_Events",             "GMD_Events"},
	{"PHOTON_ENERGY",        "TTF2_PHEN_Events",            "Photon Energy_Events"},
	{"PHOTON_WAVE_LENGTH",   "TTF2_PHWL_Events",            "Photon Wave Length Events"},
	{"EVENT_TYPE_19",        "TTF2_EVENT_TYPE_19_Events",   "Event_Type_19_Events"},
	{"EVENT_TYPE_20",        "TTF2_EVENT_TYPE_20_Events",   "Event_Type_20_Events"},
	{"EVENT_TYPE_21",        "TTF2_EVENT_TYPE_21_Events",   "Event_Type_21_Events"},
	{"EVENT_TYPE_22",        "TTF2_EVENT_TYPE_22_Events",   "Event_Type_22_Events"},
	{"EVENT_TYPE_23",        "TTF2_EVENT_TYPE_23_Events",   "Event_Type_23_Events"},
	{"EVENT_TYPE_24",        "TTF2_EVENT_TYPE_24_Events",   "Event_Type_24_Events"},
	{"EVENT_TYPE_25",        "TTF2_EVENT_TYPE_25_Events",   "Event_Type_25_Events"},
	{"EVENT_TYPE_26",        "TTF2_EVENT_TYPE_26_Events",   "Event_Type_26_Events"},
	{"EVENT_TYPE_27",        "TTF2_EVENT_TYPE_27_Events",   "Event_Type_27_Events"},
	{"EVENT_TYPE_28",        "TTF2_EVENT_TYPE_28_Events",   "Event_Type_28_Events"},
	{"EVENT_TYPE_29",        "TTF2_EVENT_TYPE_29_Events",   "Event_Type_29_Events"},
	{"EVENT_TYPE_30",        "TTF2_EVENT_TYPE_30_Events",   "Event_Type_30_Events"},
	{"EVENT_TYPE_31",        "TTF2_EVENT_TYPE_31_Events",   "Event_Type_31_Events"}
    };

    /* Block types */

    int TTF2_UPD_BLOCK             =  1;
    /**
     * Block type numbers start at 1 with TTF2_UPD_BLOCK and run to 27. Each equals the row of that
     * block in sblock_types_a, whose row 0 is UNKNOWN_BLOCK.
     */
    int TTF2_ENV_DICT_BLOCK        =  2;
    int TTF2_ENV_BLOCK             =  3;
    int TTF2_BOR_BLOCK             =  4;
    int TTF2_EOR_BLOCK             =  5;
    int TTF2_BLOCK_BPM             =  6;
    int TTF2_BLOCK_BPM_Z           =  7;
    int TTF2_BLOCK_BPM_S           =  8;
    int TTF2_BLOCK_SINGLE          =  9;
    int TTF2_BLOCK_TOROID          = 10;
    int TTF2_BLOCK_RF_250K         = 11;
    int TTF2_BLOCK_ENERGY          = 12;
    int TTF2_BLOCK_IMAGE           = 13;
    int TTF2_BLOCK_WS_FAST         = 14;
    int TTF2_BLOCK_WS_SLOW         = 15;
    int TTF2_BLOCK_CPLINTL         = 16;
    int TTF2_BLOCK_GUNINTL         = 17;
    /**
     * TTF2_BLOCK_MCP is 18 while TTF2_EV_MCP is 8. Block and event numbers are separate ranges, so
     * each table must be indexed only with its own constants.
     */
    int TTF2_BLOCK_MCP             = 18;
    int TTF2_BLOCK_PHM             = 19;
    int TTF2_BLOCK_WSS_RAW         = 20;
    int TTF2_BLOCK_WSS_COR         = 21;
    int TTF2_BLOCK_NAME_VALUE      = 22;
    int TTF2_BLOCK_NAME_VALUE_STRING = 23;
    int TTF2_BLOCK_IMG_ROI1        = 24;
    int TTF2_BLOCK_IMG_ROI2        = 25;
    int TTF2_BLOCK_IMG_ROI3        = 26;
    int TTF2_BLOCK_IMAGE_EXT       = 27;
    /**
     * Number of rows in sblock_types_a, 32; rows 28 to 31 are BLOCK_TYPE_n entries with no int
     * constant.
     */
    int TTF2_BLOCK_MAX             = 32;


    String[][] sblock_types_a = {
	{"UNKNOWN_BLOCK",         "-1", "UnknownData"},
	{"UPD_BLOCK",             "1", "UPDdata",    "TTFUPDBlockChannelArray",    "Data",  " ",    "Slow data %s"},
	{"ENV_DICT_BLOCK",        "1", "ENV_DICTdata","TTFDictChannelArray",       "Index", " ",    "Chan. index for %s"},
	{"ENV_BLOCK",             "1", "DataBlockENV","TTFENVBlockChannelArray",   "Data",  " ",    "Slow data at %s"},
	{"BOR_BLOCK",             "1", "BORdata",    "TTFUPDBlockChannelArray",    "Data",  " ",    "Slow data at %s"},
	{"EOR_BLOCK",             "1", "EORdata",    "TTFUPDBlockChannelArray",    "Data",  " ",    "Slow data at %s"},
	{"BLOCK_BPM",             "2", "BPMdata",    "TTFFastDeviceArray", "X", "mm", "X at %s",  "Y","mm","Y at %s"},
	{"BLOCK_BPM_Z",           "4", "BPMZdata",   "TTFFastDeviceArray", "X", "mm", "X at %s",  "Y","mm","Y at %s", "I", " ", "I at %s", "Q"," ","Q at %s"},
	{"BLOCK_BPM_S",           "3", "BPMSdata",   "TTFFastDeviceArray", "X", "mm", "X at %s",  "Y","mm","Y at %s", "C", " ", "C at %s"},
	{"BLOCK_SINGLE",          "1", "SingleData", "TTFFastDeviceArray", "Float", " ", "Data at %s"},
	{"BLOCK_TOROID",          "1", "ToroidData", "TTFFastDeviceArray", "Q", "nc", "Charge at %s"},
	{"BLOCK_RF_250K",         "2", "RFdata",     "TTFFastDeviceArray", "I", " ", "I at %s",  "Q"," ","Q at %s"},
	{"BLOCK_ENERGY",          "-1","Energydata", "",               "Energy",  " ", "Energy at %s"},
	{"BLOCK_IMAGE",           "1", "ImageData",  "TTFImageArray", "Image", " ", "Image at %s" },
	{"BLOCK_WS_FAST",         "2", "WSdataFast",  "TTFFastDeviceArray", "X", "mm", "X (fast) at %s",  "V"," ","V (fast) at %s"},
	{"BLOCK_WS_SLOW",         "2", "WSdataSlow",  "TTFFastDeviceArray", "X", "mm", "X (slow) at %s", "V"," ","V (slow) at %s"},
	{"BLOCK_CPLINTL",         "4", "CPLIdata",  "TTFFastDeviceArray", "PM", " ", "PM at %s", "E-1", " ", "E-1 at %s", "E-2", " ", "E-2 at %s", "E-3", " ", "E-3 f at %s"},
	{"BLOCK_GUNINTL",         "8", "GUNIdata", "TTFFastDeviceArray", "F1", " ", "F1 at %s","F2", " ", "F2  at %s","F3", " ", "F3  at %s", "F4", " ", "F4 at %s", "F5", " ", "F5 at %s" , "F6", " ", "F6 at %s", "F7", " ", "F7 at %s", "F8", " ", "F8 at %s"},
	{"BLOCK_MCP",             "8", "MCPdata",  "TTFFastDeviceArray", "MCP1", " ", "MCP1 at %s", "MCP2", " ", "MCP2 at %s", "MCP3", " ", "MCP3 at %s", "MCP4", " ", "MCP4 at %s", "PHD1", " ", "PHD1 at %s", "PHD2", " ", "PHD2 at %s", "MCP5", " ", "MCP5 at %s", "MCP6", " ", "MCP6 at %s"},
	{"BLOCK_PHM",             "2", "PHMdata",    "TTFFastDeviceArray", "I", " ", "I at %s",  "Q"," ","Q at %s"},
	{"BLOCK_WSS_RAW",         "2", "WSSdataRaw",  "TTFFastDeviceArray", "X", "mm", "X (raw) at %s",  "V"," ","V (raw) at %s"},
	{"BLOCK_WSS_COR",         "2", "WSSdataCor", "TTFFastDeviceArray", "X", "mm", "X (cor) at %s", "V"," ","V (cor) at %s"},
	{"BLOCK_NAME_VALUE",      "2", "NameValue",  "TTFNameValueChannelArray", "Name", " ", "Name of setting parameter from %s",  "Value"," ","Value of setting parameter from %s"},
	{"BLOCK_NAME_VALUE_STRING","2","NameValueStr","TTFNameValueStrChannelArray", "Name", " ", "Name of setting parameter from %s",  "Value"," ","Value of setting parameter from %s"},
	{"BLOCK_IMG_ROI1",        "1", "ImageROI1data",  "TTFImageROI1Array", "ROI", " ", "ROI for channel %s"},
	{"BLOCK_IMG_ROI2",        "2", "ImageROI2data",  "TTFImageROI2Array", "ROI1", " ", "ROI1 for channel %s","ROI2"," ", "ROI2 for channel %s"},
	{"BLOCK_IMG_ROI3",        "3", "ImageROI3data",  "TTFImageROI3Array", "ROI1", " ", "ROI1 for channel %s","ROI2"," ", "ROI2 for channel %s", "ROI3"," ", "ROI3 for channel %s"},
	{"BLOCK_IMAGE_EXT",       "1","ImageExtData",  "TTFImageExtArray", "ImageExt", " ", "Image at %s" },
	{"BLOCK_TYPE_28",         "-1", ""},
	{"BLOCK_TYPE_29",         "-1", ""},
	{"BLOCK_TYPE_30",         "-1", ""},
	{"BLOCK_TYPE_31",         "-1", ""}
    };

}
