/*
 * Collects constants only: result codes, environment-variable names, default folders and file
 * names, protocol bit values, and string tables for XML request, reply and channel-description
 * tags. Several groups are parallel arrays read by position, where an int constant picks the same
 * slot in each array, so an added or moved entry must change every array of the group and its
 * index constants together. The event-type and block-type tables each hold 32 rows; a block row
 * gives a name, a value count stored as text, a root type name, an array type, then a name, units
 * and title triple per value.
 */
package daq;

/**
 * Interface fields are implicitly public, static and final, so a class that implements this
 * interface reads these constants without a qualifier, and other code reaches them as
 * RunCtlTags.NAME.
 */
public interface RunCtlTags {
         // run_ctl type definitions
//------------------------------------------------------------
  // run types
  final static int TTF2_GLOB_MODE_REAL=0;
  final static int TTF2_GLOB_MODE_TEST=1;
  final static int TTF2_GLOB_MODE_MAX =3;

  /**
   * Indexed by the mode values above: 0 gives "real" and 1 gives "test", while index 2 holds
   * "Undefined".
   */
  final static String[] ttf2_run_types={"real","test","Undefined"};

  /**
   * Time conversion result codes; like the file and directory groups below, 0 means success and
   * each nonzero value names one failure.
   */
  final static int TTF2_TIME_OK=0;
  final static int TTF2_TIME_BAD_FORMAT=1;
  final static int TTF2_TIME_FAILED_CONV=2;
  final static int TF2_TIME_BAD_PRM=3;

  //! \brief File operations return codes
  /*!
   * Return codes for file operations such as read, write, delete, lock, etc.
   */
  final static int  TTF2_FILE_OK=0;       // No error
  final static int  TTF2_FILE_BAD_PRM= 1; // Bad parameters
  final static int  TTF2_FILE_TOO_LONG=2; // File name too long
  final static int  TTF2_FILE_DIR_ERROR=3; // Path in a file name includes non-accessable or non-existing dir
  final static int  TTF2_NO_FILE_FOUND=4; // File does not exist
  final static int  TTF2_OPEN_FILE_ERROR=5; // Error during open of a file
  final static int  TTF2_FILE_NO_MEM=6;    // Not enough memory
  final static int  TTF2_FILE_STAT_FAILURE=7; // Call to stat() failed
  final static int  TTF2_FILE_CORRUPTED=8; // File has wrong anatomy
  final static int  TTF2_FILE_READ_ERROR=9; // Can not read file
  final static int  TTF2_FILE_WRITE_ERROR=10; // Can not write to file
  final static int  TTF2_FILE_LOCK_FAILED=11; // Can not lock file

  //! \brief Directory operations return codes
  /*!
   * Return codes for folder operations such as create, access, delete, etc.
   */
  final static int  TTF2_DIR_OK=0;       // No error
  /**
   * Directory codes reuse the same small numbers as the file codes, so 1 means TTF2_FILE_BAD_PRM
   * or TTF2_DIR_BAD_PRM depending on which kind of operation returned it; a caller has to know the
   * source before reading a value.
   */
  final static int  TTF2_DIR_BAD_PRM=1;    // Bad parameter
  final static int  TTF2_DIR_FAILED_CREATE=2; // Can not create dir - error
  final static int  TTF2_DIR_WRONG_PERM=3; // No access
  final static int  TTF2_DIR_PLAIN_FILE=4; // Try to treat the file as the directory
  final static int  TTF2_DIR_TOO_LONG=5;   // Dir name is too long

  //! \brief Locks meeting limits
  /*!
   * Maximal delay for lock/unlock operations and number of attempts.
   */
  final static int TTF2_DEFAULT_LOCK_DELAY=10000;
  final static int TTF2_DEFAULT_LOCK_ATTEM=500;

  //! \brief Other limitations
  final static int TTF2_STREAM_NAME_LENGTH=32;
  final static int TTF2_EXP_NAME_LENGTH=32;
       
  //! \brief Environment parameters used to calculate the following folders
  /*!
   * The folders for administration information, staged files etc. can be imposed by
   * setting the following variables.
   */
  final static String TTF2_ROOT_ENV_DIR="TTF2_ROOT_ENV_DIR";
  /**
   * Each value is the same text as its constant name, so the string is the environment variable to
   * look up, for example TTF2_ROOT_ADM_DIR for the administration folder.
   */
  final static String TTF2_ROOT_ADM_DIR="TTF2_ROOT_ADM_DIR";
  final static String TTF2_RUN_CTLG_DIR="TTF2_RUN_CTLG_DIR";
  final static String TTF2_DCCP_CTLG_DIR="TTF2_DCCP_CTLG_DIR"; 
  final static String TTF2_ROOT_STAGE_DIR="TTF2_ROOT_STAGE_DIR";

  //! \brief Default folders 
  /*!
   * Default folders used if some of them are not provided using an environment variable. 
   */
  final static String  TTF2_ROOT_DIR="/daq/ttf2/";            // global top folder
  /**
   * Same path as TTF2_ROOT_DIR, so by default administration data shares the top folder.
   */
  final static String  TTF2_ADM_ROOT_DIR="/daq/ttf2/";           // folder for permanent administration info
  /**
   * Sub-folder names are relative and end in '/', so they are appended to a root that also ends in
   * '/': "/daq/ttf2/" + "adm/" gives "/daq/ttf2/adm/".
   */
  final static String  TTF2_ADM_DIR="adm/";               // sub-folder
  final static String  TTF2_ADM_TEMP_DIR="admtemp/";         // folder for temporary administration info
  final static String  TTF2_POOL_DIR="POOL/";             // sub-folder, folder for subscriptions
  /**
   * Absolute path, a tree separate from the /daq/ttf2/ root.
   */
  final static String  TTF2_DCCP_DIR="/pnfs/ttf2/";              // folder for secondary storage
  /**
   * Unlike the other folders this path has no trailing '/', so a separator must be added before a
   * file name is appended.
   */
  final static String  TTF2_RAW_DATA_DIR="/daq/ttf2_ext/LINAC";          // folder for raw data
  /**
   * Lowercase default experiment name of 5 characters, well inside TTF2_EXP_NAME_LENGTH of 32.
   */
  final static String  TTF2_EXP_DEFAULT="linac";            // default EXP

  //! \brief Default extrnsions
  final static String  TTF2_FILE_ROOT_EXT=".root";      // root file extension
  /**
   * Extensions include the leading dot, so a full name is base plus extension, e.g. a base "run"
   * gives "run.raw".
   */
  final static String  TTF2_FILE_RAW_EXT=".raw";    // raw data file extension
  final static String  TTF2_FILE_XML_EXT=".xml";          // xml file extension
  final static String  TTF2_FILE_IDX_EXT=".idx";          // file extension to store the index information
  /**
   * ".idxn" begins with ".idx", so a prefix or substring test on ".idx" matches both; an exact
   * suffix test such as endsWith tells them apart.
   */
  final static String  TTF2_FILE_IDXN_EXT=".idxn";         // file extension for naming index information
  /**
   * A base file name, not an extension: it has no leading dot.
   */
  final static String  TTF2_FILE_CHAN_DESCR="chan_dscr";      // file with channel configuration
  final static String  TTF2_FILE_IDX_EXTEV_EXT=".idev";       // file extension to store the event index information

  //! \brief Names files
  final static String  TTF2_RUN_CATALOG_NAME="ttf2runs.ctl";   //catalog file name
  /**
   * Plain file names with no folder part.
   */
  final static String  TTF2_DCCP_CATALOG_NAME="ttf2runs.dccp"; // catalog for dCache files

  //! \brief Some times formats 
  final static String TTF2_TIME_SEP="T", TTF2_ISO_FORMAT="%Y%m%dT%H%M%S", isodate="isodate";

//==============================================================================
// DAQ-daemon communication definitions
//==============================================================================
  //! \brief DAQ protocol and tags definitions
  // RunCtrl -> DAQ
  final static String daq_request_tags[]={"<DAQREQ>","<ReqId  id='","<ScanMode mode='","<ReqType type='",
                                          "<CommMode mode='","<TStart time='","<TStop time='",
                                          "<Exp  name='","<RunFirst  number='","<RunLast  number='",
                                          "<DDir name='","<CDir name='","<Chan name='",
                                          "<File name='","<ConfFile file='","</DAQREQ>"};

  /**
   * Bare element names in the same order and length (16) as the opening fragments above, so the
   * name at index k belongs to the fragment at index k; the last entry repeats "DAQREQ" because
   * that slot stands for the closing tag "</DAQREQ>".
   */
  final static String daq_request_tags_s[]={"DAQREQ","ReqId","ScanMode","ReqType",
                                            "CommMode","TStart","TStop",
                                            "Exp","RunFirst","RunLast",
                                            "DDir","CDir","Chan",
                                            "File","ConfFile","DAQREQ"};

  /**
   * Attribute name per slot, same 16 slots; "" marks the bare start and end tags, and the Chan
   * slot lists six names separated by ':' instead of one.
   */
  final static String daq_request_attrs[]={ "", "id", "mode", "type",
                                            "mode", "time", "time",
                                            "name", "number", "number",
                                            "name", "name", "name:start:length:inc:func:dtype",
                                            "name", "file", ""}; 

  /**
   * Request fragments with an attribute end in an open quote, so fragment + value + this suffix
   * forms a whole element: daq_request_tags[DAQ_XML_REQ_REQ_ID] + "7" + "'/>" gives "<ReqId
   * id='7'/>".
   */
  final static String daq_request_tags_end="'/>";

  /**
   * Positions shared by the three request arrays. Index 0 picks "<DAQREQ>", a complete tag whose
   * attribute entry is "", so nothing is appended to it.
   */
  final static int DAQ_XML_REQ_START         =0;
  final static int DAQ_XML_REQ_REQ_ID        =1;
  final static int DAQ_XML_REQ_SCAN_MODE     =2;
  final static int DAQ_XML_REQ_REQ_TYPE      =3;
  final static int DAQ_XML_REQ_COMM_MODE     =4;
  final static int DAQ_XML_REQ_TSTART        =5;
  final static int DAQ_XML_REQ_TSTOP         =6;
  final static int DAQ_XML_REQ_EXP           =7;
  final static int DAQ_XML_REQ_RUN_FIRST     =8;
  final static int DAQ_XML_REQ_RUN_LAST      =9;
  final static int DAQ_XML_REQ_DDIR          =10;
  final static int DAQ_XML_REQ_CDIR          =11;
  /**
   * Index 12 pairs "<Chan name='" with the attribute list "name:start:length:inc:func:dtype", the
   * only request slot with more than one name.
   */
  final static int DAQ_XML_REQ_CHAN          =12;
  final static int DAQ_XML_REQ_FILE          =13;
  final static int DAQ_XML_REQ_CONF_FILE     =14;
  /**
   * 15 is the last of the 16 slots and picks the closing "</DAQREQ>", whose attribute entry is
   * also "".
   */
  final static int DAQ_XML_REQ_STOP          =15;

  // DAQ -> RunCtrl
  final static String daq_reply_tags[]={"<DAQREP>","<Reply  port='","<Reason com='","<Statistics>",
                                                   "<TStart secs='","<TStop secs='",
                                          "<Files num='","<FIds num='","<Events num='","<DataLoc  code='",
                                          "<File  name='","<NFChan  name='","<NFFile  name='","<Avail num='",
                                          "</Statistics>","</DAQREP>"};

  /**
   * Bare reply element names in the same 16 slots as the fragments above; "Statistics" and
   * "DAQREP" each appear twice because slots 14 and 15 stand for closing tags.
   */
  final static String daq_reply_tags_s[]={"DAQREP","Reply","Reason","Statistics",
                                                   "TStart","TStop",
                                          "Files","FIds","Events","DataLoc",
                                          "File","NFChan","NFFile","Avail",  
                                          "Statistics","DAQREP" };

  /**
   * Reply attribute names per slot; slot 1 lists "port:host", two names joined by ':', and ""
   * marks tags that take no attribute.
   */
  final static String daq_reply_attrs[]={"", "port:host", "com", "",
                                                   "secs", "secs",
                                          "num", "num", "num", "code",
                                          "name", "name", "name", "num",
                                          "", ""};

  /**
   * Same "'/>" suffix as requests: daq_reply_tags[DAQ_XML_REP_EVENTS] + "12" + this gives "<Events
   * num='12'/>".
   */
  final static String daq_reply_tags_end="'/>";

  /**
   * Positions shared by the three reply arrays, 0 through 15.
   */
  final static int DAQ_XML_REP_START    =0;
  final static int DAQ_XML_REP_REP      =1;
  final static int DAQ_XML_REP_REASON   =2;

  /**
   * Slot 3 opens a nested "<Statistics>" element with no attribute; slot 14 (DAQ_XML_REP_STAT_END)
   * closes it, and slots 4 to 13 sit between them.
   */
  final static int DAQ_XML_REP_STAT     =3;
  final static int DAQ_XML_REP_TSTART   =4;
  final static int DAQ_XML_REP_TSTOP    =5;
  final static int DAQ_XML_REP_FILES    =6;
  final static int DAQ_XML_REP_FIDS     =7;
  final static int DAQ_XML_REP_EVENTS   =8;
  final static int DAQ_XML_REP_DATALOC  =9;
  /**
   * Slot 10 is the single "File" element; the count of files is slot 6 (DAQ_XML_REP_FILES,
   * "Files").
   */
  final static int DAQ_XML_REP_FFILES   =10;
  final static int DAQ_XML_REP_NF_CHANS =11;
  final static int DAQ_XML_REP_NF_FILES =12;
  final static int DAQ_XML_REP_AVAIL    =13;
  final static int DAQ_XML_REP_STAT_END =14;
  final static int DAQ_XML_REP_STOP     =15;

//==============================================================================
  // TTF2-DAQ protocols
  // commands top nybble
  final static int TTF2_DAQ_COMM_PUSH   =1;
  final static int TTF2_DAQ_COMM_HNDS   =2;
  // data types command low nybble
  final static int TTF2_DAQ_REQ_DATA      =1;
  final static int TTF2_DAQ_REQ_CHAN_LIST =2;
  final static int TTF2_DAQ_REQ_STAT      =3;
  // printout types bits5:4
  final static int TTF2_MATLAB_SHORT_FMT=1<<4;
  /**
   * Full format is 0<<4 = 0, so it is chosen by leaving bit 4 clear: flags & TTF2_MATLAB_FULL_FMT
   * is always 0, and full format shows only as the short bit (1<<4 = 0x10) being absent. The time
   * flag below is likewise 0<<6 = 0, while the event-id flag is 1<<5 = 0x20.
   */
  final static int TTF2_MATLAB_FULL_FMT=0<<4;
  // eventID types bit5
  final static int TTF2_MATLAB_EVENTID_FMT=1<<5;
  // time types bit6
  final static int TTF2_MATLAB_TIMEMP_FMT=0<<6;
  // scan mode bits3:0
  final static int TTF2_DAQ_SCANM_ALL =0XF,
                   TTF2_DAQ_SCANM_NONE=0X0,
                   TTF2_DAQ_SCANM_1=0X1,
                   TTF2_DAQ_SCANM_2=0X2,
                   TTF2_DAQ_SCANM_3=0X3,
                   TTF2_DAQ_SCANM_4=0X4,
                   TTF2_DAQ_SCANM_5=0X5,
                   TTF2_DAQ_SCANM_6=0X6,
                   TTF2_DAQ_SCANM_7=0X7,
                   TTF2_DAQ_SCANM_8=0X8,
                   TTF2_DAQ_SCANM_9=0X9,
                   TTF2_DAQ_SCANM_10=0XA,
                   TTF2_DAQ_SCANM_MAX=0XF;
  /**
   * The scan modes above take bits 3:0 with values 0x0 to 0xF (ALL and MAX are both 0xF); shifting
   * a value left by 4 puts it just above them, e.g. 2<<4 = 0x20, so the two fields do not overlap.
   */
  final static int TTF2_DAQ_SCANM_FILES_SHIFT=4;


  //==============================================================================
  // DAQ server names and properties
  final static String TTF2_DAQ_SERVER_NAME_DEF="TTF2.DAQ/DAQ.SERVER/DAQ.DATA.SVR/"+
                                         ":TTF2.DAQ/DAQ.SERVER2/DAQ.DATA.SVR/";
  /**
   * Property names for request and reply; the default server string above holds two
   * slash-separated names joined by ':'.
   */
  final static String TTF2_DAQ_SERVER_REQ_PROP="DAQ.REQ";
  final static String TTF2_DAQ_SERVER_REP_PROP="DAQ.REP";
  final static String TTF2_DAQ_SERVER_NAME_ENV="TTF2_DAQ_SERVERS";

// names of the channel descretion tags
  final static String TTF2_CHAN_DESCR_TAGS[]={"CHANDESCRIPTIONS","CHANNEL",
                                        "EVTYPE","STREAM",
                                        "PROP",
                                        "NAME","DESC","UNITS",
                                        "SIZE",
                                        "BIT","BIT_NAME","BIT_DESCR",
                                        "DIM","DIM_NAME","DIM_DESCR","DIM_UNITS",
                                        "SB_NAME",
                                        "DTYPE","COUNT"};

  /**
   * Positions into TTF2_CHAN_DESCR_TAGS, 0 to 18 for its 19 entries. Constant names do not always
   * spell the tag: TTF2_CHAN_DESCR_BIT_DESC (11) picks "BIT_DESCR" and TTF2_CHAN_DESCR_DIM_DESC
   * (14) picks "DIM_DESCR".
   */
  final static int TTF2_CHAN_DESCR_ROOT=0,
                   TTF2_CHAN_DESCR_CHAN=1,
                   TTF2_CHAN_DESCR_EVTYPE=2,
                   TTF2_CHAN_DESCR_STREAM=3,
                   TTF2_CHAN_DESCR_PROP=4,
                   TTF2_CHAN_DESCR_NAME=5,
                   TTF2_CHAN_DESCR_DESC=6,
                   TTF2_CHAN_DESCR_UNITS=7,
                   TTF2_CHAN_DESCR_SIZE=8,
                   TTF2_CHAN_DESCR_BIT=9,
                   TTF2_CHAN_DESCR_BIT_NAME=10,
                   TTF2_CHAN_DESCR_BIT_DESC=11,
                   TTF2_CHAN_DESCR_DIM=12,
                   TTF2_CHAN_DESCR_DIM_NAME=13,
                   TTF2_CHAN_DESCR_DIM_DESC=14,
                   TTF2_CHAN_DESCR_DIM_UNITS=15,
                   TTF2_CHAN_DESCR_SB_NAME=16,
                   TTF2_CHAN_DESCR_DTYPE=17,
                   TTF2_CHAN_DESCR_COUNT=18;

  // Event types duplicate the information from the code for data reading
  // In principle an event type may have a bit-tagged group of TTF2 data blocks with different parameter profiles

  final static int TTF2_EV_HB=0,
                   TTF2_EV_NORMAL=1,
                   TTF2_EV_BOR=2,
                   TTF2_EV_EOR=3,
                   TTF2_EV_ENV=4,
                   TTF2_EV_UPD=5,
                   TTF2_EV_IMAGE=6,
                   TTF2_EV_WS=7,
                   TTF2_EV_MCP=8,
                   TTF2_EV_WSS=9,
                   TTF2_EV_BL1=10,
                   TTF2_EV_BL2=11,
                   TTF2_EV_BL3=12,
                   TTF2_EV_PG0=13,
                   TTF2_EV_PG1=14,
                   TTF2_EV_PG2=15,
                   TTF2_EV_GMD=16,
                   TTF2_EV_PHOTEN=17,
                   TTF2_EV_EVMAX=32;

 // event type names, indexed by event type
  final static String event_types_a[][]=
    {
      {"HEART_BEAT"             ,"TTF2_Heart_Beat_Events","Heart_Beat_Events"},           //0
      {"NORMAL"                 ,"TTF2_Normal_Events","Normal_Events"},                   //1
      {"BOR"                    ,"TTF2_BOR_Events","Begin_Of_Run_Events"},                //2
      {"EOR"                    ,"TTF2_EOR_Events","End_Of_Run_Events"},                  //3
      {"ENV"                    ,"TTF2_ENV_Events","Environment_Events"},                 //4
      {"UPD"                    ,"TTF2_UPD_Events","Update_Events"},                      //5
      {"IMAGE"                  ,"TTF2_IMAGE_Events","Image_Events"},                     //6
      {"WS"                     ,"TTF2_WS_Events","Wire_Scanner_Events"},                 //7
      {"MCP"                    ,"TTF2_MCP_Events","MCP_Events"},                         //8
      {"WSS"                    ,"TTF2_WSS_Events","Wire_Scanner_Server_Events"},         //9
      {"BL1"                    ,"TTF2_BL1_Events","Beam Line 1 Events"},                 //10
      {"BL2"                    ,"TTF2_BL2_Events","Beam Line 2 Events"},                 //11
      {"BL3"                    ,"TTF2_BL3_Events","Beam Line 3 Events"},                 //12
      {"PG0"                    ,"TTF2_PG0_Events","PG0 Events"},                         //13
      {"PG1"                    ,"TTF2_PG1_Events","PG1 Events"},                         //14
      {"PG2"                    ,"TTF2_PG2_Events","PG2 Events"},                         //15
      {"GMD"                    ,"TTF2_GMD_Events","GMD_Events"},                         //16
      {"PHOTON_ENERGY"          ,"TTF2_PHEN_Events","Photon Energy_Events"},              //17
      {"PHOTON_WAVE_LENGTH"     ,"TTF2_PHWL_Events","Photon Wave Length Events"},         //18
      {"EVENT_TYPE_19"          ,"TTF2_EVENT_TYPE_19_Events","Event_Type_19_Events"},     //19
      {"EVENT_TYPE_20"          ,"TTF2_EVENT_TYPE_20_Events","Event_Type_20_Events"},     //20
      {"EVENT_TYPE_21"          ,"TTF2_EVENT_TYPE_21_Events","Event_Type_21_Events"},     //21
      {"EVENT_TYPE_22"          ,"TTF2_EVENT_TYPE_22_Events","Event_Type_22_Events"},     //22
      {"EVENT_TYPE_23"          ,"TTF2_EVENT_TYPE_23_Events","Event_Type_23_Events"},     //23
      {"EVENT_TYPE_24"          ,"TTF2_EVENT_TYPE_24_Events","Event_Type_24_Events"},     //24
      {"EVENT_TYPE_25"          ,"TTF2_EVENT_TYPE_25_Events","Event_Type_25_Events"},     //25
      {"EVENT_TYPE_26"          ,"TTF2_EVENT_TYPE_26_Events","Event_Type_26_Events"},     //26
      {"EVENT_TYPE_27"          ,"TTF2_EVENT_TYPE_27_Events","Event_Type_27_Events"},     //27
      {"EVENT_TYPE_28"          ,"TTF2_EVENT_TYPE_28_Events","Event_Type_28_Events"},     //28
      {"EVENT_TYPE_29"          ,"TTF2_EVENT_TYPE_29_Events","Event_Type_29_Events"},     //29
      {"EVENT_TYPE_30"          ,"TTF2_EVENT_TYPE_30_Events","Event_Type_30_Events"},     //30
      {"EVENT_TYPE_31"          ,"TTF2_EVENT_TYPE_31_Events","Event_Type_31_Events"}      //31
    };

    // data block types, index into the block type table
    final static int TTF2_UPD_BLOCK=1,
                     TTF2_ENV_DICT_BLOCK=2,
                     TTF2_ENV_BLOCK=3,
                     TTF2_BOR_BLOCK=4,
                     TTF2_EOR_BLOCK=5,
                     TTF2_BLOCK_BPM=6,
                     TTF2_BLOCK_BPM_Z=7,
                     TTF2_BLOCK_BPM_S=8,
                     TTF2_BLOCK_SINGLE=9,
                     TTF2_BLOCK_TOROID=10,
                     TTF2_BLOCK_RF_250K=11,
                     TTF2_BLOCK_ENERGY=12,
                     TTF2_BLOCK_IMAGE=13,
                     TTF2_BLOCK_WS_FAST=14,
                     TTF2_BLOCK_WS_SLOW=15,
                     TTF2_BLOCK_CPLINTL=16,
                     TTF2_BLOCK_GUNINTL=17,
                     TTF2_BLOCK_MCP=18,
                     TTF2_BLOCK_PHM=19,
                     TTF2_BLOCK_WSS_RAW=20,
                     TTF2_BLOCK_WSS_COR=21,
                     TTF2_BLOCK_NAME_VALUE=22, 
                     TTF2_BLOCK_NAME_VALUE_STRING=23, 
                     TTF2_BLOCK_IMG_ROI1=24,
                     TTF2_BLOCK_IMG_ROI2=25,
                     TTF2_BLOCK_IMG_ROI3=26,
                     TTF2_BLOCK_IMAGE_EXT=27,
		     TTF2_BLOCK_MAX=32;

  // name, count, root type name, array type, then (leaf name, units, title) per value
  final static String sblock_types_a[][]=
  {
   {"UNKNOWN_BLOCK"    ,"-1" ,"UnknownData"                                                                             }, //0
   {"UPD_BLOCK"        ,"1"  ,"UPDdata"        ,"TTFUPDBlockChannelArray" ,"Data"  ," ","Slow data %s"                  }, //1
   {"ENV_DICT_BLOCK"   ,"1"  ,"ENV_DICTdata"   ,"TTFDictChannelArray"     ,"Index" ," ","Chan. index for %s"            }, //2
   {"ENV_BLOCK"        ,"1"  ,"DataBlockENV"    ,"TTFENVBlockChannelArray"  ,"Data"  ," ","Slow data at %s"           }, //3
   {"BOR_BLOCK"        ,"1"  ,"BORdata"        ,"TTFUPDBlockChannelArray" ,"Data"  ," ","Slow data at %s"             }, //4
   {"EOR_BLOCK"        ,"1"  ,"EORdata"        ,"TTFUPDBlockChannelArray" ,"Data"  ," ","Slow data at %s"            }, //5
   {"BLOCK_BPM"        ,"2"  ,"BPMdata"        ,"TTFFastDeviceArray"      ,"X"     ,"mm","X at %s","Y","mm","Y at %s"         }, //6
   {"BLOCK_BPM_Z"      ,"4"  ,"BPMZdata"       ,"TTFFastDeviceArray"      ,"X"     ,"mm","X at %s","Y","mm","Y at %s","I"," ","I at %s","Q"," ","Q at %s" }, //7
   {"BLOCK_BPM_S"      ,"3"  ,"BPMSdata"       ,"TTFFastDeviceArray"      ,"X"     ,"mm","X at %s","Y","mm","Y at %s","C"," ","C at %s"            }, //8
   {"BLOCK_SINGLE"     ,"1"  ,"SingleData"     ,"TTFFastDeviceArray"      ,"Float" ," " ,"Data at %s"                   }, //9
   {"BLOCK_TOROID"     ,"1"  ,"ToroidData"     ,"TTFFastDeviceArray"      ,"Q"     ,"nc","Charge at %s"                  }, //10
   {"BLOCK_RF_250K"    ,"2"  ,"RFdata"         ,"TTFFastDeviceArray"      ,"I"     ," " ,"I at %s","Q"," ","Q at %s"           }, //11
   {"BLOCK_ENERGY"     ,"-1" ,"Energydata"     ,""                        ,"Energy"," " ,"Energy at %s"    		      }, //12
   {"BLOCK_IMAGE"      ,"1"  ,"ImageData"      ,"TTFImageArray"           ,"Image"     ," ","Image at %s"                }, //13
   {"BLOCK_WS_FAST"    ,"2"  ,"WSdataFast"     ,"TTFFastDeviceArray"      ,"X","mm","X (fast) at %s","V"," ","V (fast) at %s"      }, //14
   {"BLOCK_WS_SLOW"    ,"2"  ,"WSdataSlow"     ,"TTFFastDeviceArray"      ,"X","mm","X (slow) at %s","V"," ","V (slow) at %s"      }, //15
   {"BLOCK_CPLINTL"    ,"4"  ,"CPLIdata"       ,"TTFFastDeviceArray"      ,"PM"," ","PM at %s","E-1"," ","E-1 at %s","E-2"," ","E-2 at %s","E-3"," ","E-3 f at %s"            }, //16
   {"BLOCK_GUNINTL"    ,"8"  ,"GUNIdata"       ,"TTFFastDeviceArray"      ,"F1"," ","F1 at %s","F2"," ","F2  at %s","F3"," ", "F3  at %s","F4"," ","F4 at %s","F5"," ","F5 at %s","F6"," ","F6 at %s","F7"," ","F7 at %s","F8"," ","F8 at %s" }, //17
   {"BLOCK_MCP"        ,"8"  ,"MCPdata"        ,"TTFFastDeviceArray"      ,"MCP1"," ","MCP1 at %s","MCP2"," ","MCP2 at %s","MCP3"," ","MCP3 at %s","MCP4"," ","MCP4 at %s", "PHD1"," ", "PHD1 at %s","PHD2"," ","PHD2 at %s","MCP5"," ","MCP5 at %s","MCP6"," ","MCP6 at %s"   }, //18
   {"BLOCK_PHM"        ,"2"  ,"PHMdata"        ,"TTFFastDeviceArray"      ,"I"," ","I at %s","Q"," ","Q at %s"                     }, //19
   {"BLOCK_WSS_RAW"    ,"2"  ,"WSSdataRaw"     ,"TTFFastDeviceArray"      ,"X","mm","X (raw) at %s","V"," ","V (raw) at %s"        }, //20
   {"BLOCK_WSS_COR"    ,"2"  ,"WSSdataCor"     ,"TTFFastDeviceArray"      ,"X","mm","X (cor) at %s","V"," ","V (cor) at %s"        }, //21
   {"BLOCK_NAME_VALUE" ,"2"  ,"NameValue"      ,"TTFNameValueChannelArray","Name"," ","Name of setting parameter from %s","Value"," ","Value of setting parameter from %s"       }, //22
   {"BLOCK_NAME_VALUE_STRING" ,"2"  ,"NameValueStr" ,"TTFNameValueStrChannelArray","Name"," ","Name of setting parameter from %s","Value"," ","Value of setting parameter from %s"       }, //23
   {"BLOCK_IMG_ROI1"   ,"1"  ,"ImageROI1data" ,"TTFImageROI1Array"       ,"ROI"," ","ROI for channel %s"                          }, //24
   {"BLOCK_IMG_ROI2"   ,"2"  ,"ImageROI2data" ,"TTFImageROI2Array"       ,"ROI1"," ","ROI1 for channel %s","ROI2"," ","ROI2 for channel %s"      }, //25
   {"BLOCK_IMG_ROI3"   ,"3"  ,"ImageROI3data" ,"TTFImageROI3Array"       ,"ROI1"," ","ROI1 for channel %s","ROI2"," ","ROI2 for channel %s","ROI3"," ","ROI3 for channel %s"     }, //26
   {"BLOCK_IMAGE_EXT"      ,"1"  ,"ImageExtData"  ,"TTFImageExtArray"       ,"ImageExt"," "     ,"Image at %s"                    }, //27
   {"BLOCK_TYPE_28"    ,"-1" ,""                                                                                            },
   {"BLOCK_TYPE_29"    ,"-1" ,""                                                                                            },
   {"BLOCK_TYPE_30"    ,"-1" ,""                                                                                            },
   {"BLOCK_TYPE_31"    ,"-1" ,""                                                                                            }
  };

  // separator for channel parameters
  final static String TTF2_CHAN_PARAM_SEP="@";

}
