/*
 * Parses an XML list of channel descriptions, given either as text or as a file path, into the
 * chans vector of chan_descr records using a SAX handler, and can print the result.
 * parse_chan_descr loads the text and hands this object to the parser, which then calls
 * startDocument, startElement, characters, endElement and endDocument in document order. These
 * callbacks share state: one flag per field tag marks which field the pending Content text belongs
 * to, chan is the record being filled, and bits and dims hold the latest bit or dimension entry.
 * get_int reports failure through conv_error, which each caller checks right after the call.
 */
package daq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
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
 * Implementing RunCtlTags gives unqualified access to TTF2_CHAN_DESCR_TAGS and its index
 * constants, and to the event and data type name tables used by print.
 */
public class chan_descriptions extends DefaultHandler implements RunCtlTags {
    /**
     * Result of the last parse: null until the root tag is seen, then one entry per closed channel
     * tag, in document order.
     */
    public Vector<chan_descr> chans;
    /**
     * Return code of parse_chan_descr: 0 on success, -1 on parser setup or SAX errors, -2 on I/O
     * errors while parsing.
     */
    private int error;
    /**
     * Channel being filled between its start and end tag; null outside a channel.
     */
    private chan_descr       chan;
    /**
     * Most recent dimension entry; the dim name, desc and units tags write into it, as the bit
     * name and desc tags write into bits.
     */
    private dim_descr        dims;
    private bit_descr        bits;
    /**
     * rootf is set once the root tag is seen and chanf while inside a channel; endElement acts
     * only when both are set.
     */
    boolean rootf;
    boolean chanf;
    /**
     * One flag per child tag: startElement sets it when that tag opens, and endElement clears it
     * once the tag's text has been stored.
     */
    boolean stream;
    boolean  ev_type;
    boolean count;
    boolean dtype;
    boolean prop_name;
    boolean daq_name;
    boolean prop_desc;
    boolean units;
    boolean max_size;
    boolean bit;
    boolean bit_name;
    boolean bit_desc;
    boolean dim;
    boolean dim_name;
    boolean dim_desc;
    boolean dim_units;
    boolean sb_name;
    /**
     * Text gathered by characters since the last start of a child tag.
     */
    private String Content;
    /**
     * 0 after a good conversion by get_int or get_float, -1 after a failed one.
     */
    private int conv_error = 0;
    /**
     * Either XML text or a file path; parse_chan_descr tells them apart by whether the text
     * contains a '<'.
     */
    private String input_str = null;

    /**
     * Only stores the input; nothing is parsed until parse_chan_descr is called.
     */
    public chan_descriptions(String str) {
        input_str = str;
    }

    /**
     * Replaces the stored input and parses it, returning the same codes as parse_chan_descr().
     */
    public int parse_chan_descr(String str) {
        input_str = str;
        return parse_chan_descr();
    }

    /**
     * Prints the channel at index in_n, or every channel when in_n is negative; an index at or
     * beyond chans.size() makes elementAt throw.
     */
    public void print (int in_n) {
        int n0 = in_n;
        int n1 = in_n;
        if (in_n < 0) n0 = 0;
        if ((chans != null) && (chans.size() > 0)) {
            // n1 is an exclusive bound, so for in_n = 2 the loop runs only ii = 2.
            if (in_n < 0) n1 = chans.size();
            else          n1 = n1 + 1;
            for (int ii = n0; ii < n1; ii++ ) {
                chan_descr chan = chans.elementAt(ii);
                System.out.println("--------------[" + ii + "]-----------------");
                System.out.println (" stream   : " + chan.stream);
                int ev_types = chan.ev_type;
                boolean ft = true;
                // ev_type is a bit mask: for each set bit jj below TTF2_EV_EVMAX the jj-th name in
                // event_types_a is printed, so 5 prints entries 0 and 2. The header is printed
                // before the first match only, so a mask with no bits in range prints just an
                // empty line.
                for (int jj = 0; jj < TTF2_EV_EVMAX; jj++) {
                    int tst = ev_types >> jj & 1;
                    if (tst != 0) {
                        if (ft == true) {
                            ft = false;
                            System.out.print ("event types: (" + chan.ev_type+")");
                        }
                        System.out.print (" " + event_types_a[jj][0]);
                    }
                }
                System.out.println ("");
                int dtyp = chan.dtype;
                ft = true;
                // dtype is decoded the same way against sblock_types_a, using only bits below
                // TTF2_BLOCK_MAX.
                for (int jj = 0; jj < TTF2_BLOCK_MAX; jj++) {
                    int tst = dtyp >> jj & 1;
                    if (tst != 0) {
                        if (ft == true) {
                            ft = false;
                            System.out.print ("data type: (" + chan.dtype+")");
                        }
                        System.out.print (" " + sblock_types_a[jj][0]);
                    }
                }
                System.out.println ("");

                System.out.println ("\tcount  :" + chan.count);
                System.out.println ("\tprop   :" + chan.prop_name);
                System.out.println ("\tname   :" + chan.daq_name);
                System.out.println ("\tdesc   :" + chan.prop_desc);
                System.out.println ("\tunits  :" + chan.units);
                System.out.println ("\tmax_sz :" + chan.max_size);
                // startElement increments nbits only beside bits.add, so a nonzero nbits comes
                // with a non-null bits vector of that size.
                if (chan.nbits != 0) {
                    System.out.println ("\t\t# bits :" + chan.nbits);
                    for (int jj = 0; jj < chan.bits.size(); jj++) {
                        bit_descr bt = chan.bits.elementAt(jj);
                        System.out.println ("\t\tbit    : " + bt.bit);
                        System.out.println ("\t\tname   : " + bt.bit_name);
                        System.out.println ("\t\tdesc   : " + bt.bit_desc);
                    }
                } else {
                    if ((chan.bits != null) && (chan.bits.size() != 0)) System.out.println ("ERROR: bits = 0, but bits.size() > 0");
                }

                if (chan.ndims != 0) {
                    System.out.println ("\t\t# dims : " + chan.ndims);
                    for (int jj = 0; jj < chan.dims.size(); jj++) {
                        dim_descr dm = chan.dims.elementAt(jj);
                        System.out.println ("\t\tid     : " + dm.dim);
                        System.out.println ("\t\tname   : " + dm.dim_name);
                        System.out.println ("\t\tdesc   : " + dm.dim_desc);
                        System.out.println ("\t\tunits  : " + dm.units);
                    }
                } else {
                    if ((chan.dims != null) && (chan.dims.size() != 0)) System.out.println ("ERROR: dims = 0, but dims.size() > 0");
                }
            }
        } else {
            System.out.println ("No descriptions found");
        }
    }
    /**
     * This method is called on start of the parse.
     *
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     */
    @Override
    public void startDocument() throws SAXException {
        // Clearing the result here means a document without a root tag leaves chans null.
        chans = null;
        chan = null;
        dims = null;
        bits = null;
    }

    /**
     * This method is called at the end of the document.
     *
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     */
    @Override
    public void endDocument() throws SAXException {
        rootf = true;
        chanf = false;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Tag names are compared case-insensitively. The root tag starts a fresh result list and
        // drops any earlier one.
        if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_ROOT])) {
            rootf = true;
            chanf = false;
            chans = new Vector<chan_descr>();
            chan = null;
            return;
        } else if (rootf && qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_CHAN])) {
            // A channel tag counts only inside the root. It starts a new record with zero numbers
            // and null strings and clears every field flag before any child tag is read.
            chanf = true;
            chan = new chan_descr();
            chan.stream = 0;
            chan.ev_type = 0;
            chan.count = 0;
            chan.dtype = 0;
            chan.prop_name = null;
            chan.daq_name = null;
            chan.prop_desc = null;
            chan.units = null;
            chan.max_size = 0;
            chan.nbits = 0;
            chan.bits = null;
            chan.ndims = 0;
            chan.dims = null;
            chan.sb_name = null;
            stream = false;
            ev_type = false;
            count = false;
            dtype = false;
            prop_name = false;
            daq_name = false;
            prop_desc = false;
            units = false;
            dim_units = false;
            max_size = false;
            bit = false;
            bit_name = false;
            bit_desc = false;
            dim = false;
            dim_name = false;
            dim_desc = false;
            dim_units = false;
            sb_name = false;
            return;
        } else {
            // the number of a dim is the text read up to its first child tag
            if (dim == true) {
                // Runs at the first start tag after a dim tag: the dim text read so far, for
                // example "3" in <dim>3<name>, becomes the entry's number. The entry is created
                // and counted even when that text is not an integer, in which case its number is
                // left unset.
                if (chan.dims == null) chan.dims = new Vector<dim_descr>();
                dims = new dim_descr();
                chan.dims.add(dims);
                chan.ndims = chan.ndims + 1;
                int ival = get_int(Content);
                if (conv_error == 0) dims.dim = ival;
                dim = false;
            }

            // the number of a bit is the text read up to its first child tag
            if (bit == true) {
                // Bits follow the same rule, so the bit number is the text between the bit tag and
                // its first child tag.
                if (chan.bits == null) chan.bits = new Vector<bit_descr>();
                bits = new bit_descr();
                chan.bits.add(bits);
                chan.nbits = chan.nbits + 1;
                int ival = get_int(Content);
                if (conv_error == 0) bits.bit = ival;
                bit = false;
            }

            // in any case we start new
            Content = new String();

            // Only child tags of a channel set a field flag. Unknown tags set none, so their text
            // is never stored.
            if (rootf && chanf) {
                if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_EVTYPE]))
                    ev_type = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_STREAM]))
                    stream = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_COUNT]))
                    count = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_DTYPE]))
                    dtype = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_PROP]))
                    prop_name = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_NAME]))
                    daq_name = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_DESC]))
                    prop_desc = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_UNITS]))
                    units = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_SIZE]))
                    max_size = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_BIT]))
                    bit = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_BIT_NAME]))
                    bit_name = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_BIT_DESC]))
                    bit_desc = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_DIM]))
                    dim = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_DIM_NAME]))
                    dim_name = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_DIM_DESC]))
                    dim_desc = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_DIM_UNITS]))
                    dim_units = true;
                else if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_SB_NAME]))
                    sb_name = true;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (rootf && chanf) {
            // Empty or whitespace-only text is stored as "Not set". Integer fields then fail
            // get_int and keep their earlier value, so <count/> leaves count at 0, while string
            // fields receive that literal text.
            if (Content.trim().equals("")) Content = "Not set";
            if (ev_type) { // ev_type
                // A field is stored only when get_int succeeded, so a bad value such as "abc"
                // leaves it at its previous value instead of -1.
                int ival = get_int(Content);
                if (conv_error == 0) chan.ev_type = ival;
                ev_type = false;
            }
            if (stream) { // stream
                int ival = get_int(Content);
                if (conv_error == 0) chan.stream = ival;
                stream = false;
            }
            if (count) { // count
                int ival = get_int(Content);
                if (conv_error == 0) chan.count   = ival;
                count = false;
            }
            if (dtype) { // dtype
                int ival = get_int(Content);
                if (conv_error == 0) chan.dtype = ival;
                dtype = false;
            }
            if (prop_name) { // prop_name
                // String fields take Content untrimmed, so surrounding spaces and newlines are
                // kept.
                chan.prop_name = new String(Content);
                prop_name = false;
            }
            if (daq_name) { // daq_name
                chan.daq_name = new String(Content);
                daq_name = false;
            }
            if (prop_desc) { // prop_desc
                chan.prop_desc = new String(Content);
                prop_desc = false;
            }
            if (units) { // units
                chan.units = new String(Content);
                units = false;
            }
            if (max_size) { // max_size
                int ival = get_int(Content);
                if (conv_error == 0) chan.max_size = ival;
                max_size = false;
            }
            // Name and description text lands on the latest bit entry. With no entry yet, the text
            // is dropped and the flag stays set.
            if ((bits != null) && (bit_name)) { // bit name
                bits.bit_name = new String(Content);
                bit_name = false;
            }
            if ((bits != null) && (bit_desc)) { // bit_desc
                bits.bit_desc = new String(Content);
                bit_desc = false;
            }
            if ((dims != null) && (dim_name)) { // dim name
                dims.dim_name = new String(Content);
                dim_name = false;
            }
            if ((dims != null) && (dim_desc)) { // dim_desc
                dims.dim_desc = new String(Content);
                dim_desc = false;
            }
            if ((dims != null) && (dim_units)) { // dim units
                dims.units = new String(Content);
                dim_units = false;
            }
            if (sb_name) {
                chan.sb_name = new String(Content);
                sb_name = false;
            }
            // End of description, add it to the list
            if (qName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_CHAN]) && (chan != null) && (chans != null)) {
                chans.add(chan);
                chan = null;
                chanf = false;
            }
        }
    }

    /**
     * This method is called to process the character data between tags.
     *
     * @param chars The character array.
     * @param start Index into the array to start reading (inclusive).
     * @param length Number of characters to read.
     */
    @Override
    public void characters(char[] chars, int start, int length) {
       // SAX may deliver one text node in several chunks, so text is appended; startElement resets
       // Content for each child tag.
       Content = Content + new String(chars, start, length);
    }

    /*
     *  Get the integer value from the string read from input file
     */
    public int get_int(String Str) {
        int Val;
        conv_error = 0;
        // Only newlines are handled. If the text ends in a newline it is cut at the first newline,
        // so "12\n" gives "12" but "\n12\n" gives "" and fails; otherwise a leading newline is
        // dropped, so "\n7" gives "7". Other whitespace stays, so " 5" fails.
        if (Str.endsWith("\n")) Str = Str.substring(0, Str.indexOf("\n"));
        else if (Str.startsWith("\n")) Str = Str.substring(Str.indexOf("\n") + 1);
        try {
            Val = Integer.parseInt(Str);
            return Val;
        } catch (NumberFormatException ez) {
            // The -1 return cannot be told apart from a parsed "-1", which is why callers test
            // conv_error.
            conv_error = -1;
            return -1;
        }
    }

    /**
     * Signals errors the same way as get_int, but strips no newlines.
     */
    public float get_float(String Str) {
        float Val;
        conv_error = 0;
        try {
            Val = Float.parseFloat(Str);
            return Val;
        } catch (NumberFormatException ez) {
            conv_error = -1;
            return (float) -1.0;
        }
    }

     /*
     *  The XML serialized channel descriptions may be returned in String or read from file
     */
    public int parse_chan_descr() {
        error = 0;
        // -3 means no input was given.
        if (input_str == null) return -3;
        String doc_to_scan = null;
        // Text without a '<' is taken as a file path and read whole into memory in 512-character
        // chunks.
        if (input_str.indexOf("<") == -1) {
            System.out.println ("Reading file: " + input_str);
            File f = new File (input_str);
            // A missing or unreadable file skips reading, leaving doc_to_scan null, so the method
            // returns -5.
            if (f.exists() && f.canRead()) {
                BufferedReader in = null;
                try { // read file
                    in = null;
                    in = new BufferedReader(new FileReader(f));
                    StringBuffer buffer = new StringBuffer();
                    char[] chars = new char[512];
                    int len = 0;
                    try {
                        while ((len = in.read(chars)) > -1) {
                            buffer.append(chars, 0, len);
                        }
                    } catch (IOException e) {
                        try { in.close(); } catch (IOException e1) { }
                        // -4 means a read failure, reported after closing the reader.
                        return -4;
                    }
                    doc_to_scan = new String(buffer.toString());
                } catch (FileNotFoundException e) {
                    // -5 means the file could not be opened.
                    return -5;
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // -6 means the close failed; the text already read is discarded.
                        return -6;
                    }
                }
            }
        } else {
            doc_to_scan = new String(input_str);
        }
        if (doc_to_scan == null) return -5;
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser saxParser = null;
        try {
            // External general and parameter entities and external DTD loading are switched off
            // before the parser is built. If the factory rejects any of these features, setup
            // fails and returns -1.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            saxParser = spf.newSAXParser();
        } catch (Exception E) {
            System.err.println("error: Unable to instantiate parser ");
            error = -1;
            return error;
        }
        // drop everything from the last 0 character on
        int npos = doc_to_scan.lastIndexOf((char) 0);
        String doc_to_scan1 = doc_to_scan;
        // For example, "<r/>\0" is cut to "<r/>" before parsing; text without a NUL is passed
        // unchanged.
        if (npos != -1) {
            doc_to_scan = doc_to_scan1.substring(0, doc_to_scan1.lastIndexOf((char) 0));
        }
        StringReader reader = new StringReader(doc_to_scan);
        try {
            // parse the string
            saxParser.parse(new InputSource(reader), this); // this is a DefaultHandler
        } catch (SAXException se) {
            // Parse errors give -1 and read errors -2; chans then holds the channels that were
            // closed before the error.
            error = -1;
        } catch (IOException ie) {
            error = -2;
        }
        // 0 means the parse ran through, but chans is still null if no root tag was found.
        return error;
    }

}
