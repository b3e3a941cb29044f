package com.sun.cc.transport.client;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The class <code>Message</code> defines the data object to be sent to the CC transport.
 */
public class Message implements Serializable {

  private byte[] bytes;

  /**
   * Constructor for Message given a byte array.
   * 
   * @param bytes The message data.
   */
  public Message(byte[] bytes) {
    // The array is kept as given, not copied.
    this.bytes = bytes;
  }

  /**
   * Sets the message data for the Message instance.
   * 
   * @param bytes the message data.
   */
  public final void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }

  /**
   * Returns the message data for the Message instance.
   * 
   * @return The message data.
   */
  public final byte[] getBytes() {
    return this.bytes;
  }

  /**
   * Indicates whether this Message is equal to another Object.
   * 
   * @param obj the reference object in the equals comparison.
   * @return true if the reference object is a Message object and its data is equal to the
   *         corresponding data of this Message instance.
   */
  public boolean equals(Object obj) {
    // Compares bytes only, so a StringMessage and an XMLMessage holding the same bytes are equal.
    // Two null arrays also compare equal.
    return ((obj instanceof Message) && ((this == obj) || (Arrays.equals(this.bytes, ((Message) obj)
        .getBytes()))));
  }
}
