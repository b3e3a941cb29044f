/*
 * Connects an application to the CC transport through an SRSProxy, either live or wrapping a mock
 * that reads and writes files. Each constructor checks the name, builds the proxy and registers it
 * with a MyProxyListener. That listener turns incoming byte arrays into Message or Command
 * subclasses by MIME type and hands them to the TransportListener. Outgoing Messages and
 * CommandResponses take the reverse path: the object's class picks the MIME type, and sendToProxy
 * wraps every proxy failure in a TransportAdapterException. close releases the proxy; after it,
 * sends fail through that same wrapping.
 */
package com.sun.cc.transport.client;

import com.sun.srs.im.AlarmData;
import com.sun.srs.im.CallbackException;
import com.sun.srs.im.CallbackParams;
import com.sun.srs.im.EventData;
import com.sun.srs.im.GenericData;
import com.sun.srs.im.MessageData;
import com.sun.srs.im.ProxyException;
import com.sun.srs.im.ProxyIOException;
import com.sun.srs.im.RegistrationException;
import com.sun.srs.im.SRSMockProxy;
import com.sun.srs.im.SRSProxy;
import com.sun.srs.im.SRSProxyListener;
import com.sun.srs.im.SRSTimestamp;

import java.io.File;

/**
 * The class <code>TransportAdapter</code> allows applications to
 * send messages and respond to commands via the CC transport.
 */
public class TransportAdapter {
  private static final String DEFAULT_VERSION = "000.000.000";

  /**
   * These three MIME types are used both to tag outgoing data and to choose the object type for
   * incoming data.
   */
  private static final String STRING_MIMETYPE = "text/plain";

  private static final String XML_MIMETYPE = "text/xml";

  private static final String RAW_MIMETYPE = "application/octet-stream";

  private static final int DEFAULT_HEARTBEAT_INTERVAL = 30;

  private static final int WATCHDOG_DISABLE = 0;

  private MyProxyListener proxyListener = null;

  private SRSProxy proxy = null;

  private TransportListener transportListener = null;

  private String name = null;

  private static final class MyProxyListener implements SRSProxyListener {

    private TransportListener listener = null;

    protected MyProxyListener(TransportListener listener) {
      this.listener = listener;
    }

    /**
     * Builds an empty XMLMessage or StringMessage and then replaces its bytes, so the subclass
     * type is kept while the raw data passes through unchanged. A MIME type outside the three
     * known ones leaves msg null, and null is what the listener receives.
     */
    public void receiveUpdate(String requestID, String qosID, String mimeType, byte data[],
        boolean isFile) throws com.sun.srs.im.CallbackException {
      try {
        if (listener != null) {
          Message msg = null;

          if (XML_MIMETYPE.equals(mimeType)) {
            msg = new XMLMessage("");
            msg.setBytes(data);
          } else if (STRING_MIMETYPE.equals(mimeType)) {
            msg = new StringMessage("");
            msg.setBytes(data);
          } else if (RAW_MIMETYPE.equals(mimeType)) {
            msg = new Message(data);
          }
          listener.receiveMessage(msg);
        }
      } catch (TransportAdapterException tax) {
        // Only the message text is carried into the CallbackException raised to the proxy.
        throw new CallbackException(tax.getMessage());
      }
    }

    /**
     * Mirrors receiveUpdate for commands and keeps the request ID as the Command's reference ID,
     * which a later CommandResponse must carry back. An unknown MIME type likewise hands null to
     * the listener.
     */
    public void managementAction(String requestID, String qosID, String mimeType, byte data[])
        throws com.sun.srs.im.CallbackException {
      try {
        if (listener != null) {
          Command cmd = null;

          if (XML_MIMETYPE.equals(mimeType)) {
            cmd = new XMLCommand(requestID, "");
            cmd.setBytes(data);
          } else if (STRING_MIMETYPE.equals(mimeType)) {
            cmd = new StringCommand(requestID, "");
            cmd.setBytes(data);
          } else if (RAW_MIMETYPE.equals(mimeType)) {
            cmd = new Command(requestID, data);
          }
          listener.receiveCommand(cmd);
        }
      } catch (TransportAdapterException tax) {
        throw new CallbackException(tax.getMessage());
      }
    }

    public void getIdentifiers(String requestID, String qosID) {
    // not used
    }

    public void getCapabilities(String requestID, String qosID) {
    // not used
    }

    public void getStatus() {
    // not used
    }
  }

  /**
   * Constructor for TransportAdapter.
   * 
   * @param name The application's registered name.
   * @param listener A registered listener for any commands received.
   */
  public TransportAdapter(String name, TransportListener listener)
      throws TransportAdapterException {
    // An empty name is rejected just like null, before any proxy is created.
    if ((name == null) || (name.length() == 0)) {
      throw new IllegalArgumentException(
          "The name registered with the TransportAdapter may not be null or zero-length.");
    }

    this.name = name;
    this.transportListener = listener;
    proxy = new SRSProxy();

    register();
  }

  /**
   * Constructor for TransportAdapter.  A mocked up transport is used.
   * 
   * @param name The application's registered name.
   * @param listener A registered listener for any commands received.
   * @param sendData The input file handed to the mocked up CC transport.
   * @param receiveData The output file handed to the mocked up CC transport.
   */
  public TransportAdapter(String name, TransportListener listener, File sendData,
      File receiveData) throws TransportAdapterException, IllegalArgumentException {
    if ((name == null) || (name.length() == 0)) {
      throw new IllegalArgumentException(
          "The name registered with the TransportAdapter may not be null or zero-length.");
    }

    this.name = name;
    this.transportListener = listener;
    // The mock takes both files in place of a network connection.
    proxy = new SRSProxy(new SRSMockProxy(sendData, receiveData));

    register();
  }

  /**
   * Sends a Message to the CC transport.
   * 
   * @param msg the data to be sent.
   */
  public void send(Message msg) throws TransportAdapterException, IllegalArgumentException {
    GenericData gendata = null;

    if (msg == null) {
      throw new IllegalArgumentException("Null Message");
    }

    // XMLMessage is checked before StringMessage; neither extends the other, and any other Message
    // subclass is sent as raw octets.
    if (msg instanceof XMLMessage) {
      gendata = new GenericData(TransportAdapter.XML_MIMETYPE, msg.getBytes());
    } else if (msg instanceof StringMessage) {
      gendata = new GenericData(TransportAdapter.STRING_MIMETYPE, msg.getBytes());
    } else {
      gendata = new GenericData(TransportAdapter.RAW_MIMETYPE, msg.getBytes());
    }

    // The null third argument marks this as an unsolicited message, not a reply;
    // sendCommandSuccess passes the reference ID in that position.
    MessageData msgdata = new MessageData(gendata, this.name, null);
    this.sendToProxy(msgdata);
  }

  /**
   * Sends a CommandResponse to the CC transport in reponse to a previously received
   * Command.
   * 
   * @param cmdresp the response from a pertinent Command.
   */
  public void send(CommandResponse cmdresp) throws TransportAdapterException,
      IllegalArgumentException {
    if (cmdresp == null) {
      throw new IllegalArgumentException("Null CommandResponse");
    }

    if (cmdresp.getRefId() == null) {
      throw new IllegalArgumentException("Null ReferenceID in CommandResponse");
    }

    if (cmdresp.getMessage() == null) {
      throw new IllegalArgumentException("Null Message in CommandResponse");
    }

    // CommandDisposition compares by name and value, so a deserialized copy of SUCCESS or FAILURE
    // still matches. Any other disposition, including null, passes the checks above but sends
    // nothing.
    CommandResponse.CommandDisposition disp = cmdresp.getCommandDisposition();
    if (CommandResponse.SUCCESS.equals(disp)) {
      this.sendCommandSuccess(cmdresp);
    } else if (CommandResponse.FAILURE.equals(disp)) {
      this.sendCommandFailure(cmdresp);
    }
  }

  /**
   * Closes the TransportAdapter instance.
   */
  public void close() {
    if (proxy != null) {
      proxy.close();
      // Clearing the field makes a second close, for example from finalize after an explicit
      // close, do nothing.
      proxy = null;
    }
  }

  /**
   * Closes the TransportAdapter instance.
   */
  protected void finalize() {
    this.close();
  }

  // helper methods
  private void register() throws TransportAdapterException {
    try {
      // The callback listener wraps whatever TransportListener was given, even null; the listener
      // then drops every incoming update and command.
      proxy.registerIM(name, DEFAULT_VERSION, new CallbackParams(new MyProxyListener(
          transportListener), CallbackParams.DELIVER, DEFAULT_HEARTBEAT_INTERVAL,
          WATCHDOG_DISABLE));
    } catch (IllegalArgumentException iaex) {
      throw new TransportAdapterException(iaex.getMessage());
    } catch (RegistrationException rex) {
      throw new TransportAdapterException(rex.getMessage());
    } catch (ProxyException pex) {
      throw new TransportAdapterException(pex.getMessage());
    } catch (ProxyIOException pioex) {
      throw new TransportAdapterException(pioex.getMessage());
    } catch (Throwable t) {
      // The catch-all turns any other failure during registration, including runtime errors, into
      // the checked exception so that the constructors declare just one failure type.
      throw new TransportAdapterException(t.getMessage());
    }
  }

  private void sendCommandSuccess(CommandResponse cmdresp) throws TransportAdapterException {
    Message msg = cmdresp.getMessage();
    GenericData gendata = null;

    if (msg instanceof XMLMessage) {
      gendata = new GenericData(TransportAdapter.XML_MIMETYPE, msg.getBytes());
    } else if (msg instanceof StringMessage) {
      gendata = new GenericData(TransportAdapter.STRING_MIMETYPE, msg.getBytes());
    } else {
      gendata = new GenericData(TransportAdapter.RAW_MIMETYPE, msg.getBytes());
    }
    // The Command's reference ID goes with the reply, so the transport can match the reply to the
    // Command it answers.
    MessageData msgdata = new MessageData(gendata, this.name, cmdresp.getRefId());
    this.sendToProxy(msgdata);
  }

  private void sendCommandFailure(CommandResponse cmdresp) throws TransportAdapterException {

    SRSTimestamp timestamp = new SRSTimestamp();
    // A failure is sent as a critical alarm rather than as message data. The response bytes are
    // decoded with the platform default charset to form the alarm text, and "FAILURE" fills the
    // alarm's reason field.
    String dataStr = new String(cmdresp.getMessage().getBytes());
    AlarmData alarmdata = new AlarmData(timestamp, this.name, EventData.SEV_CRITICAL, dataStr,
        cmdresp.getRefId(), CommandResponse.FAILURE.toString(), null);

    MessageData msgdata = new MessageData(alarmdata, this.name, cmdresp.getRefId());
    this.sendToProxy(msgdata);
  }

  private void sendToProxy(MessageData msgdata) throws TransportAdapterException {
    try {
      proxy.send(SRSProxy.MGMTID_IM, msgdata);
    } catch (IllegalArgumentException iaex) {
      throw new TransportAdapterException(iaex.getMessage());
    } catch (RegistrationException rex) {
      throw new TransportAdapterException(rex.getMessage());
    } catch (ProxyException pex) {
      // Proxy and connection errors get a prefix naming their source. The other cases pass on the
      // original message alone, which may be null.
      throw new TransportAdapterException("CC transport error - " + pex.getMessage());
    } catch (ProxyIOException pioex) {
      throw new TransportAdapterException("Unable to connect to CC transport - "
          + pioex.getMessage());
    } catch (Throwable t) {
      throw new TransportAdapterException(t.getMessage());
    }
  }
}
