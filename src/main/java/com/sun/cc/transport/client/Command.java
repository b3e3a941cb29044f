package com.sun.cc.transport.client;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The class <code>Command</code> defines the message data object to be received from the 
 * CC transport.
 */
public class Command implements Serializable {

  private String refid;

  private byte[] bytes;

  /**
   * Constructor for Command.
   * 
   * @param refid The command's reference ID.
   * @param bytes The message data.
   */
  public Command(String refid, byte[] bytes) {
    this.refid = refid;
    // The array is stored as given, not copied, so later changes by the caller show through
    // getBytes.
    this.bytes = bytes;
  }

  /**
   * Sets the message data for the Command instance.
   * 
   * @param bytes The message data.
   */
  public final void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }

  /**
   * Returns the message data for the Command instance.
   * 
   * @return The message data.
   */
  public final byte[] getBytes() {
    return this.bytes;
  }

  /**
   * Sets the Reference ID for the command.
   * 
   * @param refid The command's reference ID.
   */
  public final void setRefId(String refid) {
    this.refid = refid;
  }

  /**
   * Gets the Reference ID for the command.
   * 
   * @return The command's reference ID.
   */
  public final String getRefId() {
    return this.refid;
  }

  /**
   * Indicates whether this Command is equal to another Object.
   * 
   * @param obj the reference object in the equals comparison.
   * @return true if the reference object is a Command object and the reference ID as well and its
   *         data are equal to the corresponding data of this Command instance.
   */
  public boolean equals(Object obj) {
    // Two null byte arrays compare equal under Arrays.equals, so commands with the same refid and
    // no data are equal. A null refid makes a Command equal only to itself.
    return ((obj instanceof Command) && ((this == obj) || ((this.refid != null)
        && (this.refid.equals(((Command) obj).getRefId())) && (Arrays.equals(this.bytes, ((Command) obj)
            .getBytes())))));
  }
}
