/*
 * Groups the entries recorded for one event with its time stamp, event number and flags, and
 * prints or formats them.
 */
package daq;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cache record class.
 *
 * Class hold the data for each of event
 *
 */
public class EqDataCacheRecord {
    public time_stamp                time;
    public int                       event_number;
    public int                       flags;
    
    public java.util.Vector<EqDataCacheEntry> entry;
    
    public EqDataCacheRecord() {
        entry = new java.util.Vector<>();
        time = new time_stamp();
        flags = 0;
    }
    
    public time_stamp get_time() { return time; }
    public String get_time_string() {
        // The millisecond value for Date is timeup times 1000 plus timelow divided by 1000, e.g.
        // timeup 10 and timelow 250000 give 10250 ms; date and time are formatted separately in
        // the default time zone and joined with a space, giving two spaces since the time pattern
        // starts with one.
        Date d = new Date(time.timeup*1000L+time.timelow/1000);
        String DATE_FORMAT_NOW  = "dd-MMM-yyyy";
        String TIME_FORMAT_NOW = " HH:mm:ss.SSS";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        SimpleDateFormat stf = new SimpleDateFormat(TIME_FORMAT_NOW);
        return sdf.format(d)+" "+stf.format(d);
    }
    public int get_evtnum() { return event_number; }
    /**
     * Returns the record's own Vector, so changes made through it change the record.
     */
    public java.util.Vector<EqDataCacheEntry> get_entry_vector() { return entry; }
    public int size() { return entry.size(); }
    public void print() {
        System.out.println("Cache Record:"+time.timeup+":"+time.timelow+"_"+event_number+"flags:"+flags); 
        if (entry.isEmpty() != true) {
            for(int i=0; i<entry.size(); ++i) {
                EqDataCacheEntry e = entry.elementAt(i);
                System.out.print("Entry:"+i);
                e.print();
            }
        }
    }
}
