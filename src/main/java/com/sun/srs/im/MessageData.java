/*
 * Wraps one message's content with its subtype, optional reference id and queue hints, as passed
 * to SRSProxy.send. Only AlarmData, EventData or GenericData content is accepted, and the hints
 * default to a fresh SRSQHints with normal persistence, normal priority and the NEVER expiry.
 */
package com.sun.srs.im;

//
// class MessageData
//
public class MessageData
{
  private String subtype;
  private String refId;
  private MessageContent content;
  private SRSQHints qhints;


  //
  // constructor
  //
  public MessageData (MessageContent content,
                      String subtype)
  {
    this(content,subtype,null);
  }

  public MessageData (MessageContent content,
                      String subtype,
                      String refId)
  {
    this(content,subtype,refId,new SRSQHints());
  }

  public MessageData (MessageContent content,
                      String subtype,
                      String refId,
                      SRSQHints qhints)
  {
    // instanceof is false for null, so null content is rejected too; AlarmData is already covered
    // by the EventData test.
    if (!(content instanceof AlarmData ||
          content instanceof EventData ||
          content instanceof GenericData))
      throw new IllegalArgumentException("invalid content");

    if (qhints == null)
      throw new IllegalArgumentException("null qhints");

    // Subtype and refId are stored unchecked and may be null.
    this.subtype = subtype;
    this.refId = refId;
    this.content = content;
    this.qhints = qhints;
  }

  //
  // accessors
  //
  public String getSubtype()
  {
    return subtype;
  }

  public String getRefId()
  {
    return refId;
  }

  public MessageContent getContent()
  {
    return content;
  }

  public GenericData getGenericData()
  {
    return (content instanceof GenericData ?
            (GenericData)content :
            null);
  }

  /**
   * Returns alarms too, since AlarmData is an EventData.
   */
  public EventData getEventData()
  {
    return (content instanceof EventData ? 
            (EventData)content :
            null);
  }

  public SRSQHints getQHints()
  {
    return qhints;
  }

}
