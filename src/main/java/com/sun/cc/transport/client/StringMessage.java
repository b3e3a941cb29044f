package com.sun.cc.transport.client;

/**
 * The class <code>StringMessage</code> defines the plain-text message data object to be sent to the
 * CC transport.
 */
public class StringMessage extends Message {

  /**
   * Constructor for StringMessage given a String.
   * 
   * @param str The message String.
   */
  public StringMessage(String str) {
    // Encoded with the platform default charset, and getString decodes likewise. A null str throws
    // NullPointerException.
    super(str.getBytes());
  }

  /**
   * Sets the message String for the Message instance.
   * 
   * @param str the message String.
   */
  public void setString(String str) {
    super.setBytes(str.getBytes());
  }

  /**
   * Returns the message String for the Message instance.
   * 
   * @return The message String.
   */
  public String getString() {
    return new String(super.getBytes());
  }   
}
