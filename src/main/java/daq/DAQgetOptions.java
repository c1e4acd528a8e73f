/*
 * Carries the selection for one DAQ data read: an event number, a time stamp, a channel name and
 * access flags, with setters and a console dump.
 */
package daq;

public class DAQgetOptions {
   public int 		  evnum;
   public time_stamp 	    time;
   String	       chan;
   public int		    access;
   public DAQgetOptions() { evnum=0; time= new time_stamp(); chan=null; access=0;}
   public DAQgetOptions(int en)
   {
	   evnum=en; time=new time_stamp();
	   chan=null; 
	   access=0; 
   }
   /**
    * Keeps its own time_stamp and takes only the timeup and timelow values from my_time, not the
    * caller's object.
    */
   public DAQgetOptions(time_stamp my_time)
   {
	   evnum=0; time=new time_stamp(); 
	   time.set_time(my_time.timeup, my_time.timelow); 
	   chan=null; 
	   access=0; 
   }
   public DAQgetOptions(int en, time_stamp my_time, String ch, int ac)
   {
	   evnum=en; 
	   time=new time_stamp(); time.set_time(my_time.timeup, my_time.timelow);
	   chan=ch; 
	   access=ac; 
   }
   public String get_channel(){return chan;}
   public String set_channel(String ch_name){ return (chan = ch_name);}
   public void set_access(int ac){access=ac;}
   public int  get_access(){return access;}
   public time_stamp set_time(time_stamp my_time){	
	    time.set_time(my_time.timeup, my_time.timelow);
	    return time;
   }
   /**
    * Negative event numbers are stored as 0: set_evnum(-3) stores and returns 0.
    */
   public int  set_evnum(int my_evnum){ return (evnum = (my_evnum<0 ? 0 : my_evnum));}
   public void print(){ 
	   System.out.print("DAQgetOptions: "+time.timeup+":"+time.timelow+"_"+evnum);
	   // Access flags are printed in hex.
	   System.out.print("access: "+Integer.toHexString(access));
	   if(chan !=null) System.out.println( " channel:"+chan);
	   else  System.out.println( "");
   }
}
