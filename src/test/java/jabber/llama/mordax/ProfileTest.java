/*
 * Tests the profile screens from start to finish through the emulator. Making a profile with
 * Advanced ticked must keep the values already typed and show the server and port. Removing a
 * profile must delete its record store but leave "New profile..." in place. Selecting a profile
 * must show its details on the Connect screen. The stored profile is read back from RMS to check
 * the fields in the order they are saved.
 */
package jabber.llama.mordax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

//New profile, Remove profile, Select profile
public class ProfileTest
	{
	@Test
	public void advancedKeepsTypedValuesAndShowsServer() throws Exception
		{
		Phone.toProfiles();
		Phone.tap( "New profile..." );
		Phone.tap( "Select" );
		Phone.awaitScreen( "Make a new profile" );
		GUI.LWTNewUser nu = (GUI.LWTNewUser) Phone.current();
		// The server and port fields stay hidden until Advanced is ticked.
		assertFalse( nu.tfServer.isVisible() );
		assertFalse( nu.tfPort.isVisible() );
		Phone.type( nu.tfName, "Ann" );
		Phone.type( nu.tfJID, "ann" );
		Phone.type( nu.tfEmail, "ann@mail.example" );
		Phone.tap( nu.cbAdv );
		Phone.awaitFind( "Server:" );
		// Ticking Advanced rebuilds the screen, so the current screen is fetched again. The name,
		// JID and email typed before must carry over.
		GUI.LWTNewUser adv = (GUI.LWTNewUser) Phone.current();
		assertTrue( adv.cbAdv.getValue() );
		assertTrue( adv.tfServer.isVisible() );
		assertEquals( "chat.example", adv.tfServer.getText() );
		assertEquals( "5222", adv.tfPort.getText() );
		assertEquals( "Ann", adv.tfName.getText() );
		assertEquals( "ann", adv.tfJID.getText() );
		assertEquals( "ann@mail.example", adv.tfEmail.getText() );
		// The port field is numeric, so the typed "x" is dropped.
		Phone.type( adv.tfPort, "5223x" );
		assertEquals( "5223", adv.tfPort.getText() );
		Phone.tap( adv.btAdd );
		Phone.awaitScreen( "Choose a profile" );
		assertTrue( Phone.shows( "ann" ) );
		// The rebuilt screen is not kept in vScreens once the profile is added.
		assertFalse( LWTScreen.gGUI.vScreens.contains( adv ) );
		User u = new User( "ANN" );
		// The profile's record store is named by its name in upper case, "ANN" here. readRMS
		// returns the stored fields in the order asserted below.
		Vector v = u.readRMS();
		u.closeRMS();
		assertEquals( Arrays.asList( "2", "Ann", "ann", "chat.example", " ", "5223", "true", "false", "ann@mail.example", "0" ), v );
		}

	@Test
	public void removeDeletesProfileButNotNewProfile() throws Exception
		{
		Phone.toProfiles();
		Phone.newProfile( "Bo", "bo", "pw" );
		Phone.newProfile( "Cy", "cy", "pw" );
		// Making profile Bo creates a record store named "BO". Removing it must delete that store.
		assertTrue( Arrays.asList( RecordStore.listRecordStores() ).contains( "BO" ) );
		Phone.tap( "bo" );
		Phone.tap( "Remove" );
		Phone.await( "bo removed", new Phone.Condition() { public boolean holds() { return !Phone.shows( "bo" ); } } );
		assertTrue( Phone.shows( "cy" ) );
		assertFalse( Arrays.asList( RecordStore.listRecordStores() ).contains( "BO" ) );
		Phone.tap( "New profile..." );
		Phone.tap( "Remove" );
		// Removing "New profile..." should change nothing, so there is no event to wait for. A
		// short sleep gives the screen time to react before the checks.
		Thread.sleep( 300 );
		assertTrue( Phone.shows( "cy" ) );
		assertTrue( Phone.shows( "New profile..." ) );
		}

	@Test
	public void selectShowsProfileOnConnect() throws Exception
		{
		GUI gui = Phone.toProfiles();
		Phone.toScreen( gui.lwtConnect );
		// Before any profile is selected, the Connect screen holds its menu icons and only one
		// other component.
		assertEquals( gui.lwtConnect.vMenuItems.size() + 1, Phone.screen().getComponentCount() );
		Phone.toScreen( gui.lwtUser );
		Phone.newProfile( "Di", "di", "secret" );
		Phone.tap( "di" );
		Phone.tap( "Select" );
		Phone.awaitScreen( "Connect" );
		// The line for the selected profile masks the password as ***.
		Phone.awaitFind( "di : ***@" );
		assertTrue( Phone.shows( "chat.example:5222" ) );
		assertTrue( Phone.shows( "Connect" ) );
		}
	}
