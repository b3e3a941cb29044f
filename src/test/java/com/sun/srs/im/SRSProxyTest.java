/*
 * Tests SRSProxy over SRSMockProxy, which reads callback lines from an optional in file and writes
 * one record per call to an out file that Records.read parses. The first test checks the fields
 * written for an event, an alarm, statuses and support instances, and that an unknown mgmt id
 * can't be deregistered. The second checks that calls before registerIM throw
 * RegistrationException and that registerIM reports out files it can't open or write. The third
 * checks that callbacks from the in file reach the listener under DELIVER and not under HOLD.
 */
package com.sun.srs.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SRSProxy as an IM uses it, over the cctagent stand-in.
 */
public class SRSProxyTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Keeps each callback as "name refId mgmtId". */
  private static class Recorder implements SRSProxyListener {
    /**
     * The latch counts three calls, the number of valid lines in the third test's in file; a
     * synchronized list is used because callbacks may come on another thread.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    final CountDownLatch arrived = new CountDownLatch(3);

    private void call(String what) {
      calls.add(what);
      arrived.countDown();
    }

    public void getCapabilities(String refId, String mgmtId) {
      call("capabilities " + refId + " " + mgmtId);
    }

    public void getIdentifiers(String refId, String mgmtId) {
      call("identifiers " + refId + " " + mgmtId);
    }

    public void getStatus() {
      call("status");
    }

    /**
     * Updates and actions record only their refid, which is all the tests compare.
     */
    public void receiveUpdate(String refId, String mgmtId, String mimeType, byte[] data,
                              boolean dataIsFile) {
      call("update " + refId);
    }

    public void managementAction(String refId, String mgmtId, String mimeType, byte[] data) {
      call("action " + refId);
    }
  }

  @Test
  public void sendsEventsAlarmsStatusesAndSupportInstances() throws Exception {
    File out = tmp.newFile("out");
    SRSProxy proxy = new SRSProxy(new SRSMockProxy(null, out));
    // Under HOLD the register record shows disposition 1.
    proxy.registerIM("im", "1.0", new CallbackParams(new Recorder(), CallbackParams.HOLD));
    // PERSIST_NO_DISCARD is written as qpersist 1 and PRI_URGENT as qpri 3; times appear in
    // seconds, so 5000 ms becomes qexpires 5 and the event's 2000 ms becomes evttime 2.
    SRSQHints hints = new SRSQHints(SRSQHints.PERSIST_NO_DISCARD, SRSQHints.PRI_URGENT,
                                    new SRSTimestamp(5000L));
    // SEV_MAJOR is written as severity 5, with msgtype 2 and hasdata 0 since the event carries no
    // GenericData.
    proxy.send("m1", new MessageData(new EventData(new SRSTimestamp(2000L), "src",
        EventData.SEV_MAJOR, "fan slow"), "sub", "ref1", hints));
    // The alarm has a null refid, SEV_CRITICAL is written as 6, and its GenericData shows up as
    // the mimetype and data fields.
    proxy.send("m1", new MessageData(new AlarmData(new SRSTimestamp(3000L), "src",
        EventData.SEV_CRITICAL, "fan dead", "a1", "open",
        new GenericData("text/plain", "x".getBytes())), "sub", null, hints));
    // One status record per entry, with STATUS_UP written as 0 and STATUS_DOWN as 1.
    proxy.sendStatus(Arrays.asList(new StatusData("m1", StatusData.STATUS_UP),
                                   new StatusData("m2", StatusData.STATUS_DOWN)));
    // si1 carries data and si2 none, so si2's record has an empty mimetype.
    proxy.registerSupportInstances(Arrays.asList(
        new SupportInstanceData("si1", "2.0", "text/plain", "cfg".getBytes()),
        new SupportInstanceData("si2", "2.0")));
    proxy.deregisterSupportInstance("si1");
    // The second deregistration of si1 throws and writes nothing, so the out file has eight
    // records: register, event, alarm, two statuses, two support instances and one deregistration.
    try {
      proxy.deregisterSupportInstance("si1");
      fail("deregistered an unknown mgmt id");
    } catch (RegistrationException e) {
      assertEquals("unregistered mgmt id", e.getMessage());
    }
    proxy.close();

    List<Map<String, String>> r = Records.read(out);
    assertEquals(8, r.size());
    assertEquals("1", r.get(0).get("disposition"));
    Map<String, String> event = r.get(1);
    assertEquals("2", event.get("msgtype"));
    assertEquals("3", event.get("qpri"));
    assertEquals("1", event.get("qpersist"));
    assertEquals("5", event.get("qexpires"));
    assertEquals("2", event.get("evttime"));
    assertEquals("5", event.get("evtseverity"));
    assertEquals("fan slow", event.get("evttext"));
    assertEquals("ref1", event.get("refid"));
    assertEquals("0", event.get("hasdata"));
    Map<String, String> alarm = r.get(2);
    assertEquals("1", alarm.get("msgtype"));
    assertEquals("6", alarm.get("evtseverity"));
    assertEquals("fan dead", alarm.get("evttext"));
    assertEquals("a1", alarm.get("alarmid"));
    assertEquals("open", alarm.get("alarmstate"));
    assertEquals("3", alarm.get("qpri"));
    assertEquals("text/plain", alarm.get("mimetype"));
    assertEquals("x", alarm.get("data"));
    assertEquals("status m1 0", r.get(3).get("kind") + " " + r.get(3).get("mgmtid") + " "
                 + r.get(3).get("status"));
    assertEquals("status m2 1", r.get(4).get("kind") + " " + r.get(4).get("mgmtid") + " "
                 + r.get(4).get("status"));
    assertEquals("si1 cfg", r.get(5).get("mgmtid") + " " + r.get(5).get("data"));
    assertEquals("si2 ", r.get(6).get("mgmtid") + " " + r.get(6).get("mimetype"));
    assertEquals("deregistersi", r.get(7).get("kind"));
    assertEquals("si1", r.get(7).get("mgmtid"));
  }

  @Test
  public void refusesCallsBeforeRegistrationAndUnusableFiles() throws Exception {
    File out = tmp.newFile("out");
    SRSProxy proxy = new SRSProxy(new SRSMockProxy(null, out));
    MessageData data = new MessageData(new GenericData("text/plain", "x".getBytes()), "sub");
    // Each of these four calls must throw RegistrationException because registerIM was never
    // called.
    try {
      proxy.send("m1", data);
      fail("sent before registerIM");
    } catch (RegistrationException expected) {
    }
    try {
      proxy.sendStatus(Arrays.asList(new StatusData("m1", StatusData.STATUS_UP)));
      fail("status before registerIM");
    } catch (RegistrationException expected) {
    }
    try {
      proxy.registerSupportInstance(new SupportInstanceData("si1", "1"));
      fail("support instance before registerIM");
    } catch (RegistrationException expected) {
    }
    try {
      proxy.deregisterSupportInstance("si1");
      fail("deregistered before registerIM");
    } catch (RegistrationException expected) {
    }
    try {
      // A null persistence is refused when the hints are made, not when they are sent.
      new SRSQHints(null, SRSQHints.PRI_NORMAL, SRSTimestamp.NEVER);
      fail("hints made with a null persistence");
    } catch (IllegalArgumentException expected) {
    }

    CallbackParams params = new CallbackParams(new Recorder(), CallbackParams.DELIVER);
    // The directory "no" doesn't exist, so opening the out file fails at registerIM and is
    // reported as FileAccessException.
    SRSProxy unopenable = new SRSProxy(new SRSMockProxy(null, new File(tmp.getRoot(), "no/out")));
    try {
      unopenable.registerIM("im", "1.0", params);
      fail("registered with an out file that can't be opened");
    } catch (FileAccessException expected) {
    }
    // /dev/full opens, but each write fails because the device reports no space, which is expected
    // as ProxyIOException.
    SRSProxy full = new SRSProxy(new SRSMockProxy(null, new File("/dev/full")));
    try {
      full.registerIM("im", "1.0", params);
      fail("registered with an out file that can't be written");
    } catch (ProxyIOException expected) {
    }
    // None of the refused calls wrote a record to the first out file.
    assertEquals(0, Files.size(out.toPath()));
  }

  @Test
  public void deliversCallbacksOnlyWhenDispositionIsDeliver() throws Exception {
    File in = tmp.newFile("in");
    // A blank line and an unknown kind sit between the three valid lines.
    Files.write(in.toPath(), "capabilities\tr1\tm1\n\nnonsense\nidentifiers\tr2\tm2\nstatus\n".getBytes());
    Recorder listener = new Recorder();
    SRSProxy proxy = new SRSProxy(new SRSMockProxy(in, tmp.newFile("out")));
    proxy.registerIM("im", "1.0", new CallbackParams(listener, CallbackParams.DELIVER));
    assertTrue(listener.arrived.await(10, TimeUnit.SECONDS));
    proxy.close();
    // Comparing the whole list shows the blank and unknown lines produced no callbacks and the
    // rest came in file order.
    assertEquals(Arrays.asList("capabilities r1 m1", "identifiers r2 m2", "status"),
                 listener.calls);

    Recorder held = new Recorder();
    SRSProxy holding = new SRSProxy(new SRSMockProxy(in, tmp.newFile("out2")));
    // Under HOLD the same in file must yield no callbacks before close.
    holding.registerIM("im", "1.0", new CallbackParams(held, CallbackParams.HOLD));
    holding.close();
    assertEquals(0, held.calls.size());
  }
}
