/*
 * Bundles the listener, disposition, and heartbeat and watchdog intervals that ProxyConnection
 * hands to the native library when an IM registers. Every constructor chains to the four-argument
 * one, which rejects a null listener or disposition and negative intervals; zero is allowed, and
 * DISABLE names it.
 */
package com.sun.srs.im;

//
// class CallbackParams
//
// represents various parameters for callback delivery
//
public class CallbackParams
{

  private SRSProxyListener listener;
  private Disposition disp;

  // heartbeat interval
  private int hbInterval;

  // watchdog interval
  private int wdInterval;

  // some convenience constants for this class
  public static final int DISABLE = 0;

  // callback disposition values
  public static final Disposition HOLD     = new Disposition("hold",Disposition.HOLDVAL);
  public static final Disposition PURGE    = new Disposition("purge",Disposition.PURGEVAL);
  public static final Disposition DELIVER  = new Disposition("deliver",Disposition.DELIVERVAL);
 
  // constructor without heartbeat/watchdog intervals (defaults to none)
  public CallbackParams (SRSProxyListener listener,  Disposition disp)
  {
    this(listener,disp,DISABLE,DISABLE);
  }

  public CallbackParams (SRSProxyListener listener,  Disposition disp,
                         int hbInterval)
  {
    // The watchdog defaults to twice the heartbeat, e.g. a heartbeat of 30 gives 60; a heartbeat
    // large enough to overflow the doubling makes the watchdog negative and fails the check below.
    this(listener,disp,hbInterval,2*hbInterval);
  }

  public CallbackParams (SRSProxyListener listener,  
                         Disposition disp,
                         int hbInterval,
                         int wdInterval)
  {
    if (listener==null)
      throw new IllegalArgumentException("listener not set");

    if (disp==null)
      throw new IllegalArgumentException("disposition not set");

    // Zero passes despite the message, so DISABLE is a valid setting.
    if (hbInterval<0 || wdInterval<0)
      throw new IllegalArgumentException("intervals must be positive");

    this.listener = listener;
    this.disp = disp;
    this.hbInterval = hbInterval;
    this.wdInterval = wdInterval;
  }

  //
  // accessors
  //
  public SRSProxyListener getListener()
  {
    return listener;
  }

  public Disposition getDisposition()
  {
    return disp;
  }

  public int getHBInterval()
  {
    return hbInterval;
  }

  public int getWDInterval()
  {
    return wdInterval;
  }

  //
  // definition of enumeration type
  //
  protected static class Disposition extends SRSEnum
  {
    private static final int HOLDVAL    = 1;
    private static final int PURGEVAL   = 2;
    /**
     * The private constructor makes HOLD, PURGE and DELIVER the only instances, and the value of
     * the chosen one is what registerIM passes down.
     */
    private static final int DELIVERVAL = 3;

    private Disposition (String name, int value)
    {
      super(name, value);
    }
  }
}


//
// Local Variables:
// mode: java;
// c-basic-offset: 2;
// End:
//
