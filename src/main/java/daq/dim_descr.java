/*
 * Plain holder of the public fields dim, dim_name, dim_desc and units.
 */
package daq;

public class dim_descr {

  public int dim;
  public String dim_name;
  public String dim_desc;
  public String units;
}
