import com.sun.cc.transport.client.Command;
import com.sun.cc.transport.client.CommandResponse;
import com.sun.cc.transport.client.Message;
import com.sun.cc.transport.client.StringCommand;
import com.sun.cc.transport.client.StringMessage;
import com.sun.cc.transport.client.TransportAdapter;
import com.sun.cc.transport.client.TransportListener;
import com.sun.cc.transport.client.XMLCommand;
import com.sun.cc.transport.client.XMLMessage;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * An application of the CC transport over the mock transport: sends each text given as a
 * StringMessage, logs what it receives and answers each Command with a CommandResponse.
 *
 * Usage: TransportExample IN OUT [text...]
 */
public class TransportExample {

  private static final Logger log = Logger.getLogger("TransportExample");

  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("usage: TransportExample IN OUT [text...]");
      System.exit(2);
    }

    // Callbacks come on the transport's own thread, maybe before the constructor returns, so
    // commands are handed to this thread to answer.
    final BlockingQueue<Command> commands = new LinkedBlockingQueue<Command>();
    TransportListener listener = new TransportListener() {
      public void receiveMessage(Message msg) {
        if (msg == null) {
          log.warning("received a message of an unknown type");
        } else {
          log.info("received " + msg.getClass().getSimpleName() + ": " + new String(msg.getBytes()));
        }
      }

      public void receiveCommand(Command cmd) {
        if (cmd == null) {
          log.warning("received a command of an unknown type");
        } else {
          log.info("received " + cmd.getClass().getSimpleName() + " " + cmd.getRefId() + ": "
              + new String(cmd.getBytes()));
          commands.add(cmd);
        }
      }
    };

    TransportAdapter adapter = new TransportAdapter("TransportExample", listener,
        new File(args[0]), new File(args[1]));
    try {
      for (int i = 2; i < args.length; i++) {
        adapter.send(new StringMessage(args[i]));
        log.info("sent: " + args[i]);
      }

      // answer commands until none has come for a second
      Command cmd;
      while ((cmd = commands.poll(1, TimeUnit.SECONDS)) != null) {
        adapter.send(answer(cmd));
        log.info("answered " + cmd.getRefId());
      }
    } finally {
      adapter.close();
    }
  }

  private static CommandResponse answer(Command cmd) {
    byte[] bytes = cmd.getBytes();
    if (bytes == null || bytes.length == 0) {
      // GenericData refuses empty content, so there is nothing to carry back
      return new CommandResponse(cmd.getRefId(), CommandResponse.FAILURE,
          new StringMessage("command has no data"));
    }
    Message reply;
    if (cmd instanceof XMLCommand) {
      reply = new XMLMessage(((XMLCommand) cmd).getXML());
    } else if (cmd instanceof StringCommand) {
      reply = new StringMessage(((StringCommand) cmd).getString());
    } else {
      reply = new Message(bytes);
    }
    return new CommandResponse(cmd.getRefId(), CommandResponse.SUCCESS, reply);
  }
}
