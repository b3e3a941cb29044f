package com.sun.cc.transport.client;

import java.io.Serializable;

/**
 * The class <code>CommandResponse</code> defines the data object to be used to send the data
 * resulting from a Command to the CC transport.
 */
public class CommandResponse implements Serializable {

  private CommandDisposition disposition;

  private Message msg;

  private String refid;

  /**
   * The class <code>CommandDisposition</code> is an enumeration of the two possible Command
   * results.
   */
  public static final class CommandDisposition implements Serializable {
    private int value;

    private String name;

    /**
     * The constructor is private, so SUCCESS and FAILURE are the only instances made here.
     * Deserialization can still produce new copies, which is why equals compares name and value
     * rather than identity.
     */
    private CommandDisposition(String name, int value) {
      this.name = name;
      this.value = value;
    }

    /**
     * Gets a string representation of the CommandDisposition.
     * 
     * @return the string representation of the CommandDisposition constant.
     */
    public String toString() {
      // FAILURE's name is sent as a field of the alarm for a failed command, so toString must stay
      // the plain name.
      return (this.name);
    }

    /**
     * Gets the disposition name.
     * 
     * @return the disposition name.
     */
    public String getName() {
      return (this.name);
    }

    /**
     * Gets the disposition value.
     * 
     * @return the disposition value.
     */
    public int getValue() {
      // 0 for FAILURE, 1 for SUCCESS. TransportAdapter dispatches on equals, not on this value.
      return (this.value);
    }

    /**
     * Indicates whether this CommandDisposition is equal to another Object.
     * 
     * @param obj the reference object in the equals comparison.
     * @return true if the reference object is a CommandDisposition object and its name and value
     *         are equal to the corresponding data of this CommandDisposition instance.
     */
    public boolean equals(Object obj) {
      // A disposition with a null name equals only itself.
      return ((obj instanceof CommandDisposition) && ((this == obj) || ((this.value == ((CommandDisposition) obj)
          .getValue()) && (this.name != null) && (this.name.equals(((CommandDisposition) obj)
          .getName())))));
    }
  }

  /**
   * Indicates an unsuccessful result returned from a Command.
   */
  public static final CommandDisposition FAILURE = new CommandDisposition("FAILURE", 0);

  /**
   * Indicates a successful result returned from a Command.
   */
  public static final CommandDisposition SUCCESS = new CommandDisposition("SUCCESS", 1);

  /**
   * Constructor for CommandResponse.
   * 
   * @param refid the pertinent Command's reference ID.
   * @param disposition the return code from the executed Command.
   * @param msg the data resulting from the Command.
   */
  public CommandResponse(String refid, CommandDisposition disposition, Message msg) {
    // Nothing is checked here. TransportAdapter.send rejects a null refid or message, and sends
    // nothing for a disposition other than SUCCESS or FAILURE.
    this.disposition = disposition;
    this.msg = msg;
    this.refid = refid;
  }

  /**
   * Sets the CommandDisposition to be associated to the pertinent Command.
   * 
   * @param disposition The disposition constant to be set.
   */
  public final void setCommandDisposition(CommandDisposition disposition) {
    this.disposition = disposition;
  }

  /**
   * Gets the CommandDisposition associated to the pertinent Command.
   * 
   * @return The disposition constant corresponding to the pertinent Command.
   */
  public final CommandDisposition getCommandDisposition() {
    return this.disposition;
  }

  /**
   * Sets the Message to be returned to the CC transport to be associated with the pertinent
   * Command.
   * 
   * @param msg The Message instance to be set.
   */
  public final void setMessage(Message msg) {
    this.msg = msg;
  }

  /**
   * Gets the corresponding Message result associated with the pertinent Command.
   * 
   * @return The Message response from the pertinent Command.
   */
  public final Message getMessage() {
    return this.msg;
  }

  /**
   * Sets the Reference ID for the CommandResponse.
   * 
   * @param refid The CommandResponse's reference ID.
   */
  public final void setRefId(String refid) {
    this.refid = refid;
  }

  /**
   * Gets the Reference ID for the CommandResponse.
   * 
   * @return The CommandResponse's reference ID.
   */
  public final String getRefId() {
    return this.refid;
  }

  /**
   * Indicates whether this CommandResponse is equal to another Object.
   * 
   * @param obj the reference object in the equals comparison.
   * @return true if the reference object is a CommandResponse object and the reference ID, the
   *         CommandDisposition and its Message as well as its data are equal to the corresponding
   *         data of this CommandResponse instance.
   */
  public boolean equals(Object obj) {
    // A null refid, disposition or message on this side makes the response equal only to itself.
    // Message equality compares bytes only, not subtype.
    return ((obj instanceof CommandResponse) && ((this == obj) || ((this.refid != null)
        && (this.refid.equals(((CommandResponse) obj).getRefId()))
        && (this.disposition != null)
        && (this.disposition.equals(((CommandResponse) obj).getCommandDisposition()))
        && (this.msg != null) && (this.msg.equals(((CommandResponse) obj).getMessage())))));
  }
}
