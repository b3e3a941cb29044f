/*
 * Sends java.util.logging records as UDP datagrams to a syslog host, falling back to stderr when
 * no address could be resolved. getProps reads the handler's LogManager properties into static
 * fields, once from the constructor and again on every LogManager configuration reload. publish
 * filters by the configured level, mapLevel supplies a severity label, and sendMessage assembles
 * the line and sends it. Because the settings are static, every instance shares them, and the
 * latest getProps call wins.
 */
package com.sun.cc.transport.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * The com.sun.cc.transport.client.SysLogHandler provides support for
 * sending log records to a syslog server.
 */
public class SysLogHandler extends StreamHandler {
 
    /**
     * Defaults to "localhost" and is reset to it when resolving the configured name fails.
     */
    private static String hostname;
    /**
     * Stays null, or keeps its previous value, when even "localhost" cannot be resolved;
     * sendMessage then prints to stderr.
     */
    private static InetAddress ipAddress;
    private static String identity;
    private static String logPrepend;
    /**
     * Minimum level to forward; null means every record is forwarded.
     */
    private static Level level = null;
   
    /**
     * Create a Syslog Handler (using java.util.logging.* Ex: Level, Logger,
     * Formatter, ConsoleHandler)
     * @see java.util.logging.Level
     * @see java.util.logging.Logger
     * @see java.util.logging.Formatter
     * @see java.util.logging.StreamHandler
     */
   
    public SysLogHandler( ) {
		
        getProps();
	    // Registers a reload callback, so edits to the logging configuration take effect without
	    // building a new handler.
	    LogManager.getLogManager().addConfigurationListener( this::getProps );
		
    } //SysLogHandler()
  
    private void getProps() {
		
		hostname = LogManager.getLogManager().getProperty("com.sun.cc.transport.client.SysLogHandler.hostname");
		if (hostname == null)
			hostname = "localhost";
		
		try {
			ipAddress = InetAddress.getByName( hostname );
		}
        catch (UnknownHostException e) {
            System.err.println("com.sun.cc.transport.client.SysLogHandler unable to resolve host '" + hostname + "'.  Defaulting to localhost.");
            e.printStackTrace();
            hostname = "localhost";
            try {
                ipAddress = InetAddress.getByName( hostname );
            }
            catch (UnknownHostException x) {
                System.err.println("com.sun.cc.transport.client.SysLogHandler unable to resolve host '" + hostname + "'.  Defaulting to stderr.");
                x.printStackTrace();
            }
        }
       
		identity = LogManager.getLogManager().getProperty("com.sun.cc.transport.client.SysLogHandler.ident");
		if ( identity == null ) 
			identity = "IM-CC_ENG-unknown";
		
		String lvl = null;
		// Cleared first so that a reload without a level property removes an earlier threshold
		// instead of keeping it.
		level = null;
		lvl = LogManager.getLogManager().getProperty("com.sun.cc.transport.client.SysLogHandler.level");
		if (lvl != null)
			level = Level.parse( lvl );
			
		// Optional; when null, sendMessage omits the extra field.
		logPrepend = LogManager.getLogManager().getProperty("com.sun.cc.transport.client.SysLogHandler.prepend");
			
    } //getProps();

   
    /**
     * Returns the resolved host name, not a numeric address.
     */
    public String getIPAddress( ) {
		
        return hostname;
		
    } //getIPAddress()

	
    /**
     * Opens a fresh socket for each message and closes it in finally, including on the stderr
     * path. For example, identity "app", severity "INFO", no prepend and text "hi" give "<3>app:
     * INFO:  hi". The text is encoded with the platform default charset, and it goes to UDP port
     * 514 on the resolved host.
     */
    private void sendMessage( String logSev, String s ) {
		
		DatagramSocket soc = null;
		try {
			soc = new DatagramSocket( );            
			
            if ( logPrepend != null ) {
                s = "<3>" + identity + ":  " + logSev + ":  " + logPrepend + ":  " + s;
            }
            else {
                s = "<3>" + identity + ":  " + logSev + ":  " + s;
            }

            if ( ipAddress == null ) {
                System.err.println( s );
                return;
            }
				
			byte [] msgA = s.getBytes();
			DatagramPacket p = new DatagramPacket( msgA, msgA.length, ipAddress, 514 );
			soc.send( p );
		}
		catch ( Exception e ) {
		    System.err.println("com.sun.cc.transport.client.SysLogHandler Failed to Write to Syslog");
			e.printStackTrace();
            // Echoes the assembled line to stderr so the record is not lost when sending fails.
            if ( s != null ) {
                System.err.println( s );
            }
		}
		finally {
			if ( soc != null )
				soc.close();
		}
    } //sendMessage()


    /** publish() checks for 'level' props value */
   
    public void publish(LogRecord logRec) {
		
        // The threshold is checked against the static level only. With level WARNING (900), an
        // INFO record (800) is dropped, while a SEVERE record (1000) is sent labelled "ERROR".
        int lvlVal = logRec.getLevel().intValue();
        
        if ( level != null ) {
            if (lvlVal >= level.intValue())
                sendMessage( this.mapLevel(lvlVal), getFormatter().formatMessage(logRec) );
            }
        else {
            sendMessage( this.mapLevel(lvlVal), getFormatter().formatMessage(logRec) );
        }

    } //publish()

    
   
    /** 
     * mapLevel()  -- maps LogRecord.Level incoming values to syslog severity appropriately.
     */
   
    private String mapLevel(int lvlVal) {
		
        // The cases are the intValue of the standard java.util.logging levels. 1000 (SEVERE)
        // becomes "ERROR", and any custom or unlisted value, such as ALL or OFF, is labelled
        // "INFO".
        switch ( lvlVal ) {
            case 300:
                return "FINEST";
            case 400:
                return "FINER";
            case 500:
                return "FINE";
            case 700:
                return "CONFIG";
            case 800:
                return "INFO";
            case 900:
                return "WARNING";
            case 1000:
                return "ERROR";
            default:
                return "INFO";
        } //switch
			
    } //mapLevel()
   
    class SysLogPropChgs implements PropertyChangeListener {
		
        public void propertyChange( PropertyChangeEvent evt ) {
			
            getProps();
			
        } //propertyChange()
		
    } //SysLogPropChgs
    
}
