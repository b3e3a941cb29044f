package com.sun.srs.im;

import java.util.Date;

public class SRSTimestamp
{
  /**
   * Zero millis, the epoch itself, marks "never expires".
   */
  public static final SRSTimestamp NEVER = new SRSTimestamp(0L);

  // the underlying time value, represented as milliseconds past the
  // Java epoch.
  private long millis;

  // constructor -- set to current time
  public SRSTimestamp ()
  {
    this.millis = System.currentTimeMillis();
  }
  
  // constructor -- set the value in millis past the Java epoch.
  public SRSTimestamp (long timespec)
  {
    this.millis = timespec;
  }

  public SRSTimestamp (Date d)
  {
    if (d==null)
      throw new IllegalArgumentException("null date");

    this.millis = d.getTime();
  }

  //
  // accessors
  //
  public long getMillis()
  {
    return millis;
  }

  int getSecondsSinceEpoch()
  {
    // Converts to whole seconds, truncated toward zero: 1999 ms gives 1.
    return (int)(millis/1000L);
  }

}
