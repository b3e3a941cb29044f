/*
 * Holds the store-and-forward priority, persistence and expiry time for a message. ProxyConnection
 * sends the enum values, and the expiry as whole seconds since the epoch. The no-argument form
 * uses normal persistence, normal priority and NEVER, whose value is zero.
 */
package com.sun.srs.im;

//
// SRSQHints
//
// represents various parameters for SRS messages send to the SRS
//
public class SRSQHints
{

  /**
   * Private constructors restrict Priority and Persistence to the constants declared below.
   */
  protected static class Priority extends SRSEnum 
  {
    private Priority(String name, int value)
    {
      super(name, value);
    }
  }

  protected static class Persistence extends SRSEnum 
  {
    private Persistence(String name, int value)
    {
      super(name, value);
    }
  }

  // store-and-fwd priority (where applicable)
  public static final Priority PRI_LOW = new Priority("low",1);
  /**
   * Priority values rise with urgency: low 1, normal 2, urgent 3.
   */
  public static final Priority PRI_NORMAL = new Priority("normal",2);
  public static final Priority PRI_URGENT = new Priority("urgent",3);

  // store-and-fwd persistence (where applicable)
  public static final Persistence PERSIST_NO_DISCARD = new Persistence("no-discard",1);
  public static final Persistence PERSIST_NORMAL = new Persistence("normal",2);

  // member variables
  private Persistence persist;
  private Priority priority;
  private SRSTimestamp expireTime;

  public SRSQHints()
  {
    this(PERSIST_NORMAL,PRI_NORMAL,SRSTimestamp.NEVER);
  }

  //
  // constructor
  //
  public SRSQHints (Persistence persist, Priority priority, SRSTimestamp expiration)
  {
    if (persist==null) 
      throw new IllegalArgumentException("null persist value");

    if (priority==null)
      throw new IllegalArgumentException("null priority value");

    // ProxyConnection dereferences all three when sending, so none may be null.
    if (expiration==null)
      throw new IllegalArgumentException("null expiration value");

    this.persist = persist;
    this.priority = priority;
    this.expireTime = expiration;
  }

  //
  // accessors
  //
  public Priority getPriority()
  {
    return priority;
  }

  public Persistence getPersistence()
  {
    return persist;
  }

  public SRSTimestamp getExpireTime()
  {
    return expireTime;
  }

}
