package daq;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reply of the DAQ server (daq_reply_tags): the host and port of its data link, the reason, the
 * request it echoes, the channel descriptions of a channel-list request, and the files read and
 * the files and channels not found. As a SAX handler it fills itself from the reply XML; the
 * DAQREQ and CHANDESCRIPTIONS elements inside it go to the daq_xml_request and chan_descriptions
 * handlers.
 */
public class daq_xml_reply extends DefaultHandler implements RunCtlTags {

  public String reason;
  public String host;
  public int port;
  public daq_xml_request request;
  public chan_descriptions chan_descr;
  public Vector<String> file_list;
  public Vector<String> nf_file_list;
  public Vector<String> nf_chan_list;

  boolean rootf;
  /** handler of the DAQREQ or CHANDESCRIPTIONS element being read, null outside them */
  private DefaultHandler inner;
  private String inner_root;

  public daq_xml_reply() {
    clear();
  }

  private void clear() {
    reason = null;
    host = null;
    port = 0;
    request = null;
    chan_descr = null;
    file_list = new Vector<String>();
    nf_file_list = new Vector<String>();
    nf_chan_list = new Vector<String>();
    rootf = false;
    inner = null;
  }

  /**
   * Parses the reply text into empty fields. Returns 0 on success, -1 if no parser or malformed
   * XML, -5 for a text without the DAQREP root or without the echoed request.
   */
  public int parse_xml_reply(String xml) {
    clear();
    try {
      SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser sp = spf.newSAXParser();
      sp.parse(new InputSource(new StringReader(xml)), this);
    } catch (SAXException | IOException e) {
      return(-1);
    } catch (Exception e) {
      System.err.println("error: Unable to instantiate parser ");
      return(-1);
    }
    if (!rootf || request == null) return(-5);
    return(0);
  }

  public void startElement(String namespaceURI, String lName,
                           String qName, Attributes attrs) throws SAXException {
    if (inner == null && rootf) {
      if (qName.equalsIgnoreCase(daq_request_tags_s[DAQ_XML_REQ_START])) {
        request = new daq_xml_request();
        inner = request;
      } else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_ROOT])) {
        chan_descr = new chan_descriptions(null);
        inner = chan_descr;
      }
      if (inner != null) {
        inner_root = qName;
        inner.startDocument();
      }
    }
    if (inner != null) {
      inner.startElement(namespaceURI, lName, qName, attrs);
      return;
    }

    if (qName.equalsIgnoreCase(daq_reply_tags_s[DAQ_XML_REP_START])) {
      rootf = true;
      return;
    }
    if (!rootf) return;

    if (qName.equalsIgnoreCase(daq_reply_tags_s[DAQ_XML_REP_REP])) {
      String[] names = daq_reply_attrs[DAQ_XML_REP_REP].split(":");
      String p = attrs.getValue(names[0]);
      if (p != null) {
        try { port = Integer.parseInt(p.trim()); } catch (NumberFormatException e) { port = -1; }
      }
      host = attrs.getValue(names[1]);
    }
    else if (qName.equalsIgnoreCase(daq_reply_tags_s[DAQ_XML_REP_REASON])) {
      reason = attrs.getValue(daq_reply_attrs[DAQ_XML_REP_REASON]);
    }
    else if (qName.equalsIgnoreCase(daq_reply_tags_s[DAQ_XML_REP_FFILES])) {
      add_name(file_list, attrs.getValue(daq_reply_attrs[DAQ_XML_REP_FFILES]));
    }
    else if (qName.equalsIgnoreCase(daq_reply_tags_s[DAQ_XML_REP_NF_CHANS])) {
      add_name(nf_chan_list, attrs.getValue(daq_reply_attrs[DAQ_XML_REP_NF_CHANS]));
    }
    else if (qName.equalsIgnoreCase(daq_reply_tags_s[DAQ_XML_REP_NF_FILES])) {
      add_name(nf_file_list, attrs.getValue(daq_reply_attrs[DAQ_XML_REP_NF_FILES]));
    }
  }

  private void add_name(Vector<String> list, String name) {
    if (name != null) list.add(name);
  }

  public void endElement(String uri, String lName, String qName) throws SAXException {
    if (inner == null) return;
    inner.endElement(uri, lName, qName);
    if (qName.equals(inner_root)) {
      inner.endDocument();
      inner = null;
    }
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    if (inner != null) inner.characters(ch, start, length);
  }

  /**
   * Takes the other reply's fields; objects and lists are shared, not copied. Returns true only
   * when rep is null and nothing was copied.
   */
  public boolean copy(daq_xml_reply rep) {
    if (rep == null) return(true);
    reason = rep.reason;
    host = rep.host;
    port = rep.port;
    request = rep.request;
    chan_descr = rep.chan_descr;
    file_list = rep.file_list;
    nf_file_list = rep.nf_file_list;
    nf_chan_list = rep.nf_chan_list;
    return(false);
  }

  public void print() {
    System.out.println("DAQ XML REPLY");
    System.out.println("Reason: "+reason);
    if (host != null) System.out.println("Host: "+host+" Port: "+port);
    print_list("Files", file_list);
    print_list("Not found files", nf_file_list);
    print_list("Not found channels", nf_chan_list);
    if (request != null) request.print_xml_request();
    if (chan_descr != null) chan_descr.print(-1);
  }

  private void print_list(String title, Vector<String> list) {
    if (list.size() == 0) return;
    System.out.println(title);
    for (int i=0;i<list.size();i++) System.out.println("["+i+"] "+list.elementAt(i));
  }
}
