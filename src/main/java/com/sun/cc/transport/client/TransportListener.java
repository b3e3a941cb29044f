package com.sun.cc.transport.client;

/**
 * Interface <code>TransportListener</code> is used in callback methods to receive Message and
 * Command arrival notification from the CC transport.
 */
public interface TransportListener {
  /**
   * Message arrival callback.
   * 
   * @param msg Message received from the CC transport.
   */
  void receiveMessage(Message msg) throws TransportAdapterException;

  /**
   * Command arrival callback.
   * 
   * @param cmd Command received from the CC transport.
   */
  void receiveCommand(Command cmd) throws TransportAdapterException;
}
