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
		new GUILoader(this, this).start();
	}

	static class GUILoader extends Thread {
		private final mainloader outer;
		private mainloader midLet;

		public GUILoader(mainloader outer, mainloader midl) {
			this.outer = outer;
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
