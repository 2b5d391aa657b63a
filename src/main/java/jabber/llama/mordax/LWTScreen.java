package jabber.llama.mordax;

import com.motorola.lwt.Component;
import com.motorola.lwt.ComponentListener;
import com.motorola.lwt.ComponentScreen;
import com.motorola.lwt.ImageLabel;
import com.motorola.lwt.InteractableComponent;
import com.motorola.lwt.TextArea;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Base for application screens, each showing an icon menu of every screen in gGUI.vScreens. The
 * static midMidlet and gGUI must be set before the first screen is built, since the constructor
 * uses gGUI.
 */
public class LWTScreen extends ComponentScreen implements ComponentListener, CommandListener
	{
	//Variables for custom menu icons
	Image imDisabled=null, imEnabled=null, imSelected=null;
	String sImageName;

	public static mainloader midMidlet;
	public static GUI gGUI;

	//The title of the screen
	public String sTitle = "";

	//The image which is used as the icon in the menu
	Image imIcon = null;

	//A static screen caleld Pop-up that will show when a modal screen
	//has to conceal the real screen.
	private static ComponentScreen cpPop = new ComponentScreen();
	//A pointer to the current screen before the pop-up came
	private ComponentScreen cpPrevious;
	//The imagelabel that will be titled with the title of the top screen
	protected ImageLabel ilTitle = null;
	//The position in the array of the title that is never to be removed
	protected int iTitle=0;
	//The imagelabel that will show while popping up
	private ImageLabel ilPop = new ImageLabel( null, null, "Working..." );
	//Whether or not a popup is showing (needed for the event handling)
	boolean bPopped = false;
	//Whether or not the menu (left top corner icon widget) is enabled.
	boolean bMenuEnabled = false;
	//The icons
	//The screens corresponding to the icons
	Vector vMenuItems = new Vector();
	Vector vMenuScreens = new Vector();

	//If the other screen was off when the change
	//was made in the globals then this flag is set
	boolean bShouldUpdate = false;

	//For the LWT menu
	int iMenuFirst=0;
	int iMenuLast=0;


	/**
	 * The old labels are removed from the screen before the vectors are cleared; otherwise stale
	 * icons would stay visible.
	 */
	public void buildIconMenu()
		{
		//Remove all old widgets
		Enumeration enumTemp;
		enumTemp = vMenuItems.elements();
		while (enumTemp.hasMoreElements()==true)
			remove((ImageLabel) enumTemp.nextElement());

		//Initialize the counter
		int iCount = 0;
		//Remove all screens from the vectors
		vMenuItems.removeAllElements();
		vMenuScreens.removeAllElements();

		//Get the vector of screens
		enumTemp = ( gGUI.vScreens.elements() );
		ImageLabel myImageLabel;
		LWTScreen lwtScreen;

		//Iterate through whole vScreens
		while ( enumTemp.hasMoreElements() )
			{
			lwtScreen = (LWTScreen) enumTemp.nextElement();
	 		myImageLabel = new ImageLabel( lwtScreen.imEnabled, lwtScreen.imDisabled, lwtScreen.imSelected, null );
			myImageLabel.setComponentListener( this );
			//Move the iconthe right spot
			if( iCount != 0 )
				{
				myImageLabel.setTopEdge( Component.PREVIOUS_COMPONENT_TOP, 0 );
				myImageLabel.setLeftEdge( Component.PREVIOUS_COMPONENT_RIGHT, 0 );
				}
			else
				{
				myImageLabel.setTopEdge( Component.SCREEN_TOP, 0 );
				myImageLabel.setLeftEdge( Component.SCREEN_LEFT, 0 );
				}

			// The current screen's own icon is disabled, so it cannot switch to itself.
			if ( lwtScreen == this )
				{
				//Disable the imagelabel
				myImageLabel.setEnabled( false );
				}
			//Insert it at position iCount
			insert(myImageLabel,iCount);
			// vMenuItems and vMenuScreens grow in lockstep; processComponentEvent maps a label to
			// its screen by this shared index.
			vMenuItems.addElement(myImageLabel);
			vMenuScreens.addElement(lwtScreen);
			iCount++;
			}
		}

	//Loads the menu icons
	public void loadImages( String sImageNamePar )
		{
		//Say it
		sImageName=sImageNamePar;
		//Load images
		imDisabled =MordaxGUI.getLocalImage("/resources/icons/" + sImageName+"_selected"+".png");
		//Not so strange: The icon that is used in the nonselected state is "selected" ( too )
		imEnabled =MordaxGUI.getLocalImage("/resources/icons/" + sImageName+".png");
		imSelected=MordaxGUI.getLocalImage("/resources/icons/" + sImageName+"_invert"+".png");
		}


	/**
	 * Other screens are told about the menu change before this one is registered. The icon menu is
	 * built before gGUI.addScreen is called.
	 */
	public LWTScreen( String sTitlePar, String sImageNamePar )
		{
//Say we update
 		gGUI.update("menuchange");

 		//Set the names and load the pictures
		loadImages( sImageNamePar );
		//Build the menu
		buildIconMenu();

		this.addCommand(cmdMenu);
		this.addCommand(cmdDruppel);
		this.setCommandListener( this );

			//Set the local member of title
			sTitle = sTitlePar;
			//Tell the GUI class that this was made, so menus are updated
			gGUI.addScreen( this );
			//Set the ImageLabel to the title in th top
			ilTitle = new ImageLabel( null, null, sTitle );
			//Set the size
  			ilTitle.setTopEdge( Component.PREVIOUS_COMPONENT_BOTTOM, 3 );
  			ilTitle.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL));
			ilTitle.setLabelLocation(ImageLabel.LABEL_RIGHT);
			// Records the index the title label gets when it is added next.
			iTitle = getComponentCount();
			//Add the widget
			add(ilTitle);
		}//end of constructor

	/**
	 * Only ever shrinks the font, and only when the preferred width exceeds the screen width.
	 */
	public void scaleComponent( InteractableComponent icComponent )
		{
		if(getWidth() < icComponent.getPreferredWidth())
			icComponent.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL));
		}

	public void setTitle( String sTitlePar )
		{
		sTitle = sTitlePar;
		//Set the label
		ilTitle.setLabel(sTitle);
		}

	//Releases the connection with the GUI
	public void releaseMe()
		{
		gGUI.removeScreen( this );
		}

	//Let this item pop up
	public void popUp( String sPar )
		{
		bPopped = true;
		cpPrevious = this;
		ilPop.setLabel( sPar );
		cpPop.removeAll();
		cpPop.add( ilPop );
		Display.getDisplay( midMidlet ).setCurrent( cpPop );
		cpPop.invalidate();
		invalidate();
		}

	//Let the current item pop down
	public void popDown( )
		{
		Display.getDisplay( midMidlet ).setCurrent( cpPrevious );
		bPopped = false;
		}


		public static Command cmdMenu = new Command("Menu",Command.SCREEN, 2);
		public static Command cmdDruppel = new Command("Kestrel \u00a9",Command.SCREEN, 1);

		/**
		 * Each command toggles. The first press shows an overlay and remembers this screen; that
		 * overlay routes its commands back to this same instance, so the second press restores it
		 * and runs onScreen.
		 */
		public void commandAction(Command c, Displayable d)
		{
				if(c == cmdMenu)
				{
						System.out.println("Menu");
						if (bOverview == true)
						{
								bOverview = false;        // Are we on canvas or app screen
								// lwtExit is released only when present, before the original
								// screen returns.
								if(gGUI.lwtExit != null)	//important
								{
										gGUI.lwtExit.releaseMe();
								}
								Display.getDisplay(midMidlet).setCurrent(lwtThisScreen);
								onScreen();
						}
						else
						{
								lwtThisScreen = this;
								Display.getDisplay(midMidlet).setCurrent(new CPOverview(gGUI, this));
								bOverview = true;
						}
				}

				if(c == cmdDruppel)
				{
						System.out.println("Kestrel");
						if (bDruppel == true)
						{
								bDruppel = false;        // Are we on canvas or app screen
								Display.getDisplay(midMidlet).setCurrent(lwtThisScreen);
								onScreen();
						}
						else
						{
								lwtThisScreen = this;
								Display.getDisplay(midMidlet).setCurrent(new CPDruppel(gGUI, this));
								bDruppel = true;
						}
				}

		}

	/**
	 * Empty hook, called only while no pop-up is showing.
	 */
	public void updateEvent( Object source, int iType )
		{
		}//end of update


	//Handles the events of the components
	public void processComponentEvent( Object source, int iType )
		{
		if ( iType == ImageLabel.IMAGE_LABEL_ACTION_EVENT )
			{
			int i=0;
			while (i<vMenuItems.size())
				{
				ImageLabel ilTemp=(ImageLabel) vMenuItems.elementAt(i);
				if ( ilTemp == source )
					{
					LWTScreen lwtScreen= (LWTScreen) vMenuScreens.elementAt(i);
					gGUI.switchToScreen( lwtScreen );
					}
				i++;
				}
   			}//end if

		if( bPopped == false )
			{
			//Pass the event on to updateEvent
			updateEvent( source, iType );
   			}//end if
		}//end of processComponentEvent

	//Triggers every new update
	public void updateAction( String s)
		{
		// Only the visible screen rebuilds at once; the others set bShouldUpdate and rebuild in
		// onScreen.
		if ( s.equals ( "menuchange" ) )
			{
			if ( gGUI.getCurrentScreen() == this )
				{
				buildIconMenu(); //Redo the menu
				}
			else
				{
				//The change needs to be made
				//when the screen is resumed
				bShouldUpdate=true;
				}
			}
		}//end of updateai

	public void onScreen()
		{
		if ( bShouldUpdate == true )
			buildIconMenu(); //Redo the menu
		//Set to false
		bShouldUpdate=false;
		}

	boolean bOverview = false;        // Are we on canvas or app screen
	boolean bDruppel = false;        // Are we on canvas or app screen

	LWTScreen lwtThisScreen;



	/**
	 * Overview listing every screen with its icon and title. The label at index i stands for
	 * gGUI.vScreens at index i as it was when this overview was built.
	 */
	static class CPOverview extends ComponentScreen implements ComponentListener
	{	Vector vLabels;
			GUI gGUI;
			LWTScreen lwtOpener;
			public CPOverview(GUI gGUIPar, LWTScreen lwtOpenerPar)
			{
		vLabels = new Vector();
		gGUI = gGUIPar;
		lwtOpener = lwtOpenerPar;
        ImageLabel ilTemp;
        LWTScreen s;
        gGUI.newExit();

		for(int i=0;i < gGUI.vScreens.size();i++)
		{
		    s = (LWTScreen) gGUI.vScreens.elementAt(i);
            ilTemp = new ImageLabel(s.imEnabled, s.imEnabled,  s.imSelected,s.ilTitle.getLabel());
			ilTemp.setComponentListener(this);
			ilTemp.setLabelLocation(ImageLabel.LABEL_RIGHT);
			this.add(ilTemp);
            vLabels.insertElementAt(ilTemp, i);
        }

		this.addCommand(LWTScreen.cmdMenu);
		// Commands go to the screen that opened the overview, so its bOverview flag can flip back.
		this.setCommandListener(lwtOpener);
		}

	public void processComponentEvent(Object source,int iType)
	{
		if(iType==ImageLabel.IMAGE_LABEL_ACTION_EVENT)
		{
		Enumeration enumTemp = vLabels.elements();
		ImageLabel ilTemp;
		while(enumTemp.hasMoreElements()==true)
		{
			ilTemp = (ImageLabel) enumTemp.nextElement();
			if(source == ilTemp)
			{
				// The index lookup stays correct only while vScreens keeps the order it had when
				// the labels were made.
				LWTScreen lwtTemp = (LWTScreen) gGUI.vScreens.elementAt(vLabels.indexOf(ilTemp));
				if(lwtTemp != null)
				{
					// The overview closes, so the next Menu on the opening screen shows it again.
					lwtOpener.bOverview = false;
					gGUI.switchToScreen(lwtTemp);
				}
			}
		}
		}
	}
	}



	/**
	 * Static text screen. Its listener is the opening screen, so pressing cmdDruppel again returns
	 * there.
	 */
	static class CPDruppel extends ComponentScreen
	{
   	LWTScreen lwtScreen;
		TextArea taArea;
    public CPDruppel(GUI gGUIPar, LWTScreen lwtScreenPar)
    {
			 taArea = new TextArea("", 0, 25);
        lwtScreen = lwtScreenPar;
		taArea.setTopEdge( Component.SCREEN_TOP, 0 );
		taArea.setLeftEdge( Component.SCREEN_LEFT, 0 );
		taArea.setRightEdge( Component.SCREEN_RIGHT, 0 );
		taArea.setBottomEdge( Component.SCREEN_TOP, 700 );
			taArea.setText("Mordax Instant Messenger for GPRS is developed by Kestrel Mobile Labs in cooperation with Motorola Benelux. For information about\n"
					+ " - advertising in the Mordax Instant Messenger \n"
					+ " - licensing the Mordax Instant Messenger \n"
					+ " - customizing a messenger for your company \n"
					+ " - developing applications for GPRS devices \n"
					+ " you can contact Kestrel Mobile Labs. \n"
					+ " \n"
					+ "By e-mail:\n"
					+ "info@kestrel.example\n"
					+ "Website:\n"
					+ "http://www.kestrel.example\n"
					+ "By mail :\n"
					+ "Sample Street 1\n"
					+ "1234 AB Sampletown\n"
					+ "The Netherlands\n"
					+ "Phone: (+00)(0)00 - 00 00 000");
			taArea.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL));
			add(taArea);

		this.addCommand(LWTScreen.cmdDruppel);
		this.setCommandListener(lwtScreen);

    }
	}
	}//end of LWTScreen
