/*
 * Holds an event to send: timestamp, source id, severity, text and optional attached GenericData.
 * The constructor rejects null for every field except the data, so all accessors but getData
 * return non-null. AlarmData extends it, and ProxyConnection copies these fields into its native
 * arrays when sending.
 */
package com.sun.srs.im;

//
// class EventData
//
// represents SRS event data to send to the SRS
//
public class EventData implements MessageContent
{

  /**
   * The private constructor limits severities to the constants below.
   */
  protected static class Severity extends SRSEnum
  {
    private Severity (String name, int value)
    {
      super(name, value);
    }
  }

  // severity values
  public static final Severity SEV_UNKNOWN      = new Severity("unknown",0);
  public static final Severity SEV_OTHER        = new Severity("other",1);
  public static final Severity SEV_INFO         = new Severity("info",2);
  public static final Severity SEV_WARNING      = new Severity("warning",3);
  public static final Severity SEV_MINOR        = new Severity("minor",4);
  public static final Severity SEV_MAJOR        = new Severity("major",5);
  public static final Severity SEV_CRITICAL     = new Severity("critical",6);
  public static final Severity SEV_FATAL        = new Severity("fatal", 7);

  private SRSTimestamp timestamp;
  private String srcid;
  private Severity severity;
  private String text;
  private GenericData data;

  //
  // constructor
  //
  public EventData (SRSTimestamp timestamp,
                    String evtSrcId,
                    Severity severity,
                    String text)
  {
    // Delegates with null data, meaning no attachment.
    this(timestamp, evtSrcId, severity, text, null);
  }

  public EventData (SRSTimestamp timestamp,
                    String evtSrcId,
                    Severity severity,
                    String text,
                    GenericData data)
  {
    // The checks run in this order, so a call with several nulls reports the first of timestamp,
    // source id, text, severity.
    if (timestamp==null) 
      throw new IllegalArgumentException("null timestamp");

    if (evtSrcId==null) 
      throw new IllegalArgumentException("null srcid");

    if (text==null)
      throw new IllegalArgumentException("null text");

    if (severity==null) 
      throw new IllegalArgumentException("null severity");

    this.timestamp = timestamp;
    this.srcid = evtSrcId;
    this.severity = severity;
    this.text = text;
    // data may be null; ProxyConnection then sends the event without a payload.
    this.data = data;
  }

  //
  // accessors
  //
  public SRSTimestamp getTimestamp()
  {
    return timestamp;
  }

  public String getSrcId()
  {
    return srcid;
  }

  public Severity getSeverity()
  {
    return severity;
  }

  public String getText()
  {
    return text;
  }

  public GenericData getData()
  {
    return data;
  }

}


//
// Local Variables:
// mode: java;
// c-basic-offset: 2;
// End:
//
