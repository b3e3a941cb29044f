package com.sun.srs.im;

//
// class AbstractProxyListener
//
// this class provides default implementations of the callback
// methods for an SRSProxyListener implementation -- those methods
// just throw UnsupportedOperationExceptions.  getStatus() is left
// abstract.  people writing their own SRSProxyListeners can subclass
// this and just implement the methods their components need to
// really support.
//
public abstract class AbstractProxyListener implements SRSProxyListener
{

  //
  // default callback function implementations.
  //
  public abstract void getStatus();

  /**
   * UnsupportedOperationException is unchecked, so these defaults can throw it even though the
   * interface declares only CallbackException. Subclasses override just the callbacks they handle.
   */
  public void getCapabilities (String refId, String mgmtId)
  {
    throw new UnsupportedOperationException("getCapabilities");
  }

  public void getIdentifiers (String refId, String mgmtId)
  {
    throw new UnsupportedOperationException("getIdentifiers");
  }

  public void managementAction (String refId, String mgmtId,
                                String mimetype, byte[] action) 
  {
    throw new UnsupportedOperationException("managementAction");
  }

  public void receiveUpdate (String refId, String mgmtId,
                             String mimetype, byte[] data,
                             boolean isFile) 
  {
    throw new UnsupportedOperationException("receiveUpdate");
  }
}
