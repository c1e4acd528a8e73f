/*
 * Checks EventUtil's fixed lookups keyed by data type (channel counts, branch and channel names,
 * units, descriptions, default types, structure sizes and structure type codes), including what
 * each returns for a type or index that has no entry.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EventUtilTest {
    /**
     * JUnit 5 creates a new test instance for each test method, so each test gets its own
     * EventUtil.
     */
    EventUtil u = new EventUtil();

    @Test void lookups_by_data_type() {
        assertEquals(2, u.get_channel_number(6));
        // Setting bits above the low 16 leaves this result unchanged: (3 << 16) | 6 is 196614 and
        // still gives the 2 of type 6.
        assertEquals(2, u.get_channel_number((3 << 16) | 6));
        assertEquals(8, u.get_channel_number(17));
        // A type with no channel entry gives -2, not 0.
        assertEquals(-2, u.get_channel_number(40));
        assertEquals("EventHeader", u.get_branch_name(0));
        assertEquals("BPMdata", u.get_branch_name(6));
        assertEquals("UNKNOWN", u.get_branch_name(12));
        assertEquals("TTFFastDeviceArray", u.get_branch_class(7));
        assertEquals("Y", u.get_chan_name(6, 1));
        assertEquals("mm", u.get_chan_units(6, 0));
        // The lookup returns a format pattern with its %s left unfilled.
        assertEquals("Y at %s", u.get_chan_descr(6, 1));
        // Channel index 2 is past type 6's channels, so the name is "UNKNOWN".
        assertEquals("UNKNOWN", u.get_chan_name(6, 2));
    }

    @Test void default_type_sizes_and_structure() {
        // The same device name maps to type 8 with the "CAV BPM" description and to type 6 without
        // one.
        assertEquals(8, u.find_default_data_type("BPM", "CAV BPM"));
        assertEquals(6, u.find_default_data_type("BPM", null));
        assertEquals(9, u.find_default_data_type("MLXYZ", null));
        assertEquals(0, u.find_default_data_type("NONE", null));
        // Subtracting the header-only size leaves the data part, which is 32 bytes for type 17
        // with the arguments 1, 0, 0.
        assertEquals(32, u.get_sizeof_struct_data(17, 1, 0, 0) - u.get_sizeof_struct_no_data(17));
        assertEquals(-1, u.get_sizeof_struct_data(12, 1, 0, 0));
        assertEquals(103, u.get_data_structure_type(1));
        // The value 0x20006 (131078), with bits above the low 16 set, has its own entry, 1013.
        assertEquals(1013, u.get_data_structure_type(0x20006));
        assertEquals(16, u.get_data_structure_type(22));
        assertEquals(22, u.get_data_structure_type(27));
        assertEquals(-1, u.get_data_structure_type(12));
    }
}
