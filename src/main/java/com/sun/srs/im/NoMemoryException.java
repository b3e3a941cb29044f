/*
 * Thrown by ProxyConnection for native return code 11, memory allocation failure.
 */
package com.sun.srs.im;

public class NoMemoryException extends ProxyException
{

  public NoMemoryException()
  {
    this("memory allocation failure");
  }

  public NoMemoryException(String str)
  {
    super(str);
  }
}
