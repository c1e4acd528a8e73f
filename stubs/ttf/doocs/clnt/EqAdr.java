// Stand-in for the control system's client library (ttf.doocs.clnt): not the real library.
package ttf.doocs.clnt;

/**
 * Address of a property, such as "TTF2.DAQ/DAQ.SERVER/DAQ.DATA.SVR/DAQ.REQ".
 */
public class EqAdr {
    private String adr;

    public EqAdr(String adr) { this.adr = adr; }

    public String show_adr() { return adr; }
}
