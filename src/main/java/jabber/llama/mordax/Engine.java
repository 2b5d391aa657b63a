/*
 * Runs one client session of the Jabber protocol: methods such as login, agents, roster1, presence
 * and register1/register2 build outgoing stanzas as XMLobject trees and hand them to SocketIO,
 * while startTheConnection blocks in a read loop over XMLinput and dispatches each incoming tag.
 * The sIDxxx fields hold the id of each pending request, so a reply is routed by matching its id
 * rather than by its content. The loop also chains the login sequence: stream open, then login,
 * then agents, then roster, then an online presence. Progress is kept in the integer iState, shown
 * as text by getState and pushed to the GUI by changeState. Contacts are kept in three
 * JabberLists, with gateway transports held apart from ordinary users.
 */
package jabber.llama.mordax;

import com.draveno.xml.XMLinput;
import com.draveno.xml.XMLobject;

import java.util.Vector;

public class Engine {

	//event statics
	public static final String EVENT_ONLINE = "online";
	/**
	 * Event names handed to GUI.update through changeState; EVENT_ONLINE also doubles as the
	 * status text that is sent once the roster has arrived.
	 */
	public static final String EVENT_MESSAGE = "message";
	public static final String EVENT_STATE = "state";
	public static final String EVENT_LOGIN = "login";
	public static final String EVENT_LOGIN401 = "login401";	
	public static final String EVENT_LOGINPASS = "loginpass";
	public static final String EVENT_ROSTER = "roster";
	public static final String EVENT_ROSTERITEM = "rosteritem";
	public static final String EVENT_ROSTERERROR = "rostererror";
	public static final String EVENT_ROSTERCHANGE = "rosterchange";
	public static final String EVENT_PRESENCE = "presence";
	public static final String EVENT_AGENTS = "agents";
	public static final String EVENT_DISCONNECT = "disconnect";
	public static final String EVENT_CONNECTIONLOST = "connectionlost";
	public static final String EVENT_CONNECTIONFAIL = "connectionfail";
	public static final String EVENT_CONNECTIONERROR = "connectionerror";
	public static final String EVENT_CONNECTION = "connection";
	public static final String EVENT_DATAREAD = "dataread";
	public static final String EVENT_DATASEND = "datasend";
	public static final String EVENT_NEWAGENT = "newagent";
	public static final String EVENT_ADDED = "added";

	
	//jabber stuf
	public String sUser = "test1";
	/**
	 * Used for login(2) and by newUser, so an account created after a 401 reply gets exactly these
	 * credentials.
	 */
	public String sPass = "test1";
	/**
	 * Ordinary contacts go into jblMain under their roster group; jlUnknown and jlServices are
	 * appended to jblMain.vGroups only after the roster reply has been read.
	 */
	public JabberList jblMain = new JabberList("Main");
	public JabberList jlUnknown = new JabberList("Not in list");
	public JabberList jlServices = new JabberList("Gateways");
	/**
	 * Numeric progress code decoded by getState: 10s connection, 20s stream, 30s and 40s
	 * authentication, 50 to 72 the login chain, and 80 and up later events.
	 */
	public int iState = 0;
	/**
	 * Item count and the last item's JID, read back by getState to build the text for state 71.
	 */
	public int iRosterItems = 0;
	public String sRosterItem = "";
	public long iDataRead = 0;
	public long iDataSend = 0;

	//network stuf
	public String sHost = "jabber.server.example";
	public String sPort = "5222";
	public String sHostPort = null;

	public String sStatus = "offline";
	/**
	 * Each loop pass stores findCloseTag("iq") here as a string, so "-1" means that no iq close
	 * tag is buffered yet.
	 */
	public String sIQClose = "";

	/**
	 * JIDs of users who asked to subscribe without being a gateway or in the auto-accept domain,
	 * collected for the GUI along with state 96.
	 */
	public Vector vAdded = new Vector();

	//stuff
	public SocketIO socket;
	/**
	 * Parse buffer the read loop polls with getNextTag, eat, getTagField and getData.
	 */
	public XMLinput xmlStream = new XMLinput();

	/**
	 * Static, so ids are unique across all Engine instances; generateID reads and increments it
	 * under the class lock.
	 */
	private static int iIDgen = 1;

	public GUI gGUI;

	//predivend transports
	public static final String NOTDETECTED = "not detected";
	/**
	 * Each transport JID stays NOTDETECTED until the agents reply fills it in; stripAgent and the
	 * subscribe handling match JIDs against these prefixes.
	 */
	public String sICQ = NOTDETECTED;
	public String sMSN = NOTDETECTED;
	public String sAOL = NOTDETECTED;
	public String sYAH = NOTDETECTED;

	//some temp shit
	String sIDAgents = "";
	/**
	 * Ids of outstanding requests; an incoming iq whose id equals one of them is sent to that
	 * request's handler in the read loop. Unset ids are empty strings, and an id-less tag gets a
	 * placeholder so it cannot match them.
	 */
	String sIDRoster = "";
	String sIDLogin1 = "";
	String sIDLogin2 = "";
	String sIDAuth = "";
	String sID = "";
	String sIDNewUser = "";
	String sIDReg = "";
	/**
	 * Set by newUser and checked on a 401 reply, so account creation is tried only once per
	 * session.
	 */
	boolean bMakeAccount = false;
	boolean bExitState = false;
	
	//auto accepting of users
	public String sAutoAcceptJID = NOTDETECTED;
	public String sAutoAcceptGroup = "Main";	
	
	/**
	 * Kept by register1 so that register2, which runs later from the read loop, can send the same
	 * credentials with the server's key.
	 */
	String sAgentUser="";
	String sAgentPass="";
	String sAgentAgent=""; //JID of the agent being registered
	
	//show statics
	public static final int SHOW_ONLINE = 0;
	public static final int SHOW_AWAY = 1;
	public static final int SHOW_XA = 2;
	public static final int SHOW_DND = 3;	

	/**
	 * gGUI must not be null, since every changeState call goes to it.
	 */
	public Engine(GUI gGUI) {
		this.gGUI = gGUI;
	}

	public void setExitState(boolean bExitState) {
		this.bExitState=bExitState;
	}

	//generate a ID    elsa_123
	private static synchronized String generateID() {
		// Yields "elsa_1", then "elsa_2", and so on; the post-increment returns the current value
		// before advancing the counter.
		return "elsa_"+Integer.toString(iIDgen++);
	}

	//sends a message to another jabber user
	public void sendMessage(String sRcpt, String sMesg) {
		// The JabberMessage is built only to carry the recipient and body into the stanza; it is
		// not stored anywhere in this class.
		JabberMessage jmNew = new JabberMessage(sRcpt, sMesg);

		XMLobject xmlMessage = new XMLobject("message", 1);
		xmlMessage.addField("to", jmNew.sJID);
		xmlMessage.addField("id", generateID());
		xmlMessage.addXMLobject(new XMLobject("body", 1, jmNew.sBody));

		socket.sendXML(xmlMessage);

		jmNew.iState = 2;
	}

	/**
	 * The id is kept in sIDRoster so the reply is handled by the roster case of the read loop; the
	 * agents case calls this once the transports are known.
	 */
	public void roster1() {
		XMLobject xmlIQ = new XMLobject("iq", 1);
		xmlIQ.addField("type", "get");
		sIDRoster = generateID();
		xmlIQ.addField("id", sIDRoster);

		// Mode 2 is used here, as it is for the other childless elements in this class.
		XMLobject xmlQuery = new XMLobject("query", 2);
		xmlQuery.addField("xmlns", "jabber:iq:roster");
		xmlIQ.addXMLobject(xmlQuery);

		socket.sendXML(xmlIQ);
	}

	/**
	 * Sent to sHost; the reply goes to the agents case, which records the transport JIDs and then
	 * requests the roster.
	 */
	public void agents() {
		XMLobject xmlIQ = new XMLobject("iq", 1);
		sIDAgents = generateID();
		xmlIQ.addField("id", sIDAgents);
		xmlIQ.addField("type", "get");
		xmlIQ.addField("to", sHost);

		XMLobject xmlQueryAgents = new XMLobject("query", 2);
		xmlQueryAgents.addField("xmlns", "jabber:iq:agents");
		xmlIQ.addXMLobject(xmlQueryAgents);

		socket.sendXML(xmlIQ);
	}

	/**
	 * Sends two stanzas in this order: a roster set that adds the JID under sName and sGroup, then
	 * a subscribe presence carrying sWhat. The roster id is not recorded, so the server's answer
	 * lands in the generic iq handling.
	 */
	public void precenseRequest(String sJID, String sName, String sGroup, String sWhat) {
		XMLobject xmlIQ = new XMLobject("iq", 1);
		xmlIQ.addField("id", generateID());
		xmlIQ.addField("type", "set");

		XMLobject xmlQuery = new XMLobject("query", 1);
		xmlQuery.addField("xmlns", "jabber:iq:roster");
		XMLobject xmlItem = new XMLobject("item", 1);
		xmlItem.addField("name", sName);
		xmlItem.addField("jid", sJID);
		xmlItem.addXMLobject(new XMLobject("group", 1, sGroup));
		xmlQuery.addXMLobject(xmlItem);
		xmlIQ.addXMLobject(xmlQuery);

		XMLobject xmlPresence = new XMLobject("presence", 1);
		xmlPresence.addField("to", sJID);
		xmlPresence.addField("type", "subscribe");
		xmlPresence.addXMLobject(new XMLobject("state", 1, sWhat));

		socket.sendXML(xmlIQ);
		socket.sendXML(xmlPresence);
	}

	/**
	 * The local xmlStream shadows the field, so opening the outgoing stream leaves the input
	 * parser untouched. Mode 3 writes an open tag that is never closed.
	 */
	public void startStream() {
		XMLobject xmlStream = new XMLobject("stream:stream", 3); //no /> at end
		xmlStream.addField("to", sHost);
		xmlStream.addField("xmlns", "jabber:client");
		xmlStream.addField("xmlns:stream", "http://etherx.jabber.org/streams");
		socket.sendXML(xmlStream);
	}

	/**
	 * The reply matches sIDNewUser and is handled like a login reply: on success login(2) is sent
	 * again with the same credentials.
	 */
	public void newUser() {
		bMakeAccount = true;
		XMLobject xmlIQ = new XMLobject("iq", 1);
		xmlIQ.addField("type", "set");
		sIDNewUser = generateID();
		xmlIQ.addField("id", sIDNewUser);
		XMLobject xmlQuery = new XMLobject("query", 1);
		xmlQuery.addField("xmlns", "jabber:iq:register");
		xmlQuery.addXMLobject(new XMLobject("username", 1, sUser));
		xmlQuery.addXMLobject(new XMLobject("password", 1, sPass));
		xmlQuery.addXMLobject(new XMLobject("resource", 1, "MIM"));
		xmlIQ.addXMLobject(xmlQuery);
		socket.sendXML(xmlIQ);
	}

	// sets a nickname in the roster
	public void setNick(JabberContact jcChange, String sNewNick, String sPutInGroup) {
		// Only the request is sent here; the contact is renamed or regrouped when the server
		// pushes the roster change back, in the generic iq case.
		XMLobject xmlIQ = new XMLobject("iq", 1);
		xmlIQ.addField("type", "set");
		xmlIQ.addField("id", generateID());
		XMLobject xmlQuery = new XMLobject("query", 1);
		xmlQuery.addField("xmlns", "jabber:iq:roster");
		XMLobject xmlItem = new XMLobject("item", 1);
		xmlItem.addField("jid", jcChange.sJID);
		xmlItem.addField("name", sNewNick);
		xmlItem.addXMLobject(new XMLobject("group", 1, sPutInGroup));
		xmlQuery.addXMLobject(xmlItem);
		xmlIQ.addXMLobject(xmlQuery);
		socket.sendXML(xmlIQ);
	}

	/**
	 * Sends status text with no show element.
	 */
	public void presence(String sStat) {
		presence(sStat, -1);
	}

	/**
	 * sStatus is updated before sending, and a status child is always included. For example,
	 * presence("lunch", SHOW_AWAY) sends a presence with status "lunch" and show "away", while
	 * SHOW_ONLINE sends an empty show element.
	 */
	public void presence(String sStat, int showType) {
		sStatus = sStat;

		XMLobject xmlPresence = new XMLobject("presence", 1);
		xmlPresence.addXMLobject(new XMLobject("status", 1, sStatus));

		switch (showType) {
			case SHOW_ONLINE:
				xmlPresence.addXMLobject(new XMLobject("show", 2));
				break;
			case SHOW_AWAY:
				xmlPresence.addXMLobject(new XMLobject("show", 1, "away"));
				break;
			case SHOW_XA:
				xmlPresence.addXMLobject(new XMLobject("show", 1, "xa"));
				break;
			case SHOW_DND:
				xmlPresence.addXMLobject(new XMLobject("show", 1, "dnd"));
				break;
		}

		socket.sendXML(xmlPresence);
	}

	/**
	 * Answers a subscribe request; the read loop calls this for each incoming subscribe.
	 */
	public void acceptSubscribe(String sJID) {
		XMLobject xmlPresence = new XMLobject("presence", 2);
		xmlPresence.addField("to", sJID);
		xmlPresence.addField("type", "subscribed");

		socket.sendXML(xmlPresence);
	}

	/**
	 * Asks the server to drop the item; the local contact is only marked as removed when the
	 * server pushes the matching roster item back.
	 */
	public void deleteItem(JabberContact jcRemove) {
		XMLobject xmlIQ = new XMLobject("iq", 1);
		xmlIQ.addField("type", "set");
		xmlIQ.addField("id", generateID());
		XMLobject xmlQuery = new XMLobject("query", 1);
		xmlQuery.addField("xmlns", "jabber:iq:roster");
		XMLobject xmlItem = new XMLobject("item", 1);
		xmlItem.addField("jid", jcRemove.sJID);
		xmlItem.addField("name", jcRemove.sNick);
		xmlItem.addField("subscription", "remove");
		xmlItem.addXMLobject(new XMLobject("group", 1, jcRemove.sGroup));
		xmlQuery.addXMLobject(xmlItem);
		xmlIQ.addXMLobject(xmlQuery);
		socket.sendXML(xmlIQ);
	}

	/**
	 * First step of registering with a gateway: it asks the agent for its registration form and
	 * keeps the credentials for later. The reply matches sIDReg, and the read loop pulls out the
	 * key and calls register2.
	 */
	public void register1(String sAgent, String sAgentNick, String sAgentPass, boolean bAutoAdd, String sAddGroup) {
		if (bAutoAdd == true) {
			sAutoAcceptJID = sAgent;
			sAutoAcceptGroup = sAddGroup;
		}

		sAgentUser=sAgentNick;
		this.sAgentPass=sAgentPass;
		sAgentAgent=sAgent;
		
		XMLobject xmlReg = new XMLobject("iq", 1);
		xmlReg.addField("type", "get");
		xmlReg.addField("to", sAgent);
		sIDReg=generateID();
		xmlReg.addField("id", sIDReg);
		XMLobject xmlRegQ = new XMLobject("query", 1);
		xmlRegQ.addField("xmlns", "jabber:iq:register");
		xmlReg.addXMLobject(xmlRegQ);
		socket.sendXML(xmlReg);
	}

	/**
	 * Second step: it sends the stored credentials plus the key taken from the form reply. No id
	 * is added, so any answer goes to the generic handlers.
	 */
	public void register2(String sKey) {
		XMLobject xmlReg = new XMLobject("iq", 1);
		xmlReg.addField("type", "set");
		xmlReg.addField("to", sAgentAgent);
		XMLobject xmlRegQ = new XMLobject("query", 1);
		xmlRegQ.addField("xmlns", "jabber:iq:register");
		xmlRegQ.addXMLobject(new XMLobject("username", 1, sAgentUser));
		xmlRegQ.addXMLobject(new XMLobject("password", 1, sAgentPass));
		xmlRegQ.addXMLobject(new XMLobject("key", 1, sKey));
		xmlReg.addXMLobject(xmlRegQ);

		socket.sendXML(xmlReg);
	}

	//simple jabber login
	public void login(int iStep) {
		// Step 1 is a get that sends only the username; step 2 is a set that also sends the
		// password and resource. Any other step sends an iq with no type. Each step's id is stored
		// so its reply reaches its own handler.
		XMLobject.setQuote("\"");
		XMLobject xmlIQ = new XMLobject("iq", 1);
		if (iStep == 1)
			xmlIQ.addField("type", "get");
		if (iStep == 2)
			xmlIQ.addField("type", "set");
		String sId = generateID();
		xmlIQ.addField("id", sId);
		if (iStep == 1)
			sIDLogin1 = sId;
		if (iStep == 2)
			sIDLogin2 = sId;

		XMLobject xmlQuery = new XMLobject("query", 1);
		xmlQuery.addField("xmlns", "jabber:iq:auth");
		xmlQuery.addXMLobject(new XMLobject("username", 1, sUser));

		if (iStep == 2)
			xmlQuery.addXMLobject(new XMLobject("password", 1, sPass));

		if (iStep == 2)
			xmlQuery.addXMLobject(new XMLobject("resource", 1, "MorDax"));

		xmlIQ.addXMLobject(xmlQuery);

		socket.sendXML(xmlIQ);
	}

	//returns state in string
	public String getState() {
		// Exact codes are checked first. A code that is not listed but is above 70, such as 73,
		// reads "online"; any other code, such as 5, gets the final fallback text.
		if (iState == 0)
			return "waiting";
		if (iState == 10)
			return "making connection attempt..";
		if (iState == 11)
			return "connection is failing..";
		if (iState == 12)
			return "socket error!";
		if (iState == 20)
			return "request stream...";
		if (iState == 21)
			return "requesting stream...";
		if (iState == 30)
			return "request auth...";
		if (iState == 31)
			return "failure, checking for account";
		if (iState == 32)
			return "wrong password";
		if (iState == 33)
			return "creating new account";
		if (iState == 34)
			return "new account made";
		if (iState == 40)
			return "authentication in progress...";
		if (iState == 41)
			return "authentication failed!";
		if (iState == 50)
			return "logged in.. requesting agents";
		if (iState == 60)
			return "reading agents...";
		if (iState == 61)
			return "agents detected, requesting roster...";
		if (iState == 65)
			return "roster error!";
		if (iState == 70)
			return "reading roster";
		if (iState == 71)
			return "roster item (" + String.valueOf(iRosterItems) + ", " + sRosterItem + ")";
		if (iState == 72)
			return "roster received, going online";
		if (iState == 80)
			return "message received";
		if (iState == 90)
			return "presence change";
		if (iState == 96)
			return "someone added you";
		if (iState == 98)
			return "registering agent";
		if (iState == 99)
			return "roster change";

		if (iState > 70)
			return "online";
		return "unknown.. but quite Chunky\u00ae!";
	}

	/**
	 * The GUI is updated on the caller's thread, which is usually the read loop, so a slow update
	 * delays stanza handling.
	 */
	public void changeState(int iState) {
		this.iState = iState;
		gGUI.update(EVENT_STATE);
	}

	public void changeState(int iState, String sEvent) {
		this.iState = iState;
		gGUI.update(EVENT_STATE, sEvent);
	}

	//strips a agentname from JID if needed, replaces it with the full name (if its a agent)
	public String stripAgent(String sJID) {
		// Returns the first transport JID that sJID starts with, checked in the order ICQ, MSN,
		// Yahoo, AIM. For example, with sICQ set to "gw-icq", "gw-icq/registered" becomes
		// "gw-icq", while "123@gw-icq" does not start with it and is returned unchanged.
		if (sJID.startsWith(sICQ))
			return sICQ;
		if (sJID.startsWith(sMSN))
			return sMSN;
		if (sJID.startsWith(sYAH))
			return sYAH;
		if (sJID.startsWith(sAOL))
			return sAOL;

		return sJID;
	}

	//start the jabber..
	public synchronized boolean startTheConnection() {
		// Runs only from state 0; otherwise it returns false at once. On success it blocks the
		// calling thread for the whole session and returns true when the input stream ends.
		if (iState != 0)
			return false;

		changeState(10);
		sHostPort = sHost + ":" + sPort;

		//connect socket..
		socket = new SocketIO(this);
		// The socket runs on its own thread; waitForConnection blocks until it is ready, so
		// startStream never writes to a socket that is not connected.
		new Thread(socket).start();

		socket.waitForConnection();

		boolean bLoop = true;

		// The stream open must come first: the server's own stream:stream reply is what triggers
		// login(2).
		startStream();
		changeState(21);

		while (bLoop) {
			String sTTag; //temp tag

			//wait for tag .. ehm.. what to do..
			while ((sTTag = xmlStream.getNextTag()) == null) {
				// A null tag means no complete tag is buffered yet. The loop blocks for more data
				// and gives up only once the parser reports the end of the stream.
				xmlStream.waitForData();
				if (xmlStream.bEndOfStream)
					break;
			}
			// A null tag here only arises from the end-of-stream break, and it ends the session
			// loop.
			if (sTTag == null) //the stream has ended
				break;

			sIQClose = String.valueOf(xmlStream.findCloseTag("iq"));

			// Every case below must consume the tags of its stanza; a tag left unconsumed is read
			// again on the next pass.
			int iWhatDo = 0; //nothing 
			String sTTagID = xmlStream.getTagField("id");
			if (sTTagID == null)
				sTTagID = "IhaveNoID";

			// Id matches are tested before the plain "iq" check, so replies to our own requests
			// reach their handlers. startsWith also routes a self-closing "iq/" with a known id,
			// while a self-closing iq with an unknown id falls through to case 0.
			if (sTTag.equals("?xml"))
				iWhatDo = 1; //just eat

			else if (sTTag.equals("stream:stream"))
				iWhatDo = 2; //server tells me to talk

			else if (sTTag.startsWith("iq") && sTTagID.equals(sIDLogin1))
				iWhatDo = 3;
			else if (sTTag.startsWith("iq") && sTTagID.equals(sIDLogin2))
				iWhatDo = 4;
			else if (sTTag.startsWith("iq") && sTTagID.equals(sIDNewUser))
				iWhatDo = 4;
			else if (sTTag.startsWith("iq") && sTTagID.equals(sIDAgents))
				iWhatDo = 5;
			else if (sTTag.startsWith("iq") && sTTagID.equals(sIDRoster))
				iWhatDo = 6;
			else if (sTTag.startsWith("iq") && sTTagID.equals(sIDReg))
				iWhatDo = 7;

			else if (sTTag.equals("iq"))
				iWhatDo = 30;
			else if (sTTag.equals("message"))
				iWhatDo = 10;
			else if (sTTag.startsWith("presence"))
				iWhatDo = 20;
			else if (sTTag == null)
				iWhatDo = 666;

			switch (iWhatDo) {

				// Tags nobody handles are dropped one at a time, so the children of an unknown
				// stanza are eaten on later passes.
				case 0: //eat
					xmlStream.eat();
					break;

				case 1: // got ?xml (eat it)
					xmlStream.eat();
					break;

				// The server has opened its stream, so authentication starts directly with step 2.
				case 2: //got stream stream
					xmlStream.eat();
					login(2);
					changeState(40);
					break;

				case 3: // first login (client)
					if (xmlStream.getTagField("type").equals("error")) {
					} else {
						// The wait for the whole iq must come before the tag walk, or getNextTag
						// could run past the buffered data.
						while (xmlStream.findCloseTag("iq") == -1) {
							xmlStream.waitForData();
						}
						while (!xmlStream.getNextTag().equals("/iq")) {
							xmlStream.eat();
						}
						xmlStream.eat();
						login(2);
						changeState(40);
					}
					break;

				// Shared by the login and new-account replies. Success is either a self-closing iq
				// or type "result"; afterwards a new account is followed by login(2), and a login
				// by state 50 and the agents request.
				case 4: //2nd login (jabberd says)
					if (xmlStream.getNextTag().equals("iq/") || xmlStream.getTagField("type").equals("result")) {
						xmlStream.eat();
						
						if (sTTagID.equals(sIDNewUser)) {
							login(2);
						}
						if (sTTagID.equals(sIDLogin2)) {
							changeState(50, EVENT_LOGIN);
							agents();
						}
					} else {
						while (xmlStream.findCloseTag("iq") == -1) {
							xmlStream.waitForData();
						}

						//server says we should register	
						if (xmlStream.getTagField("type").equals("error")) {

							// Scans the error reply for the code attribute on its error element,
							// consuming tags up to the iq close tag.
							String sErrorCode = "";

							while (!xmlStream.getNextTag().equals("/iq")) {
								if (xmlStream.getNextTag().startsWith("error")) {
									sErrorCode = xmlStream.getTagField("code");
									xmlStream.getData("error");
								}
								xmlStream.eat();
							}

							// A 401 reply leads to one account creation attempt using the same
							// credentials. Example: login gives 401, so newUser is sent; its
							// success brings login(2) again, and that success reaches state 50.
							if (sErrorCode.equals("401")) {
								changeState(31);
								if (bMakeAccount == false) {
									newUser();
								}
								bMakeAccount = true;
							}

							// Code 409 is reported as a wrong password via EVENT_LOGINPASS.
							if (sErrorCode.equals("409"))
								changeState(32, EVENT_LOGINPASS);
						}
					}
					break;

				//agents
				case 5: {
						// Each agent's jid comes from its opening tag and its service name from
						// the service text. When the agent closes, the JID is stored in the field
						// whose name matches, ignoring case, so "aim" fills sAOL. A later agent of
						// the same service replaces an earlier one.
						changeState(60);

						while (xmlStream.findCloseTag("iq") == -1)
							xmlStream.waitForData();

						String sTempTag = xmlStream.getNextTag();

						String sTempJID = "";
						String sTempService = "";

						while (!sTempTag.equals("/iq")) {

							if (sTempTag.equals("agent")) {
								sTempJID = xmlStream.getTagField("jid");
							}

							if (sTempTag.equals("service")) {
								sTempService = xmlStream.getData("service");
							}

							if (sTempTag.equals("/agent")) {
								if (sTempService.toUpperCase().equals("ICQ"))
									sICQ = sTempJID;
								else if (sTempService.toUpperCase().equals("MSN"))
									sMSN = sTempJID;
								else if (sTempService.toUpperCase().equals("YAHOO"))
									sYAH = sTempJID;
								else if (sTempService.toUpperCase().equals("AIM"))
									sAOL = sTempJID;

							}
							xmlStream.eat();
							sTempTag = xmlStream.getNextTag();
						}
						xmlStream.eat();
						changeState(61, EVENT_AGENTS);

						// Chains straight on to the roster request once agents are known, so sICQ
						// and the others are set before roster items are sorted.
						roster1();
					}
					break;

				//roster
				case 6:
					// Any exception while reading the roster is caught here, and the loop moves on
					// to the next tag.
					try {
						changeState(70);

						iRosterItems = 0;

						// An error reply eats only the opening tag; the rest is left to the
						// default case.
						if (xmlStream.getTagField("type").equals("error")) {
							changeState(65, EVENT_ROSTERERROR);
							xmlStream.eat();

						} else {
							while (xmlStream.findCloseTag("iq") == -1) {
								xmlStream.waitForData();
							}

							// Drops the iq and query opening tags so the walk starts at the first
							// item.
							xmlStream.eat();
							xmlStream.eat(); //xml query

							String sTempTag = xmlStream.getNextTag();

							while (!sTempTag.equals("/iq")) {
								if (sTempTag.startsWith("item")) {
									String sTempJID = xmlStream.getTagField("jid");
									String sTempName = xmlStream.getTagField("name");
									String sTempSubscribe = xmlStream.getTagField("subscription");
									String sTempGroup = "Main";
									boolean bTempASK = false;
									if (xmlStream.getTagField("ask") != null)
										bTempASK = true;

									// A self-closing "item/" has no children, so only a full item
									// is walked for its group; if an item lists several groups,
									// the last one wins and the default is "Main".
									if (sTempTag.equals("item")) {
										while (!sTempTag.equals("/item")) {

											if (sTempTag.equals("group")) {
												sTempGroup = xmlStream.getData("group");
											}
											xmlStream.eat();
											sTempTag = xmlStream.getNextTag();
										}
									}

									if (sTempName == null)
										sTempName = sTempJID;

									if (sTempSubscribe == null)
										sTempSubscribe = "none";

									// The JID is reduced to its transport JID where it matches
									// one; transports go to jlServices with no group, and
									// everything else goes to jblMain under its group.
									sTempJID = stripAgent(sTempJID);

									if (sTempJID.equals(sICQ))
										jlServices.addContact(new JabberContact(sTempJID, sTempName, bTempASK, sTempSubscribe));
									else if (sTempJID.equals(sMSN))
										jlServices.addContact(new JabberContact(sTempJID, sTempName, bTempASK, sTempSubscribe));
									else if (sTempJID.equals(sYAH))
										jlServices.addContact(new JabberContact(sTempJID, sTempName, bTempASK, sTempSubscribe));
									else if (sTempJID.equals(sAOL))
										jlServices.addContact(new JabberContact(sTempJID, sTempName, bTempASK, sTempSubscribe));
									else
										jblMain.addContact(new JabberContact(sTempJID, sTempName, bTempASK, sTempSubscribe), sTempGroup);

									iRosterItems++;
									sRosterItem = sTempJID;
									changeState(71, EVENT_ROSTERITEM);
									xmlStream.eat();
								} else {
									xmlStream.eat();
								}
								sTempTag = xmlStream.getNextTag();
							}

							// The extra lists are appended only after every item has been read, so
							// they become groups of the main list once per roster reply.
							jblMain.vGroups.addElement(jlUnknown);
							jblMain.vGroups.addElement(jlServices);

							iRosterItems++;

							while (!xmlStream.getNextTag().equals("/iq")) xmlStream.eat();

							// After the iq is consumed, the online presence is sent and state 72
							// tells the GUI that the roster is complete.
							xmlStream.eat();

							//send presence
							presence(Engine.EVENT_ONLINE);

							//yes, we've send all of our roster
							changeState(72, EVENT_ROSTER);

						}
					} catch (Exception ofcourse) {
					}
					break;

				// Waits for the full form reply and takes its key element, if any; with no key,
				// register2 is not sent.
				case 7: { //add/remove a agent

						changeState(98);
						while (xmlStream.findCloseTag("iq") == -1)
							xmlStream.waitForData();

						String sTempKey=null;

						while (!xmlStream.getNextTag().equals("/iq")) {
							
							 if (xmlStream.getNextTag().equals("key")) {
								sTempKey=xmlStream.getData("key");
							 }
							
							xmlStream.eat();							
						}
						xmlStream.eat();

						if (sTempKey!=null) register2(sTempKey);

					}
					break;

				case 10: //incoming message
				{
						// Waits for the whole message so that the from, subject and body reads all
						// see complete data; the subject is read and discarded.
						while (xmlStream.findCloseTag("message") == -1) {
							xmlStream.waitForData();
						}

						String sTempJID = xmlStream.getTagField("from");
						xmlStream.getData("subject");
						String sTempBody = xmlStream.getData("body");

						if (sTempBody == null)
							sTempBody = "";

						while (!xmlStream.getNextTag().equals("/message"))
							xmlStream.eat();

						xmlStream.eat();
	
						//search for sender
						JabberContact jcTemp = jblMain.findJabberContact(sTempJID);

						//if found somone else, create new one in unkown
						if (jcTemp == null) {
							// An unknown sender is added to jlUnknown, and the lookup through
							// jblMain is repeated to get the contact the message is queued on.
							jlUnknown.addContact(new JabberContact(sTempJID, sTempJID, false, "none"));
							jcTemp = jblMain.findJabberContact(sTempJID);
						}

						// Incoming messages are queued on the contact's vIncoming for the GUI to
						// read after the EVENT_MESSAGE update.
						jcTemp.vIncoming.addElement(new JabberMessage(sTempJID, sTempBody));

						changeState(80, EVENT_MESSAGE);
					}
					break;

				// A self-closing "presence/" skips the child scan; either way a single eat
				// consumes the tag the loop is standing on.
				case 20: { //precence
					//some local vars
					String sTempJID = xmlStream.getTagField("from");
					String sTempShow = null;
					String sTempType = xmlStream.getTagField("type");
					String sTempStatus = null;

					if (sTTag.equals("presence")) {
						while (xmlStream.findCloseTag("presence") == -1)
							xmlStream.waitForData();

						while (!xmlStream.getNextTag().equals("/presence")) {
							if (xmlStream.getNextTag().equals("show"))
								sTempShow = xmlStream.getData("show");
							if (xmlStream.getNextTag().equals("status"))
								sTempStatus = xmlStream.getData("status");
							xmlStream.eat();
						}
					}

					xmlStream.eat();

					if (sTempStatus == null)
						sTempStatus = "";

					// No type means an availability update: the show value, or "online" when show
					// is missing, becomes the contact's state. A presence from a JID not found in
					// the lists is ignored; this break leaves the switch.
					if (sTempType == null) {
						String sTempState = sTempShow;

						JabberContact jcFoundPresence = jblMain.findJabberContact(sTempJID);
						if (jcFoundPresence == null)
							break;

						String sWasOnline = jcFoundPresence.sState;

						//if changed state, update state				
						if (sTempState != null)
							jcFoundPresence.sState = sTempState;
						else {
							sTempState = "online";
							jcFoundPresence.sState = sTempState;
						}
						// The GUI hears of it only when the state text changes. For example, a
						// change from "away" to no show gives EVENT_ONLINE, and a change from
						// "online" to "dnd" gives EVENT_PRESENCE.
						jcFoundPresence.sStateDetail = sTempStatus;

						//if state is different
						if (!sWasOnline.equals(jcFoundPresence.sState)) {

							//presence event, or online event when back online
							if (!sTempState.equals("online"))
								changeState(90, EVENT_PRESENCE);
							else
								changeState(90, EVENT_ONLINE);

						}
						break;

					} else if (sTempType.equals("subscribe")) {
							// Subscriptions from detected transports are accepted and subscribed
							// back into the "Gateways" group under a fixed name.
							if (sTempJID.startsWith(sICQ)) {
								acceptSubscribe(sTempJID);
								precenseRequest(sTempJID, "ICQ", "Gateways", "mommy said it was ok");
							} else if (sTempJID.startsWith(sMSN)) {
								acceptSubscribe(sTempJID);
								precenseRequest(sTempJID, "MSN", "Gateways", "bleh sais the llama");
							} else if (sTempJID.startsWith(sYAH)) {
								acceptSubscribe(sTempJID);
								precenseRequest(sTempJID, "Yahoo!", "Gateways", "pretty please?");
							} else if (sTempJID.startsWith(sAOL)) {
								acceptSubscribe(sTempJID);
								precenseRequest(sTempJID, "AIM", "Gateways", "Internet, what's that?");
							} else if (sTempJID.endsWith("@" + sAutoAcceptJID)) {
								// Auto-accepted users are subscribed back only when not already
								// known. The nickname is the part before "@": for "bob@gw" with
								// sAutoAcceptJID "gw", the length is 6 minus 2 minus 1, which
								// gives "bob".
								acceptSubscribe(sTempJID);
								
								if ( jblMain.findJabberContact(sTempJID) == null ) {
								
									precenseRequest(sTempJID, sTempJID.substring(0, sTempJID.length() - sAutoAcceptJID.length() - 1), sAutoAcceptGroup, "Can I add you?");
								
								}
							}

							else {
								// Any other requester is recorded and reported to the GUI, then
								// accepted at once.
								vAdded.addElement(sTempJID);
								changeState(96, EVENT_ADDED);

								acceptSubscribe(sTempJID);
							}

					} else if (sTempType.equals("unavailable")) {
							// Unavailable presence marks a known contact offline; for an unknown
							// JID nothing happens.
							JabberContact jcFoundPresence = jblMain.findJabberContact(sTempJID);
							if (jcFoundPresence != null) {
								jcFoundPresence.sState = "unavailable";
								jcFoundPresence.sStateDetail = "offline";
								changeState(90, EVENT_PRESENCE);
							}
					}
					}
					break;

				// Handles roster pushes from the server. Only type "set" with a jabber:iq:roster
				// query is processed; any other iq eats just its opening tag and leaves the
				// children to the default case.
				case 30: //unkown <iq> from server
					while (xmlStream.findCloseTag("iq") == -1)
						xmlStream.waitForData();
					String sTempTIQ = xmlStream.getTagField("type");
					if (sTempTIQ == null) sTempTIQ="";
					if (sTempTIQ.equals("set")) {
						String sTempQuery = xmlStream.getNextTag();
						while (!sTempQuery.equals("/iq")) {
							if (sTempQuery.equals("query")) {
								String sTempXMLNS = xmlStream.getTagField("xmlns");
								if (sTempXMLNS == null)
									sTempXMLNS = "";
								String sTempQueryCurrent = xmlStream.getNextTag();
								while (!sTempQueryCurrent.equals("/query")) {

									if (sTempXMLNS.equals("jabber:iq:roster")) {

										if (sTempQueryCurrent.startsWith("item")) {

											String sTempJID = xmlStream.getTagField("jid");
											String sTempName = xmlStream.getTagField("name");
											String sTempSubscribe = xmlStream.getTagField("subscription");
											String sTempGroup = "Main";
											boolean bTempASK = false;
											if (xmlStream.getTagField("ask") != null)
												bTempASK = true;

											if (sTempQueryCurrent.equals("item")) {
												String sTempItem = xmlStream.getNextTag();
												while (!sTempItem.equals("/item")) {

													if (sTempItem.equals("group")) {
														sTempGroup = xmlStream.getData("group");
													}
													xmlStream.eat();
													sTempItem = xmlStream.getNextTag();
												}
											}

											if (sTempName == null)
												sTempName = sTempJID;

											if (sTempSubscribe == null)
												sTempSubscribe = "none";

											// The existing contact is looked up by its full JID
											// before stripAgent shortens it; a transport item is
											// then placed in jlServices' group by name.
											JabberContact jcTemp = jblMain.findJabberContact(sTempJID);

											//if it is an agent, put it in the services group
											sTempJID = stripAgent(sTempJID);
											if (sTempJID.equals(sICQ))
												sTempGroup = jlServices.sName;
											else if (sTempJID.equals(sMSN))
												sTempGroup = jlServices.sName;
											else if (sTempJID.equals(sYAH))
												sTempGroup = jlServices.sName;
											else if (sTempJID.equals(sAOL))
												sTempGroup = jlServices.sName;

											if (jcTemp == null) {
												JabberContact jcNew = new JabberContact(sTempJID, sTempName, bTempASK, sTempSubscribe);
												jblMain.addContact(jcNew, sTempGroup);
											} else {
												jcTemp.sNick = sTempName;
												jcTemp.sSubscription = sTempSubscribe;
												jcTemp.bAsk = bTempASK;

												// Removal keeps the contact object but renames its
												// JID to a unique "removed" id, so later lookups by
												// the real JID no longer find it.
												if (sTempSubscribe.equals("remove")) /// == REMOVE DA ITEM
														jcTemp.sJID = "removed" + generateID();
												else if (!sTempGroup.equals(jcTemp.sGroup)) {
													// A group change puts a copy of the contact, keeping
													// its current state, into the new group and marks
													// the old entry removed, rather than moving the
													// object.
													JabberContact jcNew = new JabberContact(jcTemp.sJID, jcTemp.sNick, bTempASK, jcTemp.sSubscription);
													jcTemp.sJID = "removed" + generateID();
													jcTemp.sSubscription = "remove";
													jcNew.sState = jcTemp.sState;
													jblMain.addContact(jcNew, sTempGroup);
												}
											}

											changeState(99, EVENT_ROSTERCHANGE);
										}
									}
									xmlStream.eat();
									sTempQueryCurrent = xmlStream.getNextTag();
								}
							}
							xmlStream.eat();
							sTempQuery = xmlStream.getNextTag();
						}
					}
					xmlStream.eat();
					break;

				// A null tag never reaches the switch, since the loop breaks first.
				case 666:
					xmlStream.eat();
					break;
			}


		}

		// Returned only after the input stream has ended.
		return true;
	}

}
