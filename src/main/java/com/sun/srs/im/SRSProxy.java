package com.sun.srs.im;

import java.util.Collections;
import java.util.List;

//
// class SRSProxy
//
// provides methods to connect to the SRS IM proxy and to deliver
// messages, statuses and support instances to it.
//
public class SRSProxy
{
  //
  // reserved management identifiers
  //
  public static final String MGMTID_IM  = "SRS_IM_TARGET";
  public static final String MGMTID_SMS = "SRS_SYSMGMT_TARGET";

  //
  // member variables
  //
  private boolean registered;
  private SRSMockProxy moxy;
  private SRSProxyListener clientListener;
  private ProxyConnection conn;

  public SRSProxy ()
  {
    this(null);
  }

  //
  // static function to set the number of retries and interval at
  // which retries are attempted, for sending messages.
  //
  public static void setRetries (int cnt, int interval)
  {
    // The native call takes no connection handle, so the setting is not tied to any one SRSProxy.
    // Its return code is dropped.
    ProxyConnection.setRetries(cnt,interval);
  }
  
  //
  // constructor
  //
  public SRSProxy (SRSMockProxy moxy)
  {
    // A null moxy means a real proxy connection; anything else routes through the mock files.
    this.moxy = moxy;
    registered = false;
    conn = null;
  }

  //
  // fields/registration/connection handling
  //
  public synchronized void registerIM (String imName,
                                       String imVersion,
                                       CallbackParams params)
    throws ProxyException, ProxyIOException
  {
    // if params aren't set, then what the hell are you really
    // registering for...
    if (imName==null)
      throw new IllegalArgumentException("no name specified");
    if (imVersion==null)
      throw new IllegalArgumentException("no version specified");
    if (params==null)
      throw new IllegalArgumentException("no callback params specified");

    // if this is set, then this SRSProxy instance has already got an
    // IM registered on it, and you'll have to instantiate your own.
    // Fun, huh?
    if (registered)
      throw new RegistrationException("an IM is already registered with this SRSProxy instance");

    // ptr to user-implemented SRSProxyListener in question
    this.clientListener = params.getListener();

    // do the magic -- open up the connection to the server or set up
    // the mock streams.
    conn = new ProxyConnection(imName,imVersion,params,moxy);

    // Set only after ProxyConnection returns. A failed registration throws first, leaving conn
    // null and this instance free to try again.
    registered = true;
  }

  /**
   * May be called repeatedly or before registration. Nulling conn means the native handle is
   * closed at most once from here. Unlike registerIM, this method is not synchronized.
   */
  public void close ()
  {
    if (conn!=null) {
      conn.close();
    }

    conn = null;
    registered = false;
  }

  //
  // SRSProxy sending methods
  //
  public void send (String mgmtId,
                    MessageData data)
    throws ProxyException,  ProxyIOException
  {
    if (mgmtId==null)
      throw new IllegalArgumentException("null mgmtid");

    if (data==null)
      throw new IllegalArgumentException("null data");
    
    // Argument errors are reported before registration state, so a bad call fails the same way
    // whether or not an IM is registered.
    if (!registered)
      throw new RegistrationException("IM is not registered");

    conn.sendData(mgmtId,data);
  }
  
  public void sendStatus (List componentStatuses)
    throws ProxyException,  ProxyIOException
  {
    if (componentStatuses==null)
      throw new IllegalArgumentException("null componentStatuses");

    // check for reasonableness here...
    if (componentStatuses.size() <= 0)
      throw new IllegalArgumentException("empty componentStatuses");

    // Every element is type-checked before anything is sent, so one bad element rejects the whole
    // list and the casts in ProxyConnection cannot fail.
    for (int i=0; i<componentStatuses.size(); i++) {
      Object o = componentStatuses.get(i);
      // this is an untyped list in this case, so gotta check the
      // element types.
      if (!(o instanceof StatusData)) {
        throw new IllegalArgumentException("list element " + i + 
                                           " is not a StatusData");
      }
    }
    
    if (!registered)
      throw new RegistrationException("IM is not registered");

    conn.sendStatus(componentStatuses);
  }

  //
  // support instance handling -- register/deregister stuff
  //
  public void registerSupportInstance (SupportInstanceData sid)
    throws ProxyException,  ProxyIOException
  {
    if (sid==null)
      throw new IllegalArgumentException("null supportInstance");

    /*
     * use java.util.Collections.singletonList() to convert the single
     * SID to a list for use in registerSupportInstances().
     */
    registerSupportInstances(Collections.singletonList(sid));
  }
  
  public void registerSupportInstances (List supportInstances)
    throws ProxyException, ProxyIOException
  {
    if (supportInstances==null)
      throw new IllegalArgumentException("null supportInstances");

    // check for reasonableness here...
    if (supportInstances.size() <= 0)
      throw new IllegalArgumentException("empty supportInstances");

    // check that all elements in the list are of the same kind
    for (int i=0; i<supportInstances.size(); i++) {
      Object o = supportInstances.get(i);
      if (!(o instanceof SupportInstanceData)) {
        throw new IllegalArgumentException("list element " + i + 
                                           " is not a SupportInstanceData");
      }
    }

    if (!registered)
      throw new RegistrationException("IM is not registered");

    conn.registerSI(supportInstances);
  }

  public void deregisterSupportInstance (String mgmtId)
    throws ProxyException, ProxyIOException
  {
    // Unlike send(), this also refuses an empty mgmtId.
    if (mgmtId==null || mgmtId.length()==0)
      throw new IllegalArgumentException("null/empty mgmtId");
    
    if (!registered)
      throw new RegistrationException("IM is not registered");

    conn.deregisterSI(mgmtId);
  }

  //
  // cleanup.
  //
  protected void finalize()
  {
    // Releases the native handle if the caller never called close(). After an earlier close() conn
    // is null, so nothing is closed twice.
    close();
  }
}
