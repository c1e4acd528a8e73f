/*
 * Holds a time as two ints, timeup and timelow, which set_time or either time_stamp method assigns
 * together.
 */
package daq;

public class time_stamp  {

  public int timeup;
  public int timelow;

  public void time_stamp() {

    timeup = 0;
    timelow = 0;
  }

  public void time_stamp(int time_up, int time_low) {

    timeup = time_up;
    timelow = time_low;
  } 

  public void set_time(int time_up, int time_low) {

    timeup = time_up;
    timelow = time_low;
  } 
}
