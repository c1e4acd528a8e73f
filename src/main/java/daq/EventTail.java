/*
 * Represents a 4-byte event trailer holding only event_length, stored big-endian. fill reads it
 * from the start of a buffer and rejects zero or negative lengths by clearing, get_buffer writes
 * it back, and is_valid treats any positive length as set.
 */
package daq;

import java.nio.ByteBuffer;

/**
 * Event tail implementation class
 *
 */
public class EventTail {

    public int event_length; // in bytes, must be valid

    int my_size; //size in bytes. 

    public EventTail(){my_size = 4; clear();}

    public byte[] get_buffer(byte[] buf)
    {
      byte[] b=null;
      // Reuses buf from index 0 when it has room for 4 bytes, else allocates.
      if ( (buf != null) && (buf.length >= my_size) ){
        b = buf;
      } else b = new byte[my_size];

      ByteBuffer bb = ByteBuffer.wrap(b);

      bb.putInt(event_length);
      return b;
    }

    public int  size() {return my_size;}

    public void clear() {
        event_length=0;
    }
    
    public static int BytesToInt(byte []bb, int offset) {
        return ((bb[offset++]&0xff)<<24)+((bb[offset++]&0xff)<<16)+((bb[offset++]&0xff)<<8)+(bb[offset]&0xff);
    }
    
    public boolean is_valid() {
        if (event_length>0) return true;
        else return false;
    }
    
    public void print() {
        if (is_valid()) {
            System.out.println("EventTail: "+" len: "+event_length);
        } else {
            System.out.println("EventTail NOT SET");
        }
    }
    
    public boolean fill(byte[] buf) {
        if( (buf == null) || (buf.length < my_size) ) {
            return true;
        } else {
            event_length = BytesToInt(buf,0);
            // A zero or negative length is cleared and reported as failure (true), matching
            // is_valid's rule that only positive lengths count.
            if (event_length <= 0) {
                System.out.println("TAIL: "+event_length);
                clear();
                return true;
            } else {
                return false;
            }
        }
    }
}
