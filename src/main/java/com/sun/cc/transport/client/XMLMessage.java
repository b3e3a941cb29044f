package com.sun.cc.transport.client;

/**
 * The class <code>XMLMessage</code> defines the XML message data object to be sent to the
 * CC transport.
 */
public class XMLMessage extends Message {

  /**
   * Constructor for XMLMessage given a String of XML.
   * 
   * @param xml The message XML.
   */
  public XMLMessage(String xml) {
    // Encoded with the platform default charset, and getXML decodes likewise. A null xml throws
    // NullPointerException.
    super(xml.getBytes());
  }

  /**
   * Sets the message XML for the Message instance.
   * 
   * @param xml the message XML.
   */
  public void setXML(String xml) {
    super.setBytes(xml.getBytes());
  }

  /**
   * Returns the message XML for the Message instance.
   * 
   * @return The message XML.
   */
  public String getXML() {
    return new String(super.getBytes());
  }
}
