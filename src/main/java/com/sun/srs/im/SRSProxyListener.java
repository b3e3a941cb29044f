package com.sun.srs.im;

//
// interface SRSProxyListener
//
// the methods spec'd in this class are called from the native CCT
// library as a result of messages incoming from the SRS.
//
public interface SRSProxyListener
{

  //
  // required Callback functions
  //
  void getCapabilities (String refId, String mgmtId)
    throws CallbackException;

  void getIdentifiers (String refId, String mgmtId)
    throws CallbackException;

  /**
   * Unlike the other callbacks, getStatus takes no ids and declares no checked exception.
   */
  void getStatus ();

  void receiveUpdate (String refId, String mgmtId, String mimeType,
                      byte[] data, boolean dataIsFile)
    throws CallbackException;

  void managementAction (String refId, String mgmtId, String mimeType,
                         byte[] data)
    throws CallbackException;
}
