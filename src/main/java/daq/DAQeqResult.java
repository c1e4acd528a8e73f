package daq;

import java.util.Vector;

/**
 * Result of DAQeqData.get_monitor: the OR'ed DAQ_DATA_* flags, the data of the record's channels
 * (or of the one channel asked for), and the record itself.
 */
public class DAQeqResult {
    public int                    status;
    public Vector<EqDataDtype>    data;
    public EqDataCacheRecord      rec;
}
