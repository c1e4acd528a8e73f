/*
 * Keeps a bounded in-memory list of DAQ event records and fills it by parsing raw event byte
 * arrays. Each record carries a time pair, an event number, flags and a list of named channel
 * entries. daq_data_to_cache reads an event header, then for each server block a block header and
 * its channels, and builds one record per block, which it hands to AddRecord; once depth is
 * reached, AddRecord drops the oldest record by time. Lookups are either linear scans, which work
 * in any order, or binary searches in find_closest_index, which rely on records sitting in
 * ascending event number or time. The ReentrantLock is taken only inside SetDepth and SetTimeDiff,
 * and inside PrintAll and clean_record when asked to; every other method leaves locking to callers
 * through lock() and unlock().
 */
package daq;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import static daq.DAQeqData.DAQ_DATA_ACCESS_EXACT;
import static daq.DAQeqData.DAQ_DATA_ACCESS_NEXT;
import static daq.DAQeqData.DAQ_DATA_ACCESS_PREV;
import static daq.Event_HH.TTF2_DATA_TYPE_DEV_SHIFT;
import static daq.Event_HH.TTF2_DATA_TYPE_MASK;
import static daq.Event_HH.TTF2_SUBBLOCK_TYPE.*;
import static daq.EventUtil.ttf_daq_struct_type.*;

import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.IMAGE;
import ttf.doocs.clnt.IMH;
import ttf.doocs.clnt.SPECTRUM;
import ttf.doocs.clnt.time_t;
import ttf.doocs.clnt.u_char;

// Cache class definition start
public class EqDataCache
{
	////////////////////////////////////////
	// Some defines
     static final int EQCACHE_FIND_TIME = 0x200;
     /**
      * Mode bits for FindFirstIndx and FindLastIndx. TIME or EVNUM picks the key, and TIME wins if
      * both are set. NOTSEEN may be or-ed in to skip records that carry the seen flag.
      */
     static final int EQCACHE_FIND_EVNUM = 0x400;
     static final int EQCACHE_FIND_NOTSEEN = 0x800;
     /**
      * Bit in a record's flags, set and cleared by SetRecordSeen; AddRecord zeroes all flags, so a
      * newly added record is unseen.
      */
     static final int EQCACHE_FLAG_SEEN = 0x1;

    /**
     * Return codes of AddRecord and daq_data_to_cache. FindFirstIndx and FindLastIndx also return
     * EQCACHE_ERROR_PARAM, and find_by_name and RemRecord return a literal -2 of the same value.
     */
    static final int EQCACHE_OK = 0;
    static final int EQCACHE_ERROR_EMPTY = -1;
    static final int EQCACHE_ERROR_PARAM = -2;
    static final int EQCACHE_ERROR_NEW = -3;
    static final int EQCACHE_ERROR_WEIRD = -4;
    ////////////////////////////////////////
   	    
	public Vector<EqDataCacheRecord> cache = null;
    /**
     * Record count at which IsFull turns true and AddRecord starts evicting.
     */
    private int depth;
    /**
     * Tolerance for FindRecord(time_stamp), in the units of timeup*1e6+timelow; the first two
     * constructors set it to EQCACHE_MAX_TIME_DIFF.
     */
    public double max_time_diff;
     /**
      * Shared by callers through lock() and unlock(). It is reentrant, so PrintAll(true) or
      * SetDepth called while the same thread already holds it does not block.
      */
     private ReentrantLock lock;
    static public int UINT_MAX = Integer.MAX_VALUE;
    static public long ULONG_MAX = Long.MAX_VALUE;
    /**
     * Multiplier that folds a time pair into one double: timeup 10 with timelow 500 becomes
     * 10000500.
     */
    static public double DAQ_DATA_TIME_LOW_SCALE =1e6;
    static final double EQCACHE_MAX_TIME_DIFF = 101000.;
    /**
     * class constructor
     */
    public EqDataCache()
	{
		// Default depth is 300 records and the default tolerance is EQCACHE_MAX_TIME_DIFF; the
		// vector starts empty.
		lock = new ReentrantLock();
		// Defauld depth
		depth = 300;
		// NO_EQDATA is static, so this assignment changes it for every instance.
		NO_EQDATA = false;
		max_time_diff = EQCACHE_MAX_TIME_DIFF;
	    try
		{
    	   // Vector synchronizes each single call, but sequences such as AddRecord's find, remove
    	   // and add are not covered by that.
    	   cache = new Vector<EqDataCacheRecord>();
		}
		catch(IllegalArgumentException e)
		{
				System.out.println("cache couldn't be created, reason: " + e.toString());
		}
	   
	}
    
    public EqDataCache(int depth)
	{
		lock = new ReentrantLock();
		// Unlike SetDepth, this constructor does not check the value. With depth 0 or less, IsFull
		// is true at once, and AddRecord on an empty cache finds no oldest record and returns -2.
		this.depth = depth;
		NO_EQDATA = false;
		max_time_diff = EQCACHE_MAX_TIME_DIFF;
		try
		{
			cache = new Vector<EqDataCacheRecord>();
		} catch (IllegalArgumentException e)
		{
	       System.out.println("cache couldn't be created, reason: " + e.toString());
		}
	}
//	cache depth,  fake data next by event number (NO EPICS SERVER DATA)
    public EqDataCache(int depth, boolean fake)
	{
		// The fake flag goes into the static NO_EQDATA. max_time_diff is not set, so it keeps 0.0,
		// and FindRecord(time_stamp) matches only equal times until SetTimeDiff is called.
		NO_EQDATA = fake;
		lock = new ReentrantLock();
		this.depth = depth;
		try
		{
			cache = new Vector<EqDataCacheRecord>();
		} catch (IllegalArgumentException e)
		{
	       System.out.println("cache couldn't be created, reason: " + e.toString());
		}
		if(cache == null) System.out.println("cache is null"); else System.out.println("records cache is created");
 	}
	//	test one  channel data (dummy code )    
 	static boolean NO_EQDATA = false;  
 	/**
 	 * Limit on the name/value pairs kept per channel in daq_data_to_cache; it is static, so
 	 * changing it affects all instances.
 	 */
 	static public int TS_SPECTRUM_LENGTH = 128;
    public void lock() {lock.lock();}
    public void unlock() {lock.unlock();}
    synchronized public boolean SetDepth(int depth)
	{
		// Returns true when the depth is rejected (0 or negative) and false when it is accepted.
		// Lowering depth leaves existing records in place; the cache then counts as full.
		if(depth <= 0) return true;
		// The method is synchronized and also takes the ReentrantLock, so it waits both for other
		// synchronized calls and for code that holds lock().
		lock();
		this.depth = depth;
		unlock();
		return false;
	}
    /**
     * The float is widened into the double tolerance that every later FindRecord(time_stamp) call
     * uses.
     */
    synchronized void SetTimeDiff(float v)
	{
		lock();
		max_time_diff = v;
		unlock();
	}
    
    /**
     * True when size has reached depth, or passed it after SetDepth lowered depth.
     */
    public boolean IsFull()
    {
    	if(cache.size() >= depth)
    		return true;
    	return false;
    }
    public boolean IsEmpty()
    {
    	if(cache.size() == 0)
    		return true;
    	return false;
    }
    
    public void PrintEntry(EqDataCacheEntry ent)
    {
    	// An entry without data prints nothing; an entry whose EqData is null prints "not set" for
    	// its type.
    	if(ent.data == null) return;
   	   	System.out.print("Chan: " + ent.name + " Device: " + ent.data.devtype + " Dtype: " + ent.data.dtype + " type: ");
   	   	if(ent.data.data != null)
   	   	{
   	   		System.out.println(ent.data.data.type());
   	   	}
   	   	else System.out.println("not set");
    }
    
    public void PrintRecord(EqDataCacheRecord rec)
    {
    	if(rec == null) return;
    	// Prints the raw timeup:timelow pair, not the scaled value the searches compare.
    	System.out.println("RECORD: Time:" + Integer.toString(rec.time.timeup) + ":" + Integer.toString(rec.time.timelow)+ " Event#:" + Integer.toString(rec.event_number) + " Entries:" + rec.entry.size());
    	for(int i=0;i<rec.entry.size();i++)
    	{
    		System.out.println("Entry[" + Integer.toString(i) + "]");
    		PrintEntry(rec.entry.get(i));
    	}
    	if(rec.entry.size() == 0) System.out.println("");
    		
    	return;
    }
    public void PrintAll(boolean locked)
    {
     	// Pass locked=false when the caller already holds the lock or needs no locking.
     	if(locked) lock();
    	System.out.println("DAQ CACHE");
    		
    	for(int i=0; i<cache.size();i++)
    	{
    		System.out.println("[" + Integer.toString(i) + "]");
    		PrintRecord(cache.get(i));
    	}
    	if(cache.size() == 0) System.out.println("");
    	if(locked) unlock();
    }
    
    //	remove record from cache,  locked = true  if we have to lock
    public void clean_record(EqDataCacheRecord rec, boolean locked)
    {
    	// Records are matched with equals rather than by index; a null rec returns without taking
    	// the lock.
    	if(rec != null)
    	{
        	if(locked) lock();
        	for(int i=0; i<cache.size();i++)
        	{
        		if(cache.get(i).equals(rec))
        		{
        			cache.remove(i);
        		}
        	}
        	if(locked) unlock();
    	}
    }
    /**
     * Only the seen bit changes; any other bits in flags keep their values.
     */
    public void SetRecordSeen(boolean flag, EqDataCacheRecord rec)
    {
    	if(flag)
    		rec.flags |= EQCACHE_FLAG_SEEN;
    	else
    		rec.flags &= ~EQCACHE_FLAG_SEEN;
    }
    /**
     * Clears the seen bit on every record, so EQCACHE_FIND_NOTSEEN searches consider all records
     * again.
     */
    public void CleanAllSeen()
    {
    	for(int i=0; i<cache.size();i++)
    		SetRecordSeen(false,cache.get(i));
    	return;
    }
 	/**
 	 * Drops all records; depth, tolerance and the lock are left as they are.
 	 */
 	public void CleanCache()
    {
    	cache.clear();
    }
 	// ********************************
 	//	start of SEARCH functions,  public
    // ********************************
    public boolean get_first_time(time_stamp tm)
    {
    	// Returns true when no record is found and false on success. On success it copies the
    	// oldest record's time pair into tm, unless tm is null.
    	EqDataCacheRecord rec = FindFirstRecord(EQCACHE_FIND_TIME);
    	if(rec == null) return true;
    	if(tm != null)
    	{
    		tm.timeup = rec.time.timeup;
    		tm.timelow = rec.time.timelow;
    	}
    	return false;
     }
    public boolean get_last_time(time_stamp tm)
    {
    	// Same contract, but for the newest time. FindLastIndx starts from (0,0), so records at
    	// (0,0) are never returned, and a cache holding only such records reports true.
    	EqDataCacheRecord rec = FindLastRecord(EQCACHE_FIND_TIME);
    	if(rec == null) return true;
    	if(tm != null)
    	{
    		tm.timeup = rec.time.timeup;
    		tm.timelow = rec.time.timelow;
    	}
    	return false;
     }
    public boolean get_first_eventnum(int[] evn)
    {
    	// evn is an out-parameter of at least one slot; evn[0] receives the lowest event number,
    	// and true means nothing was found.
    	EqDataCacheRecord rec = FindFirstRecord(EQCACHE_FIND_EVNUM);
    	if(rec == null) return true;
    	if(evn != null)
    	{
    		evn[0] = rec.event_number;
    	}
    	return false;
     }
    public boolean get_last_eventnum(int[] evn)
    {
    	// Only records with event_number above 0 can be found, because FindLastIndx starts its
    	// running maximum at 0.
    	EqDataCacheRecord rec = FindLastRecord(EQCACHE_FIND_EVNUM);
    	if(rec == null) return true;
    	if(evn != null)
    	{
    		evn[0] = rec.event_number;
    	}
    	return false;
     }

    public EqDataCacheRecord FindFirstRecord(int mode)
    {
    	// Both negative codes from FindFirstIndx, -1 and EQCACHE_ERROR_PARAM, come back as null.
    	int i=FindFirstIndx(mode);
    	if(i >= 0) return cache.get(i);
    	return null;
    }
    // ------------------
    // mode:   EQCACHE_FIND_TIME,  EQCACHE_FIND_EVNUM
    //			EQCACHE_FIND_NOTSEEN
    public int FindFirstIndx(int mode)
    {
    	// Linear scan, so the result does not depend on vector order. Ties keep the lower index
    	// because the comparison is strict. Example in time mode: records (5,200), (5,100), (6,0)
    	// give index 1, since timeup 5 ties and timelow 100 is smaller.
    	int i=-1;
        EqDataCacheRecord rec;
    	if((mode & EQCACHE_FIND_TIME) != 0)
    	{
    		time_stamp t = new time_stamp();
    		t.timeup = UINT_MAX;
    		t.timelow = UINT_MAX;
    		
        	// Check all records
        	for(int k=0;k<cache.size();k++)
        	{
               	rec = cache.get(k);
       			// A record qualifies when it is unseen or when NOTSEEN is not requested; with
       			// NOTSEEN set and every record seen, the result is -1.
       			if( ((rec.flags & EQCACHE_FLAG_SEEN) == 0) || ((mode & EQCACHE_FIND_NOTSEEN) == 0)) 
        		if(rec.time.timeup < t.timeup || rec.time.timeup == t.timeup && rec.time.timelow < t.timelow)
        		{
        			t.timeup = rec.time.timeup;
        			t.timelow = rec.time.timelow;
        			i=k;
        		}
        	}
        	if(i>=0) return i;
     	}
    	else 
    		if((mode & EQCACHE_FIND_EVNUM) != 0)
        	{
        		// A record whose event number equals Integer.MAX_VALUE is never chosen, because
        		// the test is strict.
        		int eqn = UINT_MAX;
            	// Check all records
            	for(int k=0;k<cache.size();k++)
            	{
                   	rec = cache.get(k);
           			if( ((rec.flags & EQCACHE_FLAG_SEEN) == 0) || ((mode & EQCACHE_FIND_NOTSEEN) == 0)) 
            		if(rec.event_number < eqn) 
            		{
            			eqn =  rec.event_number;
            			i=k;
            		}
            	}
            	if(i>=0) return i;
    		}
    		else return EQCACHE_ERROR_PARAM;
    	return -1;
    }

    public EqDataCacheRecord FindLastRecord(int mode)
    {
    	int i=FindLastIndx(mode);
    	if(i >= 0) return cache.get(i);
    	return null;
    }
    // ------------------
    // mode:   EQCACHE_FIND_TIME,  EQCACHE_FIND_EVNUM
    //			EQCACHE_FIND_NOTSEEN
    public int FindLastIndx(int mode)
    {
    	// Mirror of FindFirstIndx with reversed comparisons, starting from 0 instead of the
    	// maximum; ties again keep the lower index.
    	int i=-1;
        EqDataCacheRecord rec;
    	if((mode & EQCACHE_FIND_TIME) != 0)
    	{
    		time_stamp t = new time_stamp();
    		t.timeup = 0;
    		t.timelow = 0;
    		
        	// Check all records
        	for(int k=0;k<cache.size();k++)
        	{
               	rec = cache.get(k);
       			if((rec.flags & EQCACHE_FLAG_SEEN) == 0 || ((mode & EQCACHE_FIND_NOTSEEN) == 0)) 
        		if(rec.time.timeup > t.timeup || rec.time.timeup == t.timeup && rec.time.timelow > t.timelow) 
        		{
        			t.timeup = rec.time.timeup;
        			t.timelow = rec.time.timelow;
        			i=k;
        		}
        	}
        	if(i>=0) return i;
     	}
    	else 
    		if((mode & EQCACHE_FIND_EVNUM) != 0)
        	{
        		int eqn = 0;
            	// Check all records
            	for(int k=0;k<cache.size();k++)
            	{
                   	rec = cache.get(k);
           			if((rec.flags & EQCACHE_FLAG_SEEN) == 0 || ((mode & EQCACHE_FIND_NOTSEEN) == 0)) 
                	if(rec.event_number > eqn) 
            		{
            			eqn =  rec.event_number;
            			i=k;
            		}
            	}
            	if(i>=0) return i;
    		}
    		else return EQCACHE_ERROR_PARAM;
    	return -1;
    }
    
    // ************************************************************
    // next is closest but greater than this one
   public EqDataCacheRecord FindNextRecord(int x)
    {
    	// Uses the binary search in find_closest_index rather than FindNextIndx, so the result
    	// holds only when records sit in ascending event number.
    	int i = find_closest_index(x,DAQ_DATA_ACCESS_NEXT);
    	if(i >= 0) return cache.get(i);
    	return null;
    }    
    
    // ------------------
    // next is closest but greater than this one
   public int FindNextIndx(int x)
    {
    	// Linear scan for the smallest positive difference event_number - x. Example: event
    	// numbers 10, 25, 18 with x=15 give -5, 10 and 3, so index 2 is returned. An equal event
    	// number is skipped because d must be above 0.
    	int diff=UINT_MAX;
    	int i=-1;
        EqDataCacheRecord rec;
    	
    	// Check all records
    	for(int k=0;k<cache.size();k++)
    	{
           	rec = cache.get(k);
    		int d = rec.event_number - x;
    		if(d > 0 && d < diff)
    		{
    			diff = d;
    			i=k;
    		}
    	}
    	if(i>=0) return i;
    	return -1;
    }
    public EqDataCacheRecord FindNextRecord(time_stamp t)
    {
    	// The time search in NEXT mode shifts t up by its fixed 150000 offset before searching.
    	int i = find_closest_index(t,DAQ_DATA_ACCESS_NEXT);
    	if(i >= 0) return cache.get(i);
    	return null;
    }
    
    // ------------------
    // next is closest but greater than this one
    public int FindNextIndx(time_stamp t)
    {
    	// The best difference starts huge, so the first later record always replaces it; times are
    	// compared as timeup*1e6+timelow.
    	double diff=ULONG_MAX*DAQ_DATA_TIME_LOW_SCALE;
    	int i=-1;
        EqDataCacheRecord rec;
    	double tm = t.timeup*DAQ_DATA_TIME_LOW_SCALE + t.timelow;
    	// Check all records for EVENTS
    	for(int k=0;k<cache.size();k++)
    	{
           	rec = cache.get(k);
    		double d = rec.time.timeup*DAQ_DATA_TIME_LOW_SCALE + rec.time.timelow - tm;
    		if(d > 0 && d < diff)
    		{
    			diff = d;
    			i=k;
    		}
    	}
    	if(i>=0) return i;
    	return -1;
    }
    
    // previous is closest but smaller than this one
    public EqDataCacheRecord FindPrevRecord(int x)
    {
    	// Binary search as in FindNextRecord(int); a result of -1 becomes null.
    	int i = find_closest_index(x,DAQ_DATA_ACCESS_PREV);
    	if(i >= 0) return cache.get(i);
    	return null;
    }
    // ------------------
    public int FindPrevIndx(int x)
    {
    	// Smallest positive x - event_number, which is the record with the largest event number
    	// below x. Example: 10, 25, 18 with x=20 give 10, -5 and 2, so index 2 is returned.
    	int diff=UINT_MAX;
    	int i=-1;
        EqDataCacheRecord rec;
    	
    	// Check all records
    	for(int k=0;k<cache.size();k++)
    	{
           	rec = cache.get(k);
    		int d = x - rec.event_number;
    		if(d > 0 && d < diff)
    		{
    			diff = d;
    			i=k;
    		}
    	}
    	if(i>=0) return i;
    	return  -1;
    }
    
    // fast search,  index   mode:  DAQ_DATA_ACCESS_EXACT == desired,    _NEXT == find greater, _PREV == find smaller
    int find_closest_index(int x,int mode)
    {
		// Binary search over event_number that assumes the vector is sorted ascending. With no
		// exact match, the loop ends with i on the last probed record, and the NEXT and PREV cases
		// walk from there.
		int m = -1;
		int i=0;
        EqDataCacheRecord rec;
		int l = 0;
		int h = cache.size()-1;
		if(h < 0) return -1;   // empty cache
		while(h >= l)
		{
			i=(l+h)>>1;
			rec = cache.get(i);
			if(x < rec.event_number)  h = i-1; else
			if(x > rec.event_number)  l = i+1; else { m = i; break; }
		}
        // The modes are EXACT = exact match or -1, NEXT = first record with event_number > x, and
        // PREV = last record with event_number < x. Any other value behaves like EXACT.
        switch(mode)
        {
        case DAQ_DATA_ACCESS_EXACT:
           	return m;
        case DAQ_DATA_ACCESS_NEXT:
           	// Example with event numbers 10, 20, 30 and x=20: the search stops on index 1, which
           	// is not greater, so the walk moves to index 2 and returns it. With x=35 the walk runs
           	// off the end and -1 is returned.
           	if(cache.get(i).event_number > x) return(i);
           	while(cache.get(i).event_number <= x)
           	{
           		i++;
           		if(i >= cache.size()) break;
           		if(cache.get(i).event_number > x) return(i);
           	}
            break;
        case DAQ_DATA_ACCESS_PREV:
           	// Example with 10, 20, 30: x=25 ends the search on index 2, steps back and returns
           	// index 1; x=5 ends on index 0, and stepping back leaves the vector, so -1 is
           	// returned.
           	if(cache.get(i).event_number < x) return(i);
           	while(cache.get(i).event_number >= x)
           	{
           		if(--i < 0) break;
           		if(cache.get(i).event_number < x) return(i);
           	}
         	break;
          default:
        		return m;
         }
        return -1;
    }

    // fast search,  index   mode:  DAQ_DATA_ACCESS_EXACT == desired,    _NEXT == find greater, _PREV == find smaller
    int find_closest_index(time_stamp tms,int mode)
    {
		// Same scheme as the event number search, with each record's time folded into
		// timeup*1e6+timelow and the vector assumed sorted ascending by that value.
		int m = -1;
		int i=0;
        EqDataCacheRecord rec;
		int l = 0;
		int h = cache.size()-1;
		if(h < 0) return -1;   // empty cache
		double tm = tms.timeup*DAQ_DATA_TIME_LOW_SCALE + tms.timelow;
		double tme = 0.;
		// Fixed offset applied to the target before the search in NEXT and PREV modes; it does not
		// depend on max_time_diff.
		double maxdiff = 150000.;
		// For modes NEXT and PREV the target is moved by maxdiff before the search. With tm =
		// 10000000 in mode NEXT, the target becomes 10150000, so a record at 10100000 is passed over
		// and one at 10200000 is returned. Mode PREV moves the target down by the same amount.
		if(mode == DAQ_DATA_ACCESS_PREV)
		{
			// for previous -- the less is the nearest
         	tm -= maxdiff;
		}
		else if(mode == DAQ_DATA_ACCESS_NEXT)
		{
			tm += maxdiff;
		}
		while(h >= l)
		{
			i=(l+h)>>1;
			rec = cache.get(i);
			tme = rec.time.timeup * DAQ_DATA_TIME_LOW_SCALE + rec.time.timelow;
			if(tm < tme)  h = i-1; else
			if(tm > tme)  l = i+1; else { m = i; break; }
		}
        switch(mode)
        {
        case DAQ_DATA_ACCESS_EXACT:
           	return m;
        case DAQ_DATA_ACCESS_NEXT:
        	// Nearest  +
           	if(tme >= tm) return(i);
           	while(tme < tm)
           	{
           		i++;
           		if(i >= cache.size()) break;
           		tme = cache.get(i).time.timeup*DAQ_DATA_TIME_LOW_SCALE + cache.get(i).time.timelow;
           		if(tme >= tm) return(i);
           	}
            break;
         case DAQ_DATA_ACCESS_PREV:
        	 // Nearest   -
           	if(tme <= tm) return(i);
           	while(tme > tm)
           	{
           		if(--i < 0) break;
           		tme = cache.get(i).time.timeup*DAQ_DATA_TIME_LOW_SCALE + cache.get(i).time.timelow;
           		if(tme <= tm) return(i);
           	}
         	break;
          default:
        		return m;
         }
        return -1;
    }
    
    // previous is closest but smaller than this one
     public EqDataCacheRecord FindPrevRecord(time_stamp t)
    {
    	int i = find_closest_index(t,DAQ_DATA_ACCESS_PREV);
    	if(i >= 0) return cache.get(i);
    	return null;
    }    
    
    // ------------------
    public int FindPrevIndx(time_stamp t)
    {
    	// Linear counterpart of FindPrevRecord(time_stamp) with no offset: the record with the
    	// largest time strictly before t. Example: t=(10,0) with records at (9,900000) and (10,0)
    	// gives differences 100000 and 0, so the first record is returned.
    	double diff=ULONG_MAX;
    	
    	int i=-1;
        EqDataCacheRecord rec;
    	double tm = t.timeup*DAQ_DATA_TIME_LOW_SCALE + t.timelow;
    	
    	// Check all records for EVENTS
    	for(int k=0;k<cache.size();k++)
    	{
           	rec = cache.get(k);
    		double d = tm - (rec.time.timeup*DAQ_DATA_TIME_LOW_SCALE + rec.time.timelow);
    		if(d > 0 && d < diff)
    		{
    			diff = d;
    			i=k;
    		}
    	}
    	if(i>=0) return i;
    	return -1;
    }
    
    /*
     * searches for channel by name inside of given record
     * returns index of entry
     * ****************************************************/
    
    public int find_by_name(int rec,String name)
     {
         EqDataCacheEntry e;
         int ret = -1;
         // Returns -2 for a negative or out-of-range record index or an empty name, -1 when no
         // entry matches, and otherwise the position of the first match; matching is exact and
         // case-sensitive.
         if (rec < 0 || name == null || name.length() == 0)
         {
             return -2;  // invalid parameter
         }
         if(rec >= cache.size()) return -2;
         EqDataCacheRecord rc = cache.get(rec);
         // search for desired entry
         for (int i = 0; i < rc.entry.size(); ++i)
         {
             e = rc.entry.get(i);
             if (name.compareTo(e.name) == 0)
             {
                 ret = i;
                 break;
             }
         }
         return ret;
     }
    
    /*
     * searches for channel by name inside of given record
     * returns index of entry  (-1 if not found)
     * ****************************************************/
     
     public int find_by_name(EqDataCacheRecord rc,String name)
     {
         EqDataCacheEntry e;
         int ret = -1;
         // Same results as the index overload; if names repeat within a record, the first entry
         // with that name wins.
         if (rc == null || name == null || name.length() == 0)
         {
             return -2;  // invalid parameter
         }
         // search for desired entry
         for (int i = 0; i < rc.entry.size(); ++i)
         {
             e = rc.entry.get(i);
             if (name.compareTo(e.name) == 0)
             {
                 ret = i;
                 break;
             }
         }
         return ret;
     }
     public int RemRecord(int indx)
     {
     	// Returns -2 for an index outside the vector and 0 otherwise; the catch only logs, and 0
     	// is still returned.
     	if(indx < 0 || cache.size() <= indx) return -2;
     	try 
     	{
    	 cache.remove(indx);
     	} catch (ArrayIndexOutOfBoundsException ex)
    	 {
    		System.err.println(ex.toString());
    		System.out.println("Coulnd't remove record " + Integer.toString(indx));
    	 }
    	 return 0;
    
     }
     public int GetNRecords()
     {
     	return cache.size();
     }
     
     public boolean RemEntry(EqDataCacheRecord rec, EqDataCacheEntry ent)
     {
     	// Returns false once the first equal entry is removed, and true when rec or ent is null or
     	// nothing matches.
     	if(rec == null || ent == null) return true;
     	for(int i=0;i<rec.entry.size();i++)
    	{
     		if(ent.equals(rec.entry.get(i)))
     		{
     			System.out.println("cache entry ent equals to rec.entry[" + Integer.toString(i) + "]");
     			rec.entry.remove(i);
     			return false;
     		}
    		
    	}
     	return true;
     }
     
     public boolean RemRecord(EqDataCacheRecord rec)
     {
     	// Removes only the first record equal to rec and returns false; true means rec was null or
     	// not present.
     	if(rec == null) return true;
     	for(int i=0; i< cache.size(); i++)
     	{
     		if(rec.equals(cache.get(i)))
     		{
     			RemRecord(i);
     			return false;
     		}
    		
    	}
     	return true;
     }
     /**
      * add record to cache
      * @param rec record to add
     */
     public int AddRecord(EqDataCacheRecord rec)
	 {
		 // A null record is refused with EQCACHE_ERROR_PARAM, and the flags reset means an added
		 // record always starts unseen.
		 if(rec == null) return EQCACHE_ERROR_PARAM;
		 rec.flags = 0;
		 // Records are appended, so the vector is ascending only if records arrive in ascending
		 // event number and time, which the binary searches rely on.
		 if(cache.size() < depth) cache.add(rec);
		 else
		 {
			// need to clean one record first: the oldest
			 int i = FindFirstIndx(EQCACHE_FIND_TIME);
			 i = RemRecord(i);
			 if(i != 0) return i;
		     cache.add(rec);
		 }
		 return EQCACHE_OK;
     }	
       
    /**
     * Returns the first record in vector order whose time lies within max_time_diff of t, not
     * necessarily the closest one. Example with the default 101000: t=(10,0) matches a record at
     * (10,100000), a difference of 100000, but not one at (10,200000).
     */
    public EqDataCacheRecord FindRecord(time_stamp t)
	{
       	EqDataCacheRecord rec;
    	// Check all records
    	for(int k=0;k<cache.size();k++)
    	{
           	rec = cache.get(k);
           	if(Math.abs(t.timeup*DAQ_DATA_TIME_LOW_SCALE + t.timelow - (rec.time.timeup*DAQ_DATA_TIME_LOW_SCALE + rec.time.timelow)) <= max_time_diff)
    		// Got IT ! 
    		return rec;
    	}
        // not found
    	return null;
	}
	
    public EqDataCacheEntry FindChannel(EqDataCacheRecord rec,String chan)
    {
    	// An empty channel name reaches find_by_name, and the -2 it returns also becomes null.
    	if(rec == null || chan == null) return null;
    	 int indx = find_by_name(rec,chan);
    	 if(indx < 0) return null;
    	 return rec.entry.get(indx);
    }

    /**
     * The channel comes from the first record within max_time_diff of t, through the tolerant time
     * lookup.
     */
    public EqDataCacheEntry FindChannel(time_stamp t,String chan)
    {
    	if(chan == null || chan.length() == 0) return null;
    	EqDataCacheRecord rec = FindRecord(t);
    	if(rec == null) return null;
    	return FindChannel(rec, chan);
    }
    
       
    /**
     * Exact event number match through the binary search; when several records share the number,
     * whichever one the search lands on is returned.
     */
    public EqDataCacheRecord FindRecord(int x)
	{
       	EqDataCacheRecord rec = null;
    	int k = find_closest_index(x,DAQ_DATA_ACCESS_EXACT);
       	if(k >= 0) 
           	return cache.get(k);
        // not found
    	return rec;
	}
	
    public EqDataCacheEntry FindChannel(int x,String chan)
    {
    	if(chan == null || chan.length() == 0) return null;
    	EqDataCacheRecord rec = FindRecord(x);
    	if(rec == null) return null;
    	 int indx = find_by_name(rec,chan);
    	 if(indx < 0) return null;
    	 return rec.entry.get(indx);
    }
    public int GetDepth()
      {
      	return depth;
      }
     /**
      * 
     * @param hhd    event header, or null to read it from the data array
     * @param data   byte array containing one cache record
     * @param append_flags  search mode used to pick the record to reuse when the cache is full
     * @return  EQCACHE_OK, or a negative error code
     */
   public int daq_data_to_cache(EventHeader hhd,byte []data,int append_flags)
  	{
  		 // When hhd is null, the header is parsed from the start of data; otherwise its hd.size()
  		 // bytes are skipped unread. Either way, data must begin with a header.
  		 EventHeader hd;
  		 if(hhd != null) hd = hhd;
  			 else
  			 hd = new EventHeader();
  		 
 		 int header_length = hd.size();
 		 //	point to channel strart after header
  		 ByteBuffer buffer=null;   
  		 boolean new_record = false;
   		 try
   		 {
  			 // The copy uses ByteBuffer's default big-endian byte order for every later getInt and
  			 // getFloat.
  			 buffer = ByteBuffer.allocate(data.length);
  			 if(buffer == null) return EQCACHE_ERROR_WEIRD; 
  			 buffer.put(data);
  			 buffer.rewind();
  			 if(hhd == null)   // means - no EventHeader info given as parameter
  			 {
  				 byte [] hdr = new byte[header_length];
  				 buffer.get(hdr, 0, header_length);
  				 hd.fill(hdr);
  			 }
  			 else buffer.position(header_length);
   		 }
  		 catch(IllegalArgumentException e)
   		 {
   			 System.out.println("daq_data_to_cache(): Exception occured : " + e.toString() );
   			 return EQCACHE_ERROR_WEIRD;
 		 }
  		 catch(BufferOverflowException e)
   		 {
   			 System.out.println("daq_data_to_cache(): Couldn't initialize ByteBuffer : " + e.toString() );
   			 return EQCACHE_ERROR_WEIRD;
 		 }
  		 catch(BufferUnderflowException e)
   		 {
   			 System.out.println("daq_data_to_cache(): Couldn't initialize EventHeader from byte array : " + e.toString() );
   			 return EQCACHE_ERROR_WEIRD;
 		 }
  		 catch(IndexOutOfBoundsException e)
  		 {
  			 System.out.println("daq_data_to_cache(): Couldn't initialize EventHeader from byte array : " + e.toString() );
  			 return EQCACHE_ERROR_WEIRD;
  		 }
  		 // A negative event_length or zero server blocks rejects the whole array before any record
  		 // is touched.
  		 if(hd.event_length < 0) return EQCACHE_ERROR_WEIRD;
  		 int nserv = hd.num_svr_block;
  		 if(nserv == 0 )
  		 {
  			 System.out.println("daq_data_to_cache(): empty or incorrect event byte array content");
  			 return EQCACHE_ERROR_WEIRD;
 		 }
  		
  		 // Loop over server blocks
  		 for(int st = 0; st < nserv; st++)
  		{
  			// Each server block becomes its own record, stamped with the same header time and
  			// event number, so one event can yield several records that share an event number. The
  			// method never takes the lock itself.
  			EqDataCacheRecord rec = null;
  			// When the cache is full, the record chosen by append_flags is reused. It is taken out
  			// of the cache, emptied and added again at the end like a new one, so the cache stays
  			// in ascending order and the record comes back not seen.
  			if(IsFull())
  			{
  				// append_flags acts as a FindFirstIndx mode, for example EQCACHE_FIND_TIME for the
  				// oldest record. A mode without a key bit makes FindFirstRecord return null, and
  				// the call fails with EQCACHE_ERROR_WEIRD.
  				if((rec = FindFirstRecord(append_flags)) == null)
    			{
    				System.out.println("daq_data_to_cache(): Failed to find first record in FULL cache !! ");
    				return EQCACHE_ERROR_WEIRD;
    			}
    			cache.remove(rec);
    			rec.entry.clear();
    			rec.time.set_time(0,0);
    			rec.event_number=0;
    			new_record = true;
  			}
  			else   // cache is not full, need to use new record
  			{
  			    rec = new EqDataCacheRecord();
    			if(rec == null)
    			{
    				System.out.println("daq_data_to_cache(): Failed to allocate new record !! ");
    				return EQCACHE_ERROR_NEW;
    			}
    			rec.entry.clear();
    			rec.time.set_time(0,0);
    			rec.event_number=0;
    			new_record = true;
  			}
  			rec.time.set_time(hd.time_up,hd.time_low);
  			rec.event_number=hd.event_number; 
 			// Read SubHeader
 			SBHeader sb = new SBHeader();
 			// When sb.fill returns true, the problem is only logged, and parsing goes on using
 			// sb.nchan as filled.
 			byte[] b = new byte[sb.size()];
 			try
 			{
 				buffer.get(b, 0, sb.size());
 	  			if(sb.fill(b))
 	  			{
 	  				System.out.println("Problem with filling server block header");
 	  			}
 			}
 			catch(BufferUnderflowException e)
  			{
  				System.out.println("daq_data_to_cache(): Couldn't initialize SBHeader from byte array : " + e.toString() );
  				return EQCACHE_ERROR_WEIRD;
  			}
 			catch(IndexOutOfBoundsException e)
  			{
  				System.out.println("daq_data_to_cache(): Couldn't initialize SBHeader from byte array : " + e.toString() );
  				return EQCACHE_ERROR_WEIRD;
  			}
  			// One ChannelHeader and one byte array are reused for every channel, with clear()
  			// before each fill.
  			ChannelHeader ch = new ChannelHeader();    // Channel header
  			byte[] bch = new byte[ch.size()];

 			EqDataCacheEntry erc = null;    // current record
  			// Only event type 0 is parsed. For other types a new record is still added, with no
  			// entries. A channel that runs past the end of data ends the event with an error.
  			try {
  			switch(hd.event_type)
  			{
  			case 0:    // list of channels
  			{
  	  			// Now read the data
  			   	for(int i=0;i<sb.nchan;i++)
  			   	{
  			   		ch.clear();
  			   		buffer.get(bch, 0, ch.size());
  					ch.fill(bch);
  					int dtp = ch.dtype;
  					// The upper 16 bits are the device type and the lower 16 bits the data type.
  					// Example: 0x00030007 gives sdev 3 and dat_type 7. When the upper bits are 0,
  					// both take the whole value, so 7 gives sdev 7 and dat_type 7. The shift is
  					// arithmetic, so a set top bit makes sdev negative.
  					int sdev = (dtp & ~TTF2_DATA_TYPE_MASK)>>TTF2_DATA_TYPE_DEV_SHIFT;
  					int dat_type;
  					if (sdev == 0) 
  					{
  						sdev = dtp;
  						dat_type = dtp;
  					}
  					else 
  					{
  						dat_type = dtp & TTF2_DATA_TYPE_MASK ;
  					}
   			   		EqData res = null;
   			   		erc = null;    // a UPD block channel has no entry of its own
   			   		
    			   	// UPD blocks skip the lookup here because each of their sub-channels gets its
    			   	// own entry in the TTF2_DATA_SLOW case, so erc and res stay null for them.
    			   	if(dat_type != TTF2_UPD_BLOCK)
    			   	{
        			   	// An entry with the same name already in this record is reused and its
        			   	// types overwritten, so a channel that repeats keeps one entry.
        			   	erc = FindChannel(rec, ch.chname);
        			   	if(erc == null)    // allocate new channel 
        			   	{
    	    					erc = new EqDataCacheEntry();
    	    					if(erc == null)
    	    					{
    	    						System.out.println("daq_data_to_cache() Failed to allocate entry");
    	    						return EQCACHE_ERROR_NEW;
    	    					}
    	    					erc.name = ch.chname;
    	    					erc.data = new EqDataDtype();
    	    					if(erc.data == null)
    	    					{
    	    						System.out.println("daq_data_to_cache() Failed to allocate EqData_dtype");
    	    						return EQCACHE_ERROR_NEW;
    	    					}
    	    					res = new EqData();
    	    					if(res == null)
    	    					{
    	    						System.out.println("daq_data_to_cache() Failed to allocate EqData");
    	    						return EQCACHE_ERROR_NEW;
    	    					}
    	    					// The new EqData is stored into erc.data.data only after a
    	    					// structure case succeeds. Image and spectrum failures remove the
    	    					// entry with RemEntry; a name/value failure ends the call.
    	    					res.init();
    	    					erc.data.dtype = dat_type;
    	    					erc.data.devtype = sdev;
    	    					rec.entry.add(erc);
        			   	}
        			   	else    // channel alredy existed -- get it
        			   	{
        			   		res = erc.data.data; 
       						erc.data.dtype = dat_type;
       						erc.data.devtype = sdev;
        			   	}
    			   	}
    			   	EventUtil util = new EventUtil();
  			   		// The structure type sets the payload layout; a value of 0 or below goes to
  			   		// the skip branch further down.
  			   		int dat_strtyp = util.get_data_structure_type(dat_type);
  	   				if(dat_strtyp > 0) 
  	   				{
  	   					switch(dat_strtyp)
  	   					{
  	   						case TTF2_DATA_NAMVAL:    // name/value block
  							{
     		  						res.set_type(103);
     		  						
    		  						// Each pair is an 80-byte name followed by a float; every name
    		  						// is read into nvdat.name, and the next pair overwrites it.
    		  						ttf2_name_value_block dt_str = new ttf2_name_value_block();
    		  						ttf2_name_value_channel nvdat = new ttf2_name_value_channel();
    		  						float[] tmpval = null;
    		  						// get data from byte array stream into java struct
    		  						try
    		  						{
    		  						// Block layout: int id, an 80-byte comment, an int count, then
    		  						// the pairs. A negative count is turned into
    		  						// BufferUnderflowException so it takes the same error path.
    		  						dt_str.id = buffer.getInt();
    		  						buffer.get(dt_str.comment, 0, 80);
    		  						dt_str.ndata = buffer.getInt();
									if(dt_str.ndata < 0) throw new BufferUnderflowException();
									// At most TS_SPECTRUM_LENGTH (128) pairs are kept. With a
									// count of 200, all 200 pairs are read past and the first 128
									// kept, so the next channel header lines up.
									tmpval = new float[Math.min(dt_str.ndata, TS_SPECTRUM_LENGTH)];
									for(int k=0;k < dt_str.ndata;k++)
									{
										buffer.get(nvdat.name, 0, 80);
										float v = buffer.getFloat();
				  						if(k < TS_SPECTRUM_LENGTH) tmpval[k] = v;
									}
   		  						}
	    		  				catch(java.nio.BufferUnderflowException e)
		    		  			{
		      		  				System.out.println("daq_data_to_cache(): Couldn't fill name_val data for " + ch.chname + " from byte array : " + e.toString() );
		      		  				return EQCACHE_ERROR_WEIRD;
		      		  			}
								// set data from java struct into eqdata array
								for(int k=0;k < dt_str.ndata;k++)
								{
			  						if(k >= TS_SPECTRUM_LENGTH) break;
				  					// Each kept value goes into slot k of res, tagged with the
				  					// record's event number, the channel header's error code, the
				  					// record's timeup and the channel name.
				  					res.set(rec.event_number, tmpval[k], ch.error, rec.time.timeup, ch.chname,k);
								}
								erc.data.data = res;
 	  						break;
   		  						}
	  							case TTF2_DATA_IMAGE:    // image
	  							{
	  								// The fixed image header is 25 four-byte fields, 100 bytes in
	  								// all: 14 ints, six floats, then five ints that end with the
	  								// pixel byte count.
	  								res.set_type(dat_strtyp);
	  								IMAGE ximage = new IMAGE();
	  								ximage.hdr = new IMH();
	  								byte []bd;
								try
								{
 	       		  						ximage.hdr.width = buffer.getInt();
       		  						ximage.hdr.height = buffer.getInt();
 	       		  						ximage.hdr.aoi_width = buffer.getInt();
       		  						ximage.hdr.aoi_height = buffer.getInt();
       		  						ximage.hdr.x_start = buffer.getInt();
       		  						ximage.hdr.y_start = buffer.getInt();
       		  						ximage.hdr.bpp = buffer.getInt();
       		  						ximage.hdr.ebitpp = buffer.getInt();
       		  						ximage.hdr.hbin = buffer.getInt();
       		  						ximage.hdr.vbin = buffer.getInt();
       		  						ximage.hdr.source_format = buffer.getInt();
       		  						ximage.hdr.image_format = buffer.getInt();
       		  						ximage.hdr.frame = buffer.getInt();
       		  						ximage.hdr.event = buffer.getInt();
       		  						ximage.hdr.scale_x = buffer.getFloat();
       		  						ximage.hdr.scale_y = buffer.getFloat();
       		  						ximage.hdr.image_rotation = buffer.getFloat();
       		  						ximage.hdr.fspare2 = buffer.getFloat();
       		  						ximage.hdr.fspare3 = buffer.getFloat();
       		  						ximage.hdr.fspare4 = buffer.getFloat();
       		  						ximage.hdr.image_flags = buffer.getInt();
     		  						ximage.hdr.ispare2 = buffer.getInt();
     		  						ximage.hdr.ispare3 = buffer.getInt();
     		  						ximage.hdr.ispare4 = buffer.getInt();
       		  						// length is the pixel byte count; the check after it rejects a
       		  						// negative value or one past buffer.remaining() before
       		  						// anything is allocated.
       		  						ximage.hdr.length = buffer.getInt();
   		    		  					// Image data goes here                  		  	
       		  						if(ximage.hdr.length < 0 || ximage.hdr.length > buffer.remaining()) throw new BufferUnderflowException();
       		  						bd = new byte[ximage.hdr.length];
    		  						buffer.get(bd, 0, ximage.hdr.length);
       								erc.data.data = res;
   		 		    			}
     		  					catch(Exception e)
     		  					{
          		  			 		// Any failure drops this channel's entry and moves on to the
          		  			 		// next channel without repositioning the buffer.
          		  			 		System.out.println("daq_data_to_cache() Failed to get image_ext parameters, skipping " + ch.chname);
          		  			 		RemEntry(rec, erc);  // remove channel from this cache record
        		  					continue;
        		  				}
   								// Each pixel byte is wrapped in its own u_char before set_image,
   								// which also gets the byte count and header; the channel name
   								// becomes the image comment.
   								u_char ub[] = new u_char[bd.length];
   								for(int ik=0;ik<bd.length;ik++)
   								{
   									ub[ik] = new u_char(bd[ik]);
   								}
   								ximage.comment = ch.chname.getBytes();
  								res.set_image(ub,ximage.hdr.length,ximage.hdr);
  								res.set_image_comm(ximage.comment);
	  							    break;
	  	   				         }
  	  
  							case TTF2_DATA_SLOW:    // UPD channels
  	  						    {
       								int nchan = 0;
       								// A count of 0 skips the rest of the channel by ldata minus
       								// the header size, since the position is already past the
       								// header and ldata includes it.
       								nchan = util.get_number_of_upd_channels(ch);           // Find how many channels in here
      								if(nchan == 0)
      								{
      									System.out.println("daq_data_to_cache() Failed to get number of UPD channels\n");
            		  			 		RemEntry(rec, erc);
            		  			 		buffer.position(buffer.position() + ch.ldata - ch.size());
       									continue;
      								}
      								time_stamp tms = new time_stamp();
  	        		  				byte[] bcet = new byte[80];
  	        		  				// Each sub-channel takes 96 bytes: an 80-byte name, an int
  	        		  				// error code, int timeup, int timelow and a float value.
  	        		  				for(int ki=0;ki<nchan;ki++)
  	        		  				{
  	        		  					for(int z=0; z<bcet.length;z++) bcet[z]=0;
      	        		  				buffer.get(bcet, 0, bcet.length);
        	        		  			int err_code = buffer.getInt();
    	        		  				tms.timeup = buffer.getInt();
    	        		  				tms.timelow = buffer.getInt();
    	        		  				float val = buffer.getFloat();
  		        		  				String chnam = null;
    	          		  				// Need to parse chnam (dirty procedure, as always)
  		        		  				String nn = new String(bcet);
  		        		  				// Characters other than letters, digits, '/', '_' and '.'
  		        		  				// become spaces, the ends are trimmed and the first
  		        		  				// space-separated token is kept, so a zero-padded "A/B"
  		        		  				// yields "A/B".
  		        		  				nn = nn.replaceAll("[^a-zA-Z0-9/_.]"," "); 
  		        		  				nn = nn.trim();
  		        		  				String[] ms = nn.split(" ");
  		        		  				chnam = ms[0];
     		  		        			   	// Each sub-channel is looked up by its own parsed
     		  		        			   	// name, so a UPD block spreads its values over
     		  		        			   	// separate entries of the record.
     		  		        			   	erc = FindChannel(rec, chnam);
     		  		        			   	EqData r = null;

  		        		  				if(erc != null)    // channel alredy existed -- get it
     		  		        			   	{
        		  		        			   	r = erc.data.data;
     		  		        			   	}
   		        		  					else    // chan does`t exists -  insert the new one into event cache record
     		  		        			   	{
     		  		        			   		EqDataCacheEntry a = new EqDataCacheEntry();
     		  		        			   		if(a == null)
     		  		        			   		{
     		  		        			   			System.out.println("daq_data_to_cache() Failed to allocate entry for UPD\n");
     		  		        			   			return EQCACHE_ERROR_NEW;
     		  		        			   		}
     		  		        			   		else
     		  		        			   		{
     		  		        			   			a.name = chnam;
     		  		        			   			a.data = new EqDataDtype();
     		  		        			   			if(a.data == null)
     		  		        			   			{
     		  		        			   				System.out.println("daq_data_to_cache() Failed to allocate EqData_dtype for UPD\n");
     		  		        			   				return EQCACHE_ERROR_NEW;
     		  		        			   			}
       		  		        			   			else
       		  		        			   			{
       		  		        			   				a.data.data = new EqData();
       		  		    	    					if(a.data.data == null)
       		  		    	    					{
       		  		    	    						System.out.println("daq_data_to_cache() Failed to allocate EqData for UPD\n");
      		  		    	    						return EQCACHE_ERROR_NEW;
    	  		    	    						}
    	   		    									// get array of floats  to fill
   	  		    	    					else r=a.data.data;
   	  		    	    					// A new UPD entry gets a fresh EqData, initialised
   	  		    	    					// before its first value is set.
   	  		    	    					r.init();
     		  		        			   			}
     		        			   				rec.entry.add(a);			
    	   		    		    				erc=a;
      		  		        			   	}			 
  		        		  			   	}
  		        		  			// Now fill single value into special struct array
  		        		  			   	erc.data.dtype = dat_type;
  		        		  			   	erc.data.devtype = sdev;
    	        		  		   		// Only slot 0 is written; the value carries the
    	        		  		   		// sub-channel's own error code and timeup, but the
    	        		  		   		// record's event number.
    	        		  		   		r.set(rec.event_number, val, err_code, tms.timeup, chnam,0);
    	        		  		   		erc.data.data = r;
    	        		  	    } 
    	        		  	    }
    	        		  		    break;
  	       		  			case TTF2_DATA_SPECTRUM:    // spectrum
      		  						res.set_type(dat_strtyp);
      		  						// numofT, taken from dat_type, is the number of spectra of
      		  						// spec_points floats that follow the point count.
      		  						int numofT = util.get_channel_number(dat_type);
    		  						SPECTRUM spdat = new SPECTRUM();
    		  						int ot=0;
    		  						try {
    		  						// The payload starts with two floats, s_start and s_inc; spdat
    		  						// takes the record's timeup as its time and the event number
    		  						// as its status.
    		  						spdat.s_start = buffer.getFloat();
    		  						spdat.s_inc = buffer.getFloat();
    		  						spdat.comment = ch.chname.getBytes();
    		  						spdat.tm = new time_t(rec.time.timeup);
    		  						spdat.status = rec.event_number;
    		  						// The per-device fields before the points are read so the
    		  						// buffer moves past them. ot records their size, with
    		  						// spectr_block's share, for the length check; types not listed
    		  						// read nothing extra and leave ot at 0.
    		  						switch(dat_type)
    		  							{
		  							case TTF2_BLOCK_BPM:
		  								ttf2_bpm_channel cht =  new ttf2_bpm_channel();
		  								cht.X = buffer.getFloat();
		  								cht.Y = buffer.getFloat();
		  								// Need to fill spectr_block fields
		   		  						ot = spectr_block.get_size_nodata() + ttf2_bpm_channel.get_size_nodata();
		  								break;
		  							case TTF2_BLOCK_BPM_Z:
		  								ttf2_bpm_z_channel czht =  new ttf2_bpm_z_channel();
		  								czht.X = buffer.getFloat();
		  								czht.Y = buffer.getFloat();
		  								czht.I = buffer.getFloat();
		  								czht.Q = buffer.getFloat();
		   		  						ot = spectr_block.get_size_nodata() + ttf2_bpm_z_channel.get_size_nodata();
		  								break;
		  							case TTF2_BLOCK_BPM_S:
		  								ttf2_bpm_s_channel sht =  new ttf2_bpm_s_channel();
		  								sht.X = buffer.getFloat();
		  								sht.Y = buffer.getFloat();
		  								sht.C = buffer.getFloat();
		   		  						ot = spectr_block.get_size_nodata() + ttf2_bpm_s_channel.get_size_nodata();
		  								break;
		  							case TTF2_BLOCK_SINGLE:
		  							case TTF2_BLOCK_TOROID:
		  								buffer.getFloat();
		   		  						// Single and toroid blocks read one extra float and use a
		   		  						// fixed 16 for ot.
		   		  						ot = 16;
		  								break;
		  							case TTF2_BLOCK_RF_250K:
		  								ttf2_rf_channel rht =  new ttf2_rf_channel();
		  								rht.I = buffer.getFloat();
		  								rht.Q = buffer.getFloat();
		   		  						ot = spectr_block.get_size_nodata() + ttf2_rf_channel.get_size_nodata();
		  								break;
		  							// Wire scanner
		  							case TTF2_BLOCK_WS_FAST:
		  							case TTF2_BLOCK_WS_SLOW:
		  							case TTF2_BLOCK_WSS_RAW:
		  							case TTF2_BLOCK_WSS_COR:
		  								ttf2_ws_channel sws =  new ttf2_ws_channel();
		  								sws.X = buffer.getFloat();
		  								sws.V = buffer.getFloat();
		   		  						ot = spectr_block.get_size_nodata() + ttf2_ws_channel.get_size_nodata();
		  								break;
		  							case TTF2_BLOCK_CPLINTL:
		  								ttf2_clpintl_channel sw =  new ttf2_clpintl_channel();
		  								sw.PM = buffer.getFloat();
		  								sw.e_minus1 = buffer.getFloat();
		  								sw.e_minus2 = buffer.getFloat();
		  								sw.e_minus3 = buffer.getFloat();
		   		  						ot = spectr_block.get_size_nodata() + ttf2_clpintl_channel.get_size_nodata();
		  								break;
		  							case TTF2_BLOCK_GUNINTL:
		  								ttf2_gunintl_channel gw =  new ttf2_gunintl_channel();
		  								gw.f1 = buffer.getFloat();
		  								gw.f2 = buffer.getFloat();
		  								gw.f3 = buffer.getFloat();
		  								gw.f4 = buffer.getFloat();
		  								gw.f5 = buffer.getFloat();
		  								gw.f6 = buffer.getFloat();
		  								gw.f7 = buffer.getFloat();
		  								gw.f8 = buffer.getFloat();
		   		  						ot = spectr_block.get_size_nodata() + ttf2_gunintl_channel.get_size_nodata();
		  								break;
		  							case TTF2_BLOCK_MCP:
		  								ttf2_mcp_channel mw =  new ttf2_mcp_channel();
		  								mw.mcp1 = buffer.getFloat();
		  								mw.mcp2 = buffer.getFloat();
		  								mw.mcp3 = buffer.getFloat();
		  								mw.mcp4 = buffer.getFloat();
		  								mw.phd1 = buffer.getFloat();
		  								mw.phd2 = buffer.getFloat();
		  								mw.mcp5 = buffer.getFloat();
		  								mw.mcp6 = buffer.getFloat();
		   		  						ot = spectr_block.get_size_nodata() + ttf2_mcp_channel.get_size_nodata();
		  								break;
		  							default: 
		  								break;
    		  							}
		    		  				// Finally get number of spectr points from ch_hdr->ldata
    		  						int spec_points=buffer.getInt();
    		  						// This check covers one spectrum only; running short in a
    		  						// later sub-channel throws BufferUnderflowException from
    		  						// getFloat, which the catch below handles.
    		  						if(spec_points < 0 || (long)spec_points * 4 > buffer.remaining()) throw new BufferUnderflowException();
    		  						// Just check if data fits available length
    		  						if((ch.ldata - ch.size() - ot) != (spec_points*numofT*4)) 
    		  						{
    		  							// The length check only logs. Example: 100 points and two
    		  							// sub-channels expect ldata minus header minus ot to be
    		  							// 800 bytes; a mismatch is printed and parsing goes on.
    		  							System.out.println("Spectrum data incomplete, or incorrect data length in ChannelHeader: ldata:" + ch.ldata + " subhead size: " + ch.size() + " ndata: " + spec_points + " nsubch:" + numofT );
    		  						}
    		  						// One float array is filled per sub-channel and passed on with
    		  						// the index ost; when numofT is above 0, a point count of 0
    		  						// ends the whole call with EQCACHE_ERROR_WEIRD.
    		  						float [] vt = new float[spec_points];
    		  						for(int ost=0;ost < numofT;ost++)
    		  						{
    		  							for(int kn=0;kn<spec_points;kn++) vt[kn] = buffer.getFloat();
    		  						if(vt.length == 0) return EQCACHE_ERROR_WEIRD;
    		  						// hd.time_low and the event number are cast to short, which
    		  						// keeps their low 16 bits; a return of 0 from set_ts_spect is
    		  						// only logged.
    		  						spdat.d_spect_array = vt;
    		  							// Set spectrum to DATA Just single spectrum at a time 
    		  						if(res.set_ts_spect(spdat.tm,(short)(hd.time_low), (short)(spdat.status), spdat, ost) == 0)
    		  						{
    		  							System.out.println("daq_data_to_cache() problem with set_ts_spect()");
    		  						}
    		  				}
       		  				erc.data.data = res;
    		  					}
    		  					catch(BufferUnderflowException e)
    		  					{
          		  			 		System.out.println("daq_data_to_cache() Failed to get/fill spectrum, skipping : " + ch.chname + "\n Reason: " + e.toString());
          		  			 		// As in the image case, the entry is dropped and parsing
          		  			 		// continues with the next channel.
          		  			 		RemEntry(rec, erc);
            		  		        continue;
    		  					}
    	      			 		break;
      	 						default:
  	 						break;
    	   				} 
   				}     // end of DATA_STRUCTURE - else - case
  	   				else
  	   				{
 	     			 		// The channel is skipped, and its payload read past.
 	     			 		System.out.println("daq_data_to_cache() UNKNOWN DATA STRUCTURE TYPE:" + dat_type + " for  " + ch.chname + ", skipping\n");
 	     			 		buffer.position(buffer.position() + ch.ldata - ch.size());
  	   				}
       	   		
       	   	}
       	   break;
  		 }
  		 default:
 			System.out.println("Uknonwn Event Type\n");
  		 }
  			}
  			catch(BufferUnderflowException | IllegalArgumentException e)
  			{
  				// A read past the end, or a skip that buffer.position rejects with
  				// IllegalArgumentException, returns EQCACHE_ERROR_WEIRD. The record in progress is
  				// not added, and a record reused from a full cache stays out of it, while records
  				// from earlier server blocks remain.
  				System.out.println("daq_data_to_cache(): event data ends inside channel " + ch.chname + " : " + e.toString() );
  				return EQCACHE_ERROR_WEIRD;
  			}
  		 // Both branches above set new_record, so each server block parsed without a returned
  		 // error ends in AddRecord.
  		 if(new_record == true) AddRecord(rec);
 		}
  		 return EQCACHE_OK;
  	}


  	
}
