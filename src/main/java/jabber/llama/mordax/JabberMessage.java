package jabber.llama.mordax;

import java.util.Date;

public class JabberMessage
	{
	//Contains the message's body; not the XML
	public String sBody = "";
	//Contains the message's Jabber XML
	public String sXML="";
	//The date
	public Date dDate = null;

	//The user's JID
	public String  sJID = null;

	//The state
	public int iState = 0;
	public boolean bIncoming = false;

	//The normal constructor
	public JabberMessage( String sJIDPar, String sBodyPar, boolean bPar )
		{
		bIncoming = bPar;
		sJID = sJIDPar;
		sBody = sBodyPar;
		dDate = new Date( System.currentTimeMillis() );
		iState = 11;
		}

	public JabberMessage( String sJIDPar, String sBodyPar )
		{
		sJID = sJIDPar;
		sBody = sBodyPar;
		dDate = new Date( System.currentTimeMillis() );
		iState = 1;
		}

	}
