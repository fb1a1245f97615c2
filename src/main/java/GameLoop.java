import javax.microedition.lcdui.Canvas;

/**
 * Requests repaints on its own thread and holds the static screen state that the key handlers
 * switch between. State 4 is the main menu driven by menuIndex, 6 is where the hero takes input,
 * and 11 is a four-row menu driven by selectedRow.
 */
public final class GameLoop
implements Runnable {
    public static int state = 0;
    private Thread thread;
    public GameCanvas canvas = null;

    public GameLoop() {
        this.thread = new Thread(this);
        // state is static, so constructing another loop also resets the screen to state 0.
        state = 0;
        Prefs.getInstance().loop = this;
    }

    /**
     * A Thread can be started only once, so a second call on the same loop throws
     * IllegalThreadStateException.
     */
    public final void start() {
        if (this.thread == null) {
            this.thread = new Thread(this);
        }
        this.thread.start();
    }

    public final void run() {
        try {
            while (true) {
                // Paces frames at 100 ms, or 10 per second. Example: 30 ms spent leaves a 70 ms
                // wait. At 100 ms or more the loop yields and goes straight on.
                long frameStart = System.currentTimeMillis();
                // In MIDP, repaint only queues a paint request, so elapsed times the request
                // rather than the painting.
                this.canvas.repaint();
                long elapsed = System.currentTimeMillis() - frameStart;
                if (elapsed >= 100L) {
                    Thread.yield();
                    continue;
                }
                // wait must hold this object's monitor, hence the synchronized block. The timeout
                // ends the wait without any notify.
                synchronized (this) {
                    this.wait(100L - elapsed);
                    continue;
                }
            }
        }
        catch (Exception exception) {
            // Any exception, including an interrupted wait, ends the loop for good, and no more
            // repaints are requested.
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Acts only in state 6. Releasing a left or right key clears the held flag. If the hero is
     * walking (state 2), it is stopped and returned to state 1. Each negative key code is paired
     * with a number key that does the same.
     */
    public final void handleKeyRelease(int keyCode) {
        if (state != 6) {
            return;
        }
        switch (keyCode) {
            case -4: 
            case Canvas.KEY_NUM6: {
                this.canvas.hero.setHeld(false);
                if (this.canvas.hero.getState() == 2) {
                    this.canvas.hero.stop();
                    this.canvas.hero.setState(1);
                    return;
                }
                break;
            }
            case -3: 
            case Canvas.KEY_NUM4: {
                this.canvas.hero.setHeld(false);
                if (this.canvas.hero.getState() == 2) {
                    this.canvas.hero.stop();
                    this.canvas.hero.setState(1);
                    return;
                }
                break;
            }
        }
    }

    public final void onChoice(Object object) {
        int n = ((Integer)object).intValue();
        // Only choice 0 acts, returning to the main menu on the canvas. Any other value is
        // ignored.
        if (n == 0) {
            state = 4;
            GameMID.display.setCurrent(this.canvas);
            return;
        }
    }

    public final void onRegisterChoice(Object object) {
        int n = ((Integer)object).intValue();
        if (n == 0) {
            // Storing id 1 makes the first main-menu entry go straight to state 9 from then on.
            Prefs.putInt("id", 1);
            state = 9;
            GameMID.display.setCurrent(this.canvas);
            return;
        }
    }

    public final void handleKeyPress(int keyCode) {
        switch (state) {
            case 0: {
                // Any key leaves state 0. The splash image is dropped before the menu images and
                // buttons are loaded.
                this.canvas.imgSplash = null;
                this.canvas.imgMenu = GameCanvas.loadImage("words");
                this.canvas.imgSheel = GameCanvas.loadImage("sheel");
                int i = 0;
                while (i < this.canvas.imgMenuButtons.length) {
                    this.canvas.imgMenuButtons[i] = GameCanvas.loadImage(new StringBuffer().append("menu").append(i).toString());
                    ++i;
                }
                state = 4;
                return;
            }
            case 1: {
                // Like state 0, but the menu buttons are not reloaded, so imgMenuButtons must
                // already hold them.
                this.canvas.imgMenu = GameCanvas.loadImage("words");
                this.canvas.imgSheel = GameCanvas.loadImage("sheel");
                state = 4;
                return;
            }
            case 4: {
                switch (keyCode) {
                    case -6: 
                    case -5: {
                        // Entries run 0 to 3. The up and down keys below wrap around at both ends.
                        switch (this.canvas.menuIndex) {
                            case 0: {
                                if (Prefs.getInt("id") != 1) {
                                    // not yet activated: show the purchase prompt
                                    Prefs prefs = Prefs.getInstance();
                                    prefs.message = "\u6fc0\u6d3b\u7ec8\u8eab\u6e38\u620f\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff08\u51714\u6761\uff0c\u5408\u8ba14\u5143\uff09\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55501234";
                                    prefs.confirm(new Integer(0));
                                    return;
                                }
                                state = 9;
                                return;
                            }
                            case 1: {
                                state = 20;
                                return;
                            }
                            case 2: {
                                state = 27;
                                return;
                            }
                            case 3: {
                                GameMID.shutdown();
                                return;
                            }
                        }
                        return;
                    }
                    case -2: {
                        if (this.canvas.menuIndex < 3) {
                            ++this.canvas.menuIndex;
                            return;
                        }
                        this.canvas.menuIndex = 0;
                        return;
                    }
                    case -1: {
                        if (this.canvas.menuIndex > 0) {
                            --this.canvas.menuIndex;
                            return;
                        }
                        this.canvas.menuIndex = 3;
                        return;
                    }
                }
                return;
            }
            case 5: {
                return;
            }
            case 11: {
                switch (keyCode) {
                    case -6: 
                    case -5: {
                        // Select falls out of this switch and acts on selectedRow below.
                        break;
                    }
                    case -7: {
                        state = 6;
                        return;
                    }
                    case -4: {
                        // selectedRow cycles through 0..3 with wraparound in both directions.
                        if (this.canvas.selectedRow < 3) {
                            ++this.canvas.selectedRow;
                            return;
                        }
                        this.canvas.selectedRow = 0;
                        return;
                    }
                    case -3: {
                        if (this.canvas.selectedRow > 0) {
                            --this.canvas.selectedRow;
                            return;
                        }
                        this.canvas.selectedRow = 3;
                        return;
                    }
                    default: {
                        return;
                    }
                }
                switch (this.canvas.selectedRow) {
                    case 0: {
                        state = 6;
                        return;
                    }
                    case 1: {
                        state = 4;
                        // Leaving for the main menu resets the level to 0 and unloads the current
                        // one.
                        GameCanvas.level = 0;
                        this.canvas.unloadLevel();
                        return;
                    }
                    case 2: {
                        state = 20;
                        return;
                    }
                    case 3: {
                        state = 27;
                        return;
                    }
                }
                return;
            }
            case 27: {
                if (keyCode == -7) {
                    // Returns to the in-game menu (11) when a game is running, otherwise to the
                    // main menu.
                    if (GameCanvas.bGameInitialized) {
                        state = 11;
                        return;
                    }
                    state = 4;
                    return;
                }
                return;
            }
            case 6: {
                switch (keyCode) {
                    case Canvas.KEY_NUM3: {
                        return;
                    }
                    case Canvas.KEY_NUM1: {
                        return;
                    }
                    case -4: 
                    case Canvas.KEY_NUM6: {
                        // Horizontal input is ignored in hero states 6 and 7. In states 3 and 4 it
                        // only sets the airborne flag and keeps the state. Otherwise the hero
                        // starts walking (state 2).
                        if (this.canvas.hero.getState() == 7) return;
                        if (this.canvas.hero.getState() == 6) return;
                        this.canvas.hero.setHeld(true);
                        this.canvas.hero.setFacing(1);
                        if (this.canvas.hero.getState() == 3 || this.canvas.hero.getState() == 4) {
                            this.canvas.hero.setAirborne(true);
                            return;
                        }
                        this.canvas.hero.setState(2);
                        return;
                    }
                    case -3: 
                    case Canvas.KEY_NUM4: {
                        if (this.canvas.hero.getState() == 7) {
                            return;
                        }
                        if (this.canvas.hero.getState() == 6) {
                            return;
                        }
                        this.canvas.hero.setHeld(true);
                        this.canvas.hero.setFacing(-1);
                        if (this.canvas.hero.getState() == 3 || this.canvas.hero.getState() == 4) {
                            this.canvas.hero.setAirborne(true);
                            return;
                        }
                        this.canvas.hero.setState(2);
                        return;
                    }
                    case -2: 
                    case Canvas.KEY_NUM8: {
                        return;
                    }
                    case -1: 
                    case Canvas.KEY_NUM2: {
                        // Up is ignored in states 4 and 6. In state 7 it moves to state 8 only
                        // when atSwingTop holds. From any other state the hero goes to state 3,
                        // with the airborne flag set only if it was in state 2.
                        if (this.canvas.hero.getState() == 6) {
                            return;
                        }
                        if (this.canvas.hero.getState() != 4) {
                            if (this.canvas.hero.getState() == 7) {
                                if (this.canvas.hero.atSwingTop()) {
                                    this.canvas.hero.setState(8);
                                    return;
                                }
                                return;
                            }
                            if (this.canvas.hero.getState() == 2) {
                                this.canvas.hero.setAirborne(true);
                            } else {
                                this.canvas.hero.setAirborne(false);
                            }
                            this.canvas.hero.setState(3);
                            return;
                        }
                        return;
                    }
                    case -6: {
                        state = 11;
                        return;
                    }
                    case -7: {
                        state = 7;
                        return;
                    }
                }
                return;
            }
            case 7: {
                if (keyCode != -7) return;
                state = 6;
                return;
            }
            case 20: {
                if (keyCode == -7) {
                    if (GameCanvas.bGameInitialized) {
                        state = 11;
                    } else {
                        state = 4;
                    }
                }
                if (keyCode == -1) {
                    --this.canvas.scrollOffset;
                    // scrollOffset is floored at 0 here.
                    if (this.canvas.scrollOffset < 0) {
                        this.canvas.scrollOffset = 0;
                    }
                }
                if (keyCode != -2) return;
                ++this.canvas.scrollOffset;
                return;
            }
            case 8: {
                // Either -5 or -6 returns to the main menu. Other keys are ignored.
                if (keyCode != -5) {
                    if (keyCode != -6) return;
                }
                state = 4;
                return;
            }
            case 25: {
                return;
            }
        }
    }
}
