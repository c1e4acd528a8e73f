/*
 * Sends one DAQ request to a server taken from a colon-separated list and collects its reply on a
 * background thread. Callers fill the request through the setters, then call connect, which checks
 * it and starts run on a new thread. run writes the request XML to each server in turn, waits for
 * a matching "Processing" acknowledgement, then polls the reply property until a reply equal to
 * the request arrives. The stop flag keeps a second run from starting while one is active, and the
 * volatile status field reports progress; results are then read from the stored reply.
 */
package daq;

import java.util.Vector;

import ttf.doocs.clnt.EqData;

public class DAQConnect implements  RunCtlTags, Runnable {

	/**
	 * Colon-separated list of server names, taken in init from the environment variable named by
	 * TTF2_DAQ_SERVER_NAME_ENV or else its default, and replaceable through set_daq_server or
	 * connect.
	 */
	private String		daq_server_names;
	private daq_xml_request	request;
	private daq_xml_reply	reply;
	private EqData		src_data;
	private EqData		dst_data;
	private Vector<chan_descr> 	chanlist;
        /**
         * Index into connect_errors read by get_local_error; set to CON_ERR_BAD_REQUEST by connect
         * or CON_ERR_BAD_RP by run.
         */
        private int		localerror=0;
        /**
         * Shared with the worker thread: true while no run is active; connect clears it just
         * before starting the thread and run sets it again on every way out.
         */
        private volatile boolean 	stop;
        private Thread time_thread=null;
	private long sleep_time;
	/**
	 * Holds a CON_STS_* value, or CON_ERR_BAD_RP or CON_ERR_FGETRP when the last server fails in a
	 * reply phase; written by the worker thread and read by callers.
	 */
	private volatile int status;
	/**
	 * Poll budget for each reply phase, spent 10 per pass.
	 */
	private long max_wait_time=5000;
	
	public daq_xml_request	get_request(){return request;}
	/**
	 * Returns true when the value is rejected (zero or negative) and false when it is stored.
	 */
	public boolean		set_max_wait_time(long mxwait_time){
		if(mxwait_time>0) max_wait_time=mxwait_time;
		else return true;
		return false;
	}
	public long		get_max_wait_time(){return max_wait_time;}


	public String	get_local_error(){return connect_errors[localerror];}
	public String	get_reply(){
			if(reply!=null) return reply.reason;
			else return "Connect not initialized"; 
	}
	/**
	 * Folds the reply-phase failure codes run can leave in status into CON_STS_ERROR;
	 * CON_ERR_FSEND already equals CON_STS_ERROR, and other values pass through unchanged.
	 */
	public int	status(){
		if(status == CON_ERR_BAD_RP || 
		   status == CON_ERR_FGETRP || status == CON_ERR_FSEND) {
				return CON_STS_ERROR;
		} else return status;
	}
	/**
	 * READY, PROGR and OK are no errors and give "Ok"; the other values index connect_errors.
	 */
	public String		status_string(){
		if(status == CON_STS_READY || status == CON_STS_PROGR || status == CON_STS_OK) return connect_errors[CON_ERR_OK];
		return connect_errors[status];
	}

	public void		set_daq_server(String daq_srv_list)
	{
		daq_server_names=daq_srv_list;
	}
	public DAQConnect()
	{
		init();
	}
	private void	init()
	{

		reply = new daq_xml_reply();
		request = new daq_xml_request();
		if(       System.getenv(TTF2_DAQ_SERVER_NAME_ENV) !=null) {
			daq_server_names = System.getenv(TTF2_DAQ_SERVER_NAME_ENV);
		} else {
			daq_server_names= TTF2_DAQ_SERVER_NAME_DEF;
		}

		chanlist=new Vector<chan_descr>();
		stop=true;
		status = CON_STS_IDLE;
		src_data = new EqData();
		dst_data = new EqData();

	}

	// all the set methods should return -1 if some parameter is wrong
	public int  set_start_time(int  tstart){
		if(tstart <= 0) return -1;
		if(request !=null) request.tstart = tstart; 
		return 0;
	} 
	/**
	 * Returns the seconds from request.get_time_in_sec rather than 0; a result of 0 or less leaves
	 * tstart unchanged and is returned as is.
	 */
	public int set_start_time(String tstart){
		if(tstart ==null || tstart.isEmpty()) return -1;
		int tsec=request.get_time_in_sec(tstart);
		if(tsec > 0) request.tstart = tsec;
		return tsec;
	} 
	public int  set_stop_time(int  tstop){
		if(tstop <= 0) return -1;
		if(request !=null) request.tstop = tstop;
		return 0;
	} 
	public int  set_stop_time(String tstop){
		if(tstop ==null || tstop.isEmpty()) return -1;
		int tsec=request.get_time_in_sec(tstop);
		if(tsec > 0) request.tstop = tsec;
		return tsec;
	} 
	public int  set_experiment(String exp){
		if(exp ==null || exp.isEmpty()) return -1;
		if(request !=null) request.exp = exp; 
		return 0;
	} 
	public String  get_experiment(){return request.exp;}
	public int  set_data_dir(String data_dir){
		if(data_dir ==null || data_dir.isEmpty()) return -1;
		if(request !=null) request.data_dir = data_dir; 
		return 0;
	} 
	public String  get_ctl_dir(){
		if(request !=null) return request.c_dir;
		else return null;
	}
	public int  set_ctl_dir(String c_dir 	){
		if(c_dir ==null || c_dir.isEmpty()) return -1;
		if(request !=null) request.c_dir = c_dir; 
		return 0;
	} 
	public int  set_conf_file(String conf_file 	){
		if(conf_file ==null || conf_file.isEmpty()) return -1;
		if(request !=null) request.conf = conf_file; 
		return 0;
	} 
	/**
	 * Returns the mode itself rather than 0, and applies no range check.
	 */
	public int  set_scan_mode(int scan_mode 	){ 
		if(request !=null) {
			request.scan_mode = scan_mode;
			System.out.println("SCAN MODE set:"+request.scan_mode);
			return scan_mode; 
		}
		return 0;
	} 
	public int  set_run_first(int run 	){
		if(run <= 0) return -1;
		if(request !=null) request.runfirst = run; 
		return 0;
	} 
	public int  set_run_last(int run 	){
		if(run <= 0) return -1;
		if(request !=null) request.runlast = run; 
		return 0;
	} 
	public int	get_scan_mode(){return request.scan_mode;}
	public int set_comm_mode(int comm_mode) 
	{
		// The mode must lie in the inclusive range TTF2_DAQ_COMM_PUSH to TTF2_DAQ_COMM_HNDS from
		// RunCtlTags.
		if(comm_mode <TTF2_DAQ_COMM_PUSH || comm_mode > TTF2_DAQ_COMM_HNDS) return -1;
		if(request !=null) request.comm_mode = comm_mode;
		return 0;
	} 
	public int	set_request_type(int req_type){
		if(req_type <TTF2_DAQ_REQ_DATA || req_type > TTF2_DAQ_REQ_STAT) return -1;
		if(request !=null) request.req_type = req_type;
		return 0;
	} 
        
	public int add_channel(String chan)
	{
		if(chan ==null || chan.isEmpty()) return -1;
		// Channels are added with 0 as the second argument; the result is whatever
		// request.add_channel returns.
		return request.add_channel(chan,0);
	}
	public int add_file(String file)
	{
		if(file ==null || file.isEmpty()) return -1;
		return request.add_file(file);
	}

	public int connect(String nodename_in){
		int err;
		// A nonzero code from request.isValid goes back to the caller after status and localerror
		// are set, and no thread is started.
		if((err=request.isValid())!= 0) {
			localerror=CON_ERR_BAD_REQUEST; status=CON_STS_ERROR; return err;
		}
		// null keeps the current server list.
		if(nodename_in !=null) daq_server_names=nodename_in;
		src_data.init();
		dst_data.init();
		// A call while stopped starts a new thread when the one before has ended. READY is set
		// before the thread starts, so it never hides the thread's result.
		// Returns -1 while a run is in progress.
		if(stop){
			status = CON_STS_READY;
			if(time_thread==null || !time_thread.isAlive()) {
				time_thread = new Thread(this);
				stop=false;
				time_thread.start();
			}
		} else return -1;
		return 0;
	}
    public void run(){
	String[] names=null;
	int		num_names=0;
	int		repeat=0;
	int		got_reply=0;
	status = CON_STS_PROGR;

	// Keeps the trimmed non-blank entries: "srvA: :srvB" gives srvA and srvB. A list without a
	// colon is used whole, untrimmed, as the only name.
	if(daq_server_names.contains(":")) {
		String[] entries= daq_server_names.split(":");
		for(int i=0; i<entries.length; i++) 
			if(!entries[i].trim().isEmpty()) num_names++;
		if(num_names !=0) names= new String[num_names];
		else names=null;
		num_names=0;
		for(int i=0; i<entries.length; i++) 
			if(!entries[i].trim().isEmpty()) names[num_names++]=entries[i].trim();
	} else {names = new String[1]; names[0]=daq_server_names;}


		// Reached when every entry is blank, as with "::"; the run ends with CON_STS_ERROR and
		// nothing is sent.
		if(names==null || names.length==0) {
			status = CON_STS_ERROR;
			stop = true;
			return;
		}
		num_names=names.length;
		int name_num=0;
		write_prop     write_eq;
		read_prop      read_eq;
		// The inner loop works through the servers in order: a failure in any phase moves name_num
		// on with repeat still 0, and repeat becomes 1 on success or after the last server fails.
		// An interrupt during a sleep is swallowed and, since repeat and name_num are unchanged,
		// restarts the exchange with the same server.
		while(!stop)
		{
			try{
				while (repeat==0) {
						// send request.xml to the daq request channel
						String name = names[name_num]+TTF2_DAQ_SERVER_REQ_PROP;
						System.out.println("CONNECT TRYING:"+name);
						write_eq= new  write_prop(name); 
						EqData dd = new EqData(); dd.set_xml(request.get_xml_request());
						// A true result from set_data counts as a send failure, so the next server
						// is tried.
						if(write_eq.set_data(dd)) {
							if(++name_num==num_names) {
								status = CON_STS_ERROR;
								repeat=1;
							}
							continue;
						}
						int wait_time_ms=CON_TIME_MAX;
						// The wait grows with the requested span. A tstop-tstart of 864000 gives
						// 10.0, so 10000 ms, above the 5000 ms floor.
						if(request.tstart != -1 && request.tstop != -1) {
							double wait_time = (request.tstop-request.tstart)* CON_TIME_RATIO;
							if(wait_time_ms < (int)(wait_time*1000)) wait_time_ms= (int)(wait_time*1000);
						}
						// Applies only while max_wait_time still holds its default, so an explicit
						// set_max_wait_time other than 5000 wins; the computed value then stays in
						// max_wait_time for later runs.
						if(max_wait_time==CON_TIME_MAX) {
							max_wait_time=wait_time_ms;
						}
						read_eq = new read_prop(name);
						// now wait for the reply
						read_eq.err_off_on(false);
						long busy_wait_time = max_wait_time;
						// Subtracting 10 before the test gives max_wait_time/10 - 1 passes, 499
						// for 5000. Only an id mismatch sleeps 10 ms; unparsable replies and
						// replies with another reason are polled again at once, so the budget
						// counts passes, not exact milliseconds.
						while((busy_wait_time -= 10) >0) {
							String my_reply1= read_eq.get_data_string().trim();
							if(reply.parse_xml_reply(my_reply1) != 0) continue;
							if(reply.request.req_id != request.req_id){
								Thread.sleep(10);
								continue;
							}
							// A reply for this request id with reason "Processing" ends the first
							// phase; got_reply is reset afterwards, so after the loops it marks
							// only a matching final reply.
							if(reply.reason.equals("Processing")) { got_reply=1;break;}
						}
						if(got_reply==0) { 
							System.out.println("No or bad reply after 101 tries:"+reply.reason);
							if(++name_num==num_names) {
								status = CON_ERR_BAD_RP;
								repeat=1;
							}
							continue;
						}
						got_reply=0;
						name = names[name_num]+TTF2_DAQ_SERVER_REP_PROP;
						read_eq = new read_prop(name);
						read_eq.err_off_on(false);
						busy_wait_time=max_wait_time;
						int rep_good=0;
						while((busy_wait_time -= 10) >0) {
							String my_reply2= read_eq.get_data_string().trim();
							if(reply.parse_xml_reply(my_reply2) != 0) continue;
							// The second phase waits until request.same_requests reports 1, which
							// also sets stop and ends both loops.
							if(request.same_requests(reply.request)!=1){
								Thread.sleep(10);
							} else {got_reply=1;repeat=1;stop=true;rep_good=1;break;}
						}
						if(got_reply==0) { 
							if(rep_good==0)
								System.out.println("No REPLY from: "+name+"after  wait time:"+wait_time_ms+" ms");
							else
								System.out.println("INCONSISTENT REPLY from: "+name);
							if(++name_num==num_names) {
								status = CON_ERR_FGETRP;
								repeat=1;
							}
							continue;
						}
				}
				// no server left to try: leave the outer loop as well
				stop=true;
			} catch(InterruptedException ex){};
		} // while(!stop)
		// Without a matched final reply, status keeps the failure code set in the loop. A
		// channel-list request needs a non-empty channel vector from reply.chan_descr; any other
		// request needs a non-empty host and a positive port.
		if(got_reply==1){
			if(if_just_get_chan_list()) {
				if(reply.chan_descr!= null) {
					chanlist = reply.chan_descr.chans;
					if(chanlist==null || chanlist.size()==0) {
						status = CON_STS_ERROR;
					} else status = CON_STS_OK;
				} else status = CON_STS_ERROR;
			} else {
				if(reply.host == null || reply.host.isEmpty() || reply.port<=0) {
					localerror = CON_ERR_BAD_RP;
					status = CON_STS_ERROR;
				} else status = CON_STS_OK;
			}
		}
		// Lets the next connect start a new run.
		stop=true;
	} //run

	/**
	 * Returns -1 unless the reply carries a non-empty host and a positive port; else 0, with the
	 * host in host[0] and the port in port[0].
	 */
	public int get_server_host_port(String[] host, int[] port){
		if(reply.host != null && !reply.host.isEmpty() && reply.port > 0)
		{
			port[0]=reply.port;
			host[0]=reply.host;
		}
		else return -1;
		return 0;
	}

	public daq_xml_reply	get_server_reply(){return reply;}
	public void print_request(){request.print_xml_request();}
	public void print_reply() {reply.print();}

	public String	get_error(int err){
		// Codes above CON_ERR_BAD_RP, such as CON_ERR_RP_TOO_LONG or CON_ERR_BAD_REQUEST, map to
		// "Unknown" here even though connect_errors has messages for them.
		if(err>=CON_ERR_OK &&  err <=CON_ERR_BAD_RP) return connect_errors[err];
		else return connect_errors[CON_ERR_UNKNOWN];
	}
	String get_reply_error(){return reply.reason;}

	public 	boolean		if_just_get_chan_list()
	{
		if(request.req_type==TTF2_DAQ_REQ_CHAN_LIST) return true;
		else return false;
	}
	public 	Vector<chan_descr>		get_chan_list(){return  chanlist;}
	public 	chan_descriptions		get_chan_descriptions(){return reply.chan_descr;}

	public long	get_start_time(){
		// An unset time, held as -1 in the request, is reported as 0.
		if(request.tstart>0)  return request.tstart;
		else return 0;
	}
	public long	get_stop_time(){
		if(request.tstop>0)  return request.tstop;
		else return 0;
	}

	public Vector<String>	get_file_list(){ return reply.file_list;}
	public Vector<String>	get_not_found_file_list(){ return reply.nf_file_list;}
	public Vector<String>	get_not_found_chan_list(){ return reply.nf_chan_list;}

 	public final static int   CON_ERR_OK=0; 
 	public final static int   CON_ERR_FSEND=1;        /* cannot send    request via eqdata */
 	public final static int   CON_ERR_FGETRR=2;       /* cannot get reply via eqdata */
 	public final static int   CON_ERR_PARSE_RR=3;     /* cannot parse the reply via eqdata */
 	public final static int   CON_ERR_BAD_RR=4;       /* got bad reply via eqdata */
 	public final static int   CON_ERR_DIFF_REQ=5;     /* got reply on previously  sent request */
 	public final static int   CON_ERR_FGETRP=6;       /* cannot get reply via eqdata */
 	public final static int   CON_ERR_PARSE_RP=7;     /* cannot parse the reply via eqdata */
 	public final static int   CON_ERR_BAD_RP=8;       /* got bad reply via eqdata */
 	public final static int   CON_ERR_RP_TOO_LONG=9;  /* time out reached */
 	public final static int   CON_ERR_NO_XML_FILE=10; /* Cannot find  XML file that contains the request */
 	public final static int   CON_ERR_XML_FILE=11;    /* cannot parse XML file */
 	public final static int   CON_ERR_UNKNOWN=12;
 	public final static int   CON_ERR_BAD_REQUEST=13; /* BAD parameters in the request */
	public final static int	CON_STS_IDLE=0; 
	public final static int	CON_STS_ERROR=1; 
	public final static int	CON_STS_READY=2; 
	public final static int	CON_STS_PROGR=3; 
	public final static int	CON_STS_OK=4; 
 	/**
 	 * Serves both as the 5000 ms floor for the computed wait and as the default of max_wait_time,
 	 * which run takes to mean no wait was chosen.
 	 */
 	public final static int  	CON_TIME_MAX=5000; 
 	public final static double  	CON_TIME_RATIO=1.1574074074074073e-05; 

	/**
	 * Indexed by the CON_ERR_* codes, one message for each code from 0 to 13, and also by raw
	 * status values in status_string.
	 */
	public static  String [] connect_errors = { "Ok","Failed to send request to DAQ server",
            "Failed to get reqply via request",
            "Failed to parse reply via request",   
            "Cannot proceed with the request due to BAD reply from DAQ server",
            "Requests are different",
            "Failed to get reply from DAQ server",
            "Failed to parse reply from DAQ server ",
            "Got BAD reply from DAQ server",
            "Too long waiting for reply from DAQ server",
            "XML file not found",
            "XML file parsing error",
            "Unknown",
            "BAD request"
	};

}
