/*
 * Drives the MIDlet's roster screens through the Phone helper while raw Peer connections play the
 * other XMPP users. Before each test, logIn uses a raw connection to give a new account three
 * roster entries and a subscription to Ann, then logs the MIDlet in as that user and opens the
 * main screen. The tests tap widgets, type text and wait for screen text, checking both the GUI
 * state and the stanzas the peers receive. item finds a displayed roster entry by nickname, and
 * awaitIcon polls one entry's state icon; the tests use both for roster rows.
 */
package jabber.llama.mordax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.Before;
import org.junit.Test;

//Roster, Chat, Contact info, Add contact, Added by
public class RosterTest
	{
	Peer ann;
	Peer bob;
	String sUser;
	String sCid;
	GUI gui;

	/**
	 * The user's account holds Ann and Bob in Friends and Cid in Work, and sees Ann's presence.
	 * Ann and Bob are online; the MIDlet logs in and shows the main screen.
	 */
	@Before
	public void logIn() throws Exception
		{
		long l = System.nanoTime();
		sUser = "user" + l;
		sCid = "cid" + l + "@chat.example";
		ann = new Peer( "ann" + l, "pw", true );
		bob = new Peer( "bob" + l, "pw", true );
		Peer me = new Peer( sUser, "pw", false );
		me.send( "<iq type='get' id='roster'><query xmlns='jabber:iq:roster'/></iq>" );
		// Blocks until the roster reply arrives, so the roster edits below start only after the
		// server has answered the fetch.
		me.await( "id='roster'" );
		me.roster( ann.jid(), "Ann", "Friends" );
		me.roster( bob.jid(), "Bob", "Friends" );
		me.roster( sCid, "Cid", "Work" );
		// Ann approves the request, and the wait for subscription='to' holds back login until the
		// roster push records it; the info test later expects Sub:to.
		me.send( "<presence to='" + ann.jid() + "' type='subscribe'/>" );
		ann.await( "type='subscribe'" );
		ann.send( "<presence to='" + me.jid() + "' type='subscribed'/>" );
		me.await( "subscription='to'" );
		// The raw connection closes before the MIDlet logs in as the same user.
		me.close();
		gui = LoginTest.connect( sUser, "pw" );
		LoginTest.awaitState( gui, "roster received, going online" );
		Phone.toScreen( gui.lwtMain );
		}

	/**
	 * Scans gui.vRoster in order and returns the first item whose contact nickname equals sNick,
	 * or null when no displayed item has it; the settings test uses that null to check filtered
	 * entries.
	 */
	GUI.LWTMain.RosterItem item( String sNick )
		{
		for ( Enumeration e = gui.vRoster.elements(); e.hasMoreElements(); )
			{
			GUI.LWTMain.RosterItem ri = (GUI.LWTMain.RosterItem) e.nextElement();
			if ( ri.jcContact.sNick.equals( sNick ) )
				return ri;
			}
		return null;
		}

	void awaitIcon( final String sNick, final Object im ) throws Exception
		{
		// Compares with == against the GUI's own image object, so the icon must be that exact
		// instance, not an equal-looking image.
		Phone.await( sNick + "'s icon", new Phone.Condition() { public boolean holds() throws Exception { return Phone.image( item( sNick ).ilState ) == im; } } );
		}

	@Test
	public void rosterGroupsCloseAndPresenceChangesIcons() throws Exception
		{
		Phone.awaitFollows( "Main Screen", "Add Contact" );
		Phone.awaitFind( "+Friends" );
		Phone.awaitFollows( "+Work", "Cid" );
		awaitIcon( "Ann", gui.lwtMain.imMordax );
		// Bob is shown offline, yet his agent icon is the Mordax image.
		assertTrue( Phone.image( item( "Bob" ).ilState ) == gui.lwtMain.imOffline );
		assertTrue( Phone.image( item( "Bob" ).ilAgent ) == gui.lwtMain.imMordax );
		ann.send( "<presence><show>away</show><status>brb</status></presence>" );
		awaitIcon( "Ann", gui.lwtMain.imAway );
		// Tapping a group header flips its sign from + to - and hides its members; tapping again
		// shows them.
		Phone.tap( "+Work" );
		Phone.awaitFind( "-Work" );
		assertFalse( Phone.shows( "Cid" ) );
		Phone.tap( "-Work" );
		Phone.awaitFollows( "+Work", "Cid" );
		}

	@Test
	public void chatSendsReceivesAndRaisesUnread() throws Exception
		{
		// Opens a chat with Ann, sends a message and checks that Ann receives it, then waits for
		// her reply to appear as Ann>hi back.
		Phone.tap( Phone.awaitFind( "Ann" ) );
		Phone.awaitScreen( "Message: Ann" );
		GUI.LWTMessage m = (GUI.LWTMessage) Phone.current();
		Phone.type( m.taMessage, "hello ann" );
		Phone.tap( m.btSend );
		ann.await( "<body>hello ann</body>" );
		ann.message( sUser + "@chat.example", "hi back" );
		Phone.awaitFind( "Ann>hi back" );
		Phone.tap( m.btClose );
		Phone.awaitScreen( "Main Screen" );
		// Sends the message to whichever friend is not already first under +Friends, so the wait
		// below proves the unread message moved it up; if Ann follows +Friends, Bob gets later and
		// must end up right after +Friends with the message icon.
		final Peer second = Phone.follows( "+Friends", "Ann" ) ? bob : ann;
		final String sNick = second == ann ? "Ann" : "Bob";
		second.message( sUser + "@chat.example", "later" );
		Phone.awaitFollows( "+Friends", sNick );
		awaitIcon( sNick, gui.lwtMain.imMessage );
		}

	@Test
	public void infoChangesRemovesAndAdds() throws Exception
		{
		Phone.awaitFind( "Bob" );
		// The agent icon, not the nickname, opens a contact's info screen.
		Phone.tap( item( "Ann" ).ilAgent );
		Phone.awaitScreen( "Info:Ann" );
		GUI.LWTInfo info = (GUI.LWTInfo) Phone.current();
		assertTrue( Phone.shows( "ID:" + ann.jid() ) );
		assertTrue( Phone.shows( "Sub:to" ) );
		// Changing nick and group to Annie and Pals must regroup her under a new +Pals header.
		Phone.type( info.tfNick, "Annie" );
		Phone.type( info.tfGroup, "Pals" );
		Phone.tap( info.btChange );
		Phone.awaitScreen( "Main Screen" );
		Phone.awaitFollows( "+Pals", "Annie" );
		Phone.tap( item( "Bob" ).ilAgent );
		Phone.awaitScreen( "Info:Bob" );
		Phone.tap( "Remove" );
		Phone.awaitScreen( "Main Screen" );
		// Polls until Bob's text is gone, since removal shows on the main screen only after the
		// server answers.
		Phone.await( "Bob removed", new Phone.Condition() { public boolean holds() { return !Phone.shows( "Bob" ); } } );
		Phone.tap( item( "Cid" ).ilAgent );
		Phone.awaitScreen( "Info:Cid" );
		// Add on an existing contact's info screen prefills the add form with its JID, the Other
		// choice and its group.
		Phone.tap( "Add" );
		Phone.awaitScreen( "Add a user to your list" );
		GUI.LWTAdd add = (GUI.LWTAdd) Phone.current();
		assertEquals( sCid, add.tfUser.getText() );
		assertTrue( add.cbOther.getValue() );
		assertEquals( "Work", add.tfGroup.getText() );
		Phone.tap( add.btClose );
		Phone.awaitScreen( "Main Screen" );
		}

	//Adds sUserPar as sNick with the choice sChoice on the add form, whose User label is then sLabel
	void add( String sChoice, String sLabel, String sUserPar, String sNick ) throws Exception
		{
		Phone.tap( "Add Contact" );
		Phone.awaitScreen( "Add a user to your list" );
		GUI.LWTAdd add = (GUI.LWTAdd) Phone.current();
		Phone.tap( sChoice );
		// The User label depends on the chosen network, so checking it confirms the choice took
		// effect before typing.
		assertEquals( sLabel, add.ilUser.getLabel() );
		Phone.type( add.tfUser, sUserPar );
		Phone.type( add.tfNick, sNick );
		Phone.tap( add.btAdd );
		Phone.awaitScreen( "Main Screen" );
		}

	@Test
	public void addContactSendsRequestToTheRightJid() throws Exception
		{
		Peer dan = new Peer( "dan" + System.nanoTime(), "pw", true );
		// MIM takes the bare user name and still reaches dan's JID; the text await returns after
		// the state element must start with the closing presence tag, so the state request is the
		// last child of the subscribe presence.
		add( "MIM", "User:", dan.sUser, "Dan" );
		dan.await( "type='subscribe'" );
		assertTrue( dan.await( "<state>Please let me add you</state>" ).startsWith( "</presence>" ) );
		Phone.awaitFollows( "+Main", "Dan" );
		Peer eve = new Peer( "eve" + System.nanoTime(), "pw", true );
		add( "Other", "JID:", eve.jid(), "Eve" );
		eve.await( "type='subscribe'" );
		add( "ICQ", "UIN:", "777", "Seven" );
		Phone.awaitFind( "Seven" );
		assertNotNull( gui.engine.jblMain.findJabberContact( "777@icq.chat.example" ) );
		add( "MSN", "Sign in:", "x@y.example", "Ex" );
		Phone.awaitFind( "Ex" );
		assertNotNull( gui.engine.jblMain.findJabberContact( "x%y.example@msn.chat.example" ) );
		// Choosing Yahoo! is checked only by its Y! ID: label; nothing is submitted.
		Phone.tap( "Add Contact" );
		Phone.tap( "Yahoo!" );
		assertTrue( Phone.shows( "Y! ID:" ) );
		}

	@Test
	public void subscriptionFromStrangerIsAddedBy() throws Exception
		{
		Peer frank = new Peer( "frank" + System.nanoTime(), "pw", true );
		// A stranger's subscribe gets an automatic subscribed reply and shows frank's JID under
		// Added by:, whose add form prefills Other and disables MIM.
		frank.send( "<presence to='" + sUser + "@chat.example' type='subscribe'/>" );
		frank.await( "type='subscribed'" );
		Phone.awaitFollows( "Added by:", frank.jid() );
		Phone.tap( frank.jid() );
		Phone.awaitScreen( "Add a user to your list" );
		GUI.LWTAdd add = (GUI.LWTAdd) Phone.current();
		assertEquals( frank.jid(), add.tfUser.getText() );
		assertTrue( add.cbOther.getValue() );
		assertFalse( add.cbMIM.isEnabled() );
		}
	
	@Test
	public void changeStateSendsEachPresence() throws Exception
		{
		// Ann subscribes to the user so that each of the user's presence changes reaches her
		// stream.
		ann.send( "<presence to='" + sUser + "@chat.example' type='subscribe'/>" );
		ann.await( "type='subscribed'" );
		Phone.toScreen( gui.lwtChangeState );
		GUI.LWTChangeState cs = gui.lwtChangeState;
		assertTrue( cs.btChange.isEnabled() );
		assertFalse( cs.tfCustom.isVisible() );
		String asStates[][] = { { "Away", "away", "I am away", "away" }, { "N/A", "xa", "I won't be back soon", "notavailable" },
			{ "DND", "dnd", "I'm quite busy", "notdisturb" } };
		for ( int i = 0; i < asStates.length; i++ )
			{
			Phone.tap( asStates[ i ][ 0 ] );
			assertTrue( cs.tfCustom.isVisible() );
			assertEquals( asStates[ i ][ 2 ], cs.tfCustom.getText() );
			Phone.tap( cs.btChange );
			Phone.awaitScreen( "Main Screen" );
			ann.await( "<show>" + asStates[ i ][ 1 ] + "</show>" );
			// The status text arrives with &apos; escaped, and only the last presence in the
			// stream is checked.
			String sIn = ann.sbIn.toString().replaceAll( "&apos;", "'" );
			assertTrue( sIn.substring( sIn.lastIndexOf( "<presence" ) ).contains( "<status>" + asStates[ i ][ 2 ] + "</status>" ) );
			assertEquals( asStates[ i ][ 3 ], cs.sImageName );
			Phone.toScreen( cs );
			}
		// Online hides the custom text field, sends status ONLINE and restores the mordaxlogo
		// image.
		Phone.tap( "Online" );
		assertFalse( cs.tfCustom.isVisible() );
		Phone.tap( cs.btChange );
		ann.await( "<status>ONLINE</status>" );
		assertEquals( "mordaxlogo", cs.sImageName );
		}

	@Test
	public void settingsFiltersRebuildTheList() throws Exception
		{
		final Peer frank = new Peer( "frank" + System.nanoTime(), "pw", true );
		frank.send( "<presence to='" + sUser + "@chat.example' type='subscribe'/>" );
		Phone.awaitFollows( "Added by:", frank.jid() );
		Phone.awaitFollows( "+Work", "Cid" );
		// Frank is known to jblMain but starts without a displayed item, so the Added-only box
		// governs him.
		Phone.await( "frank's item", new Phone.Condition() { public boolean holds() { return gui.engine.jblMain.findJabberContact( frank.jid() ) != null; } } );
		assertTrue( item( frank.jid() ) == null );
		GUI.LWTSettings st = gui.lwtSettings;
		Phone.toScreen( st );
		// Tapping this box turns bShowAddedOnly off, as checked below, and returning to the main
		// screen rebuilds the list with frank.
		Phone.tap( st.cbAddedOnly );
		Phone.toScreen( gui.lwtMain );
		assertTrue( item( frank.jid() ) != null );
		Phone.toScreen( st );
		Phone.tap( st.cbOnlineOnly );
		Phone.tap( st.cbSoundError );
		Phone.tap( st.cbMute );
		// After the taps, online-only, error sound and mute are on and added-only is off.
		assertTrue( gui.bSoundErrorGlobal && gui.bMute && gui.bShowOnlineOnly && !gui.bShowAddedOnly );
		Phone.toScreen( gui.lwtMain );
		// With online-only on, offline Cid drops out while Ann stays under +Friends.
		assertTrue( item( "Cid" ) == null );
		assertTrue( item( "Ann" ) != null );
		assertTrue( Phone.shows( "+Friends" ) );
		Phone.toScreen( st );
		// Hiding groups removes the +Friends header but keeps Ann's item.
		Phone.tap( st.cbHideGroups );
		Phone.toScreen( gui.lwtMain );
		assertFalse( Phone.shows( "+Friends" ) );
		assertTrue( item( "Ann" ) != null );
		}
	}
