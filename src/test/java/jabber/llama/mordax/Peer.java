package jabber.llama.mordax;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import static org.junit.Assert.fail;

/**
 * Test helper: a second Jabber user on the local server, over a raw socket. It registers and logs
 * in with legacy auth, sends what it is given and keeps all that it receives.
 */
class Peer extends Thread
	{
	final String sUser;
	final StringBuffer sbIn = new StringBuffer();
	private final Socket socket;
	private final OutputStream os;

	Peer( String sUserPar, String sPass, boolean bOnline ) throws Exception
		{
		sUser = sUserPar;
		socket = new Socket( "chat.example", 5222 );
		os = socket.getOutputStream();
		setDaemon( true );
		start();
		send( "<stream:stream to='chat.example' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>" );
		await( "<stream:stream" );
		String sQuery = "<username>" + sUser + "</username><password>" + sPass + "</password>";
		send( "<iq type='set' id='reg'><query xmlns='jabber:iq:register'>" + sQuery + "</query></iq>" );
		await( "id='reg'" );
		send( "<iq type='set' id='auth'><query xmlns='jabber:iq:auth'>" + sQuery + "<resource>peer</resource></query></iq>" );
		await( "id='auth' type='result'" );
		if ( bOnline )
			send( "<presence/>" );
		}

	public void run()
		{
		try
			{
			InputStream is = socket.getInputStream();
			byte ab[] = new byte[ 4096 ];
			int i;
			while ( ( i = is.read( ab ) ) > 0 )
				sbIn.append( new String( ab, 0, i, "UTF-8" ) );
			}
		catch ( Exception e )
			{
			}
		}

	void send( String sXML ) throws Exception
		{
		os.write( sXML.getBytes( "UTF-8" ) );
		os.flush();
		}

	//Waits until what it received holds sText, and returns what follows it
	String await( String sText ) throws Exception
		{
		for ( int i = 0; i < 200; i++ )
			{
			int iAt = sbIn.indexOf( sText );
			if ( iAt >= 0 )
				return sbIn.substring( iAt + sText.length() );
			Thread.sleep( 100 );
			}
		fail( sUser + " did not receive " + sText + " in " + sbIn );
		return null;
		}

	String jid()
		{
		return sUser + "@chat.example";
		}

	//Puts sJID in the group of its own roster
	void roster( String sJID, String sName, String sGroup ) throws Exception
		{
		send( "<iq type='set' id='" + sJID + "'><query xmlns='jabber:iq:roster'><item jid='" + sJID + "' name='" + sName + "'><group>" + sGroup + "</group></item></query></iq>" );
		await( "id='" + sJID + "'" );
		}

	void message( String sTo, String sBody ) throws Exception
		{
		send( "<message to='" + sTo + "' type='chat'><body>" + sBody + "</body></message>" );
		}

	void close() throws Exception
		{
		socket.close();
		}
	}
