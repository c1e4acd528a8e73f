/*
 * Holds the fixed 36-byte event header: nine 32-bit big-endian fields in the order pattern,
 * event_length, event_number, event_type, time_up, time_low, tmask, status, num_svr_block. fill
 * parses such bytes and accepts them only when the first word equals TTF2_EVENT_PATTERN,
 * get_buffer writes the same layout back, and is_valid treats a non-zero pattern as a parsed
 * header.
 */
package daq;

import java.nio.ByteBuffer;

/**
 * Event header implementation class
 *
 */
public class EventHeader  {
  
    /**
     * Zero until fill accepts a header; is_valid and the getters in DataLink rely on this.
     */
    int         pattern;      // header pattern
    public int  event_length; // in bytes
    public int  event_number; // sequential event number
    public int  event_type;   // event type
    public int  time_up;      // time stamp upper part
    public int  time_low;     // time stamp lower part
    public int  tmask;        // trigger mask
    public int  status;       // event status
    public int  num_svr_block;// number of subevents
    /**
     * Header length in bytes, 36 for nine 4-byte fields; DataLink reads it directly.
     */
    int my_size;

    public static final int TTF2_EVENT_PATTERN = 0XFFEEFFEE;
    
    public EventHeader() {
        my_size = 36;
        clear();
    }

    public int  size() {return my_size;}

    public void clear()
    {
      pattern       = 0;
      event_length  = 0;
      event_number  = 0;
      event_type    = 0;
      time_up       = 0;
      time_low      = 0;
      tmask         = 0;
      status        = 0;
      num_svr_block = 0;     
    }
    
    public void copy(EventHeader eh)
    {
        // A null source resets everything to zero; my_size is not copied since every instance sets
        // 36.
        if(eh == null) { clear(); return; }

        pattern      = eh.pattern;
        event_length = eh.event_length;
        event_number = eh.event_number;
        event_type   = eh.event_type; 
        time_up      = eh.time_up;    
        time_low     = eh.time_low;   
        tmask        = eh.tmask;      
        status       = eh.status;     
        num_svr_block= eh.num_svr_block;    
    }

    /**
     * Big-endian decode of 4 bytes from offset, e.g. 0A 0B 0C 0D gives 0x0A0B0C0D; the masks stop
     * negative bytes from sign-extending, and offset+3 must lie inside bb.
     */
    public static int BytesToInt(byte []bb, int offset) {
        return ((bb[offset++]&0xff)<<24)+((bb[offset++]&0xff)<<16)+((bb[offset++]&0xff)<<8)+(bb[offset]&0xff);
    }
    
    public boolean is_valid() {
        if (pattern!=0) return true;
        else return false;
    }
    
    public void print() {
        if (is_valid()) {
            System.out.println("EventHeader: type:"+event_type+" len: "+event_length+" #sb: "+num_svr_block+
                    " " + time_up + ":" + time_low + "_" + event_number + " tmask: " + tmask + " status: " + status);
        } else {
            System.out.println("EventHeader NOT SET");
        }
    }
    
    public byte[] get_buffer(byte[] buf)
    {
      byte[] b=null;
      // Writes into buf from index 0 when it holds at least 36 bytes, otherwise into a new array;
      // ByteBuffer writes big-endian by default, matching fill.
      if ( (buf != null) && (buf.length >= my_size) )
      {
        b = buf;
      }
      else b = new byte[my_size];

      ByteBuffer bb = ByteBuffer.wrap(b);

      bb.putInt(pattern);
      bb.putInt(event_length);
      bb.putInt(event_number);
      bb.putInt(event_type);
      bb.putInt(time_up);
      bb.putInt(time_low);
      bb.putInt(tmask);
      bb.putInt(status);
      bb.putInt(num_svr_block);

      return b;
    }

    public boolean fill(byte[] buf) {
        // Returns true on failure and false on success.
        if( (buf == null) || (buf.length < my_size) ) { 
            return true;
        } else {
            int offset=0;
            pattern = BytesToInt(buf,offset);
            // On a wrong pattern only pattern is zeroed, so is_valid turns false while the other
            // fields keep earlier values.
            if (pattern!=TTF2_EVENT_PATTERN) {
                pattern=0;
                return true;
            }
            offset+=4;
            event_length = BytesToInt(buf,offset);
            offset+=4;
            event_number = BytesToInt(buf,offset);
            offset+=4;
            event_type = BytesToInt(buf,offset);
            offset+=4;
            time_up = BytesToInt(buf,offset);
            offset+=4;
            time_low = BytesToInt(buf,offset);
            offset+=4;
            tmask = BytesToInt(buf,offset);
            offset+=4;
            status = BytesToInt(buf,offset);
            offset+=4;
            num_svr_block = BytesToInt(buf,offset);
            return false;
        }
    }
}
