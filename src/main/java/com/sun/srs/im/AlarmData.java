/*
 * Holds an alarm to send: an event that also carries an alarm id and an alarm state. Construction
 * runs EventData's checks first, then rejects a null id or state, so neither accessor here returns
 * null.
 */
package com.sun.srs.im;

//
// class AlarmData
//
// represents alarm data to send to the SRS
//
public class AlarmData extends EventData
{
  private String alarmId;
  private String alarmState;

  //
  // constructor
  //
  public AlarmData (SRSTimestamp evtTime,
                    String evtSrcId,
                    Severity evtSeverity,
                    String evtText,
                    String alarmId,
                    String alarmState)
  {
    // Delegates with no attached GenericData, which EventData accepts.
    this(evtTime,evtSrcId,evtSeverity,evtText,
         alarmId,alarmState,null);
  }

  public AlarmData (SRSTimestamp evtTime,
                    String evtSrcId,
                    Severity evtSeverity,
                    String evtText,
                    String alarmId,
                    String alarmState,
                    GenericData data)
  {
    super(evtTime,evtSrcId,evtSeverity,evtText,data);

    // note that the ids may be empty, but not null
    if (alarmId==null)
      throw new IllegalArgumentException("null alarmId");

    // Empty strings pass these checks and only null is rejected; inherited fields were already
    // validated by the super call, so a null timestamp throws before these run.
    if (alarmState==null)
      throw new IllegalArgumentException("null alarmState");

    this.alarmId = alarmId;
    this.alarmState = alarmState;
  }

  //
  // accessors
  //
  public String getAlarmId()
  {
    return alarmId;
  }

  public String getAlarmState()
  {
    return alarmState;
  }


}
