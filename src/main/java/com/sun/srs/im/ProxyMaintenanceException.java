package com.sun.srs.im;

//
// ProxyMaintenanceException
//
// indicates that the proxy is in maintenance mode when the IM tried
// to make a call to it.
//
public class ProxyMaintenanceException extends ProxyException
{

  //
  // constructors
  //
  public ProxyMaintenanceException()
  {
    // checkNativeReturn raises this form for native return code 5.
    this("proxy is in maintenance mode");
  }

  public ProxyMaintenanceException(String msg)
  {
    super(msg);
  }
}
