/*
 * Thrown by ProxyConnection for native return code 12, out of disk space.
 */
package com.sun.srs.im;

public class NoDiskSpaceException extends ProxyException
{

  public NoDiskSpaceException()
  {
    this("proxy out of disk space");
  }

  public NoDiskSpaceException(String str)
  {
    super(str);
  }
}
