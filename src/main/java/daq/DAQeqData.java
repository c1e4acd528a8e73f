/*
 * Receives DAQ events for a set of channels on a background thread and buffers them in an
 * EqDataCache for callers to read. A constructor builds a DAQConnect request (a channel list or
 * data, the experiment, the directory, and a time window or run) and sizes the cache from the
 * window. start_receiver then starts a thread that runs run(). run() waits for the connector,
 * copies the server reply, opens a DataLink to the host and port in that reply, and stores each
 * event in the cache. It also sends header-only READY, PAUSE, HEARTBEAT and RESUME messages so the
 * server waits while the cache is full. The get_monitor overloads return records or status flags
 * from the cache, adding DAQ_DATA_NO_THREAD once thr_id has been cleared. One ReentrantLock guards
 * thr_id, the reset done by init() and the cache inserts made by the thread.
 */
package daq;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * Implements Runnable so start_receiver can run the receive loop on its own thread; the TTF2_*
 * constants used unqualified below come from RunCtlTags, the only other supertype.
 */
public class DAQeqData
implements Runnable, RunCtlTags
{
	/**
	 * Capacity in records that a constructor gives the new EqDataCache; set_cache_depth updates it
	 * only when cache.SetDepth returns false.
	 */
	private int		depth;
	/**
	 * Byte-order flag, taken from the DataLink after a successful connect(); set_swap can override
	 * it.
	 */
	private boolean		must_swap;
private	EqDataCache	cache = null;
private	daq_xml_reply	reply = null;
private	DataLink	dlink = null;
/**
 * Events stored by the current run; once the thread has ended, status() reports OK only if this is
 * positive.
 */
private	int		evcnt;
private	DAQConnect	connect = null;
/**
 * Id of the receiving thread, or 0 when none runs; get_monitor and status read it to choose
 * between NO_THREAD and in-progress results.
 */
private	volatile long		thr_id = 0;
/**
 * Variable, used to stop receiver.
 */
private	volatile boolean		stop;
/**
 * Thread, used to receive data.
 */
private Thread		timeThread = null;
private	long		sleep_time;
/**
 * Variable, used to control getting data from cache.
 */
boolean done;
/**
 * Number of registered clients, changed under the lock by add_client and rem_client.
 */
int	clntcnt = 0;
/**
 * Constants used for cache size
 */
public static final int	DAQEQDATA_CACHE_DEF=3600;
/**
 * Events per second assumed when sizing the cache from a time window.
 */
public static final int	TTF2_FREQUENCY_CUR_HZ=5;
/**
 * Margin over the expected event count; a 900 s window gives 900*5*1.1 = 4950 records.
 */
public static final double	DAQEQDATA_CACHE_EXTRA=1.1;

/* 
 * Constant used for returns from get_***() functions as OR'ed flags
 */

public static final int	DAQ_DATA_MALLOC_ERR=	0x0800;
public static final int	DAQ_DATA_NOT_FOUND=	0x0400;

/**
 * Result bits are OR'ed, e.g. OK|NO_THREAD|DONE = 0x0031 for a record read after the thread ended
 * with done set.
 */
public static final int	DAQ_DATA_OK=		0x0001;
public static final int	DAQ_DATA_NO_DATA=	0x0002;
public static final int	DAQ_DATA_END_DATA=	0x0004;
public static final int	DAQ_DATA_FULL_DATA=	0x0008;
public static final int	DAQ_DATA_NO_THREAD=	0x0010;
public static final int	DAQ_DATA_DONE=		0x0020;

/**
 * Plain codes returned by status(), mapped from the DAQConnect states; unlike the flags above they
 * are not combined.
 */
public static final int	DAQ_DATA_STS_OK=		0;
public static final int	DAQ_DATA_STS_IDLE=		1;
public static final int	DAQ_DATA_STS_PROGRESS=		2;
public static final int	DAQ_DATA_STS_ERROR=		3;
public static final int	DAQ_DATA_STS_UNKNOWN=		4;
public static final int	DAQ_DATA_STS_CONNECT_ERROR=	5;

/**
 * Access bits for get_monitor: FIRST, LAST, EXACT, NEXT and PREV are tested in that order, so the
 * first one set wins. REM removes the returned record, and NOTSEEN changes the flags reported when
 * nothing is found after the thread ended.
 */
public static final int	DAQ_DATA_ACCESS_FIRST=		0x0001;
public static final int	DAQ_DATA_ACCESS_LAST=		0x0002;
public static final int	DAQ_DATA_ACCESS_EXACT=		0x0004;
public static final int	DAQ_DATA_ACCESS_NEXT=		0x0008;
public static final int	DAQ_DATA_ACCESS_PREV=		0x0010;
public static final int	DAQ_DATA_ACCESS_NOTSEEN=	0x0800;
public static final int	DAQ_DATA_ACCESS_REM=		0x0100;
public static final int	DAQ_DATA_ACCESS_TIME=		0x0200;
public static final int	DAQ_DATA_ACCESS_EVNUM=		0x0400;

private	ReentrantLock	lock = null;
/**
 * Default window length in seconds, used when start or stop is not given.
 */
public static final int	DAQEQDATA_TIME_PERIOD_DEF=900;
EqCall	eq = null;
/**
 * Returns false when there is no connector.
 */
public boolean if_just_get_chan_list()
{
if (connect != null)
 return connect.if_just_get_chan_list();
return false;
}
/*
*	Clients section
*/
public void add_client()
{
lock.lock();
clntcnt++;
lock.unlock();
}
public void rem_client()
{
lock.lock();
clntcnt--;
lock.unlock();
}
public int get_clients()
{
return(clntcnt);
}
/**
 * Puts the header bytes first and then the tail bytes; the array is sized from the two my_size
 * fields, so ByteBuffer.put throws if get_buffer returns more bytes than that.
 */
private byte[] get_buffer_for_request(EventHeader hdr,EventTail tail)
{
byte[] buf = new byte[hdr.my_size+tail.my_size];
ByteBuffer bb = ByteBuffer.wrap(buf);

bb.put(hdr.get_buffer(null));
bb.put(tail.get_buffer(null));

return buf;
}
public String get_connect_local_error()
{
if (connect != null)
 return connect.get_local_error();
return "";
}
public String get_reply()
{
if (connect != null)
 return connect.get_reply();
return "No connect";
}
public int get_number_of_events()
{
return evcnt;
}
public boolean set_max_connect_time(long mw)
{
if (connect != null)
 return connect.set_max_wait_time(mw);
return true;
}
public long get_max_connect_time()
{
if (connect != null)
 return connect.get_max_wait_time();
return 0;
}
/**
 * Shifts the jump count left by 4 and ORs in TTF2_DAQ_SCANM_ALL, so jump 3 gives 48|ALL. Returns
 * false when the connector hands back the requested mode and true otherwise, including -1 when
 * there is no connector.
 */
public boolean set_event_jump(int jump)
{
int sc = (jump << 4) | TTF2_DAQ_SCANM_ALL;

if (set_scan_mode(sc) == sc)
 return false;
return true;
}
public int set_scan_mode(int sc)
{
if (connect != null)
 return connect.set_scan_mode(sc);
return -1;
}
public int get_scan_mode()
{
if (connect != null)
 return connect.get_scan_mode();
return -1;
}
/**
 * Receiving thread
  */
public void run()
{
int	stat;

// Runs on the thread from start_receiver. Every early return clears thr_id and sets stop, so
// status() and get_monitor then report that no thread runs.
connect.connect(null);
stat = connect.status();	// READY for a new run, not the result of the one before
// Polls every 10 ms while the connector is idle, ready or in progress. An interrupt only stops
// the wait, and the status check below still decides.
while( (stat == DAQConnect.CON_STS_IDLE) ||
	(stat == DAQConnect.CON_STS_READY) ||
	(stat == DAQConnect.CON_STS_PROGR)) { // wait until start or error
	stat = connect.status();
	try{
	    Thread.sleep(10);
	}
	catch (InterruptedException e){
	    break;
	}
    }
if (stat != DAQConnect.CON_STS_OK)
{
reset_thr_id();
stop = true;
return;
}

// A channel-list request needs no data stream, so the thread ends here with evcnt 0; status()
// still reports OK for this case.
if (connect.if_just_get_chan_list())
{
reset_thr_id();
stop = true;
return;
}

// set_reply returns true on failure, like connect() below.
if (set_reply(connect.get_server_reply()))
{
reset_thr_id();
stop = true;
System.out.println("Failed to set reply from connect");
return;
}

dlink = new DataLink();
if ( (reply.port <= 0) || (reply.host == null) || (reply.host.isEmpty()) )
{
reset_thr_id();
stop = true;
System.out.println("Invalid port/host from reply port:"+reply.port);
return;
}

dlink.SetNoDelay();
dlink.set_own_cnt(false);
// connect() returns true on failure; dlink must already exist because connect() uses it.
if(connect())
{
reset_thr_id();
stop = true;
System.out.println("Failed to connect to "+reply.port+":"+reply.host);
return;
}

EventHeader evhdr = new EventHeader();
EventTail evtail = new EventTail();

// Template header for messages sent back to the server; it carries no data blocks, so its length
// is just header plus tail.
evhdr.pattern = EventHeader.TTF2_EVENT_PATTERN;
evhdr.event_length = evhdr.my_size+evtail.my_size;
evhdr.event_number = -1;	// no event
evhdr.event_type = 0;
evhdr.tmask = 0;
evhdr.status = 0;
evhdr.num_svr_block = 0;

evtail.event_length = evhdr.event_length;

boolean	need_to_pause = false;
int	ret;
int	orig_trig_num=0;
boolean	pause_sign;

pause_sign = false;
// Only the handshake mode sends READY after every stored event; PAUSE, HEARTBEAT and RESUME below
// are sent in every mode.
if ( (reply.request.comm_mode == TTF2_DAQ_COMM_HNDS) )	// pause communication mode
 pause_sign = true;

evcnt = 0;
// True while the server may send events; a successful PAUSE sets it to false and a successful
// RESUME sets it back to true.
boolean isacc_evn=true;

boolean	break_it = false;
// This local shadows the depth field and holds the cache's own capacity, which is compared with
// the record count to detect a full cache.
int depth = cache.GetDepth();

try{
	// waiting loop waiting data
while (!stop)
{

// While paused, no receive is attempted and the loop only checks how full the cache is.
if (isacc_evn)
{
if ( (ret = dlink.ReceiveEvent(null,0)) != 0)
{

// recoverable receive errors: wait and try again
if ( (ret == DataLink.RECEIVE_NO_DATA) || (ret == DataLink.RCV_NO_RESOURCE) ) {
    System.out.println("receiver() after ReceiveEven() BAD : "+ret);
	try{
	    Thread.sleep(10);
	}
	catch (InterruptedException e){
	    break_it = true;
		break;
	}
	continue;
}
System.out.println("Error receiving event: "+ret);
break_it = true;
   break;
}
EventHeader rcvhdr = dlink.get_event_header();
// A negative event number ends reception without the STOP message, because break_it stays false.
if ( rcvhdr.event_number < 0)
{
    break;
}

evcnt++;

// Inserts take the same lock as init(), so clearing the cache cannot overlap an insert.
lock();

cache.daq_data_to_cache(rcvhdr,dlink.buffer,EqDataCache.EQCACHE_FIND_TIME);	// full: reuse the oldest
unlock();
// Copying the received header carries its time stamp and event number into the replies; the length
// is reset afterwards because a reply has no payload.
evhdr.copy(rcvhdr);	// take settings of the received event
evhdr.event_length = evhdr.my_size+evtail.my_size;
if (pause_sign)		// We have to send 'READY' flag
{
	System.out.println("We have to send 'READY' flag");
	if (dlink.IsLinkActive())
	{
		byte[]	send_buf = get_buffer_for_request(evhdr,evtail);
		// In every send below, SEND_TIME_OUT and TEMP_UNAVAIL are only logged and the loop goes on.
		// NOT_CONNECTED and any other code end the loop with break_it set.
		if ( (ret = dlink.SendRequest(send_buf,send_buf.length)) != 0)
		{
			System.out.println("SendEvent() Failed to send event return: "+ret);
			if (ret == DataLink.NOT_CONNECTED)
			{
				break_it = true;
				break;
			}
			else
			{
				if (ret == DataLink.SEND_TIME_OUT)
				{
					System.out.println("SendEvent() Timeout");
				}
				else
				{
					if (ret == DataLink.TEMP_UNAVAIL)
					{
						System.out.println("SendEvent() Resource temporarily unavailable");
					}
					else
					{
						System.out.println("SendEvent() Other errors: "+ret);
						break_it = true;
						break;
					}
				}
			}
		}
	}
}
}

// need_to_pause is true only when the record count equals the depth, e.g. 4950 of 4950.
need_to_pause = false;
lock();
int pw = cache.GetNRecords();
unlock();
if (depth == pw)
 need_to_pause = true;

// While paused and still full, a header with event number -1 goes out every 50 ms; an interrupt
// during this sleep reaches the outer catch.
if ( (!isacc_evn) && (need_to_pause) )
{
	evhdr.event_number = -1;
	System.out.println("EVCNT:  "+evcnt+" We have to send 'HEARTBEAT' flag "+evhdr.time_up+":"+evhdr.time_low+":"+evhdr.event_number);
	if (dlink.IsLinkActive())
	{
		byte[]	send_buf = get_buffer_for_request(evhdr,evtail);
		if ( (ret = dlink.SendRequest(send_buf,send_buf.length)) != 0)
		{
			System.out.println("SendEvent() Failed to send event return: "+ret);
			if (ret == DataLink.NOT_CONNECTED)
			{
				System.out.println("SendEvent() connection lost");
				break_it = true;
				break;
			}
			else
			{
				if (ret == DataLink.SEND_TIME_OUT)
				{
					System.out.println("SendEvent() Timeout");
				}
				else
				{
					if (ret == DataLink.TEMP_UNAVAIL)
					{
						System.out.println("SendEvent() Resource temporarily unavailable");
					}
					else
					{
						System.out.println("SendEvent() Other errors: "+ret);
						break_it = true;
						break;
					}
				}
			}
		}
	}
	Thread.sleep(50);
	continue;
}


if (isacc_evn && need_to_pause)
{
	// The last received event number is saved so that RESUME can send it back.
	orig_trig_num = evhdr.event_number;
	evhdr.event_number = -1;
	System.out.println("EVCNT: "+evcnt+" We have to send 'PAUSE' "+evhdr.time_up+":"+evhdr.time_low+"_"+evhdr.event_number);
	if (dlink.IsLinkActive())
	{
		byte[]	send_buf = get_buffer_for_request(evhdr,evtail);
		if ( (ret = dlink.SendRequest(send_buf,send_buf.length)) != 0)
		{
			System.out.println("SendEvent() Failed to send event return: "+ret);
			if (ret == DataLink.NOT_CONNECTED)
			{
				System.out.println("SendEvent() connection lost");
				break_it = true;
				break;
			}
			else
			{
				if (ret == DataLink.SEND_TIME_OUT)
				{
					System.out.println("SendEvent() Timeout");
				}
				else
				{
					if (ret == DataLink.TEMP_UNAVAIL)
					{
						System.out.println("SendEvent() Resource temporarily unavailable");
					}
					else
					{
						System.out.println("SendEvent() Other errors: "+ret);
						break_it = true;
						break;
					}
				}
			}
		}
		else
		{
			// If the link is inactive or the send only times out or is temporarily unavailable,
			// isacc_evn stays true, so the next pass receives again and retries PAUSE.
			isacc_evn = false;
		}
	}
}

// The code after this point runs only while paused and after readers have brought the cache below
// its depth.
if ( (isacc_evn) || (need_to_pause) )
 continue;

// paused and cache has room again: resume with the original event number
{
	evhdr.event_number = orig_trig_num;
	System.out.println("EVCNT: "+evcnt+" We have to send 'RESUME' flag "+evhdr.time_up+":"+evhdr.time_low+"_"+evhdr.event_number);
	if (dlink.IsLinkActive())
	{
		byte[]	send_buf = get_buffer_for_request(evhdr,evtail);
		if ( (ret = dlink.SendRequest(send_buf,send_buf.length)) != 0)
		{
			System.out.println("SendEvent() Failed to send event return: "+ret);
			if (ret == DataLink.NOT_CONNECTED)
			{
				System.out.println("SendEvent() connection lost");
				break_it = true;
				break;
			}
			else
			{
				if (ret == DataLink.SEND_TIME_OUT)
				{
					System.out.println("SendEvent() Timeout");
				}
				else
				{
					if (ret == DataLink.TEMP_UNAVAIL)
					{
						System.out.println("SendEvent() Resource temporarily unavailable");
					}
					else
					{
						System.out.println("SendEvent() Other errors: "+ret);
						break_it = true;
						break;
					}
				}
			}
		}
		else
		{
			// As with PAUSE, only a send that succeeds restarts reception.
			isacc_evn = true;
		}
	}
}
}
// break_it is set by hard receive or send errors and by interrupts; leaving because of stop or a
// negative event number skips the STOP message.
if (break_it)
{
System.out.println("SendEvent() informing server that we are finishing");
// STOP (-2) tells the server the receiver is leaving; -1 elsewhere means a header with no event.
evhdr.event_number = DataLink.TTF2_DAQ_DLINK_STOP;	// receiver exits
if (dlink.IsLinkActive())
{
	byte[]	send_buf = get_buffer_for_request(evhdr,evtail);
	if ( (ret = dlink.SendRequest(send_buf,send_buf.length)) != 0)
	{
		System.out.println("SendEvent() Failed to send event return: "+ret);
		if (ret == DataLink.NOT_CONNECTED)
		{
			System.out.println("SendEvent() connection lost");
		}
		else
		{
			if (ret == DataLink.SEND_TIME_OUT)
			{
				System.out.println("SendEvent() Timeout");
			}
			else
			{
				if (ret == DataLink.TEMP_UNAVAIL)
				{
					System.out.println("SendEvent() Resource temporarily unavailable");
				}
				else
				{
					System.out.println("SendEvent() Other errors: "+ret);
				}
			}
		}
	}
}
	// Short wait after the STOP message before the link is closed.
	try{
	    Thread.sleep(50);
	}
	catch (InterruptedException e){
		System.out.println("receiver_thread(): interrupted "+e.getMessage());
	}
}
}
catch (InterruptedException e){
System.out.println("receiver_thread(): interrupted "+e.getMessage());
}
// Runs on every exit from the loop, including an interrupt during the heartbeat sleep.
dlink.Disconnect();
System.out.println("receiver_thread(): Terminated: events: "+evcnt);
reset_thr_id();
stop = true;

}
public Vector<chan_descr>	get_channel_list()
{

return connect.get_chan_list();

}
/**
 * The clear happens under the lock, so it waits until start_receiver has stored the id; a thread
 * that fails at once cannot leave a stale id behind.
 */
private void reset_thr_id()
{
lock();
thr_id = 0;
unlock();
}
public chan_descriptions get_chan_descriptions()
{
return connect.get_chan_descriptions();
}
public Vector<String>	get_file_list()
{
return connect.get_file_list();
}
public void set_daq_server(String host)
{
connect.set_daq_server(host);
}
/**
 * Method to return request from connect class
 */
public daq_xml_request get_request() 
{
return connect.get_request();
}
/**
 * Constructor for get active data
 * @param chans    - array of (HTtp String) channel names
 * @param start    - UNIX time stamp of requested start time of data
 * @param stop     - UNIX time stamp of requested end time of data
 * @param exper    - (HTtp String) name of accelerator/experiment
 * @param data_dir - (HTtp String) subdirectory of data files
 */
public DAQeqData( String[] chans, 
		  int start, int stop, 
		  String exper, String data_dir )
{
// init() runs before cache exists, so here it only resets evcnt, sets stop and creates a new
// reply.
must_swap = false;
lock = new ReentrantLock();
init();

eq = new EqCall();

connect = new DAQConnect();

// With no channels the channel list is requested instead of data; null or empty names in the array
// are skipped.
if ( (chans == null) || (chans.length == 0) )
{
connect.set_request_type(TTF2_DAQ_REQ_CHAN_LIST);	// all channels
}
else
{
connect.set_request_type(TTF2_DAQ_REQ_DATA);	// listed channels
for (int i=0;i<chans.length;i++)
{
	if ( (chans[i] != null) && (!chans[i].isEmpty()) )
	{
		connect.add_channel(chans[i]);
	}
}
}

if ( (exper != null) && (!exper.isEmpty()) )
{
connect.set_experiment(exper);
}

if ( (data_dir != null) && (!data_dir.isEmpty()) )
{
connect.set_data_dir(data_dir);
}
// Any experiment other than the default gets the admin control directory.
if (!connect.get_experiment().equals(TTF2_EXP_DEFAULT)) {
connect.set_ctl_dir(TTF2_ADM_ROOT_DIR+TTF2_ADM_DIR);
}

Date date = new Date();
// Missing times (<= 0) default to a 900 s window. With neither time it is the last 900 s before
// now, with only stop the 900 s ending at stop, and with only start it runs from start to
// start+900 but no later than now.
if ( (start <= 0) && (stop <= 0) )
{
connect.set_start_time((int)(date.getTime()/1000)-DAQEQDATA_TIME_PERIOD_DEF);
connect.set_stop_time((int)(date.getTime()/1000));
}
else
{
if (start <= 0)
{
connect.set_stop_time(stop);
connect.set_start_time(stop-DAQEQDATA_TIME_PERIOD_DEF);
}
else
{
if (stop <= 0)
{
connect.set_start_time(start);
if ((start+DAQEQDATA_TIME_PERIOD_DEF) > (int)(date.getTime()/1000))
{
connect.set_stop_time((int)(date.getTime()/1000));
}
else
{
connect.set_stop_time(start+DAQEQDATA_TIME_PERIOD_DEF);
}
}
else
{
connect.set_start_time(start);
connect.set_stop_time(stop);
}
}
}

// Depth is window seconds * 5 Hz * 1.1; start 1000 and stop 1600 give 600*5*1.1 = 3300 records,
// and a reversed window gives a negative value that falls back to 3600.
depth = (int)(((int)connect.get_stop_time()-(int)connect.get_start_time())*TTF2_FREQUENCY_CUR_HZ*DAQEQDATA_CACHE_EXTRA);

if (depth <= 0)
 depth = DAQEQDATA_CACHE_DEF;

cache = new EqDataCache(depth);
}
/**
 * Constructor for get archive data
 * @param chans    - array of (HTtp String) channel names
 * @param run      - run number
 * @param exper    - (HTtp String) name of accelerator/experiment
 * @param data_dir - (HTtp String) subdirectory of data files
 */
public DAQeqData( String[] chans, 
		  int run, 
		  String exper, String data_dir )
{
must_swap = false;
lock = new ReentrantLock();
init();

eq = new EqCall();

connect = new DAQConnect();

if ( (chans == null) || (chans.length == 0) )
{
connect.set_request_type(TTF2_DAQ_REQ_CHAN_LIST);	// all channels
}
else
{
connect.set_request_type(TTF2_DAQ_REQ_DATA);	// listed channels
for (int i=0;i<chans.length;i++)
{
	if ( (chans[i] != null) && (!chans[i].isEmpty()) )
	{
		connect.add_channel(chans[i]);
	}
}
}

if ( (exper != null) && (!exper.isEmpty()) )
{
connect.set_experiment(exper);
}

if ( (data_dir != null) && (!data_dir.isEmpty()) )
{
connect.set_data_dir(data_dir);
}
if (!connect.get_experiment().equals(TTF2_EXP_DEFAULT)) {
connect.set_ctl_dir(TTF2_ADM_ROOT_DIR+TTF2_ADM_DIR);
}

Date date = new Date();
// A positive run selects that single run; otherwise the last 900 s is requested, as in the time
// constructor.
if (run <= 0)
{
connect.set_start_time((int)(date.getTime()/1000)-DAQEQDATA_TIME_PERIOD_DEF);
connect.set_stop_time((int)(date.getTime()/1000));
}
else
{
connect.set_run_first(run);
connect.set_run_last(run);
}

// The run length is unknown, so the cache gets the default 3600 records.
depth = DAQEQDATA_CACHE_DEF;

cache = new EqDataCache(depth);
}
/**
 * Constructor for get archive data
 * @param chans    - array of (HTtp String) channel names
 * @param start    - UNIX time stamp of requested start time of data
 * @param stop     - UNIX time stamp of requested end time of data
 * @param run      - run number
 * @param exper    - (HTtp String) name of accelerator/experiment
 * @param data_dir - (HTtp String) subdirectory of data files
 */
public DAQeqData( String[] chans, 
		  int start, int stop, 
		  int run,
		  String exper, String data_dir )
{
must_swap = false;
lock = new ReentrantLock();
init();

eq = new EqCall();

connect = new DAQConnect();

if ( (chans == null) || (chans.length == 0) )
{
connect.set_request_type(TTF2_DAQ_REQ_CHAN_LIST);	// all channels
}
else
{
connect.set_request_type(TTF2_DAQ_REQ_DATA);	// listed channels
for (int i=0;i<chans.length;i++)
{
	if ( (chans[i] != null) && (!chans[i].isEmpty()) )
	{
		connect.add_channel(chans[i]);
	}
}
}

if ( (exper != null) && (!exper.isEmpty()) )
{
connect.set_experiment(exper);
}

if ( (data_dir != null) && (!data_dir.isEmpty()) )
{
connect.set_data_dir(data_dir);
}
if (!connect.get_experiment().equals(TTF2_EXP_DEFAULT)) {
connect.set_ctl_dir(TTF2_ADM_ROOT_DIR+TTF2_ADM_DIR);
}

Date date = new Date();
if ( (start <= 0) && (stop <= 0) )
{
connect.set_start_time((int)(date.getTime()/1000)-DAQEQDATA_TIME_PERIOD_DEF);
connect.set_stop_time((int)(date.getTime()/1000));
}
else
{
if (start <= 0)
{
connect.set_stop_time(stop);
connect.set_start_time(stop-DAQEQDATA_TIME_PERIOD_DEF);
}
else
{
if (stop <= 0)
{

connect.set_start_time(start);

if ((start+DAQEQDATA_TIME_PERIOD_DEF) > (int)(date.getTime()/1000))
{
connect.set_stop_time((int)(date.getTime()/1000));
}
else
{
connect.set_stop_time(start+DAQEQDATA_TIME_PERIOD_DEF);
}
}
else
{
connect.set_start_time(start);
connect.set_stop_time(stop);
}
}
}

// Both the run and the time window are sent; the depth is still computed from the window alone.
if (run > 0)
{
connect.set_run_first(run);
connect.set_run_last(run);
}

depth = (int)(((int)connect.get_stop_time()-(int)connect.get_start_time())*TTF2_FREQUENCY_CUR_HZ*DAQEQDATA_CACHE_EXTRA);

if (depth <= 0)
 depth = DAQEQDATA_CACHE_DEF;

cache = new EqDataCache(depth);
}
/**
 * Prepares the instance for a new request. It asks a running thread to stop but does not wait for
 * it, so thr_id can stay nonzero until run() exits.
 */
void init()
{
lock();
evcnt=0;
try {
stop_receiver();
if (cache != null)
 cache.CleanCache();

reply = new daq_xml_reply();
}
finally {
unlock();
}
}
void lock()
{
lock.lock();
}
void unlock()
{
lock.unlock();
}
public void set_done(boolean d)
{
done = d;
}
/**
 * Follows the false-on-success convention of cache.SetDepth and returns the same value.
 */
public boolean set_cache_depth(int dep)
{
if (!cache.SetDepth(dep))
{
	depth = dep;
	return false;
}
return true;
}
/**
 * Returns true when copying the reply fails; otherwise a non-positive depth is replaced by the
 * default, and the result of that call is returned.
 */
public boolean set_reply(daq_xml_reply rep)
{
if (reply.copy(rep))
{
return true;
}
if (depth <= 0)
{
	return set_cache_depth(DAQEQDATA_CACHE_DEF);
}
return false;
}
public void set_swap(boolean swap)
{
must_swap = swap;
}
public int get_number_of_entries()
{
return cache.GetNRecords();
}
public void print_record(EqDataCacheRecord rec)
{
cache.PrintRecord(rec);
}

/**
 * Stoping receiver
 */
public void stop_receiver()
{
stop = true;
}
/**
 * Purpose  : returns connector status
 */
public int status()
{
	// READY and PROGR both map to progress. OK is split further: a channel-list request is OK at
	// once, a running thread means progress, and a finished thread is OK only if it stored at
	// least one event.
	int stat = connect.status();

	if ( stat == DAQConnect.CON_STS_IDLE )
		return DAQ_DATA_STS_IDLE;

	if ( stat == DAQConnect.CON_STS_READY )
		return DAQ_DATA_STS_PROGRESS;

	if ( stat == DAQConnect.CON_STS_PROGR )
		return DAQ_DATA_STS_PROGRESS;

	if ( stat == DAQConnect.CON_STS_OK )
	{
		if (connect.if_just_get_chan_list())
		 return DAQ_DATA_STS_OK;
        	if (thr_id != 0)
        	{
        		return DAQ_DATA_STS_PROGRESS;
        	}

		if (evcnt > 0)
		 return DAQ_DATA_STS_OK;
		return DAQ_DATA_STS_ERROR;
	}

	if ( stat == DAQConnect.CON_STS_ERROR)
		return DAQ_DATA_STS_CONNECT_ERROR;
	
	return DAQ_DATA_STS_UNKNOWN;
}
public String connect_status_string()
{
return connect.status_string();
}
/**
 * Purpose  : starting DAQ receiving thread.
 */
public boolean start_receiver()
{
	// Returns true if a thread already runs and false after starting one. stop is cleared before
	// start so run() does not exit at once, and thr_id is stored before the lock is released.
	lock();
	if (thr_id != 0)
	{
System.out.println("Receiving thread is already running\n");
		unlock();
		return true;
	}

	// A thread runs once, so a receiver that has ended gets a new one.
	if (timeThread == null || !timeThread.isAlive())
	{
	timeThread = new Thread(this);
	}

	stop = false;

	timeThread.start();
	thr_id = timeThread.getId();
	unlock();
	return false;
}
/**
 * Returns true on failure, either a missing host or port or a non-zero DataLink.Connect result; on
 * success the byte-order flag is taken from the link.
 */
public boolean connect()
{
if ( (reply.port == 0) || (reply.host == null) || (reply.host.isEmpty()) )
{
	return true;
}

dlink.SetNoDelay();
dlink.set_own_cnt(false);
if (dlink.Connect(reply.host,reply.port) != 0)
{
	return true;
}
must_swap = dlink.get_swap();
return false;
}

/**
 * Holds the cache lock from the emptiness check until the data has been copied, and releases it on
 * every return before the record is removed or marked. Each result ORs in NO_THREAD when thr_id is
 * 0 and DONE when done is set.
 */
DAQeqResult get_monitor(int evnum,time_stamp time,String channel,int access, int rem_flag)
{

int	null_flag;
boolean	chan_fnd=false;
EqDataCacheRecord	rec;

if ( (channel != null) && (channel.length() != 0) )
{
 chan_fnd = true;
}
DAQeqResult	ret = new DAQeqResult();

cache.lock();

// An empty cache gives END_DATA|NO_THREAD once the thread has ended, and NO_DATA while the thread
// may still deliver events.
if ( (thr_id == 0) && (cache.IsEmpty()) )
{
	cache.unlock();
	null_flag = DAQ_DATA_END_DATA;
	if (done)
		null_flag |= DAQ_DATA_DONE;
	ret.status = DAQ_DATA_NO_THREAD|null_flag;
	return ret;
}
if ( (thr_id != 0) && (cache.IsEmpty()) )
{
	cache.unlock();
	null_flag = DAQ_DATA_NO_DATA;
	if (done)
		null_flag |= DAQ_DATA_DONE;
	ret.status = null_flag;
	return ret;
}
/*
*	There are two possible cases -> events, time,
*	one or all values
*/

rec = null;
EqDataCacheEntry	entry = null;

if ( (access & DAQ_DATA_ACCESS_FIRST) != 0)
{
	rec = cache.FindFirstRecord(access);
	if (chan_fnd)
	{
		entry = cache.FindChannel(rec,channel);
	}
}
else if ( (access & DAQ_DATA_ACCESS_LAST) != 0)
{
	rec = cache.FindLastRecord(access);
	if (chan_fnd)
	{
		entry = cache.FindChannel(rec,channel);
	}
}
else if ( (access & DAQ_DATA_ACCESS_EXACT) != 0)
{
	// EXACT, NEXT and PREV look up by event number when evnum is nonzero and by time stamp
	// otherwise; the channel then comes from the record or from the time.
	if (evnum != 0)
	{
		rec = cache.FindRecord(evnum);
		if (chan_fnd)
		{
			entry = cache.FindChannel(rec,channel);
		}
	}
	else
	{
		rec = cache.FindRecord(time);
		if (chan_fnd)
		{
			entry = cache.FindChannel(time,channel);
		}
	}
}
else if ( (access & DAQ_DATA_ACCESS_NEXT) != 0)
{
	if (evnum != 0)
	{
		rec = cache.FindNextRecord(evnum);
		if (chan_fnd)
		{
			entry = cache.FindChannel(rec,channel);
		}
	}
	else
	{
		rec = cache.FindNextRecord(time);
		if (chan_fnd)
		{
			entry = cache.FindChannel(time,channel);
		}
	}
}
else if ( (access & DAQ_DATA_ACCESS_PREV) != 0)
{
	if (evnum != 0)
	{
		rec = cache.FindPrevRecord(evnum);
		if (chan_fnd)
		{
			entry = cache.FindChannel(rec,channel);
		}
	}
	else
	{
		rec = cache.FindPrevRecord(time);
		if (chan_fnd)
		{
			entry = cache.FindChannel(time,channel);
		}
	}
}
else
{
/*
 * Try to find something by values only
 */
	if (evnum != 0)
	{
		// With no mode bit set, evnum is tried first, then time, then the first record.
		rec = cache.FindRecord(evnum);
		if (chan_fnd)
		{
			entry = cache.FindChannel(evnum,channel);
		}
	}
	else if (time != null)
	{
		rec = cache.FindRecord(time);
		if (chan_fnd)
		{
			entry = cache.FindChannel(time,channel);
		}
	}
	else
	{
		rec = cache.FindFirstRecord(access);
		if (chan_fnd)
		{
			entry = cache.FindChannel(rec,channel);
		}
	}
}

if (rec == null)
{
	cache.unlock();
	// While the thread runs a miss is only NOT_FOUND; after it ends, NOTSEEN access reports
	// END_DATA so a reader can stop polling.
	if (thr_id != 0)
	{
		null_flag = DAQ_DATA_NOT_FOUND;
		if (done)
			null_flag |= DAQ_DATA_DONE;
		ret.status = null_flag;
	}
	else if ((access & DAQ_DATA_ACCESS_NOTSEEN) == 0)
	{
		null_flag = DAQ_DATA_NOT_FOUND;
/*
 * End of data in table means that we have reached end
 * of data event that thread finished
 */	
		null_flag |= DAQ_DATA_NO_THREAD;
		if (done)
			null_flag |= DAQ_DATA_DONE;
		ret.status = null_flag;
	}
	else
	{
		null_flag = DAQ_DATA_NO_THREAD|DAQ_DATA_END_DATA;
		if (done)
			null_flag |= DAQ_DATA_DONE;
		ret.status = null_flag;
	}
	return ret;
}

if (chan_fnd && (entry == null))
{
	cache.unlock();
	if (thr_id != 0)
	{
		null_flag = DAQ_DATA_NOT_FOUND;
		if (done)
			null_flag |= DAQ_DATA_DONE;
		ret.status = null_flag;
	}
	else if ((access & DAQ_DATA_ACCESS_NOTSEEN) == 0)
	{
		null_flag = DAQ_DATA_NO_THREAD|DAQ_DATA_NOT_FOUND;
		if (done)
			null_flag |= DAQ_DATA_DONE;
		ret.status = null_flag;
	}
	else
	{
		null_flag = DAQ_DATA_NO_THREAD|DAQ_DATA_END_DATA;
		if (done)
			null_flag |= DAQ_DATA_DONE;
		ret.status = null_flag;
	}
	return ret;
}

Vector<EqDataDtype>	dt_vect;
EqDataDtype	dtype;
dt_vect = new Vector<>();
if (dt_vect == null)
{
	cache.unlock();
	null_flag = DAQ_DATA_MALLOC_ERR;
	if (done)
		null_flag |= DAQ_DATA_DONE;
	ret.status = null_flag;
	return ret;
}
dt_vect.clear();
dtype = null;

// A named channel gives one data item; otherwise every entry of the record is copied, skipping
// entries that are null or have no data.
if (chan_fnd)
{
	dtype = new EqDataDtype();
	if (dtype == null)
	{
		cache.unlock();
		if (thr_id != 0)
		{
			null_flag = DAQ_DATA_MALLOC_ERR;
			if (done)
				null_flag |= DAQ_DATA_DONE;
			ret.status = null_flag;
		}
		else
		{
			null_flag = DAQ_DATA_NO_THREAD|DAQ_DATA_MALLOC_ERR;
			if (done)
				null_flag |= DAQ_DATA_DONE;
			ret.status = null_flag;
		}
		return ret;
	}
	dtype.data = new EqData();
	if (dtype.data == null)
	{
		cache.unlock();
		if (thr_id != 0)
		{
			null_flag = DAQ_DATA_MALLOC_ERR;
			if (done)
			null_flag |= DAQ_DATA_DONE;
			ret.status = null_flag;
		}
		else
		{
			null_flag = DAQ_DATA_NO_THREAD|DAQ_DATA_MALLOC_ERR;
			if (done)
				null_flag |= DAQ_DATA_DONE;
			ret.status = null_flag;
		}
		return ret;
	}
	dtype.data.init();
	dtype.data.copy_from(entry.data.data);

	dtype.dtype = entry.data.dtype;
	dtype.devtype = entry.data.devtype;
	dt_vect.add(dtype);

}
else
{
for (int j=0;j<rec.entry.size();j++)
{
	dtype = new EqDataDtype();
	if (dtype == null)
	{
		cache.unlock();
		if (thr_id != 0)
		{
			null_flag = DAQ_DATA_MALLOC_ERR;
			if (done)
			null_flag |= DAQ_DATA_DONE;
			ret.status = null_flag;
		}
		else
		{
			null_flag = DAQ_DATA_NO_THREAD|DAQ_DATA_MALLOC_ERR;
			if (done)
				null_flag |= DAQ_DATA_DONE;
			ret.status = null_flag;
		}
		return ret;
	}
	dtype.data = new EqData();
	if (dtype.data == null)
	{
		cache.unlock();
		if (thr_id != 0)
		{
			null_flag = DAQ_DATA_MALLOC_ERR;
			if (done)
			null_flag |= DAQ_DATA_DONE;
			ret.status = null_flag;
		}
		else
		{
			null_flag = DAQ_DATA_NO_THREAD|DAQ_DATA_MALLOC_ERR;
			if (done)
				null_flag |= DAQ_DATA_DONE;
			ret.status = null_flag;
		}
		return ret;
	}
	dtype.data.init();
	entry = rec.entry.elementAt(j);
	if (entry == null)
	{
		System.out.println("Entry pointer NULL");
		continue;
	}

	if (entry.data == null)
	{
		System.out.println("get_monitor() NULL pointer for channel: "+entry.name);
		continue;
	}
	dtype.data.copy_from(entry.data.data);

	dtype.dtype = entry.data.dtype;
	dtype.devtype = entry.data.devtype;
	dt_vect.add(dtype);
}
    }

ret.data=dt_vect;
cache.unlock();
/*
 * Remove the record or mark it as seen
 */
ret.rec = rec;
// With REM in rem_flag the record is deleted after reading; otherwise it is only marked as seen.
if ( (rem_flag & DAQ_DATA_ACCESS_REM) != 0)
{
	cache.RemRecord(rec);
}
else
{
	cache.SetRecordSeen(true,rec);
}

if (thr_id != 0)
{
	null_flag = DAQ_DATA_OK;
	if (done)
		null_flag |= DAQ_DATA_DONE;
	ret.status =  null_flag;
}
else
{
	null_flag = DAQ_DATA_OK|DAQ_DATA_NO_THREAD;
	if (done)
		null_flag |= DAQ_DATA_DONE;
	ret.status =  null_flag;
}

return ret;

}
/**
 * A null opt reads and removes the first record with all channels. Otherwise opt.access serves as
 * both the access and the rem flags, so the REM bit in it decides removal.
 */
public DAQeqResult get_monitor(DAQgetOptions opt)
{
String	chan=null;
if (opt == null)
{
 return get_monitor(0,null,null,DAQ_DATA_ACCESS_FIRST|DAQ_DATA_ACCESS_TIME,DAQ_DATA_ACCESS_REM);
}
else
{
	 chan = opt.get_channel();
	 if ( (chan == null) || (chan.length() == 0) )
	 {
		return get_monitor(opt.evnum,opt.time,null,opt.access,opt.access);
	 }
}
	return get_monitor(opt.evnum,opt.time,chan,opt.access,opt.access);
}
/*
 * Returns status to describe state of data, not record
 */
public int get_monitor(int evt)
{

// Describes how full the cache is: NO_DATA when empty, OK|FULL_DATA when full and OK otherwise,
// with NO_THREAD and DONE added as they apply.
if (cache.IsEmpty())	// If no data at all
{
	if (thr_id != 0)
	{
		int null_f = DAQ_DATA_NO_DATA;
		if (done)
			null_f |= DAQ_DATA_DONE;
		return null_f;
	}

	int null_f = DAQ_DATA_NO_THREAD|DAQ_DATA_NO_DATA;

	if (done)
		null_f |= DAQ_DATA_DONE;
	return null_f;
}
else
{
	if (cache.IsFull())	// If cache is full
	{
		if (thr_id != 0)
		{
			int null_f = DAQ_DATA_OK|DAQ_DATA_FULL_DATA;
			if (done)
			null_f |= DAQ_DATA_DONE;
			 return null_f;
		}

		int null_f= DAQ_DATA_OK|DAQ_DATA_FULL_DATA|DAQ_DATA_NO_THREAD;

		if (done)
			null_f |= DAQ_DATA_DONE;
		return null_f;
	}
}
if (thr_id != 0)
{
	int null_f= DAQ_DATA_OK;

	if (done)
		null_f |= DAQ_DATA_DONE;

	return null_f;
}

int null_f= DAQ_DATA_OK|DAQ_DATA_NO_THREAD;
if (done)
	null_f |= DAQ_DATA_DONE;
return null_f;
}
/*
 * first = 0 is first, otherwise last
 */
public boolean get_monitor(time_stamp time,int first)
{
// Writes the first (first == 0) or last cached time stamp into time and returns the cache's
// boolean as is.
if (first == 0)
{
 return	cache.get_first_time(time);
}

return cache.get_last_time(time);
}
/*
 * first = 0 is first, otherwise last
 */
public boolean get_monitor(int[] numb,int first)
{
// Same as above for event numbers, returned through the numb array.
if (first == 0)
{
 return	cache.get_first_eventnum(numb);
}

return cache.get_last_eventnum(numb);
}
public EqDataCache get_cache()
{
return cache;
}
public void clear_monitor()
{
// Empties the cache and asks the receiver to stop; see init().
init();
}
public boolean if_thread_is_over()
{
// True once run() has cleared thr_id, and also before start_receiver has ever run.
if (thr_id == 0)
 return true;
return false;
}

}
