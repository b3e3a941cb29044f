/*
 * Checked base for proxy errors, thrown directly for codes without a subclass.
 */
package com.sun.srs.im;

public class ProxyException extends Exception
{
  public ProxyException(String msg)
  {
    super(msg);
  }
}
