/*
 * Tests gateways with a new user who is logged in. The first test checks that the services list
 * shows the four gateways. The other tests register with ICQ from Settings, with or without
 * importing contacts. They then check where the gateway's contacts appear on the main screen.
 */
package jabber.llama.mordax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

//Gateways detected and Gateway registration
public class GatewayTest
	{
	static GUI online() throws Exception
		{
		GUI gui = LoginTest.connect( "gw" + System.nanoTime(), "pw" );
		LoginTest.awaitState( gui, "roster received, going online" );
		return gui;
		}

	//Registers with ICQ from Settings, and returns to the main screen
	static void registerIcq( GUI gui, boolean bImport ) throws Exception
		{
		Phone.toScreen( gui.lwtSettings );
		Phone.tap( gui.lwtSettings.btICQ );
		Phone.awaitScreen( "Config icq" );
		// The agent screen titled "Config icq" is a GUI.LWTAgent. Its group field comes filled in
		// as "ICQ".
		GUI.LWTAgent a = (GUI.LWTAgent) Phone.current();
		assertTrue( Phone.shows( "UIN:" ) );
		assertEquals( "ICQ", a.tfGroup.getText() );
		Phone.type( a.tfUser, "555" );
		Phone.type( a.tfPass, "pw" );
		if ( bImport )
			Phone.tap( a.cbImport );
		Phone.tap( a.btSet );
		Phone.awaitScreen( "Main Screen" );
		// After registering, the app returns to the main screen, where ICQ is listed under the
		// "+Gateways" heading.
		Phone.awaitFollows( "+Gateways", "ICQ" );
		}

	@Test
	public void connectListsGateways() throws Exception
		{
		online();
		Phone.awaitFind( "ICQ MSN Yahoo! AOL" );
		}

	@Test
	public void autoImportPutsContactsInGroup() throws Exception
		{
		GUI gui = online();
		registerIcq( gui, true );
		Phone.awaitFind( "67890" );
		Phone.awaitFind( "12345" );
		// The imported contacts go into the ICQ group. Either of the two may come first, so either
		// order passes.
		assertTrue( Phone.follows( "+ICQ", "12345" ) || Phone.follows( "+ICQ", "67890" ) );
		// The gateway's own service contact must show as online.
		assertEquals( "online", gui.engine.jlServices.findJabberContact( "icq.chat.example" ).sState );
		}

	@Test
	public void withoutImportContactsAreAddedBy() throws Exception
		{
		GUI gui = online();
		registerIcq( gui, false );
		// Without import, the gateway's contacts are listed under "Added by:" with their full
		// JIDs.
		Phone.awaitFollows( "Added by:", "12345@icq.chat.example" );
		}
	}
