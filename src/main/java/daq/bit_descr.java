/*
 * Holds one bit's number, name and description as public fields.
 */
package daq;

public class bit_descr  {
  public int bit;
  public String bit_name, bit_desc;
       }
