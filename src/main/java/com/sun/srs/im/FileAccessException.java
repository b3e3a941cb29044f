/*
 * Thrown by ProxyConnection for native return code 9, file access failure.
 */
package com.sun.srs.im;

public class FileAccessException extends ProxyException
{

  public FileAccessException()
  {
    this("file access error");
  }

  public FileAccessException(String str)
  {
    super(str);
  }
}
