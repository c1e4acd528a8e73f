/*
 * Builds, parses, checks and compares a request held in public fields. get_xml_request writes the
 * fields as one-line XML elements between a start tag and a stop tag, and leaves out fields still
 * at their unset or default values. parse_xml_request reads such text, or a file holding it,
 * through a SAX parser whose callbacks on this same object fill the fields. A configuration file
 * named in conf, or in the XML, is parsed on top of the current values, and init_in_start decides
 * whether a parse first resets every field. isValid checks the result and same_requests compares
 * two requests; each returns a code naming the first problem it finds.
 */
package daq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class daq_xml_request extends DefaultHandler implements RunCtlTags {

  /**
   * Times in seconds since the epoch, since print_time_stamp multiplies by 1000 and
   * get_time_in_sec divides by 1000; -1 means unset and keeps the element out of the XML.
   */
  public long tstart;
  public long tstop;

  /**
   * First and last run numbers; -1 means unset.
   */
  public int runfirst;
  public int runlast;
  public String exp;
  public String data_dir;
  public String c_dir;
  /**
   * Channel entries as strings: the name, optionally followed by '@'-joined values of extra
   * attributes. dtypes holds each entry's data type at the same index, so both vectors must grow
   * together through add_channel.
   */
  public Vector chans;
  public Vector <Integer> dtypes;
  public Vector files;
  /**
   * Seconds since the epoch truncated to int when set from the clock.
   */
  public int req_id;
  /**
   * The three modes are written to the XML only when they differ from their defaults.
   */
  public int scan_mode;
  public int req_type;
  public int comm_mode;
  /**
   * Path of a further request file; it is read when get_xml_request, parse_xml_request or isValid
   * runs, and is cleared before it is followed.
   */
  public String conf;

  /**
   * Set by the root start tag. Element callbacks ignore everything until then, and endDocument
   * uses it to flag a document without that root before clearing it.
   */
  boolean rootf;
  /**
   * Outcome of the last get_int or get_float: 0 on success, -1 on failure. Callers test it because
   * -1 is also a legal parsed value.
   */
  int conv_error;


  /**
   * When true, startDocument resets every field before a parse, so the parsed XML replaces the
   * request; when false the parse merges into the current values. The default constructor sets it
   * true and the full constructor sets it false.
   */
  boolean init_in_start;
  public boolean init_in_start(boolean init_i_st) {

    init_in_start = init_i_st;
    return init_i_st;
  }


  /**
   * Fills every field with its default; the request id comes from the current time in seconds.
   */
  public daq_xml_request() {

    tstart = -1;
    tstop = -1;
    runfirst = -1;
    runlast = -1;
    exp = TTF2_EXP_DEFAULT;
    data_dir = TTF2_RAW_DATA_DIR;
    c_dir = TTF2_ADM_ROOT_DIR+TTF2_ADM_TEMP_DIR;
    chans = null;
    dtypes = null;
    files = null;
    req_id = (int)(new Date().getTime()/1000);

    scan_mode = TTF2_DAQ_SCANM_ALL;
    req_type = TTF2_DAQ_REQ_CHAN_LIST;
    comm_mode = TTF2_DAQ_COMM_PUSH;
    conf = null;

    init_in_start(true);
  }



  public daq_xml_request(long ts, long tp, int r_f, int r_l, 
                         String exp, String d_dir, String c_dir, int req_id,
                         int scn_m, int req_t, int comm_m, String conf) {

    tstart = ts;
    tstop = tp; 
    runfirst = r_f;
    runlast = r_l;
    this.exp = exp;
    this.data_dir = d_dir;
    this.c_dir = c_dir;
    chans = null;
    dtypes = null;
    files = null;
    this.req_id = req_id;

    // A zero for any of the three mode arguments selects that mode's default.
    if(scn_m == 0) {
      this.scan_mode = TTF2_DAQ_SCANM_ALL;
    }
    else {
      this.scan_mode = scn_m;
    }

    if(req_t == 0) {
      this.req_type = TTF2_DAQ_REQ_CHAN_LIST;
    }
    else {
      this.req_type = req_t;
    }

    if(comm_m == 0) {
      this.comm_mode = TTF2_DAQ_COMM_PUSH;
    }
    else {
      this.comm_mode = comm_m;
    }
    this.conf = conf;
    // The request id is always taken from the current time
    this.req_id = (int)(new Date().getTime()/1000);

    init_in_start(false);
  }

  /**
   * Creates both vectors on first use and returns the new channel count, so the first call returns
   * 1.
   */
  public int add_channel(String chan, int dtype) {

    if (chans == null) {
      chans = new Vector();
      dtypes = new Vector();
    }
    chans.add(chan);
    dtypes.add(dtype);
    return(chans.size());
  }


  /**
   * Creates the list on first use and returns the new file count.
   */
  public int add_file(String name) {

    if (files == null) {
      files = new Vector();
    }
    files.add(name);

    return(files.size());
  }


  public String get_xml_request() {

    StringBuffer strBuf;


// If a configuration file is set, read it and parse its content
// into this request

    if (conf != null) {
      // A missing or unreadable conf leaves conf set and the fields untouched. A read error part
      // way through is swallowed, and the text read so far is parsed.
      File fl = new File(conf);
      if (fl.exists() && fl.canRead()) {
        BufferedReader dbis = null;
        try {
          dbis = new BufferedReader(new FileReader(fl));
          StringBuffer strbuf = new StringBuffer();
          char[] buf = new char[512];
          int cnt;
          try {
            while ((cnt=dbis.read(buf)) > -1)
            strbuf.append(buf,0,cnt);
          }
          catch (IOException e) { }
          // The text is read as XML only if it contains '<'; its values are merged in, or replace
          // the fields if init_in_start is true, before anything is written below. conf is
          // cleared first, so the parse goes on only to a further file that this one names.
          conf = null;
          parse_xml_request(strbuf.toString());
        }
        catch (FileNotFoundException e) { }
        if (dbis != null)
          try{dbis.close();} catch (IOException e) { }
      }
    }

    // Each element is a tag string from daq_request_tags followed by the value, a closing quote
    // and '/>', so each tag string must open the attribute value.
    strBuf = new StringBuffer(daq_request_tags[DAQ_XML_REQ_START]+"\n");
    strBuf.append(daq_request_tags[DAQ_XML_REQ_REQ_ID] +
		  req_id + "'/>" + "\n");

    if(tstart != -1) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_TSTART] +
		    print_time_stamp(tstart) + "'/>" + "\n");
    }

    if(tstop != -1) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_TSTOP] +
		    print_time_stamp(tstop) + "'/>" + "\n");
    }

    if(runfirst != -1) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_RUN_FIRST] +
		    runfirst + "'/>" + "\n");
    }

    if(runlast != -1) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_RUN_LAST] +
		    runlast + "'/>" + "\n");
    }

    if(exp != null) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_EXP] +
		    exp + "'/>" + "\n");
    }

    if(data_dir != null) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_DDIR] +
		    data_dir + "'/>" + "\n");
    }

    if(c_dir != null) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_CDIR] +
		    c_dir + "'/>" + "\n");
    }

    // The reset in startDocument and both constructors restore these defaults, so leaving them out
    // still gives the same values after a parse.
    if(scan_mode != TTF2_DAQ_SCANM_ALL) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_SCAN_MODE] +
		    scan_mode + "'/>" + "\n");
    }

    if(req_type != TTF2_DAQ_REQ_CHAN_LIST) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_REQ_TYPE] +
		    req_type + "'/>" + "\n");
    }

    if(comm_mode != TTF2_DAQ_COMM_PUSH) {
      strBuf.append(daq_request_tags[DAQ_XML_REQ_COMM_MODE] +
		    comm_mode + "'/>" + "\n");
    }


    if(chans != null) {


      // The channel attribute list is ':'-separated. The first name is the channel name and the
      // last is the data type; the names in between match the '@'-separated parts of an entry by
      // position.
      String[] c_atts =daq_request_attrs[DAQ_XML_REQ_CHAN].split(":");

      for(int i=0;i<chans.size();i++) {

        String[] as = ((String)chans.elementAt(i)).split("@");
	if(as.length == 1) {
	  strBuf.append(daq_request_tags[DAQ_XML_REQ_CHAN] + (String)chans.elementAt(i)+"'");
	  // A data type of 0 is left out; the parser reads a missing type back as 0.
	  if (dtypes.elementAt(i).intValue() != 0)
	    strBuf.append(" "+c_atts[c_atts.length - 1] + "='" + dtypes.elementAt(i).intValue()+"'");
	  strBuf.append("/>\n");
	}
	else {
	  strBuf.append(daq_request_tags[DAQ_XML_REQ_CHAN] + as[0]+"'");
	  if (dtypes.elementAt(i).intValue() != 0)
	    strBuf.append(" "+c_atts[c_atts.length - 1] +"='"+ dtypes.elementAt(i).intValue()+"'");
	  // Extra parts are written in order, stopping at whichever list runs out first. Example: with
	  // names n0:n1:n2:n3, the entry A@5@-1 with type 2 is written as A', then n3='2', n1='5',
	  // n2='-1'.
	  for(int j=1;j<as.length && j<c_atts.length-1;j++) {
	    strBuf.append(" "+c_atts[j]+"='"+as[j]+"'");
	  }
	  strBuf.append("/>\n");
	}

      }
    }

    if(files != null) {
      for(int i=0;i<files.size();i++) {
	strBuf.append(daq_request_tags[DAQ_XML_REQ_FILE] +
		      (String)files.elementAt(i) + "'/>" + "\n");
      }
    }

    strBuf.append(daq_request_tags[DAQ_XML_REQ_STOP] + "\n");

    return(strBuf.toString());
  }

  /**
   * Formats seconds as date, TTF2_TIME_SEP, time, in the default time zone; get_time_in_sec reads
   * this form back.
   */
  public String print_time_stamp(long tm) {

    Date date = new Date();
    date.setTime(tm*1000);

    String DATE_FORMAT = "yyyy-MM-dd";
    String TIME_FORMAT = "HH:mm:ss";
    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    SimpleDateFormat stf = new SimpleDateFormat(TIME_FORMAT);

    return(sdf.format(date)+TTF2_TIME_SEP+stf.format(date));
  }

  /**
   * Result code of the running parse_xml_request; endDocument writes -5 into it during the parse.
   */
  private int error;

  public void startDocument() throws SAXException {

    // dtypes is not reset here; add_channel replaces it together with chans once chans is null.
    if (init_in_start) {

      tstart = tstop = -1;
      runfirst = runlast = -1;
      exp = TTF2_EXP_DEFAULT;
      data_dir = TTF2_RAW_DATA_DIR;
      c_dir = TTF2_ADM_ROOT_DIR+TTF2_ADM_TEMP_DIR;
      chans = null;
      files = null;
      req_id = (int)(new Date().getTime()/1000);
      scan_mode = TTF2_DAQ_SCANM_ALL;
      req_type = TTF2_DAQ_REQ_CHAN_LIST;
      comm_mode = TTF2_DAQ_COMM_PUSH;
      conf = null;
    }
  }

  public void endDocument() throws SAXException {

    // No root tag in the whole document yields -5. rootf is then cleared so the next parse starts
    // fresh.
    if(rootf == false) {
      error = -5;
    }

    rootf = false;

  }

  /**
   * Expects a yyyy-MM-dd date, the separator and an HH:mm:ss time, parsed in the default time
   * zone; only the first two separated parts are used. Returns seconds as an int, or -1 for null,
   * a missing separator or an unparsable value. A parse failure is also printed.
   */
  public int get_time_in_sec(String str_time) {

    if(str_time != null) {
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
      String[] ds = str_time.split(TTF2_TIME_SEP);
      if(ds.length < 2) return(-1);
      String fin = new String(ds[0]+"_"+ds[1]);
      Date dt = null;
      try { 
	dt = df.parse(fin);
      }catch(ParseException e){
	System.out.println("Exception: "+e.toString());
      }
      if(dt == null) return(-1);
      long tm = dt.getTime();

      return((int)(tm/1000));
    }
    return(-1);
  }

  /**
   * Tag names and attribute names come from the tables daq_request_tags_s and daq_request_attrs,
   * indexed by the same constants. Tag names match without regard to case, and elements seen
   * before the root tag are ignored.
   */
  public void startElement(String namespaceURI, String lName,
			   String qName, Attributes attrs) throws SAXException {

    String attr_name = null;

    if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_START]))
    {
      rootf = true;
      return;
    }

    if(rootf) {
      // Request id
      if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_REQ_ID])){
	attr_name = attrs.getValue(daq_request_attrs[DAQ_XML_REQ_REQ_ID]);
	int buf = get_int(attr_name);
	// A missing or non-numeric id becomes 0, which isValid rejects. The other numeric fields below
	// keep their current value instead.
	if(conv_error == 0) {
	  req_id = buf;
	}
	else {
	  req_id = 0;
	}
      }


      // Scan mode
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_SCAN_MODE])){
	attr_name = attrs.getValue(daq_request_attrs[DAQ_XML_REQ_SCAN_MODE]);
	int buf = get_int(attr_name);
	if(conv_error == 0) {
	  scan_mode = buf;
	}
      }


      // Request Type
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_REQ_TYPE])){
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_REQ_TYPE]);
	int buf = get_int(attr_name);
	if(conv_error == 0) {
	  req_type = buf;
	}
      }


      // Communication mode
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_COMM_MODE])) {
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_COMM_MODE]);
	int buf = get_int(attr_name);
	if(conv_error == 0) {
	  comm_mode = buf;
	}
      }

      // Time period of interest (time_stamp)
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_TSTART])) {
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_TSTART]);
	// get_time_in_sec gives -1 for a missing or bad value, so such an element clears the time.
	tstart = get_time_in_sec(attr_name);
      }

      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_TSTOP])) {
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_TSTOP]);
	tstop = get_time_in_sec(attr_name);
      }

			       // Experiment 
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_EXP])) {
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_EXP]);
	if(attr_name != null) {
	  exp = attr_name;
	}
      }

      // First run number 
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_RUN_FIRST])) {
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_RUN_FIRST]);
	int buf = get_int(attr_name);
	if(conv_error == 0) {
	  runfirst = buf;
	}
      }

      // Last run number 
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_RUN_LAST])) {
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_RUN_LAST]);
	int buf = get_int(attr_name);
	if(conv_error == 0) {
	  runlast = buf;
	}
      }

      // Data Directory 

      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_DDIR])) {
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_DDIR]);
	if(attr_name != null) {
	  data_dir = attr_name;
	}
      }

      // C Directory
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_CDIR])) {
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_CDIR]);
	if(attr_name != null) {
	  c_dir = attr_name;
	}
      }

      // Channel: name, optional extra attributes joined with '@', data type last
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_CHAN])) {
        String[] attrs_name =
	  daq_request_attrs[DAQ_XML_REQ_CHAN].split(":");
	// Without the name attribute the element is skipped.
	attr_name = attrs.getValue(attrs_name[0]);
	int ext=0;
	if(attr_name != null) {
	  String full_name = attr_name;
	  int i;
	  // Extra attributes are counted first. Only if at least one is present are all of them
	  // appended, each missing one as -1, so positions stay aligned with the attribute list.
	  // Example: with n0:n1:n2:n3, n0='A' n2='7' gives A@-1@7, while n0='A' alone gives A.
	  for(i=1;i<attrs_name.length - 1;i++) {
	    if((attr_name = attrs.getValue(attrs_name[i])) != null) {
	      ext++;
	    }
	  }
	  if(ext != 0) {
	    for(i=1;i<attrs_name.length - 1;i++) {
	      if((attr_name = attrs.getValue(attrs_name[i])) != null) {
		full_name += "@"+attr_name;
	      }
	      else {
		full_name += "@"+"-1";
	      }
	    }
	  }
          int d_type = 0;
	  if ((attr_name = attrs.getValue(attrs_name[attrs_name.length - 1])) != null ) {
	      // A non-numeric type aborts the parse with a SAXException, which parse_xml_request
	      // reports as -1; an absent type stays 0.
	      try { d_type = Integer.parseInt(attr_name); }
	      catch(NumberFormatException e) { throw new SAXException("Bad data type: "+attr_name); }
	  }

	  add_channel(full_name, d_type);
	}
      }

      // File
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_FILE])) { 
	attr_name = 
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_FILE]);
	if(attr_name != null) {
	  add_file(attr_name);
	}
      }

      // Configuration file
      else if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_CONF_FILE])) {
	attr_name =
	  attrs.getValue(daq_request_attrs[DAQ_XML_REQ_CONF_FILE]);
	if(attr_name != null) {
	  // Only recorded here; parse_xml_request follows it after the current document ends.
	  conf = attr_name;
	}
      }
    }
    return;
  }

  public void endElement(String uri, String lName, String qName)
    throws SAXException {
    // Nothing happens on closing tags; rootf stays set until endDocument.
    if(rootf) {
      return;
    }
    return;
  }

  /**
   * Text content is ignored; every value comes from attributes.
   */
  public void characters(char[] ch, int start, int length){
    return;
  }

  /**
   * Drops one newline. If the value ends with one, everything from the first newline on is cut;
   * otherwise a leading one is removed. Example: "12\n" and "\n12" both give 12, and "1\n2\n"
   * gives 1. Any other whitespace makes the parse fail.
   */
  public int get_int(String attr_name) {

    int int_value;

    conv_error = 0;
// Check null pointer
    if(attr_name == null) {
      conv_error = -1;
      return(-1);
    }

// Strip bad chars
    if(attr_name.endsWith("\n")) {
      attr_name = attr_name.substring(0,attr_name.indexOf("\n"));
    }
    else if(attr_name.startsWith("\n")) {
      attr_name = attr_name.substring(attr_name.indexOf("\n") + 1);
    }
    try {
      int_value = Integer.parseInt(attr_name);
    }
    catch(NumberFormatException e) {
      conv_error = -1;
      return(-1);
    }
    return(int_value);
  }

  /**
   * Same conv_error rule as get_int, without the newline stripping.
   */
  public float get_float(String attr_name) {

    float float_value;
    conv_error = 0;
    try {
      float_value = Float.parseFloat(attr_name);
    }
    catch(NumberFormatException e) {
      conv_error = -1;
      return(-1);
    }

    return(float_value);
  }


  /**
   * Treats the argument as XML text if it contains '<', otherwise as a file path. Returns 0 on
   * success. A file read, open or close failure gives -4, -5 or -6, and -5 also covers a missing
   * file or a document without the root tag. A parser that cannot be built or a SAX error gives
   * -1, and an I/O error during the parse gives -2.
   */
  public int parse_xml_request(String file_name) {

    File f;
    String xml_string = null;
    error = 0;


//  Check if a String OR a file has been filled
    if(file_name.indexOf("<") != -1) {
      xml_string = new String(file_name);

    }
    else {
      System.out.println("parse_xml_request() Reading file: "+file_name);
      f = new File(file_name);
      if (f.exists() && f.canRead()) {

        BufferedReader dbis = null;
        try {
	  dbis  = new BufferedReader(new FileReader(f));
	  StringBuffer strbuf = new StringBuffer();
	  char [] buf = new char[512];
	  int cnt;
	  try {
	    while ((cnt=dbis.read(buf)) > -1)
	      strbuf.append(buf,0,cnt);
	  }
	  catch (IOException e) {
	    try { dbis.close(); } catch (IOException e1) { }
	    return(-4);
	  }
	  xml_string = new String(strbuf.toString());
        }
        catch (FileNotFoundException e) {
	  return(-5);
        }
        if (dbis != null) {
	  try {
	    dbis.close();
	  } catch (IOException e) {
	    return(-6);
	  }
        }
      }
    }

    SAXParserFactory spf = null;
    SAXParser sp = null;
    try {
      // If the platform parser does not recognise one of these features, setFeature throws and the
      // method returns -1.
      spf = SAXParserFactory.newInstance();
      // Do not resolve external entities or external DTDs
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      sp = spf.newSAXParser();
    } catch (Exception e) {
      System.err.println("error: Unable to instantiate parser ");
      error = -1;
      return(error);
    }

    // Missing or unreadable file
    if(xml_string == null) {
      return(-5);
    }

// Cut the string at the last '\0' character
    String xml_string1;

    xml_string1 = xml_string;
    // Text from the last character with code 0 onward is dropped before parsing.
    if(xml_string.lastIndexOf(0) != -1) {
      xml_string1 = xml_string.substring(0,xml_string.lastIndexOf(0));
    }
    StringReader st = new StringReader(xml_string1);

    try {
      // The parser calls back into this object's startDocument, startElement and endDocument, so
      // the fields change in place; a SAX error can leave them partly filled.
      sp.parse(new InputSource(st),this);
    }
    catch (SAXException e) {
      error = -1;
    }

    catch (IOException e) {
      error = -2;
    }

    // A configuration file named in the request is parsed on top of it
    if(conf != null && conf.length() > 0) {
      // Turning off the reset keeps the values just parsed. conf is cleared before the call, so
      // the chain stops at a file that names no further one. The code returned is the chained
      // parse's in place of this one's.
      init_in_start(false);
      String conf1 = this.conf;
      this.conf = null;
      return(parse_xml_request(conf1));
    }
    return(error);
  }

  public void print_xml_request() {

    // Prints to standard output. Times and runs appear only when positive, and data types are not
    // printed.
    System.out.println("DAQ XML REQUEST");
    System.out.println("RedId: "+req_id);
    if (tstart > 0) {
      System.out.println("Start: "+print_time_stamp(tstart)+ " (" + tstart +")");
    }
    if (tstop > 0) {
      System.out.println("Stop: "+print_time_stamp(tstop)+ " (" + tstop +")");
    }
    if (runfirst > 0)
      System.out.println("First Run: "+runfirst);
    if (runlast > 0)
      System.out.println("Last Run: "+runlast);
    if (exp != null)
      System.out.println("Experiment: "+exp);
    if (data_dir != null)
      System.out.println("Data Dir: "+data_dir);
    if (c_dir != null)
      System.out.println("Adm Dir: "+c_dir);
    if (chans != null) { 
      if(chans.size() != 0) {
	System.out.println("Channels");
	for (int i=0;i<chans.size();i++) {
	  if (chans.elementAt(i) != null)
	    System.out.println("["+i+"] "+chans.elementAt(i));
	}
      }
    }
    if (files != null) {
      if(files.size() != 0) {
	System.out.println("Files");
	for (int i=0;i<files.size();i++) {
	  if (files.elementAt(i) != null)
	    System.out.println("["+i+"] "+files.elementAt(i));
	}
      }
    }
    System.out.println("ScanMode: "+scan_mode);
    System.out.println("ReqType: "+req_type);
    System.out.println("CommMode: "+comm_mode);
    if (conf != null) 
      System.out.println("ConfFile: "+conf);
  }

// returns 1 if the requests are the same, 0 if req is null,
// a negative code naming the first difference otherwise
  public int same_requests(daq_xml_request req) {

    if(req == null) {
      return(0);
    }

    if(!(req_id == req.req_id)) return(-2); 

    // Which range is compared depends on this object alone. With no first run, the times must
    // match; otherwise the first runs must match, and the last runs too only when this request has
    // one.
    if(runfirst == -1) {
      if(!(tstart == req.tstart)) return(-3); 
      if(!(tstop == req.tstop)) return(-4); 
    }
    else {
      if(!(runfirst == req.runfirst)) return(-16); 
      if(runlast != -1) {
	if(!(runlast == req.runlast)) return(-17); 
      }
    }


    if(((req.exp != null) && (exp == null)) || ((req.exp == null) && (exp != null)))  {
      return(-5);
    }
    else if((req.exp != null) && (exp != null)) {
      if(!(req.exp.equals(exp))) return(-5); 
    }


    if(((req.data_dir != null) && (data_dir == null)) || ((req.data_dir == null) && (data_dir != null))) {
      return(-6);
    }
    else if((req.data_dir != null) && (data_dir != null)) {
      if(!(req.data_dir.equals(data_dir))) return(-6); 
    }


    if(((req.c_dir != null) && (c_dir == null)) || ((req.c_dir == null) && (c_dir != null))) {
      return(-7);
    }
    else if((req.c_dir != null) && (c_dir != null)) {
      if(!(req.c_dir.equals(c_dir))) {
	return(-7); 
      }
    }

    // Null and empty conf count as equal; two non-null values must be equal strings.
    if(((req.conf!=null) && (req.conf.length()!=0) && (conf == null)) ||
		    ((req.conf==null) && (conf != null) && (conf.length()!=0)) ||
		    ((req.conf != null) && (conf != null) && !(req.conf.equals(conf))))
    {
      return(-8); 
    }

    if(!(req.scan_mode == scan_mode)) return(-9);
    if(!(req.comm_mode == comm_mode)) return(-10); 
    if(!(req.req_type == req_type)) return(-11);   

    // The lists must agree on being null and on size before their contents are checked below.
    if(((req.chans != null) && (chans == null)) || ((req.chans == null) && (chans != null))) {
      return(-12);
    }
    else if((req.chans != null) && (chans != null)) {
      if(!(req.chans.size() == chans.size())) return(-12);
    }

    if(((req.files != null) && (files == null)) || ((req.files == null) && (files != null))) {
      return(-14);
    }
    else if((req.files != null) && (files != null)) {
      if(!(req.files.size() == files.size())) return(-14);
    }

 
    // Sizes already match; each entry of req only has to occur somewhere in this list, so order
    // and repeat counts are not compared. A parameter that a channel name leaves out after '@'
    // counts as "-1", the value the parse fills in.
    if(chans != null) {
      for(int ii=0;ii<req.chans.size();ii++) {
	int jj;
	boolean yes = false;
	for(jj=0;jj<chans.size();jj++) {
	  if(filled_chan_name(req.chans.elementAt(ii)).equals(filled_chan_name(chans.elementAt(jj)))) {
	    yes = true;
	    break;
	  }
	}
	if(!yes) {
	  return(-13);
	}
      }
    }

    if(files != null) {
      for(int ii=0;ii<req.files.size();ii++) {
	int jj;
	boolean yes = false;
	for(jj=0;jj<files.size();jj++) {
	  if(req.files.elementAt(ii).equals(files.elementAt(jj))) {
	    yes = true;
	    break;
	  }
	}
	if(!yes) {
	  return(-15);
	}
      }
    }
    return(1);
  }

  /**
   * Pads a channel entry with "@-1" until it has the name plus one part per extra attribute.
   * Example: with n0:n1:n2:n3, "A" becomes "A@-1@-1" and "A@5" becomes "A@5@-1". The -1 limit on
   * split keeps trailing empty parts in the count.
   */
  private static String filled_chan_name(Object chan) {
    String name = (String)chan;
    for(int n = name.split("@", -1).length; n < daq_request_attrs[DAQ_XML_REQ_CHAN].split(":").length - 1; n++) {
      name += "@-1";
    }
    return(name);
  }

  /**
   * Returns true when req is null and nothing is copied, false after copying. The vector
   * references are shared, so a later add_channel or add_file on either request changes both;
   * init_in_start is not copied.
   */
  public boolean copy(daq_xml_request req) {
    if(req == null) return(true);
    
    this.tstart = req.tstart;
    this.tstop = req.tstop;
    this.runfirst = req.runfirst;
    this.runlast = req.runlast;
    this.exp = req.exp;
    this.data_dir = req.data_dir;
    this.c_dir = req.c_dir;
    this.chans = req.chans;
    this.dtypes = req.dtypes;
    this.files = req.files;
    this.req_id = req.req_id;
    this.scan_mode = req.scan_mode;
    this.req_type =  req.req_type;
    this.comm_mode =  req.comm_mode;
    this.conf = req.conf;
    return(false);
  }

  /**
   * Returns 0 when the request passes, otherwise the first failing check's code. A failing conf
   * parse returns its own code. -9 means a non-positive id, -2 means neither times nor runs, and
   * -3 means no experiment and no files. -5 and -6 mean a request type or communication mode
   * outside the ranges of its constants.
   */
  public int isValid() {
    int noerr;

    if(conf != null && !conf.isEmpty()) {
        String conf1 = conf;
        conf = null;    // parsed once; a further file that it names is parsed after it
        noerr = parse_xml_request(conf1);
        if (noerr != 0)
          return(noerr);
    }

    if(req_id <= 0) {
      return(-9);
    }
    
    if(tstart < 0 && tstop < 0 && runfirst < 0 && runlast < 0 )
      return(-2);

    if(exp == null || exp.isEmpty() ) {
      if( (files == null || files.size() == 0 ) )
          return(-3);
    }

    if(req_type < TTF2_DAQ_REQ_DATA || req_type > TTF2_DAQ_REQ_STAT) {
      return(-5);
    }
    if(comm_mode < TTF2_DAQ_COMM_PUSH || comm_mode > TTF2_DAQ_COMM_HNDS) {
	return(-6);
    }
    // Example: runfirst 10 with runlast -1 fails here with -9 unless files are listed.
    if((runfirst > runlast) && ((files == null) || (files.size() == 0)))
    {
      System.out.println("run_first: "+runfirst+" run_last: "+runlast);
      return(-9);     
    }

    return(0);
  }
}
