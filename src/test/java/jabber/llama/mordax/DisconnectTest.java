/*
 * Tests Disconnect from start to finish against a running server. A second user, Peer, subscribes
 * to the phone user, so the unavailable presence sent on disconnect can be seen arriving. The test
 * then checks that Connect logs in again. The second test stops the c2s server so that login
 * retries are running, checks that Disconnect stops them, and restarts the server in a finally
 * block.
 */
package jabber.llama.mordax;

import org.junit.Test;

//Disconnect
public class DisconnectTest
	{
	@Test
	public void disconnectEndsSessionAndConnectLogsInAgain() throws Exception
		{
		// The nanoTime suffix gives each run a new account name.
		String sUser = "leaver" + System.nanoTime();
		GUI gui = LoginTest.connect( sUser, "pw" );
		LoginTest.awaitState( gui, "roster received, going online" );
		Peer peer = new Peer( "watcher" + System.nanoTime(), "pw", true );
		// The peer asks to subscribe, and waits for the phone to answer with subscribed, so it
		// will receive the phone's presence.
		peer.send( "<presence to='" + sUser + "@chat.example' type='subscribe'/>" );
		peer.await( "type='subscribed'" );
		Phone.toScreen( gui.lwtConnect );
		Phone.tap( "Disconnect" );
		peer.await( "type='unavailable'" );
		// The title is already "Connect", so the wait also needs the bDisconnected flag to confirm
		// the session has ended.
		Phone.await( "Connect", new Phone.Condition() { public boolean holds() { return LWTScreen.gGUI.bDisconnected; } } );
		Phone.tap( gui.lwtConnect.btConnect );
		LoginTest.awaitState( gui, "roster received, going online" );
		peer.close();
		}

	@Test
	public void disconnectWhileTheServerIsDownStopsTheRetries() throws Exception
		{
		Phone.servers( "stop", "c2s" );
		GUI gui;
		try
			{
			gui = LoginTest.connect( "offline" + System.nanoTime(), "pw" );
			LoginTest.awaitState( gui, "connection is failing.." );
			Phone.tap( "Disconnect" );
			Phone.await( "Connect", new Phone.Condition() { public boolean holds() { return LWTScreen.gGUI.bDisconnected; } } );
			}
		finally
			{
			// Restarting in finally leaves the server up for later tests even if an assertion
			// fails.
			Phone.servers( "start", "c2s" );
			}
		Phone.tap( gui.lwtConnect.btConnect );
		LoginTest.awaitState( gui, "roster received, going online" );
		}
	}
