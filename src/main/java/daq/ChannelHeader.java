package daq;

public class ChannelHeader {
	public String	chname=null;        /* name of the long channel */
	public int	dtype=0;            /* -- type of channel date  */
	public int	error=0;
	public int	ldata=-1; 	    /* -- lenght of data in bytes in buffer */
	int	TTF2_CHAN_LNAME=32;	/* -- length of device long name string */
	/**
	 * Header layout is a 32-byte name followed by three 4-byte ints (type, error, length), 44
	 * bytes in total.
	 */
	int     my_size = TTF2_CHAN_LNAME+12;

	public int size()    {return my_size;}

        public void clear(){ chname=null; dtype=0; error=0; ldata=-1;}

        /**
         * Reads four bytes big-endian starting at index. Example: 00 00 01 02 gives 258.
         */
        public static	 int BytesToInt(byte[] tmp, int  index) {
              	int  uno= (tmp[index++] & 0xff); uno<<=24;
             	int  due= (tmp[index++] & 0xff); due<<=16;
             	int  tre= (tmp[index++] & 0xff); tre<<=8;
             	int  qua= (tmp[index] & 0xff); 
	     	return uno+due+tre+qua;
        }


        public boolean		is_valid(){
		if(ldata >=0  && dtype >0) return true;
		else return false;
	}

	public void	print(){
		if(is_valid()) {
		  System.out.println("ChannelHeader: "+chname+
	                              " len: "+ldata+" dtype:"+dtype+ " error: "+error);
		} else  System.out.println("ChaanelHeader NOT SET");
	}


	/**
	 * Returns false on success and true on failure. A null or short buffer leaves the fields
	 * untouched.
	 */
	public boolean		fill(byte tmp[]){
        	if(tmp==null || tmp.length < size()) return true;
        	int pos=0;
        	chname =new String(tmp,pos,TTF2_CHAN_LNAME);
        	pos += TTF2_CHAN_LNAME;
		// The name is cut at its first zero byte; a name that fills all 32 bytes has none.
		if (chname.indexOf(0) >= 0) chname = chname.substring(0,chname.indexOf(0));
        	dtype=BytesToInt(tmp, pos);
		pos+=4;
        	error=BytesToInt(tmp, pos);
		pos+=4;
        	ldata=BytesToInt(tmp, pos);

		// Accepts zero length with any type, or positive length with a nonzero type. Anything else
		// resets the fields.
		if (ldata>=0 && (ldata <=0 || dtype != 0)) return false;
  		System.out.println("LDATA:"+ldata+" DTYEP:"+dtype);
		clear();
        	return true;
	}

}
