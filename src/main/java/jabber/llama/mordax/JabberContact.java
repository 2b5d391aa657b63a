package jabber.llama.mordax;

import java.util.Vector;

/**
 * One roster entry. State starts as "unavailable" and the group as "" until JabberList.addContact
 * sets it.
 */
public class JabberContact
{
	public Vector vIncoming = new Vector();   //The incoming messages
	public JabberMessage jmOutgoing = null;
	public String sJID = null;								//The user's JID
	public String sNick = null;								//The user's Nick
	public String sSubscription = null;				//The subscription
	public boolean bAsk = false;								//Set if an auth. request is sent
	public String sState = "unavailable";		//The availability state of the user
	public String sStateDetail = "";				//The availability description
	public String sGroup = "";								//The group the user is in
	public boolean bSoundOnline = false;				//Should play sound for Online-Message
	public boolean bSoundMessage = false;				//Should play sound for Message
	public int iRead = 0;													//Counts the number of unread messages

	public JabberContact( String sJIDPar, String sNickPar, boolean bAskPar, String sSubscriptionPar )  //The constructor
	{
		sJID = sJIDPar;
		sNick = sNickPar;
		bAsk = bAskPar;
		sSubscription = sSubscriptionPar;
	}

	/**
	 * Appends in arrival order with no duplicate check. It leaves iRead unchanged, so that count
	 * is kept elsewhere.
	 */
	public void addIncomingMessage( JabberMessage jmPar )																		//Adds an incoming message
	{
		vIncoming.addElement( jmPar );  //Add it to the Vector
	}
}
