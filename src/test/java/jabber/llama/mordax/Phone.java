package jabber.llama.mordax;

import com.motorola.lwt.Component;
import com.motorola.lwt.ComponentScreen;
import com.motorola.lwt.ImageLabel;
import com.motorola.lwt.InteractableComponent;
import com.motorola.lwt.TextComponent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Test helper: starts the MIDlet in MicroEmulator as the host does (headless, RMS in memory) and
 * drives the current LWT screen through the emulator's key and pointer input.
 */
class Phone
	{
	static final String RUN = System.getenv("MIM_RUN") != null ? System.getenv("MIM_RUN") : "/tmp/mim-servers";

	static mainloader start() throws Exception
		{
		Headless.main( new String[] { "--appclassloader", "system", "jabber.llama.mordax.mainloader" } );
		await( "the first screen", new Condition() { public boolean holds() { return current() != null; } } );
		return (mainloader) MIDletBridge.getCurrentMIDlet();
		}

	//Starts or stops stand-in servers through stubs/servers.py
	static void servers( String sAction, String sName ) throws Exception
		{
		Process p = new ProcessBuilder( "python3", "stubs/servers.py", sAction, sName ).inheritIO().start();
		assertTrue( sAction + " " + sName, p.waitFor() == 0 );
		}

	//Replaces a file of the running web stand-in, null removes it
	static void webFile( String sName, byte abData[] ) throws Exception
		{
		java.io.File f = new java.io.File( RUN, sName );
		if ( abData == null )
			f.delete();
		else
			java.nio.file.Files.write( f.toPath(), abData );
		}

	//Starts the MIDlet and passes the Welcome screen
	static GUI toProfiles() throws Exception
		{
		start();
		final LWTWelcome w = (LWTWelcome) current();
		await( "OK and Exit", new Condition() { public boolean holds() { return w.btOK.isEnabled() && w.btExit.getParent() == w; } } );
		tap( w.btOK );
		awaitScreen( "Choose a profile" );
		return LWTScreen.gGUI;
		}

	//Switches with the current screen's icon for lwtTo
	static void toScreen( LWTScreen lwtTo ) throws Exception
		{
		LWTScreen lwt = (LWTScreen) current();
		tap( (Component) lwt.vMenuItems.elementAt( lwt.vMenuScreens.indexOf( lwtTo ) ) );
		awaitScreen( lwtTo.sTitle );
		}

	//Makes a profile on "Make a new profile" and comes back to "Choose a profile"
	static void newProfile( String sNick, String sUser, String sPass ) throws Exception
		{
		tap( "New profile..." );
		tap( "Select" );
		awaitScreen( "Make a new profile" );
		GUI.LWTNewUser nu = (GUI.LWTNewUser) current();
		type( nu.tfName, sNick );
		type( nu.tfJID, sUser );
		type( nu.tfPass, sPass );
		tap( nu.btAdd );
		awaitScreen( "Choose a profile" );
		}

	static DisplayAccess display()
		{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
		}

	static Displayable current()
		{
		return display().getCurrent();
		}

	static ComponentScreen screen()
		{
		return (ComponentScreen) current();
		}

	interface Condition
		{
		boolean holds() throws Exception;
		}

	//Waits up to 20 s for the condition
	static void await( String sWhat, Condition c ) throws Exception
		{
		long lEnd = System.currentTimeMillis() + 20000;
		while ( System.currentTimeMillis() < lEnd )
			{
			try
				{
				if ( c.holds() )
					return;
				}
			catch ( RuntimeException e )
				{
				}
			Thread.sleep( 100 );
			}
		fail( "timed out waiting for " + sWhat );
		}

	static void awaitScreen( final String sTitle ) throws Exception
		{
		await( "screen " + sTitle, new Condition() { public boolean holds() { return title().equals( sTitle ); } } );
		}

	//The title of the current screen: an LWTScreen's title, or its first label
	static String title()
		{
		Displayable d = current();
		if ( d instanceof LWTScreen )
			return ( (LWTScreen) d ).sTitle;
		return screen().getComponentCount() == 0 ? "" : String.valueOf( label( 0 ) );
		}

	static String label( int i )
		{
		Component c = screen().getComponent( i );
		return c instanceof InteractableComponent ? ( (InteractableComponent) c ).getLabel() : ( (TextComponent) c ).getText();
		}

	//The first visible component of the current screen whose label or text starts with sText
	static Component find( String sText )
		{
		ComponentScreen cs = screen();
		for ( int i = 0; i < cs.getComponentCount(); i++ )
			{
			String s = label( i );
			if ( s != null && s.startsWith( sText ) && cs.getComponent( i ).isVisible() )
				return cs.getComponent( i );
			}
		return null;
		}

	static Component awaitFind( final String sText ) throws Exception
		{
		await( "\"" + sText + "\" on " + title(), new Condition() { public boolean holds() { return find( sText ) != null; } } );
		return find( sText );
		}

	//The label that follows sAfter on the current screen starts with sText
	static boolean follows( String sAfter, String sText )
		{
		ComponentScreen cs = screen();
		Component c = find( sAfter );
		for ( int i = 0; c != null && i < cs.getComponentCount(); i++ )
			if ( cs.getComponent( i ) == c )
				for ( int j = i + 1; j < cs.getComponentCount(); j++ )
					if ( label( j ) != null && label( j ).length() > 0 )
						return label( j ).startsWith( sText );
		return false;
		}

	static void awaitFollows( final String sAfter, final String sText ) throws Exception
		{
		await( sText + " after " + sAfter, new Condition() { public boolean holds() { return follows( sAfter, sText ); } } );
		}

	//The normal image of an ImageLabel
	static Object image( ImageLabel il ) throws Exception
		{
		java.lang.reflect.Field f = ImageLabel.class.getDeclaredField( "imNormal" );
		f.setAccessible( true );
		return f.get( il );
		}

	static boolean shows( String sText )
		{
		return find( sText ) != null;
		}

	static void key( int iCode ) throws Exception
		{
		display().keyPressed( iCode );
		display().keyReleased( iCode );
		Thread.sleep( 50 );
		}

	static void gameKey( int iAction ) throws Exception
		{
		key( screen().getKeyCode( iAction ) );
		}

	/**
	 * A component in view is tapped with the pointer; one out of view gets the focus with UP/DOWN
	 * and is pressed with FIRE.
	 */
	static void tap( final Component c ) throws Exception
		{
		assertTrue( "focus on " + c, tapped( c ) );
		}

	static boolean tapped( final Component c ) throws Exception
		{
		ComponentScreen cs = screen();
		int iY = c.getY() - cs.getScrollOffset();
		if ( iY >= 0 && iY + c.getHeight() <= cs.getHeight() )
			{
			display().pointerPressed( c.getX() + c.getWidth() / 2, iY + c.getHeight() / 2 );
			display().pointerReleased( c.getX() + c.getWidth() / 2, iY + c.getHeight() / 2 );
			Thread.sleep( 50 );
			return true;
			}
		for ( int i = 0; i < 2 * cs.getComponentCount() && cs.getFocusOwner() != c; i++ )
			gameKey( c.getY() > cs.getScrollOffset() ? Canvas.DOWN : Canvas.UP );
		if ( cs.getFocusOwner() != c )
			return false;
		gameKey( Canvas.FIRE );
		return true;
		}

	//Taps the component with that text; found again if the screen was rebuilt meanwhile
	static void tap( String sText ) throws Exception
		{
		if ( !tapped( awaitFind( sText ) ) )
			tap( awaitFind( sText ) );
		}

	//Focuses the text field and types the text through the keys, after clearing it
	static void type( TextComponent tc, String sText ) throws Exception
		{
		tap( tc );
		while ( tc.getText().length() > 0 )
			key( 8 );
		for ( int i = 0; i < sText.length(); i++ )
			key( sText.charAt( i ) );
		}

	static void command( String sLabel ) throws Exception
		{
		Displayable d = current();
		javax.microedition.lcdui.Command c = sLabel.equals( "Menu" ) ? LWTScreen.cmdMenu : LWTScreen.cmdDruppel;
		display().commandAction( c, d );
		Thread.sleep( 50 );
		}
	}
