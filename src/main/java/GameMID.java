/*
 * MIDlet entry point that creates a canvas and a game loop once, links them to each other, shows
 * the canvas and starts the loop; the static instance lets shutdown end the application from
 * elsewhere.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMID extends MIDlet {
	public static GameMID instance;
	public GameCanvas canvas;
	private GameLoop logic;
	public static Display display;

	public GameMID() {
		instance = this;
		display = Display.getDisplay(this);

		Prefs prefs = null;
		prefs = Prefs.create(240, 320, -6, -7, false, Display.getDisplay(this));
		prefs.mode = 4;
	}

	public void startApp() {
		// The null check stops a later startApp call, such as a resume after a pause, from
		// building a second canvas and loop.
		if (canvas == null) {
			canvas = new GameCanvas();
			logic = new GameLoop();
			canvas.loop = logic;
			logic.canvas = canvas;
			
			Display.getDisplay(this).setCurrent(canvas);
			logic.start();
		}
		
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void shutdown() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
