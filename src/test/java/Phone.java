import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The game on MicroEmulator's headless phone, in the test's own JVM:
 * starts GameMID as the host does, presses keys on the canvas, waits.
 */
public final class Phone {
    /** GameLoop states seen while the MIDlet last started. */
    public static Vector startStates = new Vector();
    private static boolean booted = false;

    /** Starts the MIDlet if it is not running and waits for the main menu. */
    public static void start() throws Exception {
        if (GameMID.instance != null) {
            return;
        }
        startStates.removeAllElements();
        // Headless.main runs once per JVM. Later starts reuse the emulator, and with "--rms
        // memory" the record store lasts only as long as the JVM.
        if (!booted) {
            booted = true;
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                    "--propertiesjad", "src/main/jad/game.jad", "GameMID"});
        } else {
            // the same phone starts the MIDlet again: its record store stays
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        long end = System.currentTimeMillis() + 120000;
        int last = -1;
        while (System.currentTimeMillis() < end) {
            // Only changes seen at each 5 ms poll are recorded, so a very short state can be
            // missed.
            if (GameMID.instance != null && GameMID.instance.canvas != null && GameLoop.state != last) {
                last = GameLoop.state;
                startStates.addElement(new Integer(last));
                if (last == 4) {
                    frames(1);
                    return;
                }
            }
            Thread.sleep(5);
        }
        Assert.fail("no main menu, states " + startStates);
    }

    public static GameCanvas canvas() {
        return GameMID.instance.canvas;
    }

    public static Hero hero() {
        return canvas().hero;
    }

    public static void press(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
    }

    public static void release(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }

    /** Presses and releases a key, then lets two frames pass. */
    public static void key(int key) throws Exception {
        press(key);
        release(key);
        frames(2);
    }

    public static void frames(int n) throws Exception {
        // A frame is counted as 100 ms, plus 50 ms of margin: two frames wait 250 ms.
        Thread.sleep(n * 100 + 50);
    }

    public static void waitState(int state, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (GameLoop.state != state) {
            Assert.assertTrue("state " + GameLoop.state + ", waiting for " + state, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Runs r on the phone's event thread, between two frames. */
    public static void serially(final Runnable r) throws Exception {
        // An array lets the inner Runnable report back to the waiting test thread.
        final boolean[] done = new boolean[1];
        Display.getDisplay(GameMID.instance).callSerially(new Runnable() {
            public void run() {
                r.run();
                done[0] = true;
            }
        });
        while (!done[0]) {
            Thread.sleep(5);
        }
    }

    /** Puts the hero at (x, y) the way a respawn does, keeping his hearts, then presses key (0: none), between two frames. */
    public static void place(final int x, final int y, final int key) throws Exception {
        serially(new Runnable() {
            public void run() {
                // Placing goes through the respawn path, so the hearts are saved and put back.
                int lives = hero().getLives();
                hero().place(x, y);
                hero().setLives(lives);
                if (key != 0) {
                    // Only a press is sent, so the key stays held until the test releases it.
                    canvas().keyPressed(key);
                }
            }
        });
    }

    public static void waitHero(int state, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (hero().getState() != state) {
            Assert.assertTrue("hero state " + hero().getState() + ", waiting for " + state, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Waits for play (state 6) with the level's hero in place. */
    public static void waitPlay() throws Exception {
        waitState(6, 10);
        // State 6 can appear before the level's hero exists.
        while (hero() == null) {
            Thread.sleep(5);
        }
        frames(1);
    }

    /** From the main menu into level 1; pays by the test's own call when not yet paid. */
    public static void enterLevel() throws Exception {
        start();
        menuTo(0);
        // An id of 1 means paid, so fire starts the game. Otherwise the registration handler pays
        // without the prompt.
        if (Prefs.getInt("id") == 1) {
            key(-5);
        } else {
            canvas().loop.onRegisterChoice(new Integer(0));
        }
        waitPlay();
    }

    /** To the main menu, its cursor on item (0 start, 1 help, 2 about, 3 quit). */
    public static void menuTo(int item) throws Exception {
        toMenu();
        // Down moves the cursor and wraps, so this ends on any item.
        while (canvas().menuIndex != item) {
            key(-2);
        }
    }

    /** Back to the main menu from play, pause, the in-game menu, help, about or the end screen. */
    public static void toMenu() throws Exception {
        // At most six keys, one per screen left behind. The last wait fails if the menu is not
        // reached in 10 s.
        for (int i = 0; i < 6 && GameLoop.state != 4; i++) {
            switch (GameLoop.state) {
                case 6: {
                    key(-6);
                    break;
                }
                case 11: {
                    // Row 1 of the in-game menu leads to the main menu.
                    while (canvas().selectedRow != 1) {
                        key(-4);
                    }
                    key(-5);
                    break;
                }
                case 8: {
                    key(-5);
                    break;
                }
                default: {
                    key(-7);
                }
            }
        }
        waitState(4, 10);
    }
}
