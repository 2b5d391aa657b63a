/*
 * Runs a background thread that opens a socket to the engine's host and port, then loops sending
 * queued XML objects and feeding received text into the engine's XML stream. Startup is a
 * handshake on this object's monitor: run blocks until waitForConnection sets bWaiting, then
 * retries connecting every three seconds until it succeeds or the engine's exit flag is set, and
 * notifyAll releases the waiter either way. Other threads hand outgoing XML in through sendXML,
 * and each loop pass pauses up to a second before draining that queue and polling for input. Sent
 * and read sizes go to engine counters and GUI updates.
 */
package jabber.llama.mordax;

import com.draveno.xml.XMLobject;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class SocketIO extends Thread{
	//
	// Purpose	: receive and transmit over Socket connection
	//
	// Params	: XML object to send
	//
	// Return	: none
	//
    // Some initialization
    Engine engine;
    StreamConnection socket=null;
    InputStream in = null;
    DataInputStream inStream=null;
    OutputStream outStream=null;
    boolean bConnection = false;
    boolean bWaiting = false;
    XMLobject xmlBuffer = null;
    Object obConnection = new Object();
    Vector vBuffer = new Vector();

    public SocketIO(Engine engine){
    	this.engine = engine;
    }
    /**
     * Only queues the object, with no notify, so it is written on the run loop's next pass, up to
     * a second later.
     */
    public void sendXML(XMLobject xml){
        System.out.println("TRY AND SEND");
        vBuffer.addElement(xml);

    }

    public void waitForConnection(){
        // waiting for confirmation the connection is made
        synchronized(this){
            try {
                bWaiting=true;
                notifyAll();
                System.out.println("wait for connection");
                // Returns once run has connected or the engine is exiting; wait releases the
                // monitor so run can enter its own synchronized block.
                while (!bConnection && !engine.bExitState) {wait();}
                System.out.println("verbinding!");
            }catch(Exception e){}
        }

    }

    public void run(){
    	// trying to make a connection, and restart if no connection is made
        synchronized (this){
            try {
            	System.out.println("wait for waiter");
                // Blocks until waitForConnection sets bWaiting, so the connection's notifyAll
                // cannot fire before a waiter exists.
                while (!bWaiting) {wait();} //wachten till aanroeper goedkeuring geeft
                while (!bConnection && !engine.bExitState){     //wait for a connection, until the engine exits
                	// Set before the attempt; the catch clears it on failure, so the loop retries
                	// after a 3000 ms pause.
                	bConnection = true;
	            	try {
	            		//try making the socket
	            		socket = (StreamConnection) Connector.open("socket://" + engine.sHostPort);
	            	}catch (Exception e){
	            		System.out.println("no socket made :-/");
	            		engine.changeState(11,"connectionfail");
	            		socket=null;
	            		bConnection=false;
	            		Thread.sleep(3000);
	            	}
	            	if (bConnection)
	            	{
	            		System.out.println("socket to: " + engine.sHost);
	            		engine.changeState(20,"connection");
	            		notifyAll();
	            	}
                }
                notifyAll(); //also wakes the engine when it exits unconnected
            }
            catch (Exception e) {engine.changeState (11,"connectionfail");}
       }
        // Reached with no socket when the engine exited before any connection succeeded.
        if (socket==null)
            return;
        // getting the input and outputstreams
        try {
            in = socket.openInputStream();
            inStream = new DataInputStream(in);
        } catch (Exception e) {System.out.println("fout");engine.changeState (12,"connectionerror");}
        try {
            outStream = socket.openOutputStream();
            Thread.sleep(2000);
        } catch (Exception e) {engine.changeState (12,"connectionerror");engine.setExitState(true);engine.xmlStream.endStream();}

        // listening loop, until the engine exits
        try{
            while (!engine.bExitState){
	        	synchronized(this){
		        	try{wait(1000);}catch(Exception e){}
	        	}
		
	            // WriteMode
	            while (vBuffer.size()>0){
	                try{
	                String sOutBuff ="";
	                XMLobject xmlOut;
	                // Removal happens under this object's lock, while sendXML adds to the Vector
	                // without taking it.
	                synchronized(this){
	                    xmlOut=(XMLobject) vBuffer.elementAt(0);
	                    vBuffer.removeElementAt(0);
	                }
	                sOutBuff = xmlOut.toString();
	                // Counts characters of the string rather than bytes written, so a 40-character
	                // stanza adds 40.
	                engine.iDataSend += sOutBuff.length();
	                engine.gGUI.update("datasend");
	                System.out.println("SEND: " + sOutBuff);
	                byte dataBytes[] = sOutBuff.getBytes();
	                outStream.write(dataBytes);
	                outStream.flush();
	                }catch(Exception e){engine.changeState (12,"connectionerror");}
	            }
	            
	
	            //ReadMode
	            int n=0;
	            // Reads only the bytes already available, so 120 waiting bytes come in one call,
	            // and a stanza split across passes reaches the XML stream as separate fragments.
	            if ((n=in.available())!=0){
	                byte buffer[] = new byte[n];
	                // On a failed read n becomes 0, so an empty string is passed on.
	                try{n=inStream.read(buffer,0,n);}catch (Exception e){engine.changeState (12,"connectionerror");n=0;}
	                String nb = new String(buffer,0,n);
	                engine.iDataRead += nb.length();
	                engine.gGUI.update("dataread");
	                System.out.println("Tellertje: " + (engine.iDataRead + engine.iDataSend));
	                engine.xmlStream.addToStream(nb);
	            }
        	}
            // Reached when the engine's exit flag ends the loop normally.
            socket.close();
        // Close when the connection breaks somehow
        } catch (Exception e) {engine.changeState (12,"connectionerror");
            try{socket.close();}catch (Exception e2){}
            engine.xmlStream.endStream();}
    }

}
