package com.sun.cc.transport.client;

/**
 * A <code>TransportAdapterException</code> indicates a failure occurred in a 
 * TransportAdapter instance.
 */
public class TransportAdapterException extends Exception {

  /**
   * Constructor for TransportAdapterException.
   */
  public TransportAdapterException() {
    // Gives a null detail message, so getMessage returns null.
    this(null);
  }
  
  /**
   * Constructor for TransportAdapterException.
   * 
   * @param msg The detail message.
   */
  public TransportAdapterException(String msg) {
    super(msg);
  }  
}
