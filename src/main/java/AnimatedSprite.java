import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy sprite of one of three kinds chosen by type (0, 1 or 2), with all frames cut from one
 * sheet. Walk frames exist only for types 0 and 1. Type 2's height follows step through bob. State
 * 5 means it has been struck.
 */
public final class AnimatedSprite
extends Actor {
    public int type = 2;
    private int frame = 0;
    private int speed = 0;
    private int bobSpeed = 9;
    private int offset = 0;
    private boolean rising = true;
    private int maxSteps = 3;
    private int travel = 0;
    private int travelLimit = 0;
    /**
     * This is computed once during field initialisation, before the constructor assigns bobSpeed.
     * So the third entry always uses the default bobSpeed of 9 and whatever step holds at that
     * moment. Later changes to step or bobSpeed do not update it.
     */
    private int[] heights = new int[]{54, 27, 17 - this.step * this.bobSpeed};
    private int tick = 0;
    private long startTime = 0L;

    /**
     * speed is pixels per walking frame and bobSpeed is pixels grown per bob frame. maxSteps is
     * the highest step before the cycle wraps or turns. travelLimit bounds the walk each way. The
     * sprite starts idle (state 1) facing left, and startTime 0 makes the first drawFrame start
     * the idle timer.
     */
    public AnimatedSprite(int type, int speed, int bobSpeed, int maxSteps, int travelLimit) {
        this.type = type;
        this.speed = speed;
        this.bobSpeed = bobSpeed;
        this.maxSteps = maxSteps;
        this.travelLimit = travelLimit;
        this.startTime = 0L;
        this.state = 1;
        this.direction = -1;
    }

    public final void place(int x, int y) {
        // Camera position is counted in 24-pixel tiles. Example: x 100, cameraX 2 and offsetX 8
        // give screenX 100 - 48 + 8 = 60.
        this.screenX = x - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
        // Lifts the sprite by its type's height so that y is its bottom edge. type must be 0, 1 or
        // 2 to index heights.
        this.screenY = y - this.heights[this.type];
        this.worldX = x;
        // worldY is kept in level space by adding back the startY tile rows.
        this.worldY = y + GameCanvas.startY * 24;
        this.dx = 0;
        this.dy = 0;
        // Clearing travel makes travelLimit count from this spot. Step 0 and rising true restart
        // both the walk and the bob cycles.
        this.travel = 0;
        this.step = 0;
        this.rising = true;
    }

    public final void drawBack(Graphics graphics, Image image) {
    }

    public final void drawFront(Graphics graphics, Image image) {
    }

    /**
     * Advances and draws one frame of the pacing cycle: idle for just over a second, walk until
     * travel passes travelLimit, then turn and idle again.
     */
    public final void drawFrame(Graphics graphics, Image image) {
        // A struck sprite shows its strike frame once. State 6 then matches no branch below, so
        // later calls draw nothing.
        if (this.state == 5) {
            if (this.direction == -1) {
                this.drawStrikeLeft(graphics, image);
                this.state = 6;
            } else {
                this.drawStrikeRight(graphics, image);
                this.state = 6;
            }
            return;
        }
        // startTime 0 marks a fresh idle. Stamp the time and draw an idle frame without moving.
        if (this.startTime == 0L) {
            this.state = 1;
            this.frame = 1;
            this.dx = this.offset;
            this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
            this.startTime = System.currentTimeMillis();
            if (this.direction == -1) {
                this.drawLeft(graphics, image);
            } else {
                this.drawRight(graphics, image);
            }
            return;
        }
        if (this.state == 1) {
            // The idle pose holds for more than 1000 ms of wall-clock time, however many frames
            // that takes.
            if (System.currentTimeMillis() - this.startTime > 1000L) {
                this.state = 2;
                this.step = 0;
                this.dx = this.speed;
                if (this.direction == -1) {
                    this.worldX -= this.dx;
                    this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
                    this.travel -= this.dx;
                    this.drawWalkLeft(graphics, image);
                } else {
                    this.worldX += this.dx;
                    this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
                    this.travel += this.dx;
                    this.drawWalkRight(graphics, image);
                }
                // The first walk frame shows step 0. Incrementing afterwards makes the next call
                // show step 1.
                ++this.step;
                return;
            }
            this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
            if (this.direction == -1) {
                this.drawLeft(graphics, image);
            } else {
                this.drawRight(graphics, image);
            }
            // Idle alternates between frame 0 and frame 1 on every call.
            if (this.frame == 0) {
                this.frame = 1;
            } else {
                this.frame = 0;
            }
            return;
        }
        if (this.state == 2) {
            // While walking, rising means moving left. The same flag drives the bob cycle.
            if (this.rising) {
                // travel is the signed distance from the spot given to place. The limit is checked
                // before moving, so the sprite can pass it by up to one speed. Example: with speed
                // 3 and travelLimit 30, the 11th move brings travel to -33 and the next call turns
                // it round.
                if (this.travel < -this.travelLimit) {
                    this.direction = 1;
                    this.state = 1;
                    // Resetting startTime sends the next call through the fresh-idle branch, which
                    // restarts the one-second pause.
                    this.startTime = 0L;
                    this.rising = false;
                    this.frame = 0;
                    this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
                    this.drawRight(graphics, image);
                    return;
                }
                this.dx = this.speed;
                this.worldX -= this.dx;
                this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
                this.travel -= this.dx;
                this.drawWalkLeft(graphics, image);
                ++this.step;
                // step cycles through 0..maxSteps. The walk frames and hit widths cover steps 0 to
                // 3, which matches maxSteps 3.
                if (this.step > this.maxSteps) {
                    this.step = 0;
                }
                return;
            }
            if (this.travel > this.travelLimit) {
                this.direction = -1;
                this.state = 1;
                this.startTime = 0L;
                this.rising = true;
                this.frame = 0;
                this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
                this.drawLeft(graphics, image);
                return;
            }
            this.dx = this.speed;
            this.worldX += this.dx;
            this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
            this.travel += this.dx;
            this.drawWalkRight(graphics, image);
            ++this.step;
            if (this.step > this.maxSteps) {
                this.step = 0;
            }
        }
    }

    /**
     * Draws one frame of the type-2 growing cycle. step climbs from 0 to maxSteps + 1, then falls
     * to -1, turning at each end. With maxSteps 3 and bobSpeed 9, the drawn height 17 + step * 9
     * runs from 8 to 53.
     */
    public final void bob(Graphics graphics, Image image) {
        // Unlike drawFrame, a struck sprite stays in state 5 here and keeps showing its strike
        // frame.
        if (this.state == 5) {
            if (this.direction == -1) {
                this.drawStrikeLeft(graphics, image);
            } else {
                this.drawStrikeRight(graphics, image);
            }
            return;
        }
        this.dy = this.bobSpeed;
        this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
        if (this.rising) {
            // screenY moves up by exactly the height added, so the bottom edge stays put while the
            // sprite grows. The same holds while it shrinks.
            this.screenY -= this.dy;
            ++this.step;
            if (this.step > this.maxSteps) {
                this.rising = false;
            }
        } else {
            this.screenY += this.dy;
            --this.step;
            if (this.step < 0) {
                this.rising = true;
            }
        }
        this.drawBob(graphics, image);
    }

    public final void drawIdleLeft(Graphics graphics, Image image) {
        this.dx = this.offset;
        this.dy = this.offset;
        this.drawLeft(graphics, image);
    }

    public final void drawIdleRight(Graphics graphics, Image image) {
        this.dx = this.offset;
        this.dy = this.offset;
        this.drawRight(graphics, image);
    }

    // point (x, y) widened by (padX, padY) against the box at (boxX, boxY) of size boxW x boxH
    private static boolean overlaps(int boxX, int boxY, int boxW, int boxH, int x, int y, int padX, int padY) {
        // The test is inclusive on both sides, and the pad widens only the low side. With boxX
        // 100, boxW 20 and padX 4, x from 96 to 120 passes. A pad equal to the other object's size
        // turns this into a rectangle overlap test.
        if (x - boxX >= -padX && x - boxX <= boxW && y - boxY >= -padY && y - boxY <= boxH) {
            return true;
        }
        return false;
    }

    /**
     * Tests whether the hero, given by its foot position (x, y) and facing, lands on this sprite
     * from above. On a hit the sprite goes to state 5 and 3 is returned; otherwise heroState comes
     * back unchanged. Inactive sprites and a hero already in state 5 are ignored.
     */
    private int checkStrike(int x, int y, int facing, int heroState) {
        if (!this.active) {
            return heroState;
        }
        if (heroState == 5) {
            return heroState;
        }
        int height = 0;
        int width = 0;
        // Hit widths follow the frame on screen and match the source rectangles in the draw
        // methods, so a changed frame needs its width changed here and in checkCollision. A step
        // outside 0..3, or a state other than 1 or 2, leaves width 0.
        if (this.type == 0) {
            if (this.state == 1) {
                if (this.frame == 0) {
                    width = 34;
                } else {
                    width = 37;
                }
            } else if (this.state == 2) {
                switch (this.step) {
                    case 0: {
                        width = 38;
                        break;
                    }
                    case 1: 
                    case 3: {
                        width = 39;
                        break;
                    }
                    case 2: {
                        width = 48;
                    }
                }
            }
            height = 54;
        } else if (this.type == 1) {
            if (this.state == 1) {
                width = 16;
            } else if (this.state == 2) {
                switch (this.step) {
                    case 0: {
                        width = 18;
                        break;
                    }
                    case 1: 
                    case 3: {
                        width = 17;
                        break;
                    }
                    case 2: {
                        width = 22;
                    }
                }
            }
            height = 27;
        }
        if (this.type == 0) {
            if (facing == -1) {
                // Two probes are tested, one near the foot and one higher on the other side,
                // mirrored by facing. The last condition needs the point 4 px above the foot to
                // sit at least 10 px below the box top (5 px for the other types).
                if ((overlaps(this.worldX, -height + this.worldY, width, height, x + 4, y - 4, 4, 4) || overlaps(this.worldX, -height + this.worldY, width, height, x + 25, y - 22, 5, 10)) && y - 4 >= -height + this.worldY + 10) {
                    this.state = 5;
                    return 3;
                }
            } else if ((overlaps(this.worldX, -height + this.worldY, width, height, x + 24, y - 4, 4, 4) || overlaps(this.worldX, -height + this.worldY, width, height, x + 2, y - 22, 5, 10)) && y - 4 >= -height + this.worldY + 10) {
                this.state = 5;
                return 3;
            }
        } else if (this.type == 1) {
            if (facing == -1) {
                if ((overlaps(this.worldX, -height + this.worldY, width, height, x + 4, y - 4, 4, 4) || overlaps(this.worldX, -height + this.worldY, width, height, x + 25, y - 22, 5, 10)) && y - 4 >= -height + this.worldY + 5) {
                    this.state = 5;
                    return 3;
                }
            } else if ((overlaps(this.worldX, -height + this.worldY, width, height, x + 24, y - 4, 4, 4) || overlaps(this.worldX, -height + this.worldY, width, height, x + 2, y - 22, 5, 10)) && y - 4 >= -height + this.worldY + 5) {
                this.state = 5;
                return 3;
            }
        } else if (this.type == 2) {
            if (facing == -1) {
                // Type 2's box grows with the bob: top at worldY - 17 - step * bobSpeed, width 14,
                // the same size drawBob uses.
                if ((overlaps(this.worldX, this.worldY - 17 - this.step * this.bobSpeed, 14, 17 + this.step * this.bobSpeed, x + 4, y - 4, 4, 4) || overlaps(this.worldX, this.worldY - 17 - this.step * this.bobSpeed, 14, 17 + this.step * this.bobSpeed, x + 25, y - 22, 5, 10)) && y - 4 >= this.worldY - 17 - this.step * this.bobSpeed + 5) {
                    this.state = 5;
                    return 3;
                }
            } else if ((overlaps(this.worldX, this.worldY - 17 - this.step * this.bobSpeed, 14, 17 + this.step * this.bobSpeed, x + 24, y - 4, 4, 4) || overlaps(this.worldX, this.worldY - 17 - this.step * this.bobSpeed, 14, 17 + this.step * this.bobSpeed, x + 2, y - 22, 5, 10)) && y - 4 >= this.worldY - 17 - this.step * this.bobSpeed + 5) {
                this.state = 5;
                return 3;
            }
        }
        return heroState;
    }

    /**
     * Tests whether the hero's box (x to x + w across, y - h to y down) touches this sprite's
     * body. Returns 5 on contact, otherwise heroState. Skipped when the sprite is inactive, the
     * hero is already in state 5, or canBeHurt is false.
     */
    private int checkCollision(int x, int y, int w, int h, int heroState, boolean canBeHurt) {
        if (!this.active) {
            return heroState;
        }
        if (heroState == 5) {
            return heroState;
        }
        if (!canBeHurt) {
            return heroState;
        }
        int width = 0;
        int height = 0;
        if (this.type == 0) {
            if (this.state == 1) {
                if (this.frame == 0) {
                    width = 34;
                } else {
                    width = 37;
                }
            } else if (this.state == 2) {
                switch (this.step) {
                    case 0: {
                        width = 38;
                        break;
                    }
                    case 1: 
                    case 3: {
                        width = 39;
                        break;
                    }
                    case 2: {
                        width = 48;
                    }
                }
            }
            height = 54;
        } else if (this.type == 1) {
            if (this.state == 1) {
                width = 16;
            } else if (this.state == 2) {
                switch (this.step) {
                    case 0: {
                        width = 18;
                        break;
                    }
                    case 1: 
                    case 3: {
                        width = 17;
                        break;
                    }
                    case 2: {
                        width = 22;
                    }
                }
            }
            height = 27;
        } else if (this.type == 2) {
            width = 14;
            height = 17 + this.step * this.bobSpeed;
        }
        // The body box drops its top 10 px and 8 px of width. Those 8 px come off the left edge
        // when facing left (direction -1) and off the right edge otherwise.
        if (this.direction == -1) {
            if (overlaps(this.worldX + 8, -height + this.worldY + 10, width - 8, height - 10, x, y - h, w, h)) {
                return 5;
            }
        } else if (overlaps(this.worldX, -height + this.worldY + 10, width - 8, height - 10, x, y - h, w, h)) {
            return 5;
        }
        return heroState;
    }

    public final boolean isFinished() {
        return false;
    }

    /**
     * The stomp test runs only while the hero is coming down. The contact test is skipped once the
     * sprite is in state 5, so a stomp that just set that state is never replaced by contact
     * damage.
     */
    public final int resolveHit(int x, int y, int w, int h, int facing, int heroState, boolean canBeHurt, boolean comingDown, Graphics graphics, Image image) {
        int newState = heroState;
        if (comingDown) {
            newState = this.checkStrike(x, y, facing, heroState);
        }
        if (this.state != 5) {
            newState = this.checkCollision(x, y, w, h, heroState, canBeHurt);
        }
        return newState;
    }

    /**
     * Moves along an arc until it deactivates. Each call moves 5 px across, opposite to direction,
     * rising 10 px for the first 6 calls and then falling 10 px. It deactivates after 20 calls.
     * Net: up 60, down 140, across 100.
     */
    public final void attack(Graphics graphics, Image image) {
        if (!this.active) {
            return;
        }
        this.dx = 5;
        this.dy = 10;
        if (this.direction == -1) {
            this.worldX += this.dx;
            if (this.tick < 6) {
                this.worldY -= this.dy;
            } else {
                this.worldY += this.dy;
            }
            this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
            this.screenY = this.worldY - GameCanvas.cameraY * 24 - GameCanvas.startY * 24;
            this.drawSlashLeft(graphics, image);
            ++this.tick;
            if (this.tick > 19) {
                this.active = false;
            }
        } else {
            this.worldX -= this.dx;
            if (this.tick < 6) {
                this.worldY -= this.dy;
            } else {
                this.worldY += this.dy;
            }
            this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
            this.screenY = this.worldY - GameCanvas.cameraY * 24 + GameCanvas.offsetY;
            this.drawSlashRight(graphics, image);
            ++this.tick;
            if (this.tick > 19) {
                this.active = false;
            }
        }
    }

    public final void drawDead(Graphics graphics, Image image) {
    }

    public final void drawShadow(Graphics graphics, Image image) {
    }

    public final void drawEffect(Graphics graphics, Image image) {
    }

    public final void drawOverlay(Graphics graphics, Image image) {
    }

    public final void reset() {
    }

    /**
     * Left-facing frames use drawRegionClipped, with the same source rectangles the right-facing
     * frames pass to drawClipped. The widths here must match the hit widths in checkStrike and
     * checkCollision.
     */
    private void drawLeft(Graphics graphics, Image image) {
        switch (this.type) {
            case 0: {
                switch (this.frame) {
                    case 0: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 0, 0, 34, 54);
                        break;
                    }
                    case 1: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 289, 0, 37, 54);
                    }
                }
                break;
            }
            case 1: {
                switch (this.frame) {
                    case 0: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 16, 0, 16, 27);
                        break;
                    }
                    case 1: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 0, 0, 16, 27);
                    }
                }
                break;
            }
            case 2: {
                GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 0, 0, 14, 17 + this.step * this.bobSpeed);
            }
        }
    }

    private void drawRight(Graphics graphics, Image image) {
        switch (this.type) {
            case 0: {
                switch (this.frame) {
                    case 0: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 0, 0, 34, 54);
                        break;
                    }
                    case 1: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 289, 0, 37, 54);
                    }
                }
                break;
            }
            case 1: {
                switch (this.frame) {
                    case 0: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 16, 0, 16, 27);
                        break;
                    }
                    case 1: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 0, 0, 16, 27);
                        break;
                    }
                }
                break;
            }
        }
    }

    private void drawBob(Graphics graphics, Image image) {
        switch (this.type) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                // Even and odd steps alternate between the source columns at x 0 and x 14.
                if (this.step % 2 == 0) {
                    GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 0, 0, 14, 17 + this.step * this.bobSpeed);
                    break;
                }
                GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 14, 0, 14, 17 + this.step * this.bobSpeed);
            }
        }
    }

    private void drawWalkRight(Graphics graphics, Image image) {
        switch (this.type) {
            case 0: {
                // Steps 1 and 3 share a frame, giving a four-beat walk from three images.
                switch (this.step) {
                    case 0: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 34, 0, 38, 54);
                        break;
                    }
                    case 1: 
                    case 3: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 72, 0, 39, 54);
                        break;
                    }
                    case 2: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 111, 0, 48, 54);
                    }
                }
                break;
            }
            case 1: {
                switch (this.step) {
                    case 0: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 32, 0, 18, 27);
                        break;
                    }
                    case 1: 
                    case 3: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 50, 0, 17, 27);
                        break;
                    }
                    case 2: {
                        GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 67, 0, 22, 27);
                    }
                }
                break;
            }
        }
    }

    private void drawWalkLeft(Graphics graphics, Image image) {
        switch (this.type) {
            case 0: {
                switch (this.step) {
                    case 0: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 34, 0, 38, 54);
                        break;
                    }
                    case 1: 
                    case 3: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 72, 0, 39, 54);
                        break;
                    }
                    case 2: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 111, 0, 48, 54);
                    }
                }
                break;
            }
            case 1: {
                switch (this.step) {
                    case 0: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 32, 0, 18, 27);
                        break;
                    }
                    case 1: 
                    case 3: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 50, 0, 17, 27);
                        break;
                    }
                    case 2: {
                        GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 67, 0, 22, 27);
                    }
                }
                break;
            }
        }
    }

    private void drawStrikeLeft(Graphics graphics, Image image) {
        switch (this.type) {
            case 0: {
                GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 226, 0, 64, 54);
                break;
            }
            case 1: {
                GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 16, 0, 16, 27);
                break;
            }
            case 2: {
                GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 68, 0, 18, 71);
            }
        }
    }

    private void drawStrikeRight(Graphics graphics, Image image) {
        switch (this.type) {
            case 0: {
                GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 226, 0, 64, 54);
                break;
            }
            case 1: {
                GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 16, 0, 32, 27);
                break;
            }
            case 2: {
                GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 68, 0, 18, 71);
            }
        }
    }

    private void drawSlashLeft(Graphics graphics, Image image) {
        switch (this.type) {
            case 0: {
                GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 159, 0, 67, 54);
                break;
            }
            case 1: {
                GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 89, 0, 21, 27);
                break;
            }
            case 2: {
                GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 68, 0, 18, 71);
            }
        }
    }

    private void drawSlashRight(Graphics graphics, Image image) {
        switch (this.type) {
            case 0: {
                GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 159, 0, 67, 54);
                break;
            }
            case 1: {
                GameCanvas.drawClipped(graphics, this.screenX, this.screenY, image, 89, 0, 21, 27);
                break;
            }
            case 2: {
                GameCanvas.drawRegionClipped(graphics, this.screenX, this.screenY, image, 68, 0, 18, 71);
            }
        }
    }
}
