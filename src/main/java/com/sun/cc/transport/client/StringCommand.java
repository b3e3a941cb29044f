package com.sun.cc.transport.client;

/**
 * The class <code>StringCommand</code> defines the plain-text message data object to be received
 * from the CC transport.
 */
public class StringCommand extends Command {

  /**
   * Constructor for StringCommand.
   * 
   * @param refId The command's reference ID.
   * @param str The message String.
   */
  public StringCommand(String refId, String str) {
    // Encodes with the platform default charset, and getString decodes with it, so text
    // round-trips only when both ends share it. A null str throws NullPointerException.
    super(refId, str.getBytes());
  }

  /**
   * Sets the message String for the Command instance.
   * 
   * @param str The message String.
   */
  public void setString(String str) {
    super.setBytes(str.getBytes());
  }

  /**
   * Returns the message String for the Command instance.
   * 
   * @return The message String.
   */
  public String getString() {
    return new String(super.getBytes());
  }    
}
