package com.sun.cc.transport.client;

/**
 * The class <code>XMLCommand</code> defines the xml message data object to be received
 * from the CC transport.
 */
public class XMLCommand extends Command {

  /**
   * Constructor for XMLCommand.
   * 
   * @param refId The command's reference ID.
   * @param xml The message XML.
   */
  public XMLCommand(String refId, String xml) {
    // Encoded with the platform default charset and decoded likewise in getXML. A null xml throws
    // NullPointerException.
    super(refId, xml.getBytes());
  }

  /**
   * Sets the message XML for the Command instance.
   * 
   * @param xml The message XML.
   */
  public void setXML(String xml) {
    super.setBytes(xml.getBytes());
  }

  /**
   * Returns the message XML for the Command instance.
   * 
   * @return The message XML.
   */
  public String getXML() {
    return new String(super.getBytes());
  }
}
