/*
 * Runs one TCP data link that receives framed events. In listening mode SocketSetup opens a
 * ServerSocket and Connect() accepts one peer and sends it a 4-byte preamble; in dialing mode
 * Connect(h,p) reads that preamble to decide whether words must be byte-swapped. Once connected,
 * ReceiveEvent waits through IfReady, slides a 4-byte window until the event pattern appears,
 * reads the 36-byte EventHeader, may answer with a ring-buffer space acknowledgement, then reads
 * the rest of the event into buffer. The setup and connected flags carry state between these
 * calls, and results are the int codes declared below, with failures also printed to standard
 * output.
 */
package daq;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * DataLink implementation based on usage of ServerSocket and Socket.
 *
 */

public class DataLink {
    
    /**
     * Non-zero while a peer socket is open: set by either Connect, cleared by Disconnect or
     * ConnectFailed.
     */
    int connected = 0;             //> flag (set) if connection is established
    /**
     * Set by SocketSetup and by a successful Connect(h,p); Connect(h,p) refuses to run when it is
     * set, and Disconnect refuses when it is not.
     */
    int setup = 0;                 //> connection setup complete / socket created
    /**
     * Set from the preamble in Connect(h,p); when non-zero, ReceiveEvent reverses each 4-byte word
     * of the pattern and header.
     */
    int must_swap = 0;             //> link need byte swapping ?
    int len=0;                     //> data length received
    byte[] buffer;                 //> full buffer
    int receive_lock=0;            //> if not 0 -- pending event in the buffer -- can't receive from socket
    int size = 0;                  //> data size
    /**
     * Default poll count for IfReady when its retrs_arg is not positive.
     */
    int retrs = RECEIVER_RETR_NUM_DEF; //> number of retries to read data if not availabel imidiately
    int eventn = 0;                //> events counted by this receiver
    /**
     * When true, ReceiveEvent overwrites each header's event_number with ++eventn, so numbering
     * starts at 1.
     */
    boolean owncntr = true;        //> receiver keeps it own event count
    /**
     * Read by Connect() to decide whether to enable TCP_NODELAY; cleared there if enabling fails.
     */
    boolean no_delay = true;       //> TCP_NODELAY on the accepted connection
    
    /**
     * Replaced by a new EventHeader in each ReceiveEvent that gets past the pattern search, and
     * null before the first.
     */
    EventHeader evhd;              //> Event header as a structure 
    
    ServerSocket sock=null;
    Socket sockin;               //> sock in == socket of all inputs
    InputStream input=null;      //> sockin.getInputStream
    
    InetAddress sender=null;     //> where this data link connected to
    InetAddress receiver=null;   //> where it lisents on
    int lport=0;                 //> listen port
    
    /* Errors */
    public static final int SUCCESS = 0;
    /**
     * Failure codes are distinct positive values, so any result other than SUCCESS (0) is an
     * error.
     */
    public static final int BAD_SOCKET = 1;
    public static final int UNKNOWN_HOST = 2;
    public static final int BAD_CONNECT = 3;
    public static final int BAD_CLOSE = 4;
    public static final int ALREADY_CONNECTED = 5;
    public static final int NOT_CONNECTED = 6;
    public static final int BAD_BIND = 7;
    public static final int BAD_LISTEN = 8;
    public static final int BAD_ACCEPT = 9;
    public static final int BAD_ALLOC = 10;
    public static final int CHECK_FAIL = 11;
    public static final int RECV_FAIL = 12;
    public static final int BAD_SEND = 13;
    public static final int ALREADY_SETUP = 14;
    public static final int NOT_SETUP = 15;
    public static final int BAD_RECV = 16;
    public static final int SENDER_IS_GONE = 17;
    public static final int PREAMBLE_FAIL = 18;
    public static final int SOMETHING_STRANGE = 19;
    public static final int RING_BUFFER_FULL = 20;
    public static final int RECEIVE_LOCK_SET = 21;
    public static final int RECEIVE_NO_DATA = 22;
    public static final int SEND_TIME_OUT = 23;
    public static final int NO_RCV_BUFFER = 24;
    public static final int NO_SPACE_IN_RB = 25;
    public static final int BAD_SEL_RCV = 26;
    public static final int BAD_SEL_SND = 27;
    public static final int TEMP_UNAVAIL = 28;
    public static final int BAD_SWAP = 29;
    public static final int RCV_NO_RESOURCE = 30;
    
    
    /* RESOURCES */
    public static final int RECEIVER_RETR_NUM_DEF = 100; //> number of retries to wait for data before returns
    public static final int SENDER_RETR_NUM_DEF = 10;    //;> number of retries to writing data before returns
    
    
    /* PREAMBLE CHECK */
    public static final int TTF2_DATA_LINK_PREABLME        =  0xA0B0C0D;
    /**
     * Byte-reversed preamble, as read when the peer writes in the opposite byte order; the shifts
     * and masks turn 0x0A0B0C0D into 0x0D0C0B0A.
     */
    public static final int TTF2_DATA_LINK_PREABLME_SWAPPED= (TTF2_DATA_LINK_PREABLME<<24)|((TTF2_DATA_LINK_PREABLME>>8)&0xff00)|((TTF2_DATA_LINK_PREABLME>>24)&0xff)|((TTF2_DATA_LINK_PREABLME<<8)&0xff0000) ;
    
    /* RECEIVER SENDER MODE */
    public static final boolean RECEIVER_READ = false;
    public static final boolean RECEIVER_WRITE = true;
    
    public static final int NO_DATA_TRY = 200000; //> number of bytes to skip while looking for the event pattern
    
    public static final int TTF2_DAQ_DLINK_PAUSE= -1;
    public static final int TTF2_DAQ_DLINK_STOP = -2;
    
    /**
     * Helper function to convert Integer to byte array in Big Endian format
     */
    public static byte[] intToByteArray(int value) {
        // Most significant byte first, e.g. 0x0A0B0C0D gives {0x0A, 0x0B, 0x0C, 0x0D}; the shifts
        // run 24, 16, 8, 0.
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((value >>> offset) & 0xFF);
        }
        return b;
    }
    
    public static int swap4(int arg) {
        // Reverses the four bytes, e.g. 0xEEFFEEFF becomes 0xFFEEFFEE; the masks drop the sign
        // bits that >> copies in.
        return (arg << 24) | (arg << 8 & 0xFF0000) | (arg >> 8 & 0xFF00) | (arg >> 24 & 0xFF);
    }
    
    /**
     * Helper function to swap bytes in byte array   
     */
    public static void swap_bytes(byte[] b_arg, int len_arg) {
        // Reverses each complete 4-byte group in place, over the first len_arg bytes or the whole
        // array when len_arg is 0; a trailing 1 to 3 bytes stay put, e.g. len_arg 6 changes only
        // bytes 0 to 3, and len_arg must not exceed b_arg.length.
        if (b_arg == null) return;
        int len = len_arg;
        byte[] b2 = new byte[2];
        
        if (len == 0) {
            len = b_arg.length;
        }
        for (int idx = 0; idx+3 < len; idx+=4) {
            b2[0] = b_arg[idx+0];
            b2[1] = b_arg[idx+1];
            b_arg[idx+0] = b_arg[idx+3];
            b_arg[idx+1] = b_arg[idx+2];
            b_arg[idx+2] = b2[1];
            b_arg[idx+3] = b2[0];
        }
    }
    
    //++++++++++ PRIVATE ++++++++++
    boolean get_swap() {
        return false;
    }
    
    private int SwapBuffer() {
        return SUCCESS;
    }
    
    
    //++++++++++ PUBLIC ++++++++++
    /** Constructor
     */
    public DataLink() {
        buffer = null;
        receive_lock = 0;
        size = 0;
        retrs = RECEIVER_RETR_NUM_DEF;
        eventn = 0;
        owncntr = true;
        no_delay = true;
        sock=null;
        sockin=null;
        input=null;
        sender=null;
        receiver=null;
        lport=0;
    }
    
    /** Setup socket for accepting connection
     */
    public int SocketSetup(int p) {
        
        if (setup!=0) {
            System.out.println("SocketSetup(): socket already setup.");
            return ALREADY_SETUP;
        } 
        
        try {
            // Binds and listens on port p; any IOException, such as the port being in use, becomes
            // BAD_BIND.
            sock = new ServerSocket(p);
        } catch (java.io.IOException e) {
            System.out.println("SocketSetup(): bind failed " +e.getMessage());
            return BAD_BIND;
        }  
        
        lport = p;
        setup = 1;
        
        return SUCCESS;
    }
    
    public int SocketRelease() {
        // Also undoes a successful Connect(h,p), which sets setup too; sock is null in that mode,
        // so only Disconnect does work.
        if (setup==0) {
            System.out.println("SocketRelease(): socket not setup. No ation taken.");
            return NOT_SETUP;
        }
        
        if (connected!=0) { Disconnect(); }
        
        if (sock!=null) { 
            try {
                sock.close();
            } catch (java.io.IOException e) {
                System.out.println("SocketRelease(): close " +e.getMessage());
            }
            sock = null; 
        }
        
        setup=0;
        lport=0;
        
        return SUCCESS;
    }
    
    
    public int Connect(String h, int p) {
        
        // Dialing mode is refused on a link that is already listening or already dialed.
        if (setup!=0) {
            System.out.println("SocketSetup(): socket already setup.");
            return ALREADY_SETUP;
        } 
        
        if (connected != 0) {
            System.out.println("Connect(): Unable to connect.  Already connected.");
            return ALREADY_CONNECTED;
        }
        
        try {
            // An unresolvable host gives UNKNOWN_HOST, any other IOException BAD_CONNECT.
            sockin = new Socket(h, p);
            input = sockin.getInputStream();
        } catch (java.net.UnknownHostException e) {
            System.out.println("Connect(h,p)" +e.getMessage());
            return UNKNOWN_HOST;
        } catch (java.io.IOException e) {
            System.out.println("Connect(h,p)" +e.getMessage());
            return BAD_CONNECT;
        }
        // connected is set before the preamble is read; each failure below goes through
        // ConnectFailed, which clears it, while setup is set only once the preamble is accepted.
        connected = 1;
        byte[] b = new byte[4];
        int l = 0;
        // read may return fewer than the 4 bytes asked for, so loop until all arrive; -1 means the
        // peer closed and gives PREAMBLE_FAIL.
        while (l<4) {
            try {
                int n = input.read(b,l,4-l);
                if (n < 0) {
                    System.out.println("Connect(h,p): failed to receive preamble");
                    return ConnectFailed(PREAMBLE_FAIL);
                }
                l += n;
            } catch (IOException e) {
                System.out.println("Connect(h,p): failed to receive preamble"+e.getMessage());
                return ConnectFailed(BAD_RECV);
            }
        }
        
        // Decoded big-endian: 0x0A0B0C0D means the peer's byte order matches, 0x0D0C0B0A means
        // every word must be reversed, anything else fails.
        int ch = EventHeader.BytesToInt(b,0);
        if (ch == TTF2_DATA_LINK_PREABLME) {
            must_swap = 0;
        } else if (ch == TTF2_DATA_LINK_PREABLME_SWAPPED) {
            must_swap = 1;
        } else {
            System.out.println("Connect(h,p): Unrecognized byte pattern in preamble."+
                    ch+"("+TTF2_DATA_LINK_PREABLME+", "+TTF2_DATA_LINK_PREABLME_SWAPPED+")");
            return ConnectFailed(SOMETHING_STRANGE);
        }
        
        setup=1;
        return SUCCESS;
    }
    
    /** Closes the socket of a Connect(h,p) whose preamble failed, since Disconnect needs setup. */
    private int ConnectFailed(int rc) {
        try {
            sockin.close();
        } catch (IOException e) {
            System.out.println("Connect(h,p): close "+e.getMessage());
        }
        sockin = null;
        input = null;
        connected = 0;
        return rc;
    }
    
    public int Connect() {
        
        // Listening mode needs SocketSetup first and holds only one accepted peer at a time.
        if (setup==0) {
            System.out.println("Connect(): socket not setup.  No action taken.");
            return NOT_SETUP;
        }
        
        if(connected != 0) {
            System.out.println("Conenct(): Alrady accepted a connection. No action taken.");
            return ALREADY_CONNECTED;
        }
        
        try {
            sockin = sock.accept();
            input = sockin.getInputStream();
        } catch (IOException e) {
            System.out.println("Connect():  "+e.getMessage());
            return BAD_ACCEPT;
        } catch (SecurityException e) {
            System.out.println("Connect():  Security "+e.getMessage());
            return BAD_ACCEPT;
        }
        sender = sockin.getInetAddress();
        connected = 1;
        
        try {
            // Sends the preamble big-endian for the peer's byte-order check; connected is already
            // 1, so a PREAMBLE_FAIL return leaves the socket open for Disconnect.
            sockin.getOutputStream().write(intToByteArray(TTF2_DATA_LINK_PREABLME));
        } catch (IOException e) {
            System.out.println("Connect():  write "+e.getMessage());
            return PREAMBLE_FAIL;            
        }
        
        if (no_delay) {
            try {
                // This only toggles TCP_NODELAY (Nagle's algorithm), not blocking reads; a failure
                // clears no_delay, which then also applies to later Connect() calls until
                // SetNoDelay.
                sockin.setTcpNoDelay(no_delay);
            } catch (SocketException e) {
                System.out.println("DataLink::Connect(): failed to set NONBLOKCING mode "+e.getMessage());
                no_delay = false;
            }
        }
        if (no_delay == false) {
            System.out.println("DataLink::Connect() BLOCKING mode will be used");
        } else {
            System.out.println("DataLink::Connect() NON BLOCKING mode will be used");
        }
        
        return SUCCESS;
    }
    
    public int Disconnect() {
        // Needs setup, so a Connect(h,p) that failed its preamble is cleaned up by ConnectFailed
        // instead.
        if (setup==0) {
            System.out.println("Disconnect(): Not setup.  No action taken.");
            return NOT_SETUP;
        }
        
        if (connected==0) {
            System.out.println("Disconnect(): There is no connection.  No action taken.");
            return NOT_CONNECTED;
        }
        if (sockin!=null) {
            // Both shutdowns and the close are tried independently with failures only logged, and
            // the link ends up disconnected either way.
            input = null;
            try {
                sockin.shutdownInput();
            } catch (IOException e) {
                System.out.println("Disconnect(): failed to shutdownInput "+e.getMessage());
            }
            try {
                sockin.shutdownOutput();
            } catch (IOException e) {
                System.out.println("Disconnect(): failed to shutdownOutput "+e.getMessage());
            }
            try {
                sockin.close();
            } catch (IOException e) {
                System.out.println("Disconnect(): failed to close socket "+e.getMessage());
            }
        } else {
            System.out.println("Disconnect(): sockin was not set .");
        }
        sockin=null;
        
        connected = 0;
        return SUCCESS;
    }
    
    /**
     * Reads one event into evhd and buffer and returns SUCCESS or a status code; on failure they
     * stay as the last step reached left them. A negative timeos allows up to 1000 rounds of
     * IfReady with retrs polls each, 0 or more one round of IfReady(false, timeos), and a non-null
     * rb makes the peer be told whether rb has room.
     */
    public int ReceiveEvent(RNG_RingBuffer rb, int timeos) {
        if (connected==0) {
            System.out.println("ReceiveEvent(): Not connected.  No action taken.");
            return NOT_CONNECTED;
        }
        if (receive_lock != 0) {
            System.out.println("ReceiveEvent(): Receive lock set.  Waiting for space in Ring Buffer.");
            return RECEIVE_LOCK_SET;
        }
        
        // This local len shadows the field len, which ReceiveEvent leaves unchanged.
        int len = 0;   // bytes returned by the last read
        int duration = 0;
        //+++ Read event pattern
        boolean flag = false;
        byte[] b4 = new byte[4];
        
        b4[0] = 0; b4[1] = 0; b4[2] = 0; b4[3] = 0;
        int timeout = 1000;
        // Example: timeos 5 gives one round of at most 5 polls; timeos -1 gives up to 1000 rounds
        // of retrs (default 100) polls before RECEIVE_NO_DATA.
        if (timeos >=0) {timeout = 1;}
        int rc = 0;
        while ((duration < timeout) && (flag == false)) {
            rc = IfReady(false, timeos);
            // Only RECEIVE_NO_DATA uses up a round; any other non-zero code ends the call as
            // BAD_RECV.
            if (rc == RECEIVE_NO_DATA) { duration++; continue; }
            if (rc != 0) {
                System.out.println("Returning from IfReady()");
                return BAD_RECV;
            }
            //Blocking read until there is something on the steam or EOS reached
            for (int i=0; i<4; ++i) {
                try {
                    if ((len=input.read(b4,i,1)) < 0) {
                        System.out.println("ReceiveEvent() magic: read failed");
                        return BAD_RECV;
                    }
                } catch(IOException e) {
                    System.out.println("ReceiveEvent() magic: read failed"+e.getMessage());
                    return BAD_RECV;
                }
                if (i==3) flag = true;
            }
        }
        // Only reached when every round found no data, so rc is RECEIVE_NO_DATA.
        if (duration >= timeout) {
            return rc;
        }
        
        int b4i;
        // With must_swap the word is reversed before comparing, e.g. bytes EE FF EE FF read as
        // 0xEEFFEEFF become 0xFFEEFFEE.
        if (must_swap != 0) b4i= swap4(EventHeader.BytesToInt(b4,0));
        else  b4i = EventHeader.BytesToInt(b4,0);
        
        // Locate beginning of event header in stream;
        int ii=0;
        int tries=0;
        // Resynchronises on the pattern: each pass drops the oldest byte and reads one more,
        // discarding whatever precedes the pattern, and after about NO_DATA_TRY shifts without a
        // match the call gives RECEIVE_NO_DATA.
        while ((b4i != EventHeader.TTF2_EVENT_PATTERN) && (tries++ <= NO_DATA_TRY) ) {
            for (ii=0; ii<3; ++ii) { b4[ii] = b4[ii+1]; }
            try {
                if ((len=input.read(b4,3,1)) < 0) {
                    System.out.println("ReceiveEvent(while): read failed");
                    return BAD_RECV;
                }
            } catch(IOException e) {
                System.out.println("ReceiveEvent(while): read failed "+e.getMessage());
                return BAD_RECV;
            }
            if (must_swap != 0) b4i = swap4(EventHeader.BytesToInt(b4,0));
            else  b4i = EventHeader.BytesToInt(b4,0);
        }
        if ( tries > NO_DATA_TRY) { return RECEIVE_NO_DATA; }
        
        //+++ Here we are at the EVENT begginning
        //+ Receive event header
        evhd = new EventHeader();
        len=0;
        int reclen=0; //number of bytes obtained for this event
        int l=4;      //bytes already read here
        tries=0;
        // Widens the window to the 36-byte header, keeping the 4 pattern bytes at the front, and
        // reads the other 32 after them.
        b4 = Arrays.copyOf(b4, evhd.size());
        // tries counts consecutive attempts that yield no bytes, either IfReady not ready (up to
        // retrs polls each) or an empty read; any data resets it, so only 1000 fruitless attempts
        // in a row abort with the last IfReady code.
        while ((l<evhd.size()) && (tries<1000) ) {
            if ((rc=IfReady(false,0)) == 0) {
                try {
                    if ((len=input.read(b4,l,evhd.size()-l)) < 0) {
                        System.out.println("ReceiveEvent(head): read failed");
                        return BAD_RECV;
                    } else {
                        l += len;
                        if (len==0) { tries++; } else { tries=0; }
                    }
                } catch(IOException e) {
                    System.out.println("ReceiveEvent(head): read failed "+e.getMessage());
                    return BAD_RECV;
                }
            } else {
                tries++;
            }
        }
        
        if (tries >= 1000) {
            System.out.println("ReceiveEvent(): EVENT header No data? "+rc);
            return rc;
        }
        
        reclen += l;
        
        //+ Remember MUST_SWAP should be set here.
        len = 0;
        l = 0;
        
        // Reverses every 4-byte field, pattern included, so fill sees big-endian values; these
        // swapped bytes also become the start of buffer.
        if (must_swap != 0) { swap_bytes(b4, b4.length); }
        // fill returns true on failure: short buffer or wrong pattern.
        if (evhd.fill(b4)) {
            return SOMETHING_STRANGE;
        }
        // A length below 36 would leave no room for the header in buffer and make datalen
        // negative.
        if (evhd.event_length < evhd.size()) {
            System.out.println("ReceiveEvent(): event length "+evhd.event_length+" smaller than header size");
            return SOMETHING_STRANGE;
        }
        
        //+ Check if the ring buffer has room.
        if (rb != null) {
            int rb_status = 0;
            // The acknowledgement is one big-endian int: 0 if rb has event_length free bytes, else
            // 1, e.g. size 4096, 4000 used and event_length 200 sends 1.
            if ((rb.size()-rb.bytesUsed()) < evhd.event_length) { rb_status = 1; }
            try {
                // Send acknowledgment
                sockin.getOutputStream().write(intToByteArray(rb_status));
            } catch(IOException e) {
                System.out.println("ReceiveEvent(): Failed to send ack"+e.getMessage());
                return BAD_SEND;
            }
            // The body is not read on no space; whatever of it reaches the stream is skipped by
            // the next call's pattern search.
            if(rb_status != 0) { return NO_SPACE_IN_RB; }
        }
        
        //+ Fill in event number
        if ( owncntr == true) {
            evhd.event_number = ++eventn;
        }
        
        //+++ EVENT:
        //+ Read event
        if (buffer != null) { buffer=null; size=0; }
        l = 0;
        tries = 0;
        try {
            // copyOf keeps the 36 header bytes and zero-pads to event_length, e.g. 100 gives a
            // buffer whose last 64 bytes the loop below fills; an OutOfMemoryError becomes
            // BAD_ALLOC.
            buffer = Arrays.copyOf(b4, evhd.event_length);
        } catch (OutOfMemoryError e) {
            buffer = null;
        }
        size = evhd.event_length;
        
        if (buffer == null) {
            size = 0;
            System.out.println("ReceiveEvent(): unable to allocate buffer");
            return BAD_ALLOC;
        }
        
        // Body bytes after the header, read straight into buffer from offset my_size under the
        // same 1000-in-a-row rule as the header loop; reclen must then equal event_length.
        int datalen = size-evhd.my_size;
        l=0; tries=0;
        while ((l<datalen) && (tries<1000)) {
            if ((rc=IfReady(false,0)) == 0) {
               try {
                    if ((len=input.read(buffer,l+evhd.my_size,datalen-l)) < 0) {
                        System.out.println("ReceiveEvent(data): read failed");
                        return BAD_RECV;
                    } else {
                        l += len;
                        if (len==0) { tries++; } else { tries=0; }
                    }
                } catch(IOException e) {
                    System.out.println("ReceiveEvent(head): read failed "+e.getMessage());
                    return BAD_RECV;
                }
            } else {
                tries++;
            }
        }
        
        if (tries >= 1000) {
            System.out.println("ReceiveEvent() 2: NO Data EVENT ?: "+rc);
            return rc;
        }
        
        reclen += l;
        //+ Everything is received. Check sizes again
        if (reclen != size) {
            System.out.println("ReceiveEvent() Size received does not match size reported.");
            return RECV_FAIL;
        }
        
        //+ All OK. Byte-swap if needed
        int rc2;
        if ((rc2 = SwapBuffer()) != SUCCESS) {
            System.out.println("ReceiveEvent() BAD SWAP");
        }
        return rc2;
    }
    
    public  int SendEvent(byte[] buf, int len, int clo) {
        if ((buf==null) || (buf.length==0) || (len==0)) { return SOMETHING_STRANGE; }
        System.out.println("SendEvent() Not implemented !!!!");
        return SUCCESS;
    }
    
    public int SetRetry( int retrs_l) {
        // Zero or negative counts are refused, so this setter keeps retrs positive.
        if (retrs_l<=0) { return SOMETHING_STRANGE; }
        retrs = retrs_l;
        System.out.println("DataLink() SetRetry() retrs:"+retrs);
        return SUCCESS;
    }
    
    public int SendRequest(byte[] buf, int len) {
        // Writes the first len bytes of buf to the peer; len above buf.length makes write throw,
        // and a write error returns BAD_SEND without a message.
        if ((buf==null) || (buf.length==0) || (len==0)) { return SOMETHING_STRANGE; }
        if (connected==0) {
            System.out.println("SendRequest(): Not connected.  No action taken.");
            return NOT_CONNECTED;
        }
        if (receive_lock != 0) {
            System.out.println("SendRequest(): Receive lock set.  Waiting for space in Ring Buffer.");
            return RECEIVE_LOCK_SET;
        }
        
        try {
            sockin.getOutputStream().write(buf,0,len);
        } catch (IOException e) {
            return BAD_SEND;
        }
        return SUCCESS;
    }
    
    /**
     * Polls input.available() up to r times in a row and returns SUCCESS once any byte is
     * buffered, so input must be set by a connect. If every poll sees 0 the last returns
     * RECEIVE_NO_DATA; an IOException leaves rc at -1; the BAD_SEL codes are reached only when r
     * starts at 0 or below.
     */
    public int IfReady(boolean strict, int retrs_arg) {
        // Input --
        //  * strict == true selects the sender's error codes, false the receiver's.
        //  * positive retrs_arg -- some retry number for timeOut return
        int r = retrs;  // new retrs used
        if (retrs_arg>0) r = retrs_arg;

        int rc;
        while ( r-- > 0) {
            rc=-1;
            try {
                rc = input.available();
            } catch (IOException e) {
                e.getMessage();
            }
            switch (rc) {
                case 0:
                    // r is already decremented, so this fires on the last allowed poll; e.g. r 3
                    // polls three times.
                    if (r <= 0) return RECEIVE_NO_DATA;
                    continue;
                case -1:
                    System.out.println("IfReady(): ERROR ");
                    if (strict)
                        return BAD_SEND;
                    else
                        return BAD_RECV;
                default:
                    return SUCCESS;
            }
        }
        if (strict)
            return BAD_SEL_SND;
        else
            return BAD_SEL_RCV;
    }
    
    public int  WriteBlockToRingBuffer(RNG_RingBuffer b) {
        return SUCCESS;
    };
    
    public boolean IsLinkActive() {
        if (connected==0) { return false; }
        return true;
    }
    
    public void set_own_cnt(boolean own) { owncntr = own; }
    
    public int get_event_type() {
        // evhd is null until a ReceiveEvent gets past the pattern search; a header whose fill
        // failed is invalid, giving -1 here and 0 from the two getters below.
        if (evhd.is_valid()) return evhd.event_type;
        else return -1;
    }
    public int get_event_length() {
        if (evhd.is_valid()) return evhd.event_length;
        else return 0;
    }
    
    public int get_event_number() {
        if (evhd.is_valid()) return evhd.event_number;
        else return 0;
    }
    
    /**
     * ReceiveEvent assigns a new EventHeader each time, so a reference returned here keeps the
     * values of its own event.
     */
    public EventHeader get_event_header(){ return evhd; };
    
    /**
     * Both take effect only at the next Connect().
     */
    public void SetNoDelay() { no_delay = true; }
    public void SetDelay() { no_delay = false; }
    
    public int GetLPort() { return lport; }
    
}
