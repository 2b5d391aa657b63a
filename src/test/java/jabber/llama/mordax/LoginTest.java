/*
 * Tests login, and provides the connect and awaitState helpers that the other tests share. connect
 * makes a profile, selects it, and presses Connect. awaitState polls the Connect screen's state
 * label for up to 20 s. The three tests cover a new account, a wrong password, and a server that
 * is down and then comes back.
 */
package jabber.llama.mordax;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

//Log in
public class LoginTest
	{
	static void awaitState( final GUI gui, final String sState ) throws Exception
		{
		// The label must equal the state text exactly; a prefix does not match.
		Phone.await( "state " + sState, new Phone.Condition() { public boolean holds() { return gui.lwtConnect.ilState.getLabel().equals( sState ); } } );
		}

	//Makes the profile, selects it and presses Connect
	static GUI connect( String sUser, String sPass ) throws Exception
		{
		GUI gui = Phone.toProfiles();
		Phone.newProfile( sUser, sUser, sPass );
		Phone.tap( sUser );
		Phone.tap( "Select" );
		Phone.awaitScreen( "Connect" );
		Phone.tap( gui.lwtConnect.btConnect );
		return gui;
		}

	@Test
	public void newAccountIsCreatedAndLoggedIn() throws Exception
		{
		final GUI gui = connect( "newbie" + System.nanoTime(), "pw1" );
		awaitState( gui, "roster received, going online" );
		// The regex needs a first digit from 1 to 9, so a byte count of 0 fails.
		assertTrue( gui.lwtConnect.ilSend.getLabel().matches( "Send: [1-9][0-9]* bytes" ) );
		assertTrue( gui.lwtConnect.ilRead.getLabel().matches( "Read: [1-9][0-9]* bytes" ) );
		// A user the server did not know before must be flagged for account creation.
		assertTrue( gui.engine.bMakeAccount );
		}

	@Test
	public void wrongPasswordIsTold() throws Exception
		{
		String sUser = "known" + System.nanoTime();
		// Peer registers the account with the password "right" and then closes its socket, so the
		// phone's login with "wrong" reaches an existing account.
		new Peer( sUser, "right", false ).close();
		GUI gui = connect( sUser, "wrong" );
		awaitState( gui, "wrong password" );
		}

	@Test
	public void noServerFailsAndRetries() throws Exception
		{
		Phone.servers( "stop", "c2s" );
		GUI gui;
		try
			{
			gui = connect( "retry" + System.nanoTime(), "pw" );
			awaitState( gui, "connection is failing.." );
			}
		finally
			{
			Phone.servers( "start", "c2s" );
			}
		// After the server restarts, the ongoing retries must log in without any further tap.
		awaitState( gui, "roster received, going online" );
		}
	}
