package jabber.llama.mordax;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class mainloader extends MIDlet {
	//
	// Purpose	: start up the software
	//
	// Params	: none
	//
	// Return	: none
	//

	public mainloader() {
		//set up the first classes
		System.out.println("mainloader");
		new GUILoader(this).start();
	}

	static class GUILoader extends Thread {
		private mainloader midLet;

		public GUILoader(mainloader midl) {
			this.midLet = midl;
		}

		public void run() {
			new GUI(this.midLet);
		}
	}

	protected void startApp() throws MIDletStateChangeException {
		System.out.println("startApp()");
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean flag) {
	}


}
