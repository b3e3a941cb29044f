/*
 * Checks that SysLogHandler, installed on the root logger by reading an in-memory
 * logging.properties text, sends only records at or above its configured level as UDP datagrams to
 * port 514 on localhost, and that it uses a new ident after the configuration is read again. The
 * test binds that port itself so it can read each datagram the handler sends, and restoreLogging
 * reloads the default configuration after each test so no later test inherits the handler.
 */
package com.sun.cc.transport.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

/**
 * Configures the handler as a user's logging.properties does and reads what it sends to the
 * syslog port of this machine.
 */
public class SysLogHandlerTest {

  /**
   * readConfiguration replaces the whole logging configuration, so the root logger ends up with
   * only the handler named here.
   */
  private static void configure(String ident) throws Exception {
    String props = "handlers=com.sun.cc.transport.client.SysLogHandler\n"
        + "com.sun.cc.transport.client.SysLogHandler.hostname=localhost\n"
        + "com.sun.cc.transport.client.SysLogHandler.ident=" + ident + "\n"
        + "com.sun.cc.transport.client.SysLogHandler.prepend=unit\n"
        + "com.sun.cc.transport.client.SysLogHandler.level=WARNING\n";
    LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(props.getBytes()));
  }

  /**
   * Blocks until a datagram arrives or the socket timeout passes; anything past 1024 bytes is cut
   * off, and getLength keeps the rest of the buffer out of the string.
   */
  private static String receive(DatagramSocket socket) throws Exception {
    DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
    socket.receive(packet);
    return new String(packet.getData(), 0, packet.getLength());
  }

  @After
  public void restoreLogging() throws Exception {
    LogManager.getLogManager().readConfiguration();
  }

  @Test
  public void sendsRecordsAtOrAboveTheLevelAndFollowsConfigurationChanges() throws Exception {
    // The 5000 ms timeout turns a datagram that never comes into a failure instead of a hang.
    try (DatagramSocket socket = new DatagramSocket(514, InetAddress.getByName("localhost"))) {
      socket.setSoTimeout(5000);
      configure("FIRST");
      Logger root = Logger.getLogger("");
      Handler[] handlers = root.getHandlers();
      assertEquals(1, handlers.length);
      assertTrue(handlers[0] instanceof SysLogHandler);

      // INFO is below WARNING, so nothing may be sent here; otherwise the next receive would read
      // this text instead of the SEVERE record.
      root.info("below the level");
      root.log(Level.SEVERE, "disk {0} failed", "sda");
      // SEVERE is expected as priority <3> with the label ERROR, and {0} is filled with "sda";
      // ident, level, prepend text and message are joined by a colon and two spaces.
      assertEquals("<3>FIRST:  ERROR:  unit:  disk sda failed", receive(socket));

      configure("SECOND");
      // handlers[0] is the object obtained before reconfiguring, so this requires that same
      // instance to send with the new ident; WARNING also maps to <3>.
      handlers[0].publish(new LogRecord(Level.WARNING, "again"));
      assertEquals("<3>SECOND:  WARNING:  unit:  again", receive(socket));
    }
  }
}
