/*
 * Thrown when the IM is unregistered, already registered, or a mgmt id is unknown.
 */
package com.sun.srs.im;

public class RegistrationException extends ProxyException
{

  public RegistrationException(String msg)
  {
    super(msg);
  }

}
