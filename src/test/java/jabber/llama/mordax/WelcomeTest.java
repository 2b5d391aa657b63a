/*
 * Checks the MIDlet's Welcome screen, which shows a message of the day and a banner image fetched
 * from a web server. The before and after methods save and restore the served motd.txt and
 * banner.png, since several tests overwrite them through Phone.webFile. welcome writes a chosen
 * message, starts the MIDlet and returns the Welcome screen once the expected text shows. Other
 * tests break the banner, stop the web service or swap in a server without Content-Length to reach
 * the failure and fallback paths.
 */
package jabber.llama.mordax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

//Welcome and Exit from the Welcome screen
public class WelcomeTest
	{
	byte abMotd[];
	byte abBanner[];

	@Before
	public void keep() throws Exception
		{
		// Reads the currently served files so restore can put them back even when a test fails
		// midway.
		abMotd = Files.readAllBytes( Paths.get( Phone.RUN, "motd.txt" ) );
		abBanner = Files.readAllBytes( Paths.get( Phone.RUN, "banner.png" ) );
		}

	@After
	public void restore() throws Exception
		{
		Phone.webFile( "motd.txt", abMotd );
		Phone.webFile( "banner.png", abBanner );
		}

	@Test
	public void llamaTextShowsBannerAndEnablesOk() throws Exception
		{
		Phone.start();
		Phone.awaitFind( "Welcome to Mordax" );
		LWTWelcome w = (LWTWelcome) Phone.current();
		assertTrue( w.ilImage.getPreferredWidth() > 0 );
		assertFalse( Phone.shows( "Please Wait" ) );
		assertTrue( w.btOK.isEnabled() );
		assertEquals( "OK", w.btOK.getLabel() );
		Phone.tap( "OK" );
		Phone.awaitScreen( "Choose a profile" );
		}

	//Starts the MIDlet with sText as the message of the day, shown as sShown
	static LWTWelcome welcome( String sText, String sShown ) throws Exception
		{
		// Writes the text as the served motd before start, so the MIDlet fetches it on launch.
		Phone.webFile( "motd.txt", sText.getBytes() );
		Phone.start();
		Phone.awaitFind( sShown );
		return (LWTWelcome) Phone.current();
		}

	@Test
	public void llamaNewTextEnablesIAgree() throws Exception
		{
		// The LLAMANEW prefix is not shown; the rest of the text appears and the button reads I
		// Agree.
		LWTWelcome w = welcome( "LLAMANEWNew terms", "New terms" );
		assertTrue( w.btOK.isEnabled() );
		assertEquals( "I Agree", w.btOK.getLabel() );
		}

	@Test
	public void otherTextKeepsOkDisabled() throws Exception
		{
		assertFalse( welcome( "Closed for maintenance", "Closed for maintenance" ).btOK.isEnabled() );
		}

	@Test
	public void noBannerAsksForRestart() throws Exception
		{
		// Both a missing banner and bytes that are no image end on the restart message without an
		// OK button.
		Phone.webFile( "banner.png", null );
		Phone.start();
		Phone.awaitFind( "Connection has failed, restart" );
		assertFalse( Phone.shows( "OK" ) );
		Phone.webFile( "banner.png", "no image".getBytes() );
		Phone.start();
		Phone.awaitFind( "Connection has failed, restart" );
		}

	//A server that sends no Content-Length, as a script's output often goes
	@Test
	public void textAndBannerWithoutLengthAreRead() throws Exception
		{
		Phone.servers( "stop", "www" );
		HttpServer hs = HttpServer.create( new InetSocketAddress( "127.0.0.1", 80 ), 0 );
		hs.createContext( "/", new HttpHandler()
			{
			public void handle( HttpExchange he ) throws java.io.IOException
				{
				// Requests whose path ends with motd.php get the saved motd, and every other path
				// gets the banner.
				byte ab[] = he.getRequestURI().getPath().endsWith( "motd.php" ) ? abMotd : abBanner;
				// A length of 0 makes HttpServer send chunked output without a Content-Length
				// header.
				he.sendResponseHeaders( 200, 0 );
				he.getResponseBody().write( ab );
				he.close();
				}
			} );
		hs.start();
		try
			{
			Phone.start();
			Phone.awaitFind( "Welcome to Mordax" );
			assertTrue( ( (LWTWelcome) Phone.current() ).ilImage.getPreferredWidth() > 0 );
			}
		finally
			{
			// Stops the server and restarts www even on failure, so later tests find the usual
			// server.
			hs.stop( 0 );
			Phone.servers( "start", "www" );
			}
		}

	@Test
	public void serverDownFails() throws Exception
		{
		// With no web server, start must end on Connection has failed!; finally brings www back.
		Phone.servers( "stop", "www" );
		try
			{
			Phone.start();
			Phone.awaitFind( "Connection has failed!" );
			}
		finally
			{
			Phone.servers( "start", "www" );
			}
		}

	@Test
	public void exitEndsTheMidlet() throws Exception
		{
		final mainloader m = Phone.start();
		Phone.tap( "Exit" );
		// Passes once the current MIDlet is no longer the one start returned.
		Phone.await( "the MIDlet to end", new Phone.Condition() { public boolean holds() { return MIDletBridge.getCurrentMIDlet() != m; } } );
		}
	}
