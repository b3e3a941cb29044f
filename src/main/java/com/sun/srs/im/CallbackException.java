/*
 * Checked exception listener callbacks may throw; the default message is null.
 */
package com.sun.srs.im;

public class CallbackException extends Exception
{

  public CallbackException()
  {
    this(null);
  }

  public CallbackException(String msg)
  {
    super(msg);
  }
}
