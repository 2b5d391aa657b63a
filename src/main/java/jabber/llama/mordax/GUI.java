/*
 * Builds and drives the screens of a Jabber-style chat client on the Motorola LWT toolkit for
 * MIDP. A GUI object owns the Engine, the list of registered screens and the display and sound
 * flags, and every nested screen class keeps a back-reference to it. Events pass through update,
 * which gives each registered screen's updateAction the event and then lets handleUpdate play
 * sounds and track the connection; dataread and datasend go only to the connect screen. Profiles
 * live in RMS: one store lists the JIDs, and each profile has its own store named by the
 * upper-cased JID. A connection runs on an EngineStarter thread that reports connectionlost when
 * it ends. Message and info screens are cached per contact in index-aligned vector pairs.
 */
package jabber.llama.mordax;

import com.draveno.xml.XMLobject;
import com.motorola.lwt.Button;
import com.motorola.lwt.Checkbox;
import com.motorola.lwt.CheckboxGroup;
import com.motorola.lwt.Component;
import com.motorola.lwt.ComponentScreen;
import com.motorola.lwt.ImageLabel;
import com.motorola.lwt.InteractableComponent;
import com.motorola.lwt.TextArea;
import com.motorola.lwt.TextField;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The one-argument update, makeSound and getLocalImage used below are inherited from MordaxGUI.
 */
public class GUI extends MordaxGUI {
    /**
     * Thread wrapper for the current connection. LWTConnect replaces it whenever the next Connect
     * needs a fresh thread, and always points engine at the new starter's Engine at the same
     * moment.
     */
    public EngineStarter esStart;
    /**
     * Event names passed through update: profileselected is fired by LWTUser after a profile is
     * picked, and menuchange after any change to the screen list or the current screen.
     */
    public static final String EVENT_PROFILESELECTED="profileselected";
    public static final String EVENT_MENUCHANGE="menuchange";
    /**
     * RMS_USERS names the store that holds one JID string per record. RMS_VERSION is the first
     * value written into each per-profile store.
     */
    public static final String RMS_USERS = "MIMUSERS";
    public static final int RMS_VERSION=2;
    /**
     * Starts true. LWTConnect sets it false when Connect is pressed, and only handleUpdate, on
     * connectionlost, sets it back to true.
     */
    public boolean bDisconnected=true;
    //GUI preferences
    public boolean bShowOnlineOnly=false;
    /**
     * Read by LWTMain.parseRoster: when true, contacts with subscription "from" and no pending ask
     * are left out of the list.
     */
    public boolean bShowAddedOnly=true;
    public boolean bHideGroups=false;
    /**
     * The four sound flags are read by handleUpdate. bMute silences all of them without changing
     * their values.
     */
    public boolean bSoundMessageGlobal=false;
    public boolean bSoundOnlineGlobal=false;
    public boolean bSoundStateGlobal=false;
    public boolean bSoundErrorGlobal=false;
    public boolean bMute=false;
    //GUI Screens
    public Vector vScreens=new Vector();
    //GUI items
    public Vector vRoster=new Vector();
    /**
     * vRoster and vGroupRoster are emptied and refilled on every LWTMain.parseRoster rebuild.
     * LWTMain.updateEvent uses them to map a clicked label back to its contact or group.
     */
    public Vector vGroupRoster=new Vector();
    public boolean bConnectOpen=false;
    /**
     * Empty until a profile is selected in LWTUser. While it is empty, the LWTConnect constructor
     * builds only its blank labels and reads no profile.
     */
    public String sJIDUsed="";
    protected mainloader midMidlet=null;
    //Engine reference
    Engine engine;
    /**
     * vMessageContacts and vMessageScreens are parallel: the screen at index i chats with the
     * contact at index i. Every add and every remove must change both vectors, or later index
     * lookups return the wrong screen.
     */
    Vector vMessageContacts=new Vector();
    Vector vMessageScreens=new Vector();
    /**
     * Same pairing for info screens: the contact at index i of vInfoContacts owns the screen at
     * index i of vInfoScreens.
     */
    Vector vInfoContacts=new Vector();
    Vector vInfoScreens=new Vector();
    //Direct screen references
    LWTWelcome lwtWelcome;
    /**
     * lwtMain through lwtExit are each set by the matching screen's own constructor
     * (gui.lwtX=this). Building a new screen therefore replaces the reference as soon as the new
     * object exists.
     */
    LWTMain lwtMain;
    LWTUser lwtUser;
    LWTChangeState lwtChangeState;
    LWTConnect lwtConnect;
    LWTSettings lwtSettings;
    LWTExit lwtExit;
    /**
     * Device identity, read from record 1 of the "MiM" store or made from a random long. It is
     * handed to LWTWelcome.
     */
    public String sTheUser;
    /**
     * True when sTheUser was generated in this run, so keeper must write it to the "MiM" store.
     */
    boolean bRandomUsed=false;
    /**
     * Fans an event out in two stages. First, each registered screen gets sEvent and then sEvent2
     * in its updateAction. Then handleUpdate gets them in the same order. An empty sEvent2 means
     * there is no second event. A null sEvent2 would fail on equals, so callers pass "".
     */
    public void update(String sEvent, String sEvent2)
    {
        System.out.println("update..."+sEvent+"|"+sEvent2);
        // Byte-counter events only refresh the connect screen's counters. Returning here keeps
        // these frequent events away from the other screens and from the sound logic.
        if (sEvent.equals("dataread") || sEvent.equals("datasend"))
        {
            lwtConnect.updateAction(sEvent);
            return;
        }
        Enumeration eScreen=vScreens.elements();
        while (eScreen.hasMoreElements())
        {
            LWTScreen lwtCurrent=(LWTScreen)eScreen.nextElement();
            lwtCurrent.updateAction(sEvent);
            if (!sEvent2.equals(""))
                lwtCurrent.updateAction(sEvent2);
        }
        // Runs only after every screen has reacted. So, for example, a connectionfail switch to
        // the connect screen happens after that screen has already seen the event.
        handleUpdate(sEvent);
        if (!sEvent2.equals(""))
            handleUpdate(sEvent2);
    }
    /**
     * Handles global side effects of an event. Connection failures play the optional error sound
     * and show the connect screen. The events message, online and presence each play a sound when
     * their flag is on and bMute is off. connectionlost marks the client as disconnected. Any
     * other event does nothing here.
     */
    public void handleUpdate(String sEvent)
    {
        //looking for extremes
        if (sEvent.equals("loginpass"))
            return;
        // Both failure events share this branch. The sound is optional, but the switch to
        // lwtConnect always happens, so lwtConnect must exist by then.
        if (sEvent.equals("connectionfail") || sEvent.equals("connectionerror"))
       {
            if (bSoundErrorGlobal && !bMute)
                makeSound(Display.getDisplay(midMidlet));
            switchToScreen(lwtConnect);
            return;
       }
        // When the sound flag is off or bMute is on, control falls through the remaining tests.
        // None of them matches "message", so nothing else happens.
        if (sEvent.equals("message"))
        {
            if (bSoundMessageGlobal && !bMute)
            {
                makeSound(Display.getDisplay(midMidlet));
                return;
            }
        }
        if (sEvent.equals("online"))
        {
            if (bSoundOnlineGlobal && !bMute)
            {
                makeSound(Display.getDisplay(midMidlet));
                return;
            }
        }
        if (sEvent.equals("presence"))
        {
            if (bSoundStateGlobal && !bMute)
            {
                makeSound(Display.getDisplay(midMidlet));
                return;
            }
        }
        // The only place bDisconnected becomes true. EngineStarter.run fires this event once
        // startTheConnection returns, whether the connection ended by itself or through
        // Disconnect.
        if (sEvent.equals("connectionlost"))
        {
            bDisconnected=true;
            return;
        }
     }
    /**
     * Registers a screen at the end of vScreens and fires menuchange, so screens can rebuild their
     * menus with the new entry.
     */
    public void addScreen(LWTScreen lwtAdd)
    {
        vScreens.addElement(lwtAdd);
        update(EVENT_MENUCHANGE);
    }
    /**
     * Returns what the MIDP Display actually shows. This can differ from a screen whose onScreen
     * is still running inside switchToScreen.
     */
    public Displayable getCurrentScreen()
    {
        return Display.getDisplay(midMidlet).getCurrent();
    }
    /**
     * Removing a screen that is not listed leaves vScreens unchanged, but menuchange is still
     * fired. Assigning null to the parameter changes only the local copy. The result is always
     * true.
     */
    public boolean removeScreen(LWTScreen lwtRemove)
    {
    	vScreens.removeElement(lwtRemove);
        lwtRemove=null;
        update(EVENT_MENUCHANGE);
        return true;
    }
    /**
     * Reuses the chat screen already built for a contact, or builds, records and shows a new one.
     * Example: with two cached contacts, a third contact is appended at index 2, and its
     * LWTMessage is inserted at index 2 of vMessageScreens, which keeps the vectors aligned.
     */
    public void switchToMessageScreen(JabberContact jcSwitch)
    {
        synchronized (this)
        {
            if (vMessageContacts.contains(jcSwitch))
                switchToScreen((LWTScreen)vMessageScreens.elementAt(vMessageContacts.indexOf(jcSwitch)));
            else
            {
                vMessageContacts.addElement(jcSwitch);
                // Because contains was false, indexOf finds the contact just appended at the end.
                // The new screen therefore lands at the same, last, index.
                vMessageScreens.insertElementAt(new LWTMessage(this,jcSwitch),vMessageContacts.indexOf(jcSwitch));
                switchToScreen((LWTScreen)vMessageScreens.elementAt(vMessageContacts.indexOf(jcSwitch)));
            }
        }
    }
    /**
     * Same caching scheme as switchToMessageScreen, using the info pair and LWTInfo.
     */
    public void switchToInfoScreen(JabberContact jcSwitch)
    {
        synchronized (this)
        {
            if (vInfoContacts.contains(jcSwitch))
                switchToScreen((LWTScreen)vInfoScreens.elementAt(vInfoContacts.indexOf(jcSwitch)));
            else
            {
                vInfoContacts.addElement(jcSwitch);
                vInfoScreens.insertElementAt(new LWTInfo(this,jcSwitch),vInfoContacts.indexOf(jcSwitch));
                switchToScreen((LWTScreen)vInfoScreens.elementAt(vInfoContacts.indexOf(jcSwitch)));
            }
        }
    }
    /**
     * Shows a screen. Any pending exit screen is dropped unless it is the target. onScreen runs
     * before Display.setCurrent, so during onScreen getCurrentScreen still returns the previous
     * screen. LWTMain.onScreen raises bParse to get past that. menuchange is fired last.
     */
    public void switchToScreen(LWTScreen lwtSwitch)
    {
        if (lwtSwitch!=lwtExit)
            removeExit();
        lwtSwitch.onScreen();
        Display.getDisplay(midMidlet).setCurrent(lwtSwitch);
        update(EVENT_MENUCHANGE);
    }
    /**
     * Puts lwtNew into lwtOld's slot in vScreens, and shows lwtNew if lwtOld was on display. If
     * lwtOld is not registered, nothing happens and lwtNew is neither listed nor shown.
     */
    public void replaceScreen(LWTScreen lwtOld, LWTScreen lwtNew)
    {
        if (vScreens.indexOf(lwtOld)!=-1)
        {
            // Drops any existing entry of lwtNew so it ends up listed once. indexOf(lwtOld) is
            // computed again on the next line because this removal can shift lwtOld's position.
            removeScreen(lwtNew);
            vScreens.setElementAt(lwtNew,vScreens.indexOf(lwtOld));
            update(EVENT_MENUCHANGE);
            if (getCurrentScreen()==lwtOld)
                switchToScreen(lwtNew);
        }
    }
    /**
     * The LWTExit constructor stores itself in lwtExit, so the new object needs no assignment
     * here.
     */
    public void newExit()
    {
        new LWTExit(this);
    }
    /**
     * removeScreen takes the exit screen out of vScreens and fires menuchange. Clearing lwtExit
     * afterwards makes a second call a no-op.
     */
    public void removeExit()
    {
        if (lwtExit!=null)
        {
            removeScreen(lwtExit);
            lwtExit=null;
        }
    }
    /**
     * Builds the core screens and shows the profile chooser. A device id generated in this run is
     * first saved to the "MiM" store, which is created if absent, so the next start reads it as
     * record 1. Any RMS failure is swallowed, and the screens are built anyway.
     */
    public void keeper()
    {
        if (bRandomUsed)
            try
        {
            RecordStore rs=RecordStore.openRecordStore("MiM",true);
            byte[] abUser=sTheUser.getBytes();
            rs.addRecord(abUser,0,abUser.length);
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
        }
        // Each constructor stores itself in its GUI field. lwtUser must exist before the switch
        // below, and lwtMain must exist before any LWTInfo or LWTMessage calls
        // lwtMain.getStateLabel.
        new LWTMain(this);
        new LWTUser(this);
        new LWTConnect(this);
        new LWTChangeState(this);
        new LWTSettings(this);
        //create default screen(s)
        switchToScreen(lwtUser);
    }



/**
 * Creates the connection thread object without starting it. It then publishes the MIDlet and this
 * GUI to LWTScreen's static fields, loads or makes the device id, and opens the welcome screen.
 */
public GUI(mainloader midStart)
{
    //startup engine
    esStart = new EngineStarter(this);
    engine=esStart.engine;
    midMidlet=midStart;
    // These statics are set before any screen is constructed, because screens such as LWTExit and
    // LWTConnect reach the MIDlet and GUI through them.
    LWTScreen.midMidlet=midStart;
    LWTScreen.gGUI=this;
    try
    {
        // Opens the store without creating it, so a first run raises RecordStoreNotFoundException.
        // The id is the bytes of record 1 turned back into a String.
        RecordStore rs=RecordStore.openRecordStore("MiM",false);
        sTheUser=new String(rs.getRecord(1));
        rs.closeRecordStore();
    }
    catch (RecordStoreNotFoundException e)
    {
        // First run: a random long in decimal, possibly negative, becomes the id. bRandomUsed
        // tells keeper to save it.
        sTheUser=String.valueOf(new Random().nextLong());
        bRandomUsed=true;
    }
    catch (Exception e)
    {
        // Any other RMS failure, such as a missing record 1, gets the same fallback. A new random
        // id is then saved by keeper.
        sTheUser=String.valueOf(new Random().nextLong());
        bRandomUsed=true;
    }
    new LWTWelcome(sTheUser,this);
}
/**
 * A screen that only shows the given text as a label. The gui field is stored but not read here.
 */
static class LWTPopup extends LWTScreen
{
    private final GUI gui;
    public LWTPopup(GUI gui, String sPopup)
    {
        super("Pop up","");
        this.gui = gui;
        add(new ImageLabel(null,null,sPopup));
    }
}
/**
 * Form for creating a profile. It saves the profile list and the profile's own record store, then
 * rebuilds the profile chooser. Toggling "Advanced user" rebuilds the whole form, carrying over
 * what has been typed.
 */
static class LWTNewUser extends LWTScreen
{
    private final GUI gui;
    /**
     * Lays out the form from the given values. It must run only once per instance, because it adds
     * the components to the screen.
     */
    public void makeScreen(boolean bAdv, String sServer, String sPort, String sNick, String sJID, String sPass, String sEmail)
    {
        cbgAdv.add(cbAdv);
        cbgAdv.setComponentListener(this);
        cbAdv.setValue(bAdv);
        add(cbAdv);
        // Raised only after the checkbox has its initial value. A selection event fired while that
        // value is applied therefore fails the bPastFirst test in updateEvent and does not trigger
        // a rebuild loop.
        bPastFirst=true;
        // In basic mode the server and port rows are hidden but still added, so their text is
        // still saved with the profile.
        if (!cbAdv.getValue())
        {
            ilServer.setVisible(false);
            tfServer.setVisible(false);
            ilPort.setVisible(false);
            tfPort.setVisible(false);
        }
        add(ilServer);
        // Each field sits to the right of its label, on the same top line, and stretches to the
        // screen's right edge. The same pattern is repeated for every row below.
        tfServer.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfServer.setRightEdge(Component.SCREEN_RIGHT,0);
        tfServer.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfServer.setText(sServer);
        add(tfServer);
        add(ilPort);
        tfPort.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfPort.setRightEdge(Component.SCREEN_RIGHT,0);
        tfPort.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        // The NUMERIC constraint from MIDP limits typing to digits, which the Integer.valueOf call
        // on save relies on.
        tfPort.setConstraint(javax.microedition.lcdui.TextField.NUMERIC);
        tfPort.setText(sPort);
        add(tfPort);
        add(new ImageLabel(null,null,"Nick:"));
        tfName.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfName.setRightEdge(Component.SCREEN_RIGHT,0);
        tfName.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfName.setText(sNick);
        add(tfName);
        add(new ImageLabel(null,null,"Username:"));
        tfJID.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfJID.setRightEdge(Component.SCREEN_RIGHT,0);
        tfJID.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfJID.setText(sJID);
        add(tfJID);
        add(new ImageLabel(null,null,"Pass:"));
        tfPass.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfPass.setRightEdge(Component.SCREEN_RIGHT,0);
        tfPass.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfPass.setText(sPass);
        add(tfPass);
        add(new ImageLabel(null,null,"Email:"));
        tfEmail.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfEmail.setRightEdge(Component.SCREEN_RIGHT,0);
        tfEmail.setTopEdge(Component.PREVIOUS_COMPONENT_TOP, 0);
        tfEmail.setText(sEmail);
        tfEmail.setConstraint(javax.microedition.lcdui.TextField.EMAILADDR);
        add(tfEmail);
        btAdd.setComponentListener(this);
        btAdd.setRightEdge(Component.SCREEN_RIGHT,0);
        add(btAdd);
    }
    Checkbox cbAdv;
    CheckboxGroup cbgAdv;
    boolean bPastFirst;
    TextField tfName;
    TextField tfJID;
    TextField tfServer;
    ImageLabel ilServer;
    TextField tfPass;
    TextField tfPort;
    ImageLabel ilPort;
    TextField tfEmail;
    Button btAdd;
    /**
     * Builds an empty form for the given mode. The fields are created first because makeScreen
     * only configures and adds them.
     */
    public LWTNewUser(GUI gui, boolean bAdvanced)
    {
        super("Make a new profile","profile");
        this.gui = gui;
        cbAdv=new Checkbox("Advanced user");
        cbgAdv=new CheckboxGroup(Checkbox.STYLE_CHECKBOX);
        bPastFirst=false;
        tfName=new TextField("",25);
        tfJID=new TextField("",25);
        tfServer=new TextField("server.example",25);
        ilServer=new ImageLabel(null,null,"Server:");
        tfPass=new TextField("",25);
        tfPort=new TextField("5222",25);
        ilPort=new ImageLabel(null,null,"Port:");
        tfEmail=new TextField("",25);
        btAdd=new Button("Create profile");
        // makeScreen's setText replaces the "server.example" initial text, so the default server
        // shown here is "chat.example" and the default port text is "5222".
        makeScreen(bAdvanced, "chat.example", "5222", "", "", "", "");
    }
    /**
     * Used when the mode is toggled: the typed values are passed in so the new form shows them
     * again.
     */
    public LWTNewUser(GUI gui, boolean bAdvanced, final String sServer, String sPort, String sNick, String sJID, String sPass, String sEmail)
    {
        super("Make a new profile","profile");
        this.gui = gui;
        cbAdv=new Checkbox("Advanced user");
        cbgAdv=new CheckboxGroup(Checkbox.STYLE_CHECKBOX);
        bPastFirst=false;
        tfName=new TextField("",25);
        tfJID=new TextField("",25);
        tfServer=new TextField("server.example",25);
        ilServer=new ImageLabel(null,null,"Server:");
        tfPass=new TextField("",25);
        tfPort=new TextField("5222",25);
        ilPort=new ImageLabel(null,null,"Port:");
        tfEmail=new TextField("",25);
        btAdd=new Button("Create profile");
        makeScreen(bAdvanced, sServer, sPort, sNick, sJID, sPass, sEmail);
    }
    /**
     * Handles two events. A mode toggle swaps this form for a new one in the other mode. Create
     * profile saves the profile and returns to a rebuilt chooser.
     */
    public void updateEvent(Object source, int iType)
    {
        if (source==cbgAdv && iType==CheckboxGroup.CHECKBOXGROUP_SELECTION_CHANGED && bPastFirst)
            gui.replaceScreen(this,new LWTNewUser(gui,cbAdv.getValue(), tfServer.getText(),tfPort.getText(),tfName.getText(),tfJID.getText(),tfPass.getText(),tfEmail.getText()));
        if (source==btAdd && iType==Button.BUTTON_ACTION_EVENT)
        {
            // Saving takes four steps: remove any earlier entry for this JID from the list, wipe
            // the profile's own store, append the JID to the list, and write the new profile
            // store.
            popUp("Adding new profile...");
            User rmsUsers=new User(GUI.RMS_USERS);
            Vector vUsers=rmsUsers.readRMS();
            rmsUsers.closeRMS();
            int iUserPoint=-1;
            // Comparison is case-insensitive and the loop does not stop, so the last match wins.
            // For example, list ["Bob","ann","BOB"] and text "bob" give iUserPoint 2.
            for (int i1=0;i1<vUsers.size();i1++)
                if (((String)vUsers.elementAt(i1)).toUpperCase().equals(tfJID.getText().toUpperCase()))
                    iUserPoint=i1;
            // RMS cannot remove from the middle of this list, so the whole store is deleted and
            // the remaining names are written back in order. A re-created profile therefore moves
            // to the end of the list.
            if (iUserPoint!=-1)
            {
                String sOldUser=(String)vUsers.elementAt(iUserPoint);
                vUsers.removeElementAt(iUserPoint);
                rmsUsers.deleteRMS();
                rmsUsers=null;
                rmsUsers=new User(GUI.RMS_USERS);
                Enumeration eUsers=vUsers.elements();
                while (eUsers.hasMoreElements())
                    rmsUsers.writeRMS((String)eUsers.nextElement());
                rmsUsers.closeRMS();
            }
            rmsUsers=null;
            // The User constructor on the upper-cased JID, then close and delete, clears any old
            // profile under the same name, whatever case it was saved in.
            rmsUsers=new User(tfJID.getText().toUpperCase());
            rmsUsers.closeRMS();
            rmsUsers.deleteRMS();
            rmsUsers=null;
            // The JID is stored as typed. Only the per-profile store name is upper-cased.
            rmsUsers=new User(GUI.RMS_USERS);
            rmsUsers.writeRMS(tfJID.getText());
            rmsUsers.closeRMS();
            rmsUsers=null;
            // Profile layout, in write order: version, nick, JID, server, password, port as an
            // int, advanced flag, a false flag, email, and a trailing 0. LWTConnect passes the
            // whole Vector from readRMS to User's getters, so this order is what they receive.
            rmsUsers=new User(tfJID.getText().toUpperCase());
            rmsUsers.writeRMS(GUI.RMS_VERSION);
            rmsUsers.writeRMS(tfName.getText());
            rmsUsers.writeRMS(tfJID.getText());
            rmsUsers.writeRMS(tfServer.getText());
            rmsUsers.writeRMS(tfPass.getText());
            // An empty port field makes Integer.valueOf throw NumberFormatException. At that point
            // the list entry and the first five values have already been written.
            rmsUsers.writeRMS(Integer.valueOf(tfPort.getText()).intValue());
            rmsUsers.writeRMS(cbAdv.getValue());
            rmsUsers.writeRMS(false);
            rmsUsers.writeRMS(tfEmail.getText());
            rmsUsers.writeRMS(0);
            rmsUsers.closeRMS();
            popDown();
            // Arguments are evaluated left to right, so the old chooser is read from gui.lwtUser
            // before the new LWTUser constructor overwrites that field. The next line then shows
            // the new one.
            gui.replaceScreen(gui.lwtUser,new LWTUser(gui));
            gui.switchToScreen(gui.lwtUser);
            // The form releases itself only after the new chooser is on screen.
            releaseMe();
            return;
        }
    }
}
/**
 * Profile chooser. It shows one radio button per stored JID, with "New profile..." last, and
 * offers Select and Remove.
 */
static class LWTUser extends LWTScreen
{
    private final GUI gui;
    Vector vUsers;
    CheckboxGroup cbgUsers;
    Checkbox cbNew;
    Button btSelect;
    Button btRemove;
    public LWTUser(GUI gui)
    {
        super("Choose a profile","profile");
        this.gui = gui;
        vUsers=null;
        cbgUsers=new CheckboxGroup(Checkbox.STYLE_RADIO_BUTTON);
        cbNew=new Checkbox("New profile...");
        btSelect=new Button("Select");
        btRemove=new Button("Remove");
        // Registered before the store is read, so gui.lwtUser points at this instance even while
        // it is still being built.
        gui.lwtUser=this;
        User rmsUsers=new User(GUI.RMS_USERS);
        vUsers=rmsUsers.readRMS();
        rmsUsers.closeRMS();
        rmsUsers=null;
        // Checkboxes are added in vUsers order. A selected index below the count minus one is
        // therefore a direct index into vUsers.
        Enumeration eUsers=vUsers.elements();
        while (eUsers.hasMoreElements())
        {
            String sUser=(String)eUsers.nextElement();
            Checkbox cbUser=new Checkbox(sUser);
            add(cbUser);
            cbgUsers.add(cbUser);
        }
        add(cbNew);
        cbgUsers.add(cbNew);
        //select profile button
        btSelect.setLeftEdge(Component.SCREEN_LEFT,0);
        // Select fills the left half of the screen and Remove the right half, on the same row.
        btSelect.setRightEdge(Component.SCREEN_HCENTER,0);
        btSelect.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,10);
        btSelect.setComponentListener(this);
        add(btSelect);
        //remove existing profile
        btRemove.setLeftEdge(Component.SCREEN_HCENTER,0);
        btRemove.setRightEdge(Component.SCREEN_RIGHT,0);
        btRemove.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        btRemove.setComponentListener(this);
        add(btRemove);
    }
    /**
     * Reacts only to button presses. Remove deletes the selected profile, and Select either opens
     * the new-profile form or loads the chosen profile into a fresh connect screen.
     */
    public void updateEvent(Object source, int iType)
    {
        if (iType==Button.BUTTON_ACTION_EVENT)
        {
            if (source==btRemove)
            {
                //the last entry is "New profile...", which cannot be removed
                int iSelect=cbgUsers.getSelectedIndex();
                // Example: three profiles give four checkboxes, so index 3 is "New profile..." and
                // is never removed.
                if (iSelect!=cbgUsers.getCheckboxCount()-1)
                {
                    // The list is read again from RMS rather than taken from vUsers. It is then
                    // rewritten without the removed entry, the same way LWTNewUser does it.
                    User rmsUsers=new User(GUI.RMS_USERS);
                    Vector vUsers=rmsUsers.readRMS();
                    rmsUsers.closeRMS();
                    String sRemove=(String)vUsers.elementAt(iSelect);
                    vUsers.removeElementAt(iSelect);
                    rmsUsers.deleteRMS();
                    rmsUsers=null;
                    rmsUsers=new User(GUI.RMS_USERS);
                    Enumeration eUsers=vUsers.elements();
                    while (eUsers.hasMoreElements())
                        rmsUsers.writeRMS((String)eUsers.nextElement());
                    rmsUsers.closeRMS();
                    rmsUsers=null;
                    // Deletes the removed profile's own store, named by its upper-cased JID.
                    rmsUsers=new User(sRemove.toUpperCase());
                    rmsUsers.closeRMS();
                    rmsUsers.deleteRMS();
                    // Builds a fresh chooser so the checkboxes match the rewritten list.
                    gui.replaceScreen(this,new LWTUser(gui));
                }
            }
            if (source==btSelect) {
                int iSelect=cbgUsers.getSelectedIndex();
                // The last checkbox opens a basic-mode form with default values.
                if (iSelect==cbgUsers.getCheckboxCount()-1)
                {
                    LWTNewUser lwtNewUser=new LWTNewUser(gui,false);
                    gui.switchToScreen(lwtNewUser);
                }
                else
                {
                    // Setting sJIDUsed before the new LWTConnect is built matters, because that
                    // constructor reads the profile only when sJIDUsed is non-empty.
                    gui.sJIDUsed=(String)vUsers.elementAt(iSelect);
                    gui.update(GUI.EVENT_PROFILESELECTED);
                    gui.replaceScreen(gui.lwtConnect,new LWTConnect(gui));
                    gui.switchToScreen(gui.lwtConnect);
                }
            }
        }
    }
}
/**
 * Shows the chosen profile's account and server, a Connect/Disconnect button, the engine state,
 * detected gateways and byte counters. It starts the connection thread and swaps in a fresh engine
 * on disconnect.
 */
static class LWTConnect extends LWTScreen
{
    private final GUI gui;
    ImageLabel ilUserPass;
    ImageLabel ilServerPort;
    Button btConnect;
    ImageLabel ilState;
    ImageLabel ilAgents;
    ImageLabel ilSend;
    ImageLabel ilRead;
    public LWTConnect(GUI gui)
    {
        super("Connect","connect");
        this.gui = gui;
        ilUserPass=new ImageLabel(null,null,"empty");
        ilServerPort=new ImageLabel(null,null,"empty");
        btConnect=new Button("Connect");
        ilState=new ImageLabel(null,null,"");
        ilAgents=new ImageLabel(null,null,"");
        ilSend=new ImageLabel(null,null,"Send: 0 bytes");
        ilRead=new ImageLabel(null,null,"Read: 0 bytes");
        // Registered before the early return, so even the blank instance built while no profile is
        // selected becomes gui.lwtConnect.
        gui.lwtConnect=this;
        // With no profile chosen, the screen has only what LWTScreen's constructor adds. No
        // components are added below, and the engine is left untouched.
        if (gui.sJIDUsed.equals(""))
            return;
        User rmsUser=new User(gui.sJIDUsed.toUpperCase());
        Vector vUser=rmsUser.readRMS();
        rmsUser.closeRMS();
        // Copies the profile's server, port, user and password into the current engine. The
        // connect handler copies these four again whenever it builds a new engine.
        gui.engine.sHost=rmsUser.getServer(vUser);
        gui.engine.sPort=rmsUser.getPort(vUser);
        gui.engine.sUser=rmsUser.getUser(vUser);
        gui.engine.sPass=rmsUser.getPass(vUser);
        // The password is never shown. The label reads as user, a masked password and a trailing
        // "@" before the server row.
        ilUserPass.setLabel(gui.engine.sUser+" : "+"***"+"@");
        ilUserPass.setLeftEdge(Component.SCREEN_LEFT,0);
        ilUserPass.setRightEdge(Component.SCREEN_RIGHT,0);
        scaleComponent(ilUserPass);
        add(ilUserPass);
        ilServerPort.setLabel(gui.engine.sHost+":"+gui.engine.sPort);
        ilServerPort.setLeftEdge(Component.SCREEN_LEFT,0);
        ilServerPort.setRightEdge(Component.SCREEN_RIGHT,0);
        scaleComponent(ilServerPort);
        add(ilServerPort);
        // A screen rebuilt during a live connection must offer Disconnect, so its label follows
        // bDisconnected.
        if (!gui.bDisconnected)
            btConnect.setLabel("Disconnect");
        // The button is centred by anchoring its left edge at the horizontal centre and shifting
        // it left by half its preferred width. For example, a width of 60 gives an offset of -30.
        // This is redone after every label change because the width changes.
        btConnect.setLeftEdge(Component.SCREEN_HCENTER,-(btConnect.getPreferredWidth()/2));
        btConnect.setComponentListener(this);
        add(btConnect);
        ilState.setLabel(gui.engine.getState());
        scaleComponent(ilState);
        add(ilState);
        add(ilAgents);
        add(ilSend);
        add(ilRead);
    }
    public void releaseMe()
    {
        super.releaseMe();
    }
    /**
     * One button toggles between two actions according to bDisconnected. Both branches return, so
     * one press never runs both.
     */
    public void updateEvent(Object source, int iType)
    {
        // Connect: marks the client as connected, flips the label, and starts the current
        // EngineStarter thread.
        if (iType==Button.BUTTON_ACTION_EVENT && gui.bDisconnected && source==btConnect)
        {
            gui.bDisconnected=false;
            btConnect.setLabel("Disconnect");
            btConnect.setLeftEdge(Component.SCREEN_HCENTER,-(btConnect.getPreferredWidth()/2));
            ilState.setLabel("starting connection..");
            // A Java Thread can be started only once. That is why disconnecting below builds a
            // fresh EngineStarter, with a fresh Engine, ready for the next Connect. A connection
            // that ended by itself left a used engine, so a fresh one is built here.
            if (gui.engine.iState!=0)
            {
                // The new engine has no profile until these four fields are copied from the used
                // one.
                gui.esStart=new EngineStarter(LWTScreen.gGUI);
                gui.esStart.engine.sHost=gui.engine.sHost;
                gui.esStart.engine.sPort=gui.engine.sPort;
                gui.esStart.engine.sUser=gui.engine.sUser;
                gui.esStart.engine.sPass=gui.engine.sPass;
                gui.engine=gui.esStart.engine;
            }
            // Runs EngineStarter.run on its own thread. It returns at once, and state changes
            // arrive later as events.
            gui.esStart.start();
            return;
        }
        // Disconnect: asks the engine to stop and end its stream, then prepares a new starter.
        // bDisconnected is not changed here. It becomes true only when the old thread's run
        // finishes and fires connectionlost.
        if (iType==Button.BUTTON_ACTION_EVENT && !gui.bDisconnected && source==btConnect)
        {
            btConnect.setLabel("Connect");
            btConnect.setLeftEdge(Component.SCREEN_HCENTER,-(btConnect.getPreferredWidth()/2));
            ilState.setLabel("disconnecting...");
            // The exit state is set before the stream is ended. The old thread keeps its own
            // reference to the old engine and ends on its own schedule.
            gui.engine.setExitState(true);
            gui.engine.xmlStream.endStream();
            gui.esStart=null;
            gui.esStart=new EngineStarter(LWTScreen.gGUI);
            //the new engine logs in with the same profile
            gui.esStart.engine.sHost=gui.engine.sHost;
            gui.esStart.engine.sPort=gui.engine.sPort;
            gui.esStart.engine.sUser=gui.engine.sUser;
            gui.esStart.engine.sPass=gui.engine.sPass;
            // From here on, events that read gui.engine, such as the byte counters, refer to the
            // new engine.
            gui.engine=null;
            gui.engine=gui.esStart.engine;
            return;
        }

    }
    /**
     * Refreshes one label per event type from the current engine's fields. Unknown events are
     * passed only to the base class.
     */
    public void updateAction(String sAction)
    {
        super.updateAction(sAction);
        // iDataRead and iDataSend are shown as totals in bytes. update routes only these two
        // events to this screen.
        if (sAction.equals("dataread"))
        {
            ilRead.setLabel("Read: "+String.valueOf(gui.engine.iDataRead)+" bytes");
            return;
        }
        if (sAction.equals("datasend"))
        {
            ilSend.setLabel("Send: "+String.valueOf(gui.engine.iDataSend)+" bytes");
            return;
        }
        if (sAction.equals("state"))
        {
            ilState.setLabel(gui.engine.getState());
            scaleComponent(ilState);
            return;
        }
        // Builds a space-separated list with one short tag for each gateway field (sICQ, sMSN,
        // sYAH, sAOL) that differs from Engine.NOTDETECTED. An empty list still makes the label
        // visible.
        if (sAction.equals("agents"))
        {
            String sAgents="";
            if (!gui.engine.sICQ.equals(Engine.NOTDETECTED))
                sAgents+="ICQ ";
            if (!gui.engine.sMSN.equals(Engine.NOTDETECTED))
                sAgents+="MSN ";
            if (!gui.engine.sYAH.equals(Engine.NOTDETECTED))
                sAgents+="Yahoo! ";
            if (!gui.engine.sAOL.equals(Engine.NOTDETECTED))
                sAgents+="AOL ";
            ilAgents.setLabel(sAgents);
            ilAgents.setVisible(true);
            scaleComponent(ilAgents);
            return;
        }
    }
}
/**
 * Thread that owns one Engine, created with it. The thread can be started only once, which is why
 * LWTConnect builds new instances.
 */
static class EngineStarter extends Thread
{
    Engine engine;
    GUI gGUI;
    public EngineStarter(GUI screen)
    {
         engine=new Engine(screen);
         gGUI=screen;
    }
    /**
     * Blocks in startTheConnection for the life of the connection, then reports connectionlost so
     * handleUpdate marks the client as disconnected.
     */
    public void run()
    {
        engine.startTheConnection();
        gGUI.update("connectionlost");
    }
}
/**
 * Contact details screen. It shows JID, subscription, state and an editable nick and group, with
 * buttons to remove the contact, change nick or group, or send an add request.
 */
static class LWTInfo extends LWTScreen
{
    private final GUI gui;
    JabberContact jc;
    Button btClose;
    Button btRemove;
    Button btAdd;
    ImageLabel ilJID;
    TextField tfNick;
    TextField tfGroup;
    Button btChange;
    public LWTInfo(GUI gui, JabberContact jcInfoFor)
    {
        super("Info:"+jcInfoFor.sNick,null);
        this.gui = gui;
        btClose=new Button("Close");
        btRemove=new Button("Remove");
        btAdd=new Button("Add");
        ilJID=new ImageLabel(null,null,"");
        tfNick=new TextField("",0);
        tfGroup=new TextField("",0);
        btChange=new Button("Change");
        jc=jcInfoFor;
        //get agent logo
        if (jc.sJID.endsWith(gui.engine.sICQ))
            loadImages("icqlogo");
        else if (jc.sJID.endsWith(gui.engine.sMSN))
            loadImages("msnlogo");
        else if (jc.sJID.endsWith(gui.engine.sYAH))
            loadImages("yahoologo");
        else
            loadImages("mordaxlogo");
        //add remove option
        btRemove.setLeftEdge(Component.SCREEN_LEFT,0);
        // Remove and Add share one row, split at the horizontal centre. Close spans the next row.
        btRemove.setRightEdge(Component.SCREEN_HCENTER,0);
        btRemove.setComponentListener(this);
        add(btRemove);
        //add add button
        btAdd.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        btAdd.setLeftEdge(Component.SCREEN_HCENTER,0);
        btAdd.setRightEdge(Component.SCREEN_RIGHT,0);
        btAdd.setComponentListener(this);
        add(btAdd);
        //add close button
        btClose.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        btClose.setLeftEdge(Component.SCREEN_LEFT,0);
        btClose.setRightEdge(Component.SCREEN_RIGHT,0);
        btClose.setComponentListener(this);
        add(btClose);
        //add JID
        ilJID.setLabel("ID:"+jc.sJID);
        scaleComponent(ilJID);
        add(ilJID);
        //add sub
        ImageLabel ilSub=new ImageLabel(null,null,"Sub:"+jc.sSubscription);
        scaleComponent(ilSub);
        add(ilSub);
        //add logo + state
        InteractableComponent ilState=gui.lwtMain.getStateLabel(jc);
        // The icon label from getStateLabel gets the contact's detailed state text as its label,
        // so the icon and text appear together.
        ilState.setLabel(jc.sStateDetail);
        scaleComponent(ilState);
        add(ilState);
        //add nick field
        add(new ImageLabel(null,null,"Nickname:"));
        tfNick.setLeftEdge(Component.SCREEN_LEFT,0);
        tfNick.setRightEdge(Component.SCREEN_RIGHT,0);
        tfNick.setText(jc.sNick);
        add(tfNick);
        //add group field
        add(new ImageLabel(null,null,"Group:"));
        tfGroup.setLeftEdge(Component.SCREEN_LEFT,0);
        tfGroup.setRightEdge(Component.SCREEN_RIGHT,0);
        tfGroup.setText(jc.sGroup);
        add(tfGroup);
        //add change button
        btChange.setLeftEdge(Component.SCREEN_LEFT,0);
        btChange.setRightEdge(Component.SCREEN_RIGHT,0);
        btChange.setComponentListener(this);
        add(btChange);
    }
    /**
     * Unregisters this screen from the info cache and shows the main list. switchToInfoScreen then
     * builds a new screen next time.
     */
    public void releaseMe()
    {
        super.releaseMe();
        synchronized (this)
        {
            // The screen is removed by the contact's index before the contact itself is removed.
            // Reversing these lines would leave indexOf returning -1.
            gui.vInfoScreens.removeElementAt(gui.vInfoContacts.indexOf(jc));
            gui.vInfoContacts.removeElement(jc);
        }
        gui.switchToScreen(gui.lwtMain);
    }
    /**
     * Each button releases this screen and returns to the main list. Remove and Change first call
     * the engine, and Add then opens LWTAdd.
     */
    public void updateEvent(Object source, int iType)
    {
        if (iType==Button.BUTTON_ACTION_EVENT)
        {
            if (source==btClose)
            {
                releaseMe();
                gui.switchToScreen(gui.lwtMain);
                return;
            }
            if (source==btRemove)
            {
                gui.engine.deleteItem(jc);
                releaseMe();
                gui.switchToScreen(gui.lwtMain);
                return;
            }
            if (source==btChange)
            {
                // The roster is rebuilt right after the engine call, so the changed nick or group
                // appears once the main list is shown.
                gui.engine.setNick(jc,tfNick.getText(),tfGroup.getText());
                gui.lwtMain.parseRoster();
                releaseMe();
                return;
            }
            if (source==btAdd)
            {
                // A contact in the engine's unknown-list group is passed on with an empty group,
                // so LWTAdd's group field does not show that list's name.
                if (jc.sGroup.equals(gui.engine.jlUnknown.sName))
                    jc.sGroup="";
                releaseMe();
                gui.switchToScreen(new LWTAdd(gui,jc));
                return;
            }
        }
    }
}
/**
 * Chat window for one contact. It shows the state icon, JID, an input box, Send and Close, and the
 * conversation with the newest line at the top.
 */
static class LWTMessage extends LWTScreen
{
    private final GUI gui;
    TextArea taMessage;
    TextArea taIncoming;
    Button btSend;
    Button btClose;
    ImageLabel ilState;
    JabberContact jc;
    /**
     * Number of the contact's incoming messages already shown. updateAction compares it with the
     * vector size to find new ones.
     */
    int iPrevSize;
    /**
     * Last state string drawn. A presence event redraws the icon only when jc.sState differs from
     * it.
     */
    String sOldState;
    public LWTMessage(GUI gui, JabberContact jcMsg)
    {
        super("Message: "+jcMsg.sNick,"message");
        this.gui = gui;
        taMessage=new TextArea("",0,4);
        taIncoming=new TextArea("",0,0);
        btSend=new Button("Send");
        btClose=new Button("Close");
        sOldState="";
        jc=jcMsg;
        // The title is moved to the right of the preceding component and onto its top line, and
        // the state icon is inserted at iTitle below.
        ilTitle.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,3);
        ilTitle.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        sOldState=jc.sState;
        ilState=gui.lwtMain.getStateLabel(jc);
        ilState.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        ilState.setLeftEdge(Component.SCREEN_LEFT,0);
        insert(ilState,iTitle);
        ImageLabel ilJID=new ImageLabel(null,null,jcMsg.sJID);
        ilJID.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        ilJID.setLeftEdge(Component.SCREEN_LEFT,0);
        add(ilJID);
        taMessage.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        taMessage.setRightEdge(Component.SCREEN_RIGHT,0);
        taMessage.setBottomEdge(Component.HEIGHT,30);
        add(taMessage);
        btSend.setLeftEdge(Component.SCREEN_LEFT,0);
        btSend.setRightEdge(Component.SCREEN_HCENTER,0);
        btSend.setComponentListener(this);
        add(btSend);
        btClose.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        btClose.setLeftEdge(Component.SCREEN_HCENTER,0);
        btClose.setRightEdge(Component.SCREEN_RIGHT,0);
        btClose.setComponentListener(this);
        add(btClose);
        //include old messages
        iPrevSize=jcMsg.vIncoming.size();
        Enumeration eMessages=jcMsg.vIncoming.elements();
        while (eMessages.hasMoreElements())
        {
            JabberMessage jmCurrent=(JabberMessage)eMessages.nextElement();
            // Each stored message is inserted at offset 0, so the last one read ends up first. For
            // example, messages A then B give "nick>B" above "nick>A".
            taIncoming.insertText(jc.sNick+">"+jmCurrent.sBody+"\n",0);
        }
        taIncoming.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        taIncoming.setRightEdge(Component.SCREEN_RIGHT,0);
        taIncoming.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,5);
        // The incoming area takes the rest of the screen, below the input box and buttons.
        taIncoming.setBottomEdge(Component.HEIGHT,500);
        add(taIncoming);
    }
    /**
     * On entry, unread messages switch the screen images to "message", and then everything is
     * marked read by setting iRead to the message count.
     */
    public void onScreen()
    {
        super.onScreen();
        if (jc.iRead<jc.vIncoming.size())
            loadImages("message");
        jc.iRead=jc.vIncoming.size();
    }
    /**
     * Send passes the text to the engine, echoes it at the top of the conversation with a bare ">"
     * prefix, and clears the input. Close releases the screen.
     */
    public void updateEvent(Object source, int iType)
    {
    if (iType==Button.BUTTON_ACTION_EVENT && source==btSend)
    {
        gui.engine.sendMessage(jc.sJID,taMessage.getText());
        taIncoming.insertText(">"+taMessage.getText()+"\n",0);
        taMessage.setText("");
        return;
    }
    if (iType==Button.BUTTON_ACTION_EVENT && source==btClose)
    {
        releaseMe();
        return;
    }
    }
    /**
     * Closing the chat discards the contact's stored incoming messages and resets iRead. The
     * rosterchange event then lets LWTMain drop the unread marker before the cache entry is
     * removed and the main list is shown.
     */
    public void releaseMe()
    {
        jc.vIncoming.removeAllElements();
        jc.iRead=0;
        gui.update("rosterchange");
        super.releaseMe();
        synchronized (this)
        {
            gui.vMessageScreens.removeElementAt(gui.vMessageContacts.indexOf(jc));
            gui.vMessageContacts.removeElement(jc);
        }
        gui.switchToScreen(gui.lwtMain);
    }
    /**
     * A message event adds only the entry at iPrevSize, the first one not yet shown, and then
     * moves iPrevSize to the current size.
     */
    public void updateAction(String sAction)
    {
        super.updateAction(sAction);
        if (sAction.equals("message") && iPrevSize<jc.vIncoming.size())
        {
            JabberMessage jmLast=(JabberMessage)jc.vIncoming.elementAt(iPrevSize);
            iPrevSize=jc.vIncoming.size();
            taIncoming.insertText(jc.sNick+">"+jmLast.sBody+"\n",0);
            // If this screen is visible, the message counts as read. Otherwise iRead >= size-1
            // holds only for the first unread message. For example, iRead 3 and size 4 change the
            // icon to "messagemore", while a fifth message (3 >= 4 false) leaves it alone.
            if (gui.getCurrentScreen()==this)
                jc.iRead=jc.vIncoming.size();
            else if (jc.iRead>=jc.vIncoming.size()-1)
            {
                loadImages("messagemore");
                gui.update(EVENT_MENUCHANGE);
            }
            return;
        }
        // The old icon is removed and a new one, built for the new state, is inserted at the same
        // iTitle position.
        if (sAction.equals("presence") && !jc.sState.equals(sOldState))
        {
            remove(ilState);
            sOldState=jc.sState;
            ilState=gui.lwtMain.getStateLabel(jc);
            ilState.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
            ilState.setLeftEdge(Component.SCREEN_LEFT,0);
            insert(ilState,iTitle);
            return;
        }
    }
}
/**
 * Exit confirmation. Yes ends the MIDlet, and No returns to the main list and drops this screen.
 */
static class LWTExit extends LWTScreen
{
    private final GUI gui;
    Button btYes;
    Button btNo;
    ImageLabel ilExit;
    public LWTExit(GUI gui)
    {
        super("Exit MIM","away");
        this.gui = gui;
        btYes=new Button("Yes");
        btNo=new Button("No");
        ilExit=new ImageLabel(null,null,"Exit?");
        gui.lwtExit=this;
        // Centred by offset from the left edge: half the screen width minus half the label width.
        ilExit.setLeftEdge(Component.SCREEN_LEFT,getWidth()/2 -ilExit.getPreferredWidth()/2);
        ilExit.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,20);
        add(ilExit);
        btYes.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,5);
        btYes.setComponentListener(this);
        // Yes ends exactly at the centre line, and No starts there, so the pair sits centred side
        // by side.
        btYes.setLeftEdge(Component.SCREEN_LEFT,getWidth()/2-btYes.getPreferredWidth());
        btNo.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        btNo.setComponentListener(this);
        btNo.setLeftEdge(Component.SCREEN_LEFT,getWidth()/2);
        add(btYes);
        add(btNo);
    }
    /**
     * Clears gui.lwtExit after the base release. removeExit may already have removed the screen
     * from vScreens.
     */
    public void releaseMe()
    {
        super.releaseMe();
        gui.update(EVENT_MENUCHANGE);
        gui.lwtExit=null;
    }
    public void updateEvent(Object source, int iType)
    {
    if (iType==Button.BUTTON_ACTION_EVENT && source==btYes)
    {
    	// Under MIDP, destroyApp does the MIDlet's own cleanup, and notifyDestroyed tells the
    	// platform the MIDlet has finished. The order keeps cleanup before the platform is told.
    	LWTScreen.midMidlet.destroyApp(false);
        LWTScreen.midMidlet.notifyDestroyed();
    }
    if (iType==Button.BUTTON_ACTION_EVENT && source==btNo)
    {
        // Switching to the main list first runs removeExit, because the target is not the exit
        // screen. releaseMe then finishes the teardown.
        gui.switchToScreen(gui.lwtMain);
        releaseMe();
    }
    }
}
/**
 * Lets the user pick a presence (online, away, not available, do not disturb) with an optional
 * custom message, and sends it to the engine.
 */
static class LWTChangeState extends LWTScreen
{
    private final GUI gui;
    Button btChange;
    Checkbox cbOnline;
    Checkbox cbAway;
    Checkbox cbXA;
    Checkbox cbDND;
    ImageLabel ilCustom;
    TextField tfCustom;
    CheckboxGroup cgStates;
    public LWTChangeState(GUI gui)
    {
        super("Change State","offline");
        this.gui = gui;
        btChange=new Button("Change State");
        cbOnline=new Checkbox("Online");
        cbAway=new Checkbox("Away");
        cbXA=new Checkbox("N/A");
        cbDND=new Checkbox("DND");
        ilCustom=new ImageLabel(null,null,"Custom message:");
        tfCustom=new TextField("",10);
        cgStates=new CheckboxGroup(Checkbox.STYLE_RADIO_BUTTON);
        gui.lwtChangeState=this;
        cgStates.add(cbOnline);
        cgStates.add(cbAway);
        cgStates.add(cbXA);
        cgStates.add(cbDND);
        cgStates.setComponentListener(this);
        add(cbOnline);
        cbAway.setLeftEdge(Component.SCREEN_LEFT,getWidth()/2);
        cbAway.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        add(cbAway);
        cbXA.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbXA.setLeftEdge(Component.SCREEN_LEFT,0);
        add(cbXA);
        cbDND.setLeftEdge(Component.SCREEN_LEFT,getWidth()/2);
        cbDND.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        add(cbDND);
        btChange.setLeftEdge(Component.SCREEN_LEFT,0);
        btChange.setRightEdge(Component.SCREEN_RIGHT,0);
        btChange.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,5);
        // Disabled until a login event arrives, and disabled again on disconnect, so presence is
        // sent only while logged in.
        btChange.setEnabled(false);
        btChange.setComponentListener(this);
        add(btChange);
        ilCustom.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,5);
        // The custom message row is hidden for Online and shown for the other states.
        ilCustom.setVisible(false);
        add(ilCustom);
        tfCustom.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,5);
        tfCustom.setRightEdge(Component.SCREEN_RIGHT,0);
        tfCustom.setVisible(false);
        add(tfCustom);
    }
    /**
     * login and disconnect enable and disable the button. A roster event resets the screen image
     * to "mordaxlogo".
     */
    public void updateAction(String sAction)
    {
        super.updateAction(sAction);
        if (sAction.equals("login"))
            btChange.setEnabled(true);
        if (sAction.equals("disconnect"))
            btChange.setEnabled(false);
        if (sAction.equals("roster"))
        {
            loadImages("mordaxlogo");
            gui.update(EVENT_MENUCHANGE);
        }
    }
    /**
     * A radio change shows or hides the custom row and fills in a default text. The button sends
     * the chosen presence, updates the screen image, and returns to the main list.
     */
    public void updateEvent(Object source, int iType)
    {
    if (iType==CheckboxGroup.CHECKBOXGROUP_SELECTION_CHANGED && source==cgStates)
    {
        if (cbOnline.getValue())
        {
            tfCustom.setVisible(false);
            ilCustom.setVisible(false);
        }
        else
        {
            tfCustom.setVisible(true);
            ilCustom.setVisible(true);
            // Every selection change overwrites the custom text with that state's default, so text
            // typed earlier is lost when switching between away-type states.
            if (cbAway.getValue())
                tfCustom.setText("I am away");
            if (cbXA.getValue())
                tfCustom.setText("I won't be back soon");
            if (cbDND.getValue())
                tfCustom.setText("I'm quite busy");
        }
    }
    // If no radio is selected, no presence is sent, but menuchange and the switch to the main list
    // still happen.
    if (iType==Button.BUTTON_ACTION_EVENT && source==btChange)
    {
        if (cbOnline.getValue())
        {
            // Online sends the fixed text "ONLINE".
            gui.engine.presence("ONLINE",Engine.SHOW_ONLINE);
            loadImages("mordaxlogo");
        }
        else if (cbAway.getValue())
        {
            gui.engine.presence(tfCustom.getText(),Engine.SHOW_AWAY);
            loadImages("away");
        }
        else if (cbXA.getValue())
        {
            gui.engine.presence(tfCustom.getText(),Engine.SHOW_XA);
            loadImages("notavailable");
        }
        else if (cbDND.getValue())
        {
            gui.engine.presence(tfCustom.getText(),Engine.SHOW_DND);
            loadImages("notdisturb");
        }
        gui.update(EVENT_MENUCHANGE);
        gui.switchToScreen(gui.lwtMain);
    }
   }
}
/**
 * Registration form for one gateway, chosen by sAgent: "icq", "msn" or "yahoo". It passes the
 * account, password, import flag and target group to engine.register1.
 */
static class LWTAgent extends LWTScreen
{
    private final GUI gui;
    ImageLabel ilUser;
    TextField tfUser;
    ImageLabel ilPass;
    TextField tfPass;
    Checkbox cbImport;
    TextField tfGroup;
    Button btSet;
    Button btClose;
    String sAgentJID;
    public LWTAgent(GUI gui, String sAgent)
    {
        // The screen image name is built from sAgent, for example "msn" gives "msnlogo".
        super("Config "+sAgent,sAgent+"logo");
        this.gui = gui;
        ilUser=new ImageLabel(null,null,"user:");
        tfUser=new TextField("",0);
        ilPass=new ImageLabel(null,null,"password:");
        tfPass=new TextField("",0);
        cbImport=new Checkbox("Auto Import list");
        tfGroup=new TextField("Main",0);
        btSet=new Button("Set");
        btClose=new Button("Close");
        // Any other sAgent leaves sAgentJID null, the user label as "user:" and the group text
        // empty.
        String sResAgent="";
        if (sAgent.equals("icq"))
        {
            ilUser.setLabel("UIN:");
            sAgentJID=gui.engine.sICQ;
            sResAgent="ICQ";
        }
        if (sAgent.equals("msn"))
        {
            ilUser.setLabel("Sign in:");
            sAgentJID=gui.engine.sMSN;
            sResAgent="MSN";
        }
        if (sAgent.equals("yahoo"))
        {
            ilUser.setLabel("Y! ID:");
            sAgentJID=gui.engine.sYAH;
            sResAgent="Yahoo!";
        }
        add(ilUser);
        tfUser.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfUser.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfUser.setRightEdge(Component.SCREEN_RIGHT,0);
        add(tfUser);
        ilPass.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        ilPass.setLeftEdge(Component.SCREEN_LEFT,0);
        add(ilPass);
        tfPass.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfPass.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfPass.setRightEdge(Component.SCREEN_RIGHT,0);
        add(tfPass);
        cbImport.setLeftEdge(Component.SCREEN_LEFT,0);
        cbImport.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        add(cbImport);
        add(new ImageLabel(null,null,"(if available) to:"));
        tfGroup.setLeftEdge(Component.SCREEN_LEFT,0);
        tfGroup.setRightEdge(Component.SCREEN_RIGHT,0);
        tfGroup.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        add(tfGroup);
        // The "Main" initial text is replaced here by the gateway's display name, which then
        // serves as the default import group.
        tfGroup.setText(sResAgent);
        btSet.setLeftEdge(Component.SCREEN_LEFT,0);
        btSet.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        btSet.setRightEdge(Component.SCREEN_HCENTER,0);
        btSet.setComponentListener(this);
        add(btSet);
        btClose.setLeftEdge(Component.SCREEN_HCENTER,0);
        btClose.setRightEdge(Component.SCREEN_RIGHT,0);
        btClose.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        btClose.setComponentListener(this);
        add(btClose);
    }
    /**
     * Both buttons release the screen and return to the main list. Set first sends the
     * registration through the engine.
     */
    public void updateEvent(Object source, int iType)
    {
    if (iType==Button.BUTTON_ACTION_EVENT)
    {
        if (source==btClose)
        {
            releaseMe();
            gui.switchToScreen(gui.lwtMain);
            return;
        }
        if (source==btSet)
        {
            gui.engine.register1(sAgentJID,tfUser.getText(),tfPass.getText(),cbImport.getValue(),tfGroup.getText());
            releaseMe();
            gui.switchToScreen(gui.lwtMain);
            return;
        }
    }
    }
}
/**
 * Settings form. Checkboxes mirror the GUI's filter and sound flags, and buttons open gateway
 * registration screens.
 */
static class LWTSettings extends LWTScreen
{
    private final GUI gui;
    Checkbox cbOnlineOnly;
    Checkbox cbHideGroups;
    Checkbox cbAddedOnly;
    Checkbox cbSoundMessage;
    Checkbox cbMute;
    Checkbox cbSoundOnline;
    Checkbox cbSoundState;
    Checkbox cbSoundError;
    Button btICQ;
    Button btMSN;
    Button btYAH;
    Button btAOL;
    public LWTSettings(GUI gui)
    {
        super("Settings","settings");
        this.gui = gui;
        cbOnlineOnly=new Checkbox("Only show online");
        cbHideGroups=new Checkbox("Hide groups");
        cbAddedOnly=new Checkbox("Only show added");
        cbSoundMessage=new Checkbox("Warn for message");
        cbMute=new Checkbox("Mute all");
        cbSoundOnline=new Checkbox("Warn for online");
        cbSoundState=new Checkbox("inc. state changes");
        cbSoundError=new Checkbox("Warn for errors");
        btICQ=new Button("ICQ");
        btMSN=new Button("MSN");
        btYAH=new Button("Yahoo!");
        btAOL=new Button("AOL");
        gui.lwtSettings=this;
        add(new ImageLabel(null,null,"Config gateways:"));
        btICQ.setComponentListener(this);
        btMSN.setComponentListener(this);
        btYAH.setComponentListener(this);
        btAOL.setComponentListener(this);
        btICQ.setRightEdge(Component.SCREEN_HCENTER,0);
        add(btICQ);
        btMSN.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        btMSN.setLeftEdge(Component.SCREEN_HCENTER,0);
        btMSN.setRightEdge(Component.SCREEN_RIGHT,0);
        add(btMSN);
        btYAH.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        btYAH.setLeftEdge(Component.SCREEN_LEFT,0);
        btYAH.setRightEdge(Component.SCREEN_HCENTER,0);
        add(btYAH);
        btAOL.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        btAOL.setLeftEdge(Component.SCREEN_HCENTER,0);
        btAOL.setRightEdge(Component.SCREEN_RIGHT,0);
        add(btAOL);
        cbOnlineOnly.setLeftEdge(Component.SCREEN_LEFT,0);
        cbOnlineOnly.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        // Each checkbox starts from the current GUI flag, so a rebuilt settings screen shows the
        // settings in force.
        cbOnlineOnly.setValue(gui.bShowOnlineOnly);
        cbOnlineOnly.setComponentListener(this);
        cbAddedOnly.setLeftEdge(Component.SCREEN_LEFT,0);
        cbAddedOnly.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbAddedOnly.setValue(gui.bShowAddedOnly);
        cbAddedOnly.setComponentListener(this);
        cbHideGroups.setLeftEdge(Component.SCREEN_LEFT,0);
        cbHideGroups.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbHideGroups.setValue(gui.bHideGroups);
        cbHideGroups.setComponentListener(this);
        add(cbOnlineOnly);
        add(cbAddedOnly);
        add(cbHideGroups);
        add(new ImageLabel(null,null,"Sound alerts:"));
        cbMute.setLeftEdge(Component.SCREEN_LEFT,0);
        cbMute.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbMute.setValue(gui.bMute);
        cbMute.setComponentListener(this);
        add(cbMute);
        cbSoundMessage.setLeftEdge(Component.SCREEN_LEFT,0);
        cbSoundMessage.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbSoundMessage.setValue(gui.bSoundMessageGlobal);
        cbSoundMessage.setComponentListener(this);
        add(cbSoundMessage);
        cbSoundOnline.setLeftEdge(Component.SCREEN_LEFT,0);
        cbSoundOnline.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbSoundOnline.setValue(gui.bSoundOnlineGlobal);
        cbSoundOnline.setComponentListener(this);
        add(cbSoundOnline);
        cbSoundState.setLeftEdge(Component.SCREEN_LEFT,0);
        cbSoundState.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbSoundState.setValue(gui.bSoundStateGlobal);
        cbSoundState.setComponentListener(this);
        add(cbSoundState);
        cbSoundError.setLeftEdge(Component.SCREEN_LEFT,0);
        cbSoundError.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbSoundError.setValue(gui.bSoundErrorGlobal);
        cbSoundError.setComponentListener(this);
        add(cbSoundError);
    }
    public void updateEvent(Object source, int iType)
    {
    // Only the list filters trigger a roster rebuild; the sound flags take effect on the next
    // event.
    if (cbHideGroups==source && iType==Checkbox.CHECKBOX_CHECKED_EVENT)
    {
        gui.bHideGroups=true;
        gui.lwtMain.parseRoster();
        return;
    }
    if (cbHideGroups==source && iType==Checkbox.CHECKBOX_UNCHECKED_EVENT)
    {
        gui.bHideGroups=false;
        gui.lwtMain.parseRoster();
        return;
    }
    if (cbOnlineOnly==source && iType==Checkbox.CHECKBOX_CHECKED_EVENT)
    {
        gui.bShowOnlineOnly=true;
        gui.lwtMain.parseRoster();
        return;
    }
    if (cbOnlineOnly==source && iType==Checkbox.CHECKBOX_UNCHECKED_EVENT)
    {
        gui.bShowOnlineOnly=false;
        gui.lwtMain.parseRoster();
        return;
    }
    if (cbAddedOnly==source && iType==Checkbox.CHECKBOX_CHECKED_EVENT)
    {
        gui.bShowAddedOnly=true;
        gui.lwtMain.parseRoster();
        return;
    }
    if (cbAddedOnly==source && iType==Checkbox.CHECKBOX_UNCHECKED_EVENT)
    {
        gui.bShowAddedOnly=false;
        gui.lwtMain.parseRoster();
        return;
    }
    if (cbSoundMessage==source && iType==Checkbox.CHECKBOX_CHECKED_EVENT)
    {
        gui.bSoundMessageGlobal=true;
        return;
    }
    if (cbSoundMessage==source && iType==Checkbox.CHECKBOX_UNCHECKED_EVENT)
    {
        gui.bSoundMessageGlobal=false;
        return;
    }
    if (cbSoundOnline==source && iType==Checkbox.CHECKBOX_CHECKED_EVENT)
    {
        gui.bSoundOnlineGlobal=true;
        return;
    }
    if (cbSoundOnline==source && iType==Checkbox.CHECKBOX_UNCHECKED_EVENT)
    {
        gui.bSoundOnlineGlobal=false;
        return;
    }
    if (cbSoundState==source && iType==Checkbox.CHECKBOX_CHECKED_EVENT)
    {
        gui.bSoundStateGlobal=true;
        return;
    }
    if (cbSoundState==source && iType==Checkbox.CHECKBOX_UNCHECKED_EVENT)
    {
        gui.bSoundStateGlobal=false;
        return;
    }
    if (cbSoundError==source && iType==Checkbox.CHECKBOX_CHECKED_EVENT)
    {
        gui.bSoundErrorGlobal=true;
        return;
    }
    if (cbSoundError==source && iType==Checkbox.CHECKBOX_UNCHECKED_EVENT)
    {
        gui.bSoundErrorGlobal=false;
        return;
    }
    if (cbMute==source && iType==Checkbox.CHECKBOX_CHECKED_EVENT)
    {
        gui.bMute=true;
        return;
    }
    if (cbMute==source && iType==Checkbox.CHECKBOX_UNCHECKED_EVENT)
    {
        gui.bMute=false;
        return;
    }
    // Each gateway button opens a fresh LWTAgent for that gateway key.
    if (iType==Button.BUTTON_ACTION_EVENT)
    {
        if (source==btICQ)
        {
            gui.switchToScreen(new LWTAgent(gui,"icq"));
            return;
        }
        if (source==btMSN)
        {
            gui.switchToScreen(new LWTAgent(gui,"msn"));
            return;
        }
        if (source==btYAH)
        {
            gui.switchToScreen(new LWTAgent(gui,"yahoo"));
            return;
        }
    }
}
}
/**
 * Contact list screen. It shows the Add button, then groups with their contacts as rows of three
 * icons (gateway, state, nick), then an "Added by" section, rebuilding everything from the
 * engine's lists in parseRoster.
 */
static class LWTMain extends LWTScreen
{
    private final GUI gui;
    Button btAdd;
    public LWTMain(GUI gui)
    {
        super("Main Screen","contactlist");
        this.gui = gui;
        btAdd=new Button("Add Contact");
        vRosterItems=new Vector();
        vAddedItems=new Vector();
        // Both flags start true, so the first onScreen builds the list even though the main screen
        // is not yet current.
        bMustParse=true;
        bParse=true;
        gui.lwtMain=this;
        // Every icon is loaded once in normal and pressed form and reused for every row on each
        // rebuild.
        imICQ=getLocalImage("/resources/icons/icqlogo.png");
        imICQPressed=MordaxGUI.getLocalImage("/resources/icons/icqlogo_invert.png");
        imMSN=MordaxGUI.getLocalImage("/resources/icons/msnlogo.png");
        imMSNPressed=MordaxGUI.getLocalImage("/resources/icons/msnlogo_invert.png");
        imYahoo=MordaxGUI.getLocalImage("/resources/icons/yahoologo.png");
        imYahooPressed=MordaxGUI.getLocalImage("/resources/icons/yahoologo_invert.png");
        imMordax=MordaxGUI.getLocalImage("/resources/icons/mordaxlogo.png");
        imMordaxPressed=MordaxGUI.getLocalImage("/resources/icons/mordaxlogo_invert.png");
        imOffline=MordaxGUI.getLocalImage("/resources/icons/offline.png");
        imOfflinePressed=MordaxGUI.getLocalImage("/resources/icons/offline_invert.png");
        imXA=MordaxGUI.getLocalImage("/resources/icons/notavailable.png");
        imXAPressed=MordaxGUI.getLocalImage("/resources/icons/notavailable_invert.png");
        imAway=MordaxGUI.getLocalImage("/resources/icons/away.png");
        imAwayPressed=MordaxGUI.getLocalImage("/resources/icons/away_invert.png");
        imDND=MordaxGUI.getLocalImage("/resources/icons/notdisturb.png");
        imDNDPressed=MordaxGUI.getLocalImage("/resources/icons/notdisturb_invert.png");
        imMessage=MordaxGUI.getLocalImage("/resources/icons/message.png");
        imMessagePressed=MordaxGUI.getLocalImage("/resources/icons/message_invert.png");
        imQuestion=MordaxGUI.getLocalImage("/resources/icons/question.png");
        imQuestionPressed=MordaxGUI.getLocalImage("/resources/icons/question_invert.png");
    }
    Image imICQ;
    Image imICQPressed;
    Image imMSN;
    Image imMSNPressed;
    Image imYahoo;
    Image imYahooPressed;
    Image imMordax;
    Image imMordaxPressed;
    Image imOffline;
    Image imOfflinePressed;
    Image imXA;
    Image imXAPressed;
    Image imAway;
    Image imAwayPressed;
    Image imDND;
    Image imDNDPressed;
    Image imMessage;
    Image imMessagePressed;
    Image imQuestion;
    Image imQuestionPressed;
    CheckboxGroup cgList;
    Vector vRosterItems;
    Vector vAddedItems;
    private boolean bMustParse;
    private boolean bParse;
    /**
     * Links the three labels of one row to its contact, so updateEvent can tell which contact a
     * click belongs to.
     */
    class RosterItem
    {
        public RosterItem(JabberContact jcCon, ImageLabel ilSta, ImageLabel ilAge, ImageLabel ilNic)
        {
            ilState=ilSta;
            ilAgent=ilAge;
            ilNick=ilNic;
            jcContact=jcCon;
        }
        public JabberContact jcContact;
        public ImageLabel ilState;
        public ImageLabel ilAgent;
        public ImageLabel ilNick;
    }
    /**
     * Links a group header label to its list, so a click can toggle that list's bClosed flag.
     */
    class RosterGroup
    {
        public RosterGroup(JabberList jlCon, ImageLabel ilSta)
        {
            jlList=jlCon;
            ilGroup=ilSta;
        }
        public JabberList jlList;
        public ImageLabel ilGroup;
    }
    /**
     * A rebuild deferred while the list was hidden is done now. bParse is raised because the
     * Display still shows the previous screen at this point.
     */
    public void onScreen()
    {
        super.onScreen();
        if (bMustParse)
        {
            bParse=true;
            parseRoster();
        }
    }
    /**
     * Any roster-affecting event triggers parseRoster, which rebuilds at once only when this
     * screen is shown or a rebuild was forced.
     */
    public void updateAction(String sAction)
    {
        super.updateAction(sAction);
        if (sAction.equals("roster") || sAction.equals("presence")
            || sAction.equals("message") || sAction.equals("added") || sAction.equals("rosterchange")
            || sAction.equals("online"))
            parseRoster();
    }
    /**
     * Maps the contact's state, ignoring case, to an icon: available counts as online and
     * unavailable as offline. Any state outside offline, xa, dnd, away and online gets the
     * question icon. The icon's label goes to its right.
     */
    public ImageLabel getStateLabel(JabberContact jc)
    {
        //pick state icon to complement
        String sState=jc.sState.toLowerCase();
        if (sState.equals("available"))
            sState="online";
        if (sState.equals("unavailable"))
            sState="offline";
        ImageLabel ilReturn=new ImageLabel(imQuestion,imQuestion,imQuestionPressed,null);
        if (sState.equals("offline"))
            ilReturn=new ImageLabel(imOffline,imOffline,imOfflinePressed,null);
        else if (sState.equals("xa"))
            ilReturn=new ImageLabel(imXA,imXA,imXAPressed,null);
        else if (sState.equals("dnd"))
            ilReturn=new ImageLabel(imDND,imDND,imDNDPressed,null);
        else if (sState.equals("away"))
            ilReturn=new ImageLabel(imAway,imAway,imAwayPressed,null);
        else if (sState.equals("online"))
            ilReturn=new ImageLabel(imMordax,imMordax,imMordaxPressed,null);
        ilReturn.setLabelLocation(ImageLabel.LABEL_RIGHT);
        return ilReturn;
    }
    /**
     * Rebuilds the whole screen from the engine's roster. When the list is hidden and no rebuild
     * is forced, it only sets bMustParse, and onScreen rebuilds later.
     */
    public synchronized void parseRoster()
    {
        // bParse is a one-shot override: it is cleared on every rebuild, so later calls from
        // another screen are deferred again.
        if (gui.getCurrentScreen()==gui.lwtMain || bParse)
        {
        bParse=false;
        bMustParse=false;
        boolean bFound=true;
        // The roster is walked as a cursor: getFirstVector starts it, getGroupList gives the list
        // for the current vector, and getNextVector advances until it returns null.
        Vector vParse=gui.engine.jblMain.getFirstVector();
        gui.vRoster.removeAllElements();
        gui.vGroupRoster.removeAllElements();
        vAddedItems.removeAllElements();
        removeAll();
        buildIconMenu();
        add(ilTitle);
        btAdd.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,2);
        btAdd.setLeftEdge(Component.SCREEN_LEFT,0);
        btAdd.setRightEdge(Component.SCREEN_RIGHT,0);
        btAdd.setComponentListener(this);
        add(btAdd);
        // iCount is where unread contacts are inserted: right after the Add button, and after each
        // later group header.
        int iCount=getComponentCount();
        while(bFound)
        {
        // A null vector, possibly at the start, ends the walk through the continue.
        if (vParse==null)
        {
        	bFound=false;
        	continue;
        }
        JabberList jlLast=gui.engine.jblMain.getGroupList();
        String sGroup=jlLast.sName;
        // A named group gets a clickable header, "-" when closed and "+" when open, and iCount
        // moves past it.
        if (sGroup!=null && !gui.bHideGroups)
        {
        	String sGroupItem=sGroup;
            if (jlLast.bClosed)
            	sGroupItem="-"+sGroupItem;
            else
            	sGroupItem="+"+sGroupItem;
            ImageLabel ilListName=new ImageLabel(null,null,null,sGroupItem);
            ilListName.setComponentListener(this);
            add(ilListName);
            gui.vGroupRoster.addElement(new RosterGroup(jlLast, ilListName));
            iCount=getComponentCount();
        }
        // A closed group's contacts are skipped. With bHideGroups on, closed groups are listed in
        // full because no header exists to open them.
        if (jlLast.bClosed && !gui.bHideGroups)
        {
        	vParse=gui.engine.jblMain.getNextVector();
        	continue;
        }
        Enumeration eParse=vParse.elements();
        while (eParse.hasMoreElements())
        {
            // Three filters drop a contact: a "from" subscription with no pending ask when
            // bShowAddedOnly is set; subscription "remove"; and state unavailable when
            // bShowOnlineOnly is set, unless unread messages remain.
            JabberContact jc=(JabberContact)eParse.nextElement();
            //these rules remove various things
            //if they've not somehow added you
            if (!jc.bAsk && jc.sSubscription.equals("from") && gui.bShowAddedOnly)
            {
            	continue;
            }
            //if they are marked as remove from roster
            if (jc.sSubscription.equals("remove"))
            {
            	continue;
            }
            //if they are offline/unavailable
            //dont do this if you have new messages
            if (jc.sState.toLowerCase().equals("unavailable") && gui.bShowOnlineOnly
                && jc.vIncoming.size()-jc.iRead<=0)
            {
            	continue;
            }
            ImageLabel ilState=getStateLabel(jc);
            ImageLabel ilAgent;
            ImageLabel ilNick;
            // The gateway icon is chosen by the first gateway domain the JID ends with. JIDs
            // matching none get the default logo.
            if (jc.sJID.endsWith(gui.engine.sICQ))
                ilAgent=new ImageLabel(imICQ,imICQ,imICQPressed,null);
            else
               if (jc.sJID.endsWith(gui.engine.sMSN))
                    ilAgent=new ImageLabel(imMSN,imMSN,imMSNPressed,null);
                else
                    if (jc.sJID.endsWith(gui.engine.sYAH))
                        ilAgent=new ImageLabel(imYahoo,imYahoo,imYahooPressed,null);
                    else
                        ilAgent=new ImageLabel(imMordax,imMordax,imMordaxPressed,null);
            // By default a row is appended at the end of the current component list.
            int iPosCor=getComponentCount();
            //contacts with unread messages go to the top of their group
            if (jc.vIncoming.size()-jc.iRead>0)
            {
                ilState=new ImageLabel(imMessage,imMessage,imMessagePressed,null);
                // An unread contact gets the message icon and goes to iCount. Because iCount does
                // not move, later unread contacts land above earlier ones. For example, with
                // header at index 5 and iCount 6, A goes to 6–8, then B takes 6–8 and A shifts to
                // 9–11.
                iPosCor=iCount;
            }
            ilNick=new ImageLabel(null,null,null,jc.sNick);
            ilAgent.setComponentListener(this);
            ilState.setComponentListener(this);
            ilNick.setComponentListener(this);
            ilState.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
            ilState.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
            ilNick.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
            ilNick.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
            ilNick.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
            // The three labels are inserted at consecutive positions and laid out left to right on
            // one line through PREVIOUS_COMPONENT_RIGHT and PREVIOUS_COMPONENT_TOP.
            insert(ilAgent,iPosCor);
            insert(ilState,iPosCor+1);
            insert(ilNick,iPosCor+2);
            gui.vRoster.addElement(new RosterItem(jc,ilState,ilAgent,ilNick));
        }
        vParse=gui.engine.jblMain.getNextVector();
        }
        // Each JID in engine.vAdded gets a labelled icon chosen the same way as the row icons, and
        // is recorded in vAddedItems for click lookup.
        if (gui.engine.vAdded.size()>0)
        {
            ImageLabel ilAdded=new ImageLabel(null,null,"Added by:");
            add(ilAdded);
            //add a labelled icon for each contact that added you

            Enumeration eAdded=gui.engine.vAdded.elements();
            while (eAdded.hasMoreElements())
            {
                String sAddedBy=(String)eAdded.nextElement();
                ImageLabel ilAdd;
                if (sAddedBy.endsWith(gui.engine.sICQ))
                    ilAdd=new ImageLabel(imICQ,imICQ,imICQPressed,sAddedBy);
                else
                    if (sAddedBy.endsWith(gui.engine.sMSN))
                        ilAdd=new ImageLabel(imMSN,imMSN,imMSNPressed,sAddedBy);
                    else
                        if (sAddedBy.endsWith(gui.engine.sYAH))
                            ilAdd=new ImageLabel(imYahoo,imYahoo,imYahooPressed,sAddedBy);
                        else
                            ilAdd=new ImageLabel(imMordax,imMordax,imMordaxPressed,sAddedBy);
                ilAdd.setLabelLocation(ImageLabel.LABEL_RIGHT);
                ilAdd.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                ilAdd.setComponentListener(this);
                add(ilAdd);
                vAddedItems.addElement(ilAdd);
            }
        }
        }
        else
        {
            // Hidden and not forced: remember that a rebuild is owed.
            bMustParse=true;
        }
    }
    /**
     * Dispatches a click by comparing the source with the labels recorded in the last rebuild: a
     * row opens chat or info, a header toggles its group, and an added-by icon opens a prefilled
     * add form.
     */
    public void updateEvent(Object source, int iType)
    {
        if (iType==1)
        {
            if (source==btAdd)
            {
                gui.switchToScreen(new LWTAdd(gui));
                return;
            }
            Enumeration eRoster=gui.vRoster.elements();
            while (eRoster.hasMoreElements())
            {
                RosterItem riCur=(RosterItem)eRoster.nextElement();
                // The nick or state label opens the chat, and the gateway icon opens the info
                // screen.
                if (source==riCur.ilNick || source==riCur.ilState)
                    gui.switchToMessageScreen(riCur.jcContact);
                if (source==riCur.ilAgent)
                    gui.switchToInfoScreen(riCur.jcContact);
            }
            Enumeration eGroups=gui.vGroupRoster.elements();
            while (eGroups.hasMoreElements())
            {
                RosterGroup rosCurGroup=(RosterGroup)eGroups.nextElement();
                if (source==rosCurGroup.ilGroup)
                {
                	// Flipping bClosed and rebuilding shows or hides that group's contacts, and
                	// the header prefix switches between "-" and "+".
                	rosCurGroup.jlList.bClosed=!rosCurGroup.jlList.bClosed;
                    parseRoster();
                }
            }
            Enumeration eAdds=vAddedItems.elements();
            while (eAdds.hasMoreElements())
            {
                ImageLabel ilCur=(ImageLabel)eAdds.nextElement();
                if (ilCur==source)
                {
                    // Walking backwards lets removeElementAt drop every copy of the JID without
                    // skipping the entry that slides into a freed index.
                    for (int i1=gui.engine.vAdded.size()-1;i1>=0;i1--)
                        if (((String)gui.engine.vAdded.elementAt(i1)).equals(ilCur.getLabel()))
                            gui.engine.vAdded.removeElementAt(i1);
                    gui.switchToScreen(new LWTAdd(gui,ilCur.getLabel()));
                    // The add form is already current, so this call only sets bMustParse, and the
                    // list without the removed entry is built when the main screen returns.
                    parseRoster();
                }
            }
            return;
        }
    }
}
/**
 * Form for sending a contact request. It builds the target JID from a service radio choice and the
 * typed user, then passes it with nick, group and reason to engine.precenseRequest.
 */
static class LWTAdd extends LWTScreen
{
    private final GUI gui;
    Button btAdd;
    Button btClose;
    Checkbox cbICQ;
    Checkbox cbMSN;
    Checkbox cbYah;
    Checkbox cbMIM;
    Checkbox cbOther;
    CheckboxGroup cgServer;
    ImageLabel ilUser;
    TextField tfUser;
    ImageLabel ilNick;
    TextField tfNick;
    ImageLabel ilReason;
    TextField tfReason;
    ImageLabel ilGroup;
    TextField tfGroup;
    /**
     * Prefilled from a contact: its JID, nick and group, with the service locked to "Other".
     */
    public LWTAdd(GUI gui, JabberContact jcTo)
    {
        super("Add a user to your list","contactlist");
        this.gui = gui;
        //server to add to
        //icq Uin
        //msn address
        //yah account
        //mim account
        btAdd=new Button("Add");
        btClose=new Button("Close");
        cbICQ=new Checkbox("ICQ");
        cbMSN=new Checkbox("MSN");
        cbYah=new Checkbox("Yahoo!");
        cbMIM=new Checkbox("MIM");
        cbOther=new Checkbox("Other");
        cgServer=new CheckboxGroup(Checkbox.STYLE_RADIO_BUTTON);
        ilUser=new ImageLabel(null,null,"User:");
        tfUser=new TextField("",0);
        ilNick=new ImageLabel(null,null,"Nick:");
        tfNick=new TextField("",0);
        ilReason=new ImageLabel(null,null,"Reason:");
        tfReason=new TextField("Please let me add you",0);
        ilGroup=new ImageLabel(null,null,"Group:");
        tfGroup=new TextField("Main",0);
        makeScreen("",jcTo);
    }
    /**
     * Blank form, with the MIM service selected.
     */
    public LWTAdd(GUI gui)
    {
        super("Add a user to your list","contactlist");
        this.gui = gui;
        //server to add to
        //icq Uin
        //msn address
        //yah account
        //mim account
        btAdd=new Button("Add");
        btClose=new Button("Close");
        cbICQ=new Checkbox("ICQ");
        cbMSN=new Checkbox("MSN");
        cbYah=new Checkbox("Yahoo!");
        cbMIM=new Checkbox("MIM");
        cbOther=new Checkbox("Other");
        cgServer=new CheckboxGroup(Checkbox.STYLE_RADIO_BUTTON);
        ilUser=new ImageLabel(null,null,"User:");
        tfUser=new TextField("",0);
        ilNick=new ImageLabel(null,null,"Nick:");
        tfNick=new TextField("",0);
        ilReason=new ImageLabel(null,null,"Reason:");
        tfReason=new TextField("Please let me add you",0);
        ilGroup=new ImageLabel(null,null,"Group:");
        tfGroup=new TextField("Main",0);
        makeScreen("",null);
    }
    /**
     * Prefilled with a given JID, as sent from an added-by icon, with the service locked to
     * "Other".
     */
    public LWTAdd(GUI gui, String sForce)
    {
        super("Add a user to your list","contactlist");
        this.gui = gui;
        //server to add to
        //icq Uin
        //msn address
        //yah account
        //mim account
        btAdd=new Button("Add");
        btClose=new Button("Close");
        cbICQ=new Checkbox("ICQ");
        cbMSN=new Checkbox("MSN");
        cbYah=new Checkbox("Yahoo!");
        cbMIM=new Checkbox("MIM");
        cbOther=new Checkbox("Other");
        cgServer=new CheckboxGroup(Checkbox.STYLE_RADIO_BUTTON);
        ilUser=new ImageLabel(null,null,"User:");
        tfUser=new TextField("",0);
        ilNick=new ImageLabel(null,null,"Nick:");
        tfNick=new TextField("",0);
        ilReason=new ImageLabel(null,null,"Reason:");
        tfReason=new TextField("Please let me add you",0);
        ilGroup=new ImageLabel(null,null,"Group:");
        tfGroup=new TextField("Main",0);
        makeScreen(sForce,null);
    }
    /**
     * Adds the shared layout. A non-empty sForce or a contact selects "Other" and disables the
     * other choices, because the user field then holds a full JID.
     */
    public void makeScreen(String sForce, JabberContact jc)
    {
        cgServer.add(cbMIM);
        cgServer.add(cbMSN);
        cgServer.add(cbYah);
        cgServer.add(cbICQ);
        cgServer.add(cbOther);
        cgServer.setComponentListener(this);
        add(cbMIM);
        cbMSN.setLeftEdge(Component.SCREEN_LEFT,getWidth()/2);
        cbMSN.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        add(cbMSN);
        cbYah.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbYah.setLeftEdge(Component.SCREEN_LEFT,0);
        add(cbYah);
        cbICQ.setLeftEdge(Component.SCREEN_LEFT,getWidth()/2);
        cbICQ.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        add(cbICQ);
        cbOther.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        cbOther.setLeftEdge(Component.SCREEN_LEFT,0);
        add(cbOther);
        // Disabling keeps the choice fixed, so updateEvent uses the user text unchanged.
        if (!sForce.equals("") || jc!=null)
        {
            cbOther.setValue(true);
            cbMSN.setEnabled(false);
            cbYah.setEnabled(false);
            cbICQ.setEnabled(false);
            cbMIM.setEnabled(false);
        }
        add(ilUser);
        tfUser.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfUser.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfUser.setRightEdge(Component.SCREEN_RIGHT,0);
        tfUser.setText(sForce);
        if (jc!=null)
            tfUser.setText(jc.sJID);
        add(tfUser);
        ilNick.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        ilNick.setLeftEdge(Component.SCREEN_LEFT,0);
        add(ilNick);
        tfNick.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfNick.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfNick.setRightEdge(Component.SCREEN_RIGHT,0);
        if (jc!=null)
            tfNick.setText(jc.sNick);
        add(tfNick);
        ilReason.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        ilReason.setLeftEdge(Component.SCREEN_LEFT,0);
        add(ilReason);
        tfReason.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfReason.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfReason.setRightEdge(Component.SCREEN_RIGHT,0);
        add(tfReason);
        ilGroup.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM,0);
        ilGroup.setLeftEdge(Component.SCREEN_LEFT,0);
        add(ilGroup);
        tfGroup.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        tfGroup.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT,0);
        tfGroup.setRightEdge(Component.SCREEN_RIGHT,0);
        if (jc!=null)
            tfGroup.setText(jc.sGroup);
        add(tfGroup);
        btAdd.setComponentListener(this);
        btAdd.setLeftEdge(Component.SCREEN_LEFT,0);
        btAdd.setRightEdge(Component.SCREEN_HCENTER,0);
        add(btAdd);
        btClose.setComponentListener(this);
        btClose.setLeftEdge(Component.SCREEN_HCENTER,0);
        btClose.setRightEdge(Component.SCREEN_RIGHT,0);
        btClose.setTopEdge(Component.PREVIOUS_COMPONENT_TOP,0);
        add(btClose);
        //a given JID keeps "Other" selected
        if (sForce.equals("") && jc==null)
            cbMIM.setValue(true);
    }
    /**
     * Close returns to the main list. Add builds the JID from the service choice and sends the
     * request. A radio change updates the user label.
     */
    public void updateEvent(Object source, int iType)
    {
    if (iType==1)
    {
        if (source==btClose)
        {
            releaseMe();
            gui.switchToScreen(gui.lwtMain);
            return;
        }
        if (source==btAdd)
        {
            String sSendTo="";
            if (cbMSN.getValue())
                sSendTo=XMLobject.replace(tfUser.getText(),"@","%")+"@"+gui.engine.sMSN;
            else
                if (cbICQ.getValue())
                    sSendTo=tfUser.getText()+"@"+gui.engine.sICQ;
                else
                    if (cbYah.getValue())
                        sSendTo=tfUser.getText()+"@"+gui.engine.sYAH;
                    else
                        if (cbMIM.getValue())
                            sSendTo=tfUser.getText()+"@chat.example";
                        else
                            if (cbOther.getValue())
                                sSendTo=tfUser.getText();
            // The request goes out before the form is released, and the main list is shown last.
            gui.engine.precenseRequest(sSendTo,tfNick.getText(),tfGroup.getText(),tfReason.getText());
            releaseMe();
            gui.switchToScreen(gui.lwtMain);
            return;
        }
        // The user field's label names what to type for each service, with "JID:" for a full
        // address.
        if (source==cgServer)
        {
            if (cbMSN.getValue())
            {
                ilUser.setLabel("Sign in:");
                return;
            }
            if (cbICQ.getValue())
            {
                ilUser.setLabel("UIN:");
                return;
            }
            if (cbYah.getValue())
            {
                ilUser.setLabel("Y! ID:");
                return;
            }
            if (cbMIM.getValue())
            {
                ilUser.setLabel("User:");
                return;
            }
            if (cbOther.getValue())
                ilUser.setLabel("JID:");
            return;
        }
    }
    }
}
}
