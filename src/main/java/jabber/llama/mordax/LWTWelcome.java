package jabber.llama.mordax;

import com.motorola.lwt.Button;
import com.motorola.lwt.Component;
import com.motorola.lwt.ComponentListener;
import com.motorola.lwt.ComponentScreen;
import com.motorola.lwt.ImageLabel;
import com.motorola.lwt.TextArea;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

//This screen is shown at start-up only
public class LWTWelcome extends ComponentScreen implements ComponentListener
	{
	public static final String VERSION = "2.1.0";

//The label that is shown while the text gets loaded
	ImageLabel ilLoading = new ImageLabel( null, null, "Please Wait, loading..." );
	//The label that shows the image
	ImageLabel ilImage;
	//The textarea that shows the message of the day
	TextArea taMOTD = new TextArea("",0,0);
	//The button
	Button btOK= new Button("OK");
	Button btExit= new Button("Exit");
	//The request;
	Image imImage;
	String sText;
	GUI gGUI;


/**
 * "LLAMANEW" is tested first because it also starts with "LLAMA". "LLAMAhello" enables OK and
 * leaves "hello"; text with neither prefix keeps OK disabled. sText must be non-null.
 */
public void validateMe()
{	// if we have the keyword 
	if (sText.startsWith("LLAMANEW"))
	{
			btOK.setEnabled(true);
			btOK.setLabel("I Agree");
			sText = sText.substring(8);
	}
	else
	{
	if (sText.startsWith("LLAMA"))
		{
		btOK.setEnabled(true);
		sText =	sText.substring(5);}
	else
		btOK.setEnabled(false);
}
       }


/**
 * OK stays disabled until the loaded text passes validateMe. The loader runs on its own thread and
 * calls welcome from that thread.
 */
public LWTWelcome(String user, GUI gGUIPar)
    {
    //Set the references
    gGUI = gGUIPar;
    btOK.setComponentListener(this);
    btOK.setEnabled(false);
     
     
	btExit.setComponentListener(this);
	Display.getDisplay( LWTScreen.midMidlet ).setCurrent( this );
    //Prepare
    ilLoading.setFont(Font.getFont(Font.FACE_SYSTEM, Font.
                                    STYLE_PLAIN, Font.SIZE_SMALL));
    // Shifting left by half the preferred width centres the label on the screen.
    ilLoading.setLeftEdge(Component.SCREEN_HCENTER, -(ilLoading.getPreferredWidth() / 2));
    ilLoading.setTopEdge(Component.SCREEN_TOP, 100);
    add(ilLoading);
    //Start the getter threads
    ( new HTTPLoader( this, "http://www.messenger.example/mim/scripts/motd.php?version="+VERSION+"&user="+user, "http://www.messenger.example/mim/scripts/banner.php?version="+VERSION+"&user="+user )).start();
     
    }
/**
 * OK hands over to gGUI.keeper(). Exit calls destroyApp before notifyDestroyed.
 */
public void processComponentEvent( Object source, int iType )
		{
		if(iType == Button.BUTTON_ACTION_EVENT && source == btOK)
			{
				gGUI.keeper();
			}

		if(iType == Button.BUTTON_ACTION_EVENT && source == btExit)
			{
			gGUI.midMidlet.destroyApp(false);
			gGUI.midMidlet.notifyDestroyed();
			}
		}
//After the load was made
public void welcome()
    {
    //Remove the loading-label
    remove(ilLoading);
    // Must run before the text is set, because it strips the prefix from sText.
    validateMe();

    //Create and add a label for the image
    ilImage = new ImageLabel(imImage, imImage, "");
    ilImage.setTopEdge(Component.SCREEN_TOP, 1);
    ilImage.setLeftEdge(Component.SCREEN_HCENTER, -(ilImage.getPreferredWidth() / 2));
    add(ilImage);
		//Add the MOTD text
		taMOTD.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL));
		taMOTD.setText(sText);
		taMOTD.setBottomEdge(Component.SCREEN_TOP, 200);
    	taMOTD.setTopEdge( Component.PREVIOUS_COMPONENT_BOTTOM, 1 );
    	taMOTD.setLeftEdge( Component.SCREEN_LEFT, 0 );
    	taMOTD.setRightEdge( Component.SCREEN_RIGHT, 0 );

    	add(taMOTD);
    	//Create the button
		btOK.setLeftEdge(Component.SCREEN_LEFT, 0);
    	btOK.setRightEdge(Component.SCREEN_HCENTER, 0);
    	btOK.setTopEdge( Component.PREVIOUS_COMPONENT_BOTTOM, 2 );
		btExit.setLeftEdge(Component.SCREEN_HCENTER, 0);
    	btExit.setRightEdge(Component.SCREEN_RIGHT, 0);
    	btExit.setTopEdge( Component.PREVIOUS_COMPONENT_TOP, 0 );
		add(btOK);
		add(btExit);

    }
	static class HTTPLoader extends Thread
		{
		String sURLText;
		String sURLImage;
		private final LWTWelcome outer;

		public HTTPLoader(LWTWelcome welcomePar,String sURLPar1, String sURLPar2 )
			{
			outer = welcomePar;
			sURLText = sURLPar1;
			sURLImage = sURLPar2;
			}

		/**
		 * The image is fetched only after the text arrives. On either failure the loading label
		 * shows an error and welcome is never called, so no OK button appears.
		 */
		public void run( )
			{
			//Get the text string
			outer.sText = MordaxGUI.getString( sURLText );
			//If the string is null an error has occured
			if(outer.sText==null)
				{
				outer.ilLoading.setLabel( "Connection has failed!" );
				}
			else
				{
                                System.out.println(outer.sText);
				//Get the image
				outer.imImage = MordaxGUI.getImage( sURLImage );
				//If the image is null error has occured
				if(outer.imImage==null)
					{
					outer.ilLoading.setLabel( "Connection has failed, restart" );
					}
				else
					{
					//Run the event because everything
					//has succeeded
					outer.welcome();
					}
				}
			}
		}

	}
