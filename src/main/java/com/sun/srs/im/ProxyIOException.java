/*
 * Communication failure, native code 4; extends Exception, not ProxyException, so catch it
 * separately.
 */
package com.sun.srs.im;

public class ProxyIOException extends Exception
{

  public ProxyIOException()
  {
    this("proxy communication failure");
  }

  public ProxyIOException(String msg)
  {
    super(msg);
  }

}
