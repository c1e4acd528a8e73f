/*
 * Decodes a fixed 76-byte binary header: fill reads big-endian ints and a zero-padded server name
 * from a byte array into public fields, is_valid reports whether a nonzero total length was read,
 * and clear resets the fields as the constructor does.
 */
package daq;

public class SBHeader {
   public  SBHeader() {
    time_up=0;
    time_low=0;
    ltotal=0;
    mpulse=0;
    server=null;
    tmask=0;
    status=0;
    nchan=0;
  };
   int my_size;

  public int time_up ,
                   time_low ,
                   ltotal,
                   mpulse;

  public String server;
  public int tmask,status,nchan;

  /**
   * The initializer below sets my_size to 48 + 7*4 = 76 bytes: seven 4-byte ints plus the name.
   */
  int TTF2_SVR_LNAME=48;
  { my_size=TTF2_SVR_LNAME+7*4;};

  public int  size() {return my_size;};
  public void clear() {
     time_up=0;
     time_low=0;
     ltotal=0;
     mpulse=0;
     server=null;
     tmask=0;
     status=0;
     nchan=0;
   }
  // big-endian 4-byte integer at offset i
  public static int BytesToInt(byte b[], int i) {
     // Masking each byte with 0xff stops sign extension; bytes 00 00 01 02 give 258.
     return ((b[i++] & 0xff)<<24) + ((b[i++] & 0xff)<<16) + ((b[i++] & 0xff)<<8) + (b[i] & 0xff ); }

  public boolean is_valid() {  if(ltotal!=0) return true; else return false; }
  public void print() {
   if(is_valid()) {
   System.out.println("SBHeader: "+server+" len: "+ltotal+" #chan: "+nchan+" "+time_up+":"+time_low+"_"+mpulse+" tmask: "+tmask+" status: "+status);
   } else System.out.println("SBHeader NOT SET");
  }

  // returns true if the header could not be filled or is a dummy one
  public boolean fill(byte buf[]) {
   int i=0;
   // A null or short buffer returns true before any field changes, so earlier values, ltotal
   // included, stay.
   if(buf==null || buf.length < my_size) return true;
   time_up=  BytesToInt(buf,i);
   // Only ltotal is cleared, so is_valid turns false while fields other than time_up keep earlier
   // values.
   if(time_up <=0 ) { ltotal=0; return true; } // dummy one
   i+=4;
   time_low= BytesToInt(buf,i);
   i+=4;
   ltotal=   BytesToInt(buf,i);
   i+=4;
   mpulse=   BytesToInt(buf,i);
   i+=4;

   // The name fills bytes 16 to 63, decoded with the platform default charset and cut at the first
   // NUL; tmask, status and nchan follow at 64, 68 and 72.
   server=new String(buf,i,TTF2_SVR_LNAME);
   int end=server.indexOf('\0');
   if(end>=0) server=server.substring(0,end);
   i+=TTF2_SVR_LNAME;

   tmask=  BytesToInt(buf,i);
   i+=4;
   status= BytesToInt(buf,i);
   i+=4;
   nchan=  BytesToInt(buf,i);

   return false;
  }
}
