package com.sun.srs.im;

import java.util.List;

//
// class ProxyConnection
//
// represents a connection between this JVM and the SRS IM CCT library
//
class ProxyConnection
{
  /**
   * Loaded when the class initializes, so the natives are bound before any connection is made. A
   * missing library fails at first use of this class.
   */
  static
  {
    // load the JNI library
    System.loadLibrary ("cctagent");
  }

  //
  // sets the number of send retries (and interval) for connection failure
  //
  static native int setRetries (int cnt, int interval);

  //
  // natives
  //
  private native void close (int jhandle);

  /**
   * Returns the handle used by every later call; the constructor treats -1 as a refused listener.
   */
  private native int register (SRSProxyListener listener,
                               boolean usemoxy,
                               String moxyIn,
                               String moxyOut);

  private native int registerIM (String name,
                                 String version,
                                 int wdinterval,
                                 int hbinterval,
                                 int disposition,
                                 int jhandle);

  /**
   * The arrays are positional. Their layout is fixed by the INT_, BOOL_ and STRING_ indices below,
   * which must match what the native side reads.
   */
  private native int senddata (boolean bools[],
                               int ints[],
                               String strings[],
                               byte[] content);

  private native int sendstatus (int jhandle, 
                                 int num,
                                 int codes[],
                                 String mgmtids[]);

  private native int registersis (int jhandle,
                                  int numstrings,
                                  int numsi,
                                  String strings[],
                                  byte content[][]);

  private native int deregistersi (int jhandle, String mgmtId);


  private static final int MSGTYPE_ALARM = 1;
  private static final int MSGTYPE_EVENT = 2;
  private static final int MSGTYPE_DATA = 3;

  //
  // these constants map instance data fields to array indices for
  // passing data down to the CCT library
  //
  private static final int INT_HANDLEIDX = 0;
  private static final int INT_MSGTYPE = 1;
  private static final int INT_QPRI = 2;
  private static final int INT_QPERSIST = 3;
  private static final int INT_QEXPIRES = 4;
  private static final int INT_EVTTIME = 5;
  private static final int INT_EVTSEVERITY = 6;
  private static final int NUMINTS = 7;

  private static final int BOOL_HASDATA = 0;
  private static final int BOOL_DATAISFILE = 1;
  private static final int NUMBOOLS = 2;

  private static final int STRING_MGMTID = 0;
  private static final int STRING_SUBTYPE = 1;
  private static final int STRING_REFID = 2;
  private static final int STRING_MIMETYPE = 3;
  private static final int STRING_EVTSRCID = 4;
  private static final int STRING_EVTTEXT = 5;
  private static final int STRING_ALARMID = 6;
  private static final int STRING_ALARMSTATE = 7;
  private static final int NUMSTRINGS = 8;

  private int jhandle;

  ProxyConnection (String name,
                   String version,
                   CallbackParams cbparams,
                   SRSMockProxy moxy)
   throws ProxyException, ProxyIOException
  {
    int rc;
    if (moxy==null) {
      // real connection
      this.jhandle = register(cbparams.getListener(),
                              false,null,null);
    } 
    else {
      // use a mock proxy
      this.jhandle = register(cbparams.getListener(),
                              true,
                              moxy.getInfileName(),
                              moxy.getOutfileName());
    }

    // No handle exists here, so there is nothing to close. This failure surfaces as an
    // IllegalArgumentException rather than a ProxyException.
    if (jhandle==-1)
      throw new IllegalArgumentException("invalid listener");
    
    // The native order is watchdog before heartbeat, the reverse of the CallbackParams
    // constructor.
    rc = registerIM(name,version,
                     cbparams.getWDInterval(),
                     cbparams.getHBInterval(),
                     cbparams.getDisposition().getValue(),
                     jhandle);

    // Close the handle before checkNativeReturn throws, because the caller never receives this
    // object and could not release it.
    if (rc != 0)
      close();

    checkNativeReturn(rc);
  }

  //
  // turns return values from JNI calls into exceptional cases when
  // necessary.
  //
  private void checkNativeReturn(int rc)
   throws ProxyException, ProxyIOException
  {
    // Each case pairs a native return code with its exception, and renumbering the pairs changes
    // what callers catch. Code 4 gives a ProxyIOException, which is not a ProxyException.
    switch (rc) {
    case 0:
      // success
      return;

    case 1:
      throw new ProxyException("generic/unspecified error");

    case 2:
      throw new RegistrationException("IM is not registered");

    case 3:
      throw new ProxyException("invalid parameter");

    case 4:
      throw new  ProxyIOException();

    case 5:
      throw new ProxyMaintenanceException();

    case 6:
      throw new ProxyException("internal error");

    case 7:
      throw new RegistrationException("already registered");

    case 8:
      throw new ProxyException("invalid callbacks");

    case 9:
      throw new FileAccessException();

    case 10:
      throw new RegistrationException("unregistered mgmt id");

    case 11:
      throw new NoMemoryException();

    case 12:
      throw new NoDiskSpaceException();

    case 13:
      throw new ProxyException("callback function not implemented");

    case 14:
      throw new ProxyException("can't make forward calls from callback function");

    default:
      throw new ProxyException("unknown/unexpected return value: " + rc);
    }
  }

  //
  // semi-private method to handle sending data to the CCT lib.
  // This method is called from SRSProxy.send()
  //
  void sendData (String targetMgmtId,
                 MessageData data)
   throws ProxyException, ProxyIOException
  {
    int rc;

    MessageContent content;
    GenericData gdata = null;
    EventData edata = null;

    byte[] msgData = null;
    int[] ints = new int[NUMINTS];
    String[] strings = new String[NUMSTRINGS];
    boolean[] bools = new boolean[NUMBOOLS];

    // Slots not filled below go down as null, false or 0. For example, a plain GenericData message
    // sends event time and severity as 0.
    for (int i=0; i<NUMSTRINGS; i++) {
      strings[i] = null;
    }

    for (int i=0; i<NUMBOOLS; i++) {
      bools[i] = false;
    }

    for (int i=0; i<NUMINTS; i++) {
      ints[i] = 0;
    }

    //
    // assign values to the array of ints
    //
    ints[INT_HANDLEIDX] = jhandle;
    ints[INT_QPRI] = data.getQHints().getPriority().getValue();
    ints[INT_QPERSIST] = data.getQHints().getPersistence().getValue();
    // Expiry is sent in whole seconds, so the default NEVER goes down as 0.
    ints[INT_QEXPIRES] = data.getQHints().getExpireTime().getSecondsSinceEpoch();

    //
    // and the array of strings
    //
    strings[STRING_MGMTID] = targetMgmtId;
    strings[STRING_SUBTYPE] = data.getSubtype();
    strings[STRING_REFID] = data.getRefId();

    //
    // content processing stuff.
    //
    content = data.getContent();

    // AlarmData must be tested before EventData. It is a subclass and would otherwise be sent as a
    // plain event without its id and state.
    if (content instanceof AlarmData) {
      edata = (EventData)content;
      ints[INT_MSGTYPE] = MSGTYPE_ALARM;
      strings[STRING_ALARMID] = ((AlarmData)content).getAlarmId();
      strings[STRING_ALARMSTATE] = ((AlarmData)content).getAlarmState();
    }
    else if (content instanceof EventData) {
      edata = (EventData)content;
      ints[INT_MSGTYPE] = MSGTYPE_EVENT;
    }
    else if (content instanceof GenericData) {
      gdata = (GenericData)content;
      ints[INT_MSGTYPE] = MSGTYPE_DATA;
    }

    // Alarms take this path too. gdata is still null for events and alarms, so their attached
    // data, possibly null, becomes the payload.
    if (edata != null) {
      // events and alarms may carry attached generic data
      gdata = edata.getData();
      strings[STRING_EVTSRCID] = edata.getSrcId();
      strings[STRING_EVTTEXT] = edata.getText();
      ints[INT_EVTSEVERITY] = edata.getSeverity().getValue();
      ints[INT_EVTTIME] = edata.getTimestamp().getSecondsSinceEpoch();
    }

    // With no generic data, msgData stays null and both flags stay false.
    if (gdata != null) {
      bools[BOOL_HASDATA] = true;
      bools[BOOL_DATAISFILE] = gdata.contentIsFile();
      strings[STRING_MIMETYPE] = gdata.getMimeType();
      // For file content this is the file's path, not its bytes; BOOL_DATAISFILE tells the native
      // side which.
      msgData = gdata.getMsgContent();
    }

    // call out to sendData in the cct library
    rc = senddata(bools,ints,strings,msgData);
    checkNativeReturn(rc);
  }

  //
  // semi-private method to handle sending sendStatus() to the CCT
  // lib.  This method is called from SRSProxy.sendStatus()
  //
  void sendStatus (List componentStatuses)
    throws ProxyException,  ProxyIOException
  {
    int rc;
    int[] codes;
    String[] mgmtids;
    StatusData status;

    // push all the status values into an int[], and all the mgmt id
    // String's into a String[].
    codes = new int[componentStatuses.size()];
    mgmtids = new String[componentStatuses.size()];

    // SRSProxy has already checked that the list is non-empty and holds only StatusData. Called
    // with anything else, this cast throws ClassCastException.
    for (int i=0; i<componentStatuses.size(); i++) {
      status = (StatusData)componentStatuses.get(i);
      codes[i] = status.getStatus().getValue();
      mgmtids[i] = status.getMgmtId();
    }
    
    rc = sendstatus(jhandle,componentStatuses.size(),codes,mgmtids);
    checkNativeReturn(rc);
  }
  
  //
  // semi-private method to handle sending registerSI() to the CCT
  // lib.  This method is called from SRSProxy.registerSupportInstances()
  //
  void registerSI (List supportInstances)
   throws ProxyException, ProxyIOException
  {
    int stridx;
    SupportInstanceData sid;

    // alloc enough space for the mgmtid's, mimetypes and versions,
    // which we'll pass as a String[].
    int numstrings = supportInstances.size() *
      NUMSTRINGS_PER_SUPPORTINSTANCE;

    // Three strings per instance, in the order mgmt id, version, mime type. With 4 instances the
    // array holds 12, and instance 2 uses slots 6 to 8.
    String[] strings = new String[numstrings];

    //
    // the content (e.g., the SupportInstance descriptor) as a array
    // of arrays of bytes.
    //
    byte[][] content = new byte[supportInstances.size()][];

    for (int i=0; i<supportInstances.size(); i++) {
      sid = (SupportInstanceData)supportInstances.get(i);
      stridx = i*NUMSTRINGS_PER_SUPPORTINSTANCE;

      // pack the strings into the array.
      strings[stridx++] = sid.getMgmtId();
      strings[stridx++] = sid.getVersion();
      strings[stridx++] = sid.getMimeType();
      
      // and finally the content byte array goes into the other array
      content[i] = sid.getData();
    }

    // now make a call out to the jni layer.
    int rc = registersis(jhandle,
                         numstrings,
                         supportInstances.size(),
                         strings,
                         content);
    
    checkNativeReturn(rc);
  }

  void deregisterSI (String mgmtId)
   throws ProxyException, ProxyIOException
  {
    int rc;
    rc = deregistersi(jhandle,mgmtId);
    checkNativeReturn(rc);
  }

  //
  // semi-private method to handle freeing the underlying
  // state. called from SRSProxy.close() and SRSProxy.finalize()
  //
  void close()
  {
    // release the native state behind this handle
    close(jhandle);
  }

  //
  // the number of Strings per SupportInstance in a call to
  // registersis (mgmt id, version and mime type)
  //
  private static final int NUMSTRINGS_PER_SUPPORTINSTANCE = 3;

}
