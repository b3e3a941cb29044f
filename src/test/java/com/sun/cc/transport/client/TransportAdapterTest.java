/*
 * Tests TransportAdapter with an in file of incoming lines and an out file of the records it
 * writes, which Records.read turns into one map per line with the line's kind under "kind". One
 * test sends each kind of message and checks the records, one feeds messages and commands through
 * the in file and checks which classes the listener gets, and one only builds and closes an
 * adapter with the two-argument constructor.
 */
package com.sun.cc.transport.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.srs.im.Records;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TransportAdapter as an application uses it, over the cctagent stand-in.
 */
public class TransportAdapterTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Keeps what arrives; refuses the command with refid "refuse". */
  private static class Recorder implements TransportListener {
    /**
     * Callbacks may come on a thread other than the test's, hence the synchronized list and the
     * latch the test waits on.
     */
    final List<Object> received = Collections.synchronizedList(new ArrayList<>());
    final CountDownLatch calls;

    Recorder(int expected) {
      calls = new CountDownLatch(expected);
    }

    public void receiveMessage(Message msg) {
      received.add(msg);
      calls.countDown();
    }

    /**
     * The count drops before the refusal is thrown, so a refused command still counts toward the
     * seven calls the delivery test waits for.
     */
    public void receiveCommand(Command cmd) throws TransportAdapterException {
      calls.countDown();
      if ("refuse".equals(cmd.getRefId())) {
        throw new TransportAdapterException("refused");
      }
      received.add(cmd);
    }
  }

  @Test
  public void sendsMessagesAndResponsesOverTheMock() throws Exception {
    File out = tmp.newFile("out");
    // A latch of zero means nothing waits on it, and a null in file gives the adapter nothing to
    // read.
    TransportAdapter adapter = new TransportAdapter("app", new Recorder(0), null, out);
    adapter.send(new StringMessage("hello"));
    adapter.send(new XMLMessage("<a/>"));
    adapter.send(new Message("raw".getBytes()));
    adapter.send(new CommandResponse("r1", CommandResponse.SUCCESS, new StringMessage("done")));
    adapter.send(new CommandResponse("r2", CommandResponse.FAILURE, new StringMessage("broke")));
    adapter.close();
    // Once closed, send has to throw TransportAdapterException.
    try {
      adapter.send(new StringMessage("late"));
      fail("sent after close");
    } catch (TransportAdapterException expected) {
    }

    List<Map<String, String>> r = Records.read(out);
    // One register record, four send records and one alarm for the FAILURE response make six.
    assertEquals(6, r.size());
    assertEquals("register", r.get(0).get("kind"));
    assertEquals("app", r.get(0).get("name"));
    assertEquals("30", r.get(0).get("hbinterval"));
    assertEquals("3", r.get(0).get("disposition"));
    // StringMessage maps to text/plain, XMLMessage to text/xml and a plain Message to
    // application/octet-stream; the SUCCESS response carries its reply's type and is the only one
    // with a refid, r1.
    String[] mimeTypes = {"text/plain", "text/xml", "application/octet-stream", "text/plain"};
    String[] data = {"hello", "<a/>", "raw", "done"};
    for (int i = 0; i < 4; i++) {
      Map<String, String> send = r.get(i + 1);
      assertEquals("send", send.get("kind"));
      assertEquals("3", send.get("msgtype"));
      assertEquals("SRS_IM_TARGET", send.get("mgmtid"));
      assertEquals("app", send.get("subtype"));
      assertEquals(mimeTypes[i], send.get("mimetype"));
      assertEquals(data[i], send.get("data"));
      assertEquals(i == 3 ? "r1" : "", send.get("refid"));
    }
    // A FAILURE response is written as an alarm: msgtype 1, severity 6, the refid as alarmid and
    // the reply's text as evttext with no data.
    Map<String, String> alarm = r.get(5);
    assertEquals("1", alarm.get("msgtype"));
    assertEquals("6", alarm.get("evtseverity"));
    assertEquals("r2", alarm.get("alarmid"));
    assertEquals("FAILURE", alarm.get("alarmstate"));
    assertEquals("broke", alarm.get("evttext"));
    assertEquals("0", alarm.get("hasdata"));
  }

  @Test
  public void deliversMessagesAndCommandsByMimeType() throws Exception {
    File in = tmp.newFile("in");
    File out = tmp.newFile("out");
    // Update lines carry one more field before the data than action lines; the closing empty
    // string ends the file with a newline.
    Files.write(in.toPath(), String.join("\n",
        "update\tu1\tm\ttext/xml\t0\t<a/>",
        "update\tu2\tm\ttext/plain\t0\thi",
        "update\tu3\tm\tapplication/octet-stream\t0\traw",
        "action\trefuse\tm\ttext/plain\tx",
        "action\tc1\tm\ttext/xml\t<do/>",
        "action\tc2\tm\ttext/plain\tgo",
        "action\tc3\tm\tapplication/octet-stream\tbytes", "").getBytes());
    // Seven lines, seven callbacks, including the refused one.
    Recorder listener = new Recorder(7);
    TransportAdapter adapter = new TransportAdapter("app", listener, in, out);
    assertTrue(listener.calls.await(10, TimeUnit.SECONDS));
    adapter.close();

    List<Object> got = listener.received;
    // Only six are kept, because the refused command throws before it is added.
    assertEquals(6, got.size());
    assertEquals(XMLMessage.class, got.get(0).getClass());
    assertEquals("<a/>", ((XMLMessage) got.get(0)).getXML());
    assertEquals(StringMessage.class, got.get(1).getClass());
    assertEquals("hi", ((StringMessage) got.get(1)).getString());
    assertEquals(Message.class, got.get(2).getClass());
    // Commands are expected as XMLCommand, StringCommand or plain Command according to their mime
    // type, in file order.
    Class<?>[] commands = {XMLCommand.class, StringCommand.class, Command.class};
    String[] bytes = {"<do/>", "go", "bytes"};
    for (int i = 0; i < 3; i++) {
      Command cmd = (Command) got.get(i + 3);
      assertEquals(commands[i], cmd.getClass());
      assertEquals("c" + (i + 1), cmd.getRefId());
      assertEquals(bytes[i], new String(cmd.getBytes()));
    }

    List<Map<String, String>> r = Records.read(out);
    // After the register record there is one callback-error naming the refused refid, with the
    // listener's exception reported as a CallbackException carrying its message.
    assertEquals(2, r.size());
    assertEquals("callback-error", r.get(1).get("kind"));
    assertEquals("refuse", r.get(1).get("refid"));
    assertEquals("com.sun.srs.im.CallbackException: refused", r.get(1).get("error"));
  }

  @Test
  public void realProxyConstructorRegistersAndSends() throws Exception {
    // Uses no files; the test passes as long as nothing throws.
    TransportAdapter adapter = new TransportAdapter("app", new Recorder(0));
    adapter.send(new StringMessage("to the proxy"));
    adapter.close();
  }
}
