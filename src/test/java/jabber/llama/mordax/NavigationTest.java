/*
 * Tests navigation between screens by menu icons, the Menu command and the Kestrel command, which
 * shows the about text. It also tests the Exit MIM screen. "No" returns to the main screen and
 * drops the exit screen. "Yes" ends the MIDlet, which is seen when the emulator's current MIDlet
 * becomes a different object.
 */
package jabber.llama.mordax;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.motorola.lwt.ImageLabel;

import org.junit.Test;
import org.microemu.MIDletBridge;

//Navigation and Exit from the "Exit MIM" screen
public class NavigationTest
	{
	@Test
	public void iconsMenuAndAboutSwitchScreens() throws Exception
		{
		GUI gui = Phone.toProfiles();
		LWTScreen lwt = gui.lwtUser;
		// The icon at the current screen's index in vMenuScreens is the one for that same screen,
		// and it must be disabled.
		assertFalse( ( (ImageLabel) lwt.vMenuItems.elementAt( lwt.vMenuScreens.indexOf( lwt ) ) ).isEnabled() );
		Phone.toScreen( gui.lwtSettings );
		// Menu opens the menu list over the current screen. Pressing Menu again returns to
		// Settings.
		Phone.command( "Menu" );
		Phone.awaitFind( "Choose a profile" );
		assertTrue( Phone.shows( "Main Screen" ) && Phone.shows( "Connect" ) && Phone.shows( "Change State" ) && Phone.shows( "Exit MIM" ) );
		Phone.command( "Menu" );
		Phone.awaitScreen( "Settings" );
		Phone.command( "Kestrel" );
		Phone.awaitFind( "Mordax Instant Messenger for GPRS" );
		// Twenty DOWN presses must scroll the about text more than 500 pixels. Pressing Kestrel
		// again closes it.
		for ( int i = 0; i < 20; i++ )
			Phone.gameKey( javax.microedition.lcdui.Canvas.DOWN );
		assertTrue( Phone.screen().getScrollOffset() > 500 );
		Phone.command( "Kestrel" );
		Phone.awaitScreen( "Settings" );
		Phone.command( "Menu" );
		Phone.tap( "Choose a profile" );
		Phone.awaitScreen( "Choose a profile" );
		}

	@Test
	public void exitScreenNoReturnsAndYesEnds() throws Exception
		{
		GUI gui = Phone.toProfiles();
		Phone.command( "Menu" );
		Phone.tap( "Exit MIM" );
		Phone.awaitScreen( "Exit MIM" );
		Phone.awaitFind( "Exit?" );
		Phone.tap( "No" );
		Phone.awaitScreen( "Main Screen" );
		// After "No" the exit screen is no longer held, so lwtExit is null.
		assertTrue( gui.lwtExit == null );
		Phone.command( "Menu" );
		Phone.tap( "Exit MIM" );
		Phone.awaitScreen( "Exit MIM" );
		// The MIDlet is captured before "Yes", so that its end can be seen as getCurrentMIDlet no
		// longer returning that object.
		final Object midlet = MIDletBridge.getCurrentMIDlet();
		Phone.tap( "Yes" );
		Phone.await( "the MIDlet to end", new Phone.Condition() { public boolean holds() { return MIDletBridge.getCurrentMIDlet() != midlet; } } );
		}
	}
