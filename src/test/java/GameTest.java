import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The game played in order on one phone: the MIDlet started by
 * MicroEmulator, driven by key codes on its canvas.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * The tests run in name order on one running MIDlet and one record store, so each may depend
     * on the ones before it. This limit must cover the first boot, which Phone.start allows up to
     * 120 s.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(150);

    /**
     * This returns at once while the MIDlet runs, so it only boots or restarts the phone.
     */
    @Before
    public void start() throws Exception {
        Phone.start();
    }

    @Test
    public void test01StartPlaysTheIntroAndEndsOnTheMenu() {
        assertTrue(Phone.startStates.toString(), Phone.startStates.contains(new Integer(30)));
        assertEquals(new Integer(4), Phone.startStates.lastElement());
        assertNotNull(Phone.canvas().imgMenuButtons[3]);
    }

    @Test
    public void test02MenuCursorWrapsAndFireOrLeftSoftPicks() throws Exception {
        GameCanvas c = Phone.canvas();
        Phone.menuTo(0);
        Phone.key(-2);
        assertEquals(1, c.menuIndex);
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-2);
        assertEquals(0, c.menuIndex);
        Phone.key(-1);
        assertEquals(3, c.menuIndex);
        Phone.key(-1);
        Phone.key(-1);
        Phone.key(-6);
        assertEquals(20, GameLoop.state);
        Phone.key(-7);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals(27, GameLoop.state);
        Phone.key(-7);
        assertEquals(4, GameLoop.state);
    }

    @Test
    public void test03aPurchasePromptBackAndUnpaidOk() throws Exception {
        // An id of 0 counts as unpaid, so starting a game shows the purchase prompt.
        Prefs.putInt("id", 0);
        Phone.menuTo(0);
        Phone.key(-5);
        assertSame(Prefs.getInstance(), GameMID.display.getCurrent());
        assertTrue(Prefs.getInstance().message.indexOf("合计4元") > 0);
        Phone.key(-7);
        assertSame(Phone.canvas(), GameMID.display.getCurrent());
        assertEquals(4, GameLoop.state);

        Phone.key(-5);
        Phone.key(-6);   // OK: the SMS, which this phone never delivers
        // The SMS attempt leaves the prompt showing for a while, so the test waits until the
        // canvas is current again.
        while (GameMID.display.getCurrent() != Phone.canvas()) {
            Thread.sleep(5);
        }
        assertEquals(4, GameLoop.state);
        assertEquals(0, Prefs.getInt("id"));
    }

    @Test
    public void test03bPaidByTheTestsOwnCallIsKeptAcrossARestart() throws Exception {
        Phone.toMenu();
        Phone.key(-5);
        // The registration handler is called directly with choice 0, standing in for a delivered
        // SMS. It sets id to 1.
        Phone.canvas().loop.onRegisterChoice(new Integer(0));
        assertEquals(1, Prefs.getInt("id"));
        Phone.waitPlay();
        assertEquals(1, GameCanvas.level);

        Phone.menuTo(3);
        Phone.press(-5);   // quit
        // The quit key destroys the MIDlet, so the test waits for the instance to clear before
        // restarting on the same record store.
        while (GameMID.instance != null) {
            Thread.sleep(5);
        }
        Phone.start();
        Phone.key(-5);
        assertSame(Phone.canvas(), GameMID.display.getCurrent());
        Phone.waitPlay();
        assertEquals(1, GameCanvas.level);
    }

    @Test
    public void test04WalkingPastTheExitLoadsTheNextLevelUntilCleared() throws Exception {
        Phone.enterLevel();
        for (int level = 1; level <= 3; level++) {
            GameCanvas c = Phone.canvas();
            assertEquals(level, GameCanvas.level);
            // Every x the level uses must have ground in some row: the spawn at 48, each walker
            // and jumper, and both sides of the exit.
            assertGround(48);
            for (int i = 0; i < c.walkerX.length; i++) {
                assertGround(c.walkerX[i]);
                assertGround(c.jumperX[i]);
            }
            assertGround(1860);
            assertGround(1930);

            // The hero is put just before the exit with right held; state 9 is the loading screen
            // that follows.
            Phone.place(1856, c.spawnY, -4);
            Phone.waitState(9, 5);
            Phone.release(-4);
            if (level < 3) {
                assertTrue(c.loadingText.startsWith("载入中"));
                Phone.waitPlay();
                // Each new level starts with two tries again.
                assertEquals(2, Phone.hero().getTries());
            }
        }
        Phone.waitState(4, 5);   // 通关, then the menu
        assertEquals(0, GameCanvas.level);
    }

    private static void assertGround(int x) {
        // Tiles are 24 px wide, so x 1860 is column 77. A column counts as ground when any row
        // holds one of the level's ground frames.
        for (int r = 0; r < TileMap.ROWS; r++) {
            for (int i = 0; i < GameCanvas.levelFrames.length; i++) {
                if (TileMap.groundLayer[r][x / 24] == GameCanvas.levelFrames[i]) {
                    return;
                }
            }
        }
        fail("no ground at x " + x + " on level " + GameCanvas.level);
    }

    @Test
    public void test05MovingWalksJumpsAndLands() throws Exception {
        Phone.enterLevel();
        Hero h = Phone.hero();
        assertEquals(4, h.getLives());
        assertEquals(2, h.getTries());
        assertEquals(0, h.getBonus());

        Phone.press(-4);
        Phone.frames(5);
        assertEquals(2, h.getState());
        Phone.release(-4);
        Phone.frames(2);
        int x = h.getWorldX();
        assertTrue(x > 48);
        // The camera has scrolled exactly as far as the hero walked from the spawn at 48.
        assertEquals(x - 48, GameCanvas.cameraX * 24 - GameCanvas.offsetX);
        assertEquals(1, h.getState());

        Phone.press(52);
        Phone.frames(2);
        Phone.release(52);
        Phone.frames(1);
        assertTrue(h.getWorldX() < x);
        x = h.getWorldX();

        // Up jumps in place when standing, so x is unchanged after landing, and 216 is the feet on
        // flat ground.
        Phone.key(-1);   // straight up when standing
        assertEquals(3, h.getState());
        assertTrue(h.getWorldY() < 216);
        Phone.frames(14);
        assertEquals(1, h.getState());
        assertEquals(216, h.getWorldY());
        assertEquals(x, h.getWorldX());

        Phone.press(54);
        Phone.frames(1);
        // Key 50 while 54 is held jumps forward and carries the hero more than 60 px.
        Phone.key(50);   // forward when walking
        Phone.frames(12);
        Phone.release(54);
        Phone.frames(1);
        assertEquals(216, h.getWorldY());
        assertTrue(h.getWorldX() > x + 60);
    }

    @Test
    public void test06EnemiesMoveHurtAndAreStomped() throws Exception {
        Phone.enterLevel();
        GameCanvas c = Phone.canvas();
        Hero h = Phone.hero();
        int walkerX = c.walkers[0].sprite.worldX;
        Phone.frames(25);
        assertTrue(c.walkers[0].sprite.worldX != walkerX);

        Actor walker = c.walkers[0].sprite;
        long end = System.currentTimeMillis() + 8000;
        // The test waits until the walker has turned and walks right, so a hero placed 20 px
        // behind it is hit from the back.
        while (walker.direction != 1 || walker.state != 2) {   // turned at its left end, walking right
            assertTrue("the walker never turns right", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        Phone.place(walker.worldX - 20, 192, 0);   // touching its back
        Phone.frames(2);
        assertFalse(h.canBeHurt());   // hurt: blinking
        while (!h.canBeHurt()) {
            Thread.sleep(5);
        }
        // Full hearts again, so the fly's hit shows as exactly one lost.
        h.setLives(4);

        Phone.place(560, 192, 0);   // on the fly at 556
        end = System.currentTimeMillis() + 3000;
        while (h.getLives() == 4 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(3, h.getLives());
        // The fly's hit knocks the hero back from 560 to 540.
        assertEquals(540, h.getWorldX());
        assertFalse(h.canBeHurt());
        int flyY = c.flies[0].sprite.screenY;
        Phone.frames(4);
        // Blinking keeps the fly from taking a second heart.
        assertEquals(3, h.getLives());   // no second hit while blinking
        assertTrue(c.flies[0].sprite.screenY != flyY);

        Phone.place(578, 192, -1);   // jump, and come down on the fly at 604
        while (c.flies[1].getState() != 6) {
            Thread.sleep(5);
        }
        assertEquals(3, h.getState());   // bounces
        assertEquals(3, h.getLives());
    }

    @Test
    public void test07ItemsCountOnceAndABoxHealsOnce() throws Exception {
        Phone.enterLevel();
        Hero h = Phone.hero();
        // At two hearts the box's heal shows as three.
        h.setLives(2);
        Phone.place(165, 192, -1);   // up to the item at (192, 72), down on the box at (192, 192)
        Phone.frames(15);
        assertEquals(5, h.getBonus());
        assertEquals(3, h.getLives());

        // The hero goes out of range and back; neither the item nor the box counts a second time.
        Phone.place(700, 192, 0);    // out of range and back
        Phone.frames(2);
        Phone.place(165, 192, -1);
        Phone.frames(15);
        assertEquals(5, h.getBonus());
        assertEquals(3, h.getLives());
    }

    @Test
    public void test08RailingHangsAndVaultsOnlyAtTheTopOfTheSwing() throws Exception {
        Phone.enterLevel();
        Hero h = Phone.hero();
        Phone.place(700, 192, -1);
        Phone.waitHero(7, 2);
        while (!h.atSwingTop()) {
            Thread.sleep(5);
        }
        // The test waits for the swing to leave its top, where Up must do nothing.
        while (h.atSwingTop()) {
            Thread.sleep(5);
        }
        Phone.key(-1);
        assertEquals(7, h.getState());

        while (!h.atSwingTop()) {
            Thread.sleep(5);
        }
        Phone.press(-1);
        Phone.release(-1);
        Phone.waitHero(8, 1);
        Phone.waitHero(1, 3);
        assertEquals(134, h.getWorldY());   // on the raised part
    }

    @Test
    public void test09DeathCostsATryAndGameOverReturnsToTheMenu() throws Exception {
        Phone.enterLevel();
        Hero h = Phone.hero();
        h.setLives(1);
        Phone.place(560, 192, 0);   // the fly takes the last heart
        Phone.waitHero(6, 3);
        // Each death in the pit costs a try, and the respawn is at 48 with four hearts. After try
        // 0 is spent, state 8 ends the game.
        for (int tries = 1; tries >= 0; tries--) {
            while (h.getTries() != tries || h.getState() != 1) {
                Thread.sleep(5);
            }
            assertEquals(48, h.getWorldX());
            assertEquals(4, h.getLives());
            Phone.place(1040, 192, -4);   // into the pit
            Phone.waitHero(6, 3);
            Phone.release(-4);
        }
        Phone.waitState(8, 5);
        Phone.key(-5);
        assertEquals(4, GameLoop.state);
    }

    @Test
    public void test10InGameMenuChoosesAndReturns() throws Exception {
        Phone.enterLevel();
        GameCanvas c = Phone.canvas();
        Phone.key(-6);
        assertEquals(11, GameLoop.state);
        while (c.selectedRow != 0) {
            Phone.key(-4);
        }
        Phone.key(-3);
        assertEquals(3, c.selectedRow);
        Phone.key(-5);
        assertEquals(27, GameLoop.state);
        Phone.key(-7);
        assertEquals(11, GameLoop.state);
        Phone.key(-4);
        assertEquals(0, c.selectedRow);
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(-6);
        assertEquals(20, GameLoop.state);
        Phone.key(-7);
        assertEquals(11, GameLoop.state);
        Phone.key(-7);
        assertEquals(6, GameLoop.state);

        Phone.key(-6);
        Phone.key(-3);
        Phone.key(-3);
        Phone.key(-5);   // continue
        assertEquals(6, GameLoop.state);
        Phone.key(-6);
        Phone.key(-4);
        Phone.key(-5);   // main menu
        assertEquals(4, GameLoop.state);
        assertEquals(0, GameCanvas.level);
    }

    @Test
    public void test11PauseAndHidingTheGame() throws Exception {
        Phone.enterLevel();
        Phone.key(-7);
        assertEquals(7, GameLoop.state);
        Phone.key(-4);
        Phone.frames(3);
        assertEquals(7, GameLoop.state);
        assertEquals(48, Phone.hero().getWorldX());
        Phone.key(-7);
        assertEquals(6, GameLoop.state);

        // Any other Displayable hides the canvas and pauses play. Showing the canvas again keeps
        // it paused until the right soft key.
        GameMID.display.setCurrent(new Form("call"));
        Phone.frames(2);
        assertEquals(7, GameLoop.state);
        GameMID.display.setCurrent(Phone.canvas());
        Phone.frames(2);
        Phone.key(-7);
        assertEquals(6, GameLoop.state);
    }

    @Test
    public void test12HelpScrollsAndGoesBack() throws Exception {
        GameCanvas c = Phone.canvas();
        Phone.menuTo(1);
        Phone.key(-5);
        assertEquals(20, GameLoop.state);
        // The help is scrolled back to the top, where Up stays at 0.
        while (c.scrollOffset > 0) {
            Phone.key(-1);
        }
        Phone.key(-1);
        assertEquals(0, c.scrollOffset);
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-1);
        assertEquals(1, c.scrollOffset);
        for (int i = 0; i < GameCanvas.help.length; i++) {
            Phone.key(-2);
        }
        assertEquals(0, c.scrollOffset);   // past the end it starts again
        Phone.key(-7);
        assertEquals(4, GameLoop.state);
    }

    @Test
    public void test13AboutShowsAndGoesBack() throws Exception {
        Phone.menuTo(2);
        Phone.key(-5);
        assertEquals(27, GameLoop.state);
        Phone.key(-5);
        assertEquals(27, GameLoop.state);
        Phone.key(-7);
        assertEquals(4, GameLoop.state);
    }

    @Test
    public void test14QuitEndsTheMidlet() throws Exception {
        Phone.menuTo(3);
        // Only a press is sent, since the MIDlet is gone before a release could arrive.
        Phone.press(-5);   // the MIDlet is gone before the key comes up
        while (GameMID.instance != null) {
            Thread.sleep(5);
        }
    }
}
