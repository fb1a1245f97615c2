/*
 * Drives the player sprite one frame per call across a tile map with 24-pixel cells. The pixel
 * coordinates worldX/worldY are checked against TileMap.groundLayer and overlayLayer to decide
 * walking, falling, landing and head bumps. Each public update method sets moveStep/moveY, applies
 * them to both world and screen coordinates, and may set the next value of the inherited state
 * field (1, 2, 3, 4, 6 or 7). Between startX and goalColumn*24 the camera pans through
 * GameCanvas.offsetX and cameraX, and the posX change is undone so the sprite holds its screen
 * spot. Blinking after a hit is shared through isBlinkFrame, which every draw path consults.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player class — main player character.
 * Handles movement, tile collision, animations, and scrolling.
 * Tiles are 24 pixels square.
 */
public final class Player extends Actor
{
    /** Column index where the level exit is located (per level) */
    public static int goalColumn = 0;

    // ================================================================
    // ANIMATION STATE
    // ================================================================

    private int stepFrame = 0;   // jump arc frame
    /**
     * Index 0–7 into the swing pose cycle; it is read by the swing draw helpers before updateSwing
     * advances it, and wraps back to 0 after 7.
     */
    private int poseIndex = 0;   // eight-frame pose index
    /**
     * Either 0 or 1 during a vault; updateVault puts it back to 0 when it ends the hop.
     */
    private int phase = 0;   // two-frame hop phase

    // ================================================================
    // DIMENSIONS / COLLISION
    // bodyHeight[0] = height used for spawn and step-up probes
    // offsets[0], offsets[1] = horizontal probe offsets
    // ================================================================

    public int[] bodyHeight = {65, 65, 65, 65};
    /**
     * offsets[0] (20) is added to worldX for the left-side ground probe in moveLeft and for tile
     * alignment in moveRight. offsets[1] (32) places the wall probe on the right. bodyHeight[0]
     * (65) equals the sprite height, and a third of it (21) is the upper wall-probe height.
     */
    public int[] offsets = {20, 32, 32, 10};

    // ================================================================
    // WORLD POSITION
    // ================================================================

    private int startX = 0;  // world-X where level scrolling begins

    /**
     * cellX and cellY are written only when hitTile reports a hit. The head-bump code reads them
     * right after that call, so at any other moment they hold whatever the last hit left.
     */
    public int cellX = 0;  // x offset inside the tile found by hitTile
    public int cellY = 0;  // y offset inside the tile found by hitTile

    // ================================================================
    // STATE FLAGS
    // ================================================================

    public int deathTimer = 0;   // frames spent falling off the bottom

    // ================================================================
    // CONSTRUCTOR
    // ================================================================

    public Player(int x, int y)
    {
        // Position, camera, hits and state are set first. The constructor then only picks the exit
        // column.
        reset(x, y);

        // goalColumn is static, so every Player shares it. Levels 1 to 3 all put the exit at
        // column 71, which is world pixel 71*24 = 1704. Any other level keeps the value from the
        // last assignment, which starts at 0.
        if(GameCanvas.level == 1)
        {
            goalColumn = 71;
        }
        else if(GameCanvas.level == 2)
        {
            goalColumn = 71;
        }
        else if(GameCanvas.level == 3)
        {
            goalColumn = 71;
        }
    }

    // ================================================================
    // RESET
    // Snaps player to spawn position and clears movement state.
    // ================================================================

    public final void reset(int x, int y)
    {
        // The y argument is taken as the feet line, and the sprite's top is placed bodyHeight[0]
        // above it. For example, y = 200 gives posY = 135.
        posX = x;
        posY = y - bodyHeight[0];

        // The camera is reset to column 0, but GameCanvas.offsetX is not reset here.
        GameCanvas.cameraX = 0;
        worldX = x;
        // World Y is the screen y pushed down by GameCanvas.startY whole tiles, so the two systems
        // differ only by that tile shift.
        worldY = GameCanvas.startY * 24 + y;

        // Scrolling starts only once the player moves right of the spawn point, because scroll and
        // the movement clamps all compare against startX.
        startX = worldX;
        // The player gets four hits (hurt sets state 6 on the fourth), faces right (dir 1) and
        // starts in state 1.
        hitsLeft = 4;
        dir = 1;
        state = 1;
    }

    // ================================================================
    // TILE/COLLISION PROBES
    // ================================================================

    /**
     * On level 1, returns true when the ground tile at the given world
     * coordinates is 1, and stores the pixel offsets inside that tile
     * in cellX / cellY.
     */
    private boolean hitTile(int worldX, int worldY)
    {
        // This probe only ever reports a hit on level 1. On every other level it returns false and
        // leaves cellX/cellY untouched.
        boolean blocked = false;

        if(GameCanvas.level == 1)
        {
            // The worldY > 0 test keeps a probe at or above the top edge from counting as a hit.
            // For example, (100, 50) reads groundLayer[2][4] and, on a hit, sets cellX = 4 and
            // cellY = 2.
            if(worldY > 0 && TileMap.groundLayer[worldY/24][worldX/24] == 1)
            {
                cellX = worldX % 24;
                cellY = worldY % 24;
                blocked = true;
            }
        }

        return blocked;
    }

    /**
     * Returns false when the ground or overlay tile at (x, y) is one of
     * the level's frames in GameCanvas.levelFrames, true otherwise.
     */
    private static boolean isClear(int x, int y)
    {
        // The result is true unless a levelFrames entry matches the tile under (x, y) in either
        // layer, so callers treat levelFrames as the solid tiles. An empty levelFrames makes every
        // point clear.
        boolean clear = true;

        // Each frame id is compared against both layers at the same cell. The first match ends the
        // search.
        for(int i = 0; i < GameCanvas.levelFrames.length; i++)
        {
            if (GameCanvas.levelFrames[i] == TileMap.groundLayer[y / 24][x / 24]
                    || GameCanvas.levelFrames[i]== TileMap.overlayLayer[y / 24][x / 24])
            {
                if (y >= (y / 24) * 24 && x >= (x / 24) * 24
                        && x <= (x / 24) * 24 + 24)
                {
                    return false;
                }
            }
        }

        return clear;
    }

    /**
     * Returns true when (x, y) lies on one of the raised tiles
     * (ground 7–12 on level 1, overlay 7, 20 or 34 on level 3).
     */
    private static boolean isHazard(int x, int y)
    {
        // Raised tiles depend on the level: ground ids 7–12 on level 1 and overlay ids 7, 20 and
        // 34 on level 3. Every other level has none.
        if (GameCanvas.level == 1)
        {

            int groundTileY = (y / 24) * 24;
            int groundTileX = (x / 24) * 24;

            if (TileMap.groundLayer[y / 24][x / 24] == 7
                    || TileMap.groundLayer[y / 24][x / 24] == 8
                    || TileMap.groundLayer[y / 24][x / 24] == 9
                    || TileMap.groundLayer[y / 24][x / 24] == 10
                    || TileMap.groundLayer[y / 24][x / 24] == 11
                    || TileMap.groundLayer[y / 24][x / 24] == 12)
            {
                // On a match, updateFall puts the feet above the tile's top instead of on it.
                if (y >= groundTileY - 14 && x >= groundTileX && x <= groundTileX + 24)
                {
                    return true;
                }
            }
        }

        if(GameCanvas.level == 3)
        {

            int overlayTileY = (y / 24) * 24;
            int overlayTileX = (x / 24) * 24;

            if (TileMap.overlayLayer[y / 24][x / 24] == 7
                    || TileMap.overlayLayer[y / 24][x / 24] == 20
                    || TileMap.overlayLayer[y / 24][x / 24] == 34)
            {
                if (y >= overlayTileY - 14 && x >= overlayTileX && x <= overlayTileX + 24)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when (x, y) lies on overlay tile 33 on level 1.
     */
    private static boolean isTrap(int x, int y)
    {
        // The trap is overlay id 33, and only on level 1. It lifts the landing height by 8 px in
        // updateFall and by 8 px in isBlocked.
        if (GameCanvas.level == 1)
        {

            int trapTileY = (y / 24) * 24;
            int trapTileX = (x / 24) * 24;

            if (TileMap.overlayLayer[y / 24][x / 24] == 33)
            {
                // The checks follow the same pattern as isHazard, with an 8 px margin instead of
                // 14.
                if (y >= trapTileY - 8 && x >= trapTileX && x <= trapTileX + 24)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false when the ground or overlay tile at (x, y) is one of
     * the level's frames in GameCanvas.levelFrames, true otherwise.
     * Raised tiles move the probe up first so it checks above them.
     */
    private static boolean isBlocked(int x, int y)
    {
        // The return value has the same meaning as in isClear: false means solid. Callers write
        // !isBlocked(...) to detect a wall.
        boolean blocked = true;
        int probeY = y;

        for(int i = 0; i < GameCanvas.levelFrames.length; i++)
        {
            // y is restored from probeY on every pass because the raised-tile lifts below change
            // it. Without this, each loop pass would lift the probe another 14 or 8 px.
            y = probeY;
            if (GameCanvas.level == 1)
            {
                // On level 1 a raised ground tile lifts the probe 14 px into the row above. The
                // overlay test that follows then reads the lifted position, so a trap found there
                // adds another 8 px. For example, probeY = 100 over ground id 9 moves to y = 86,
                // which is row 3.
                if (TileMap.groundLayer[y / 24][x / 24] == 7
                        || TileMap.groundLayer[y / 24][x / 24] == 8
                        || TileMap.groundLayer[y / 24][x / 24] == 9
                        || TileMap.groundLayer[y / 24][x / 24] == 10
                        || TileMap.groundLayer[y / 24][x / 24] == 11
                        || TileMap.groundLayer[y / 24][x / 24] == 12)
                {
                    y -= 14;
                }

                if (TileMap.overlayLayer[y / 24][x / 24] == 33)
                {
                    y -= 8;
                }
            }
            else if(GameCanvas.level == 3)
            {
                // Level 3 lifts the probe 14 px for its raised overlay ids. Level 3 has no trap
                // adjustment.
                if (TileMap.overlayLayer[y / 24][x / 24] == 7
                        || TileMap.overlayLayer[y / 24][x / 24] == 20
                        || TileMap.overlayLayer[y / 24][x / 24] == 34)
                {
                    y -= 14;
                }
            }

            // Only the possibly lifted cell is compared, so a solid tile standing on a raised tile
            // is what blocks.
            if (GameCanvas.levelFrames[i] == TileMap.groundLayer[y / 24][x / 24]
                    || GameCanvas.levelFrames[i] == TileMap.overlayLayer[y / 24][x / 24])
            {
                return false;
            }
        }

        return blocked;
    }

    // ================================================================
    // SCROLL
    // Shifts GameCanvas.offsetX to pan the camera while the player is
    // between the spawn point and the exit column.
    // ================================================================

    private void scroll(int distance)
    {
        // offsetX is the sub-tile pixel offset and cameraX counts whole columns. Moving right
        // subtracts the distance and moving left adds it, but only while the new worldX is inside
        // the window that starts just past startX and ends at the exit (the exit pixel itself
        // counts only when moving right).
        if(dir == -1)
        {
            if(worldX > startX && worldX < goalColumn * 24)
            {
                GameCanvas.offsetX += distance;
            }
        }
        else
        if(worldX > startX && worldX <= goalColumn * 24)
        {
            GameCanvas.offsetX -= distance;
        }
        // The offset is normalized back into the range -23..0 by moving one whole column. For
        // example, offsetX = -20 with a 5 px step right becomes -25, then -1, and cameraX goes up
        // by 1. Each call applies at most one correction in each direction.
        if(GameCanvas.offsetX > 0)
        {
            GameCanvas.offsetX -= 24;
            GameCanvas.cameraX--;
        }
        // Columns are only added while cameraX is under 71, the same column number assigned to
        // goalColumn for levels 1–3.
        if(GameCanvas.offsetX <= -24 && GameCanvas.cameraX < 71)
        {
            GameCanvas.offsetX += 24;
            GameCanvas.cameraX++;
        }
    }

    // ================================================================
    // BLINK FRAME CHECK
    // While blinking is active, returns false on every other frame,
    // creating a flash effect; blinking ends after 10 ticks.
    // ================================================================

    private boolean isBlinkFrame()
    {
        // While blinkDone is false, calls that land on an even blinkTick return false, so the
        // caller skips drawing that frame. Ticks 0–10 hide six frames and show five, and the blink
        // then ends and the counter resets. Every call advances the tick, so the blink length
        // counts calls to this method.
        boolean blink = true;

        if(!blinkDone)
        {
            if(blinkTick % 2 == 0)
            {
                blink = false;
            }

            blinkTick++;

            if(blinkTick > 10)
            {
                blinkDone = true;
                blinkTick = 0;
            }
        }

        return blink;
    }

    // ================================================================
    // DRAW RUN STEP RIGHT
    // Draws the run cycle frame used while moving left and advances it.
    // ================================================================

    private void drawRunStepRight(Graphics g, Image image)
    {
        // moveLeft uses this helper, and it draws through drawRunRight. The run frame advances
        // even on hidden blink frames, so blinking does not slow the cycle.
        if(isBlinkFrame())
        {
            drawRunRight(g, image);
        }

        frame++;

        // The cycle has five steps (0–4). drawRunRight and drawRunLeft show the same image for
        // steps 1 and 4.
        if(frame >= 5)
        {
            frame = 0;
        }
    }

    // ================================================================
    // MOVE LEFT
    // Moves the player one step to the left per call.
    // Handles falling off an edge, step size and scroll.
    // ================================================================
    public final void moveLeft(Graphics g, Image image)
    {
        // With worldX negative the player only animates in place.
        if(worldX >= 0)
        {
            // The ground is probed at the feet row on both sides of the body, at worldX+13 and
            // worldX-2. If neither is solid, the player switches to falling (state 4) and does not
            // move sideways on this call.
            if(isClear(worldX + offsets[0] - 2 - 5, worldY) && isClear(worldX + 3 - 5, worldY))
            {
                state = 4;
            }
            else
            {
                // A wall is probed 5 px ahead at two heights: just above the feet and a third of
                // the body (21 px) higher. If either is solid, the step shrinks to worldX % 24,
                // which stops the player at the current tile's left edge. For example, worldX =
                // 100 steps 4 to 96, and an aligned worldX = 96 steps 0.
                if(!isBlocked(worldX - 5, worldY - 1) || !isBlocked(worldX - 5, worldY - 1 - bodyHeight[0] / 3))
                {
                    moveStep = worldX % 24;
                }
                else
                {
                    moveStep = 5;
                }

                // A step that would cross startX stops exactly on it and puts the camera offset
                // back at its home value. For example, worldX = 103 with startX = 100 steps 3
                // instead of 5. Standing exactly on startX lets a full 5 px step continue left.
                if(worldX >= startX && worldX - moveStep < startX)
                {
                    if(worldX == startX)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = worldX - startX;
                    }
                    GameCanvas.offsetX = 0;
                }

                // The exit boundary is clamped the same way, so the edge of the scroll window is
                // always landed on exactly.
                if(worldX >= goalColumn * 24 && worldX - moveStep < goalColumn * 24)
                {
                    if(worldX == goalColumn * 24)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = worldX - goalColumn * 24;
                    }
                }

                // The adjusted step equals worldX, so the player stops at 0 instead of going
                // negative. For example, worldX = 3 with a 5 px step moves 3.
                if(worldX - moveStep < 0)
                {
                    moveStep = moveStep + (worldX - moveStep);
                }

                posX -= moveStep;
                worldX -= moveStep;
                // scroll sees the already-updated worldX, so the window check applies to the new
                // position.
                scroll(moveStep);

                // Inside the scroll window the screen move is undone: the map moves under a sprite
                // that stays still.
                if(worldX >= startX && worldX < goalColumn * 24)
                {
                    posX += moveStep;
                }
            }
        }

        drawRunStepRight(g, image);
    }

    // ================================================================
    // DRAW RUN STEP LEFT
    // Draws the run cycle frame used while moving right and advances it.
    // ================================================================

    private void drawRunStepLeft(Graphics g, Image image)
    {
        if(isBlinkFrame())
        {
            drawRunLeft(g, image);
        }

        frame++;

        if(frame >= 5)
        {
            frame = 0;
        }
    }

    // ================================================================
    // MOVE RIGHT
    // Moves the player one step to the right per call.
    // Handles falling off an edge, step size and scroll.
    // ================================================================
    public final void moveRight(Graphics g, Image image)
    {
        // 1888 is the right-hand limit on worldX. Past it the player only animates.
        if(worldX <= 1888)
        {
            // The ground is probed at worldX+5 and worldX+25 on the feet row. If both are open,
            // the player starts falling (state 4) without moving sideways.
            if(isClear(worldX + 5, worldY) && isClear(worldX + 20 + 5, worldY))
            {
                state = 4;
            }
            else
            {
                // The wall probe is 37 px right of worldX (offsets[1] + 5), at the same two
                // heights as in moveLeft. On a hit the step brings worldX+20 up to the next tile
                // boundary. For example, worldX = 90 gives 110 % 24 = 14, a step of 10 and worldX
                // = 100. An aligned worldX = 100 gives a step of 0.
                if(!isBlocked(worldX + offsets[1] + 5, worldY - 1) || !isBlocked(worldX + offsets[1] + 5, worldY - 1 - bodyHeight[0] / 3))
                {
                    moveStep = (24 - (worldX + offsets[0]) % 24) % 24;
                }
                else
                {
                    moveStep = 5;
                }

                // A step that would pass startX or the exit pixel stops exactly on it, mirroring
                // moveLeft. Moving right needs no floor at 0.
                if(worldX <= startX && worldX + moveStep > startX)
                {
                    if(worldX == startX)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = startX - worldX;
                    }
                    GameCanvas.offsetX = 0;
                }

                if(worldX <= goalColumn * 24 && worldX + moveStep > goalColumn * 24)
                {
                    if(worldX == goalColumn * 24)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = goalColumn * 24 - worldX;
                    }
                }

                posX += moveStep;
                worldX += moveStep;
                scroll(moveStep);

                // The screen move is undone inside (startX, goalColumn*24] so the camera carries
                // the motion instead.
                if(worldX > startX && worldX <= goalColumn * 24)
                {
                    posX -= moveStep;
                }
            }
        }

        drawRunStepLeft(g, image);
    }

    // ================================================================
    // DRAW STAND / STAND MIRRORED
    // Draws the standing pose; (0, 0, 20, 65) is the source rectangle
    // in the sprite sheet.
    // ================================================================

    public final void drawStandMirrored(Graphics g, Image image)
    {
        // Clearing the per-frame motion means any later use of moveStep/moveY sees a player
        // standing still.
        moveStep = 0;
        moveY = 0;

        if(isBlinkFrame())
        {
            // The source rectangle is at the left end of row 0 of the sheet. The sprite regions
            // sit side by side, each one's x plus its width giving the next one's x.
            GameCanvas.drawRegionClipped(g, posX, posY, image, 0, 0, 20, 65);
        }
    }

    /** Draws the standing pose with the other draw routine. */
    public final void drawStand(Graphics g, Image image)
    {
        moveStep = 0;
        moveY = 0;

        if(isBlinkFrame())
        {
            // The source rectangle is the same, but it is drawn through drawClipped instead of
            // drawRegionClipped.
            GameCanvas.drawClipped(g, posX, posY, image, 0, 0, 20, 65);
        }
    }

    // ================================================================
    // START JUMP
    // Starts a new jump arc: clears its counter and the moving flag.
    // ================================================================

    public final void startJump()
    {
        // The arc restarts at its first rising frame. Clearing moving means the jump goes straight
        // up unless the caller sets moving again before updateJump runs.
        stepFrame = 0;
        moving = false;
        state = 3;
    }

    // ================================================================
    // UPDATE JUMP
    // Advances one frame of the jump arc: rise for 6 frames, hold,
    // then fall. A tile above the head interrupts the jump.
    // ================================================================

    public final void updateJump(Graphics g, Image image)
    {
        boolean hit = false;

        // Sideways speed during the jump is 5 px per frame, and only while moving is set and
        // worldX is not negative.
        if(moving)
        {
            if(worldX >= 0)
            {
                moveStep = 5;
            }
            else
            {
                moveStep = 0;
            }
        }
        else
        {
            moveStep = 0;
        }

        /* rising phase: player is moving upward */
        if(stepFrame < 6)
        {
            // Frames 0–5 each rise 12 px, for 72 px in all. Frame 6 holds at the apex, and the
            // jump then hands over to falling once the counter passes 6.
            moveY = -12;
        }

 
        /* apex: neutral vertical movement */
        else if(stepFrame == 6)
        {
            moveY = 0;
        }
 
        /* falling phase: player is descending */
        else
        {
            moveY = 12;
        }

        if(dir == 1)   /* moving right */
        {
            /* check for a tile above the player's head */
            if(hitTile(worldX + 28 + moveStep, worldY + moveY - 45))
            {
                // When the head probe hits a solid tile, the step is reset from the offset inside
                // that tile and the state becomes 7. For example, moveStep = 5 and cellX = 4 give
                // a step of 38, and moveY = -12 with cellY = 10 gives -10.
                moveStep = moveStep - cellX - 6 + 43;
                moveY = moveY - cellY + 12;
                state = 7;
                hit = true;
            }

            // Only the vertical motion is cancelled at the top of the world. The sideways step
            // still applies.
            if(worldY + moveY < 0)   /* clamp to top of world */
            {
                moveY = 0;
            }

            // The startX and exit clamps run only for a moving jump. A bump-adjusted step without
            // moving is applied unclamped.
            if(moving)
            {
                if(worldX <= startX && worldX + moveStep > startX)
                {
                    if(worldX == startX)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = startX - worldX;
                    }
                    GameCanvas.offsetX = 0;
                }

                if(worldX <= goalColumn * 24 && worldX + moveStep > goalColumn * 24)
                {
                    if(worldX == goalColumn * 24)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = goalColumn * 24 - worldX;
                    }
                }
            }

            posX += moveStep;
            posY += moveY;
            worldX += moveStep;
            worldY += moveY;
            scroll(moveStep);

            if(worldX > startX && worldX <= goalColumn * 24)
            {
                posX -= moveStep;
            }
        }
        else if(dir == -1)  /* moving left */
        {
            // When facing left, the head probe sits 3 px right of the new worldX. A hit turns the
            // step into moveStep + cellX + 21. For example, a step of 5 and cellX = 4 move 30.
            if(hitTile(worldX - moveStep + 3, worldY + moveY - 45)){
                moveStep = moveStep + cellX - 14 + 43 - 8;
                moveY = moveY - cellY + 12;
                hit = true;
                state = 7;
            }
            if (worldY + moveY < 0)
            {
                moveY =  0;
            }
            if (moving == true)
            {
                if (worldX >= startX && worldX - moveStep < startX)
                {
                    if (worldX == startX)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = worldX - startX;
                    }
                    GameCanvas.offsetX = 0;
                }
                if (worldX >= goalColumn * 24 && worldX - moveStep < goalColumn * 24)
                {
                    if (worldX == goalColumn * 24)
                    {
                        moveStep =  5;
                    }
                    else
                    {
                        moveStep = worldX - goalColumn * 24;
                    }
                }
                // As in moveLeft, the step is limited so worldX lands on 0 rather than below it.
                if (worldX - moveStep < 0)
                {
                    moveStep = moveStep + (worldX - moveStep);
                }
            }

            posX -= moveStep;
            posY += moveY;
            worldX -= moveStep;
            worldY += moveY;
            scroll(moveStep);

            // Facing left, the undo window includes startX and excludes the exit pixel, matching
            // moveLeft.
            if (worldX >= startX && worldX < goalColumn * 24)
            {
                posX += moveStep;
            }

        }

        // Facing right draws through drawJumpLeft and facing left through drawJumpRight, the same
        // mirrored pairing the run uses. The pose is chosen from stepFrame before it is advanced.
        if(dir == 1)
        {
            if(isBlinkFrame())
            {
                drawJumpLeft(g, image);
            }
        }
        else if(isBlinkFrame())
        {
            drawJumpRight(g, image);
        }

        stepFrame++;

        // A head bump leaves state 7 in place and restarts the counter. The early return skips the
        // normal hand-over to falling.
        if(hit)
        {
            stepFrame = 0;

            return;
        }

        // After the apex frame (6) the counter resets and the player falls (state 4).
        if(stepFrame > 6)
        {
            stepFrame = 0;
            state = 4;
        }
    }

    /** Returns true once the jump has reached its apex or the player is falling. */
    public final boolean isComingDown()
    {
        // Both the apex frame of a jump and the whole fall count as coming down.
        if((state == 3 && stepFrame >= 6) || state == 4)
        {
            return true;
        }

        return false;
    }

    // ================================================================
    // DRAW RUN LEFT
    // Draws the run cycle frame selected by frame.
    // ================================================================

    private void drawRunLeft(Graphics g, Image image)
    {
        // The source rectangles match drawRunRight frame for frame but are drawn through
        // drawClipped. Steps 1 and 4 share one image.
        if(frame == 0)
        {
            GameCanvas.drawClipped(g, posX, posY, image, 20, 0, 31, 65);
        }
        else if(frame == 1 || frame == 4)
        {
            GameCanvas.drawClipped(g, posX, posY, image, 51, 0, 29, 65);
        }
        else if(frame == 2)
        {
            GameCanvas.drawClipped(g, posX, posY, image, 80, 0, 29, 65);
        }
        else if(frame == 3)
        {
            GameCanvas.drawClipped(g, posX, posY, image, 109, 0, 32, 65);
        }
    }

    // ================================================================
    // HANDLE FALL
    // Once the player reaches the bottom of the screen, keeps dropping
    // and sets state 6 after more than 10 frames.
    // ================================================================

    private boolean handleFall(Graphics g, Image image)
    {
        // This triggers once the next 12 px drop would reach world Y 240. worldX and worldY are
        // not changed here, so every later call takes this branch again until the state changes.
        if(worldY + 12 >= 240)   /* fell below screen */
        {
            moveStep = 5;
            moveY = 12;

            if(dir == -1)
            {
                // Only the screen position moves: 2 px sideways and 12 px down per frame.
                // moveStep/moveY just record the nominal motion.
                posX -= 2;
                posY += moveY;
                drawFallRight(g, image);
            }
            else
            {
                posX += 2;
                posY += moveY;
                drawFallLeft(g, image);
            }

            deathTimer++;

            // After 11 calls in this branch the state becomes 6 and the counter resets for the
            // next fall.
            if(deathTimer > 10)
            {
                state = 6;
                deathTimer = 0;
            }

            return true;   /* signal caller to skip normal movement */
        }

        return false;
    }

    // ================================================================
    // UPDATE FALL
    // Falling step: drops 12px per frame and lands on solid, raised
    // or trap tiles, with the horizontal step and scroll limits.
    // ================================================================

    public final void updateFall(Graphics g, Image ad)
    {
        /* if the handleFall() path fires, skip the rest */
        if(handleFall(g, ad))
        {
            return;
        }

        /* basic horizontal speed: 5px/frame if moving, else 0 */
        if(moving)
        {
            // Sideways motion follows the same rule as in updateJump: 5 px only while moving and
            // worldX is not negative.
            if(worldX >= 0)
            {
                moveStep = 5;
            }
            else
            {
                moveStep = 0;
            }
        }
        else
        {
            moveStep = 0;
        }

        moveY = 12;   /* start with downward velocity each frame */

        if(dir == 1)   /* === moving right === */
        {
            /* tile above the head */
            if(hitTile(worldX + 28 + moveStep, worldY + moveY - 45))
            {
                // The head-bump step and the state 7 switch match updateJump. Unlike the jump,
                // this path does not restart any counter.
                moveStep = moveStep - cellX - 6 + 43;
                moveY = moveY - cellY + 12;
                state = 7;

            }
            else
            if(!isClear(worldX + 32 - 12 + moveStep, worldY + moveY))   /* landing on a solid tile */
            {
                // The landing probe sits at the leading foot (worldX + 20 + step), 12 px below the
                // feet. Where the player ends up depends on the tile. Ordinary ground snaps the
                // feet to the next tile boundary, so worldY = 130 drops 14 to 144. A level 3
                // raised tile adds 14 px to that (130 drops 28). A level 1 raised tile puts worldY
                // at exactly 134, and a trap adds 8 px.
                if (isHazard(worldX + 32 - 12 + moveStep, worldY + moveY))
                {
                    if(GameCanvas.level==3)
                    {
                        moveY = ((24 - worldY % 24) % 24) + 14;
                    }
                    else if(GameCanvas.level==1)
                    {
                        moveY=134-worldY;
                    }
                    
                }
                else if (isTrap(worldX + 32 - 12 + moveStep, worldY + moveY))
                {
                    moveY = ((24 - worldY % 24) % 24) + 8;
                }
                else
                {
                    moveY = (24 - worldY % 24) % 24;
                }

                // When moving and the landing height is walled ahead, the step snaps worldX+20 to
                // the next tile boundary, as in moveRight.
                if(moving && !isBlocked(worldX + 32 - 12 + moveStep, worldY + moveY))
                {
                    moveStep = (24 - (worldX + 32 - 12) % 24) % 24;
                }

                // Landing picks the next state from the running flag: 2 if set, otherwise 1.
                if(running == true)
                {
                    state = 2;
                }
                else
                {
                    state = 1;
                }
            }

            /* scroll boundary checks: stop exactly at start and exit positions */
            if(moving)
            {
                // These are the same startX/exit clamps as in moveRight, applied after any landing
                // adjustment to the step.
                if(worldX <= startX && worldX + moveStep > startX)
                {
                    if(worldX == startX)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = startX - worldX;
                    }
                    GameCanvas.offsetX = 0;
                }

                if(worldX <= goalColumn * 24 && worldX + moveStep > goalColumn * 24)
                {
                    if(worldX == goalColumn * 24)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = goalColumn * 24 - worldX;
                    }
                }
            }

            posX += moveStep;
            posY += moveY;
            worldX += moveStep;
            worldY += moveY;
            scroll(moveStep);

            /* keep the screen position while the camera scrolls */
            if(worldX > startX && worldX <= goalColumn * 24)
            {
                posX -= moveStep;
            }

            // Facing right while falling uses drawFallLeft, keeping the mirrored pairing.
            if(isBlinkFrame())
            {
                drawFallLeft(g, ad);
            }
        }
        else   /* === moving left === */
        {
            
            if(hitTile(worldX - moveStep + 3, worldY + moveY - 45))   /* tile above the head */
            {
                // The head-bump adjustment for facing left matches updateJump: step + cellX + 21.
                moveStep = moveStep + cellX - 14 + 43 - 8;
                moveY = moveY - cellY + 12;
                state = 7;
                
            }
            else 
            if(!isClear(worldX - moveStep +12, worldY + moveY))   /* landing on a solid tile */
            {
                
                // The left-side landing probe sits 12 px right of the new worldX, and landing
                // depths follow the same rules as the right-side branch.
                if (isHazard(worldX - moveStep + 12, worldY + moveY))
                {
                    if(GameCanvas.level==3)
                    {
                        moveY = ((24 - worldY % 24) % 24) + 14;
                    }
                    else if(GameCanvas.level==1)
                    {
                        moveY=134-worldY;
                    }
                }
                else if (isTrap(worldX - moveStep + 12, worldY + moveY))
                {
                    moveY = ((24 - worldY % 24) % 24) + 8;
                }
                else
                {
                    moveY = (24 - worldY % 24) % 24;
                }

                // A wall at the landing spot cancels sideways motion completely, instead of
                // snapping to a tile as the right side does.
                if(moving && !isBlocked(worldX - moveStep, worldY + moveY))
                {
                    moveStep = 0;
                }

                if(running == true)
                {
                    state = 2;
                }
                else
                {
                    state = 1;
                }
            }

            /* scroll boundary checks: mirror of the right-side logic above */
            if(moving)
            {
                if(worldX >= startX && worldX - moveStep < startX)
                {
                    if(worldX == startX)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = worldX - startX;
                    }
                    GameCanvas.offsetX = 0;
                }

                if(worldX >= goalColumn * 24 && worldX - moveStep < goalColumn * 24)
                {
                    if(worldX == goalColumn * 24)
                    {
                        moveStep = 5;
                    }
                    else
                    {
                        moveStep = worldX - goalColumn * 24;
                    }
                }

                // This is the same floor at worldX = 0 as moveLeft.
                if(worldX - moveStep < 0)
                {
                    moveStep = moveStep + (worldX - moveStep);
                }
            }

            posX -= moveStep;
            posY += moveY;
            worldX -= moveStep;
            worldY += moveY;
            scroll(moveStep);

            /* keep the screen position while the camera scrolls */
            if(worldX >= startX && worldX < goalColumn * 24)
            {
                posX += moveStep;
            }

            if(isBlinkFrame())
            {
                drawFallRight(g, ad);
            }
        }
    }

    // ================================================================
    // HURT
    // Pushes the player 20px against the facing direction and costs
    // one hit; with no hits left the state becomes 6, otherwise 4.
    // The int and boolean parameters are not used.
    // ================================================================

    public final int hurt(int distance, int stepSize, int gravity, int wallOffset, int sourceX, int sourceY,
                           boolean knockback, boolean fatal, Graphics g, Image ad)
    {
        /* fixed 20px step regardless of params */
        moveStep = 20;

        // The push is always against the facing direction: facing left moves the player 20 px
        // right.
        if(dir == -1)   /* facing left: pushed right */
        {
            posX += moveStep;
            worldX += moveStep;

            /* scroll camera if within the level bounds */
            if(worldX >= startX && worldX <= goalColumn * 24)
            {
                // This inlines only the rightward column correction rather than calling scroll.
                // Its window [startX, goalColumn*24] includes both ends.
                GameCanvas.offsetX -= moveStep;

                if(GameCanvas.offsetX <= -24)
                {
                    GameCanvas.offsetX += 24;
                    GameCanvas.cameraX++;
                }
            }

            // The sprite is drawn at the shifted posX before the undo below, so for this one frame
            // it appears 20 px displaced even inside the scroll window.
            drawHurtRight(g, ad);

            /* take back over-scroll compensation after draw */
            if(worldX >= startX && worldX <= goalColumn * 24)
            {
                posX -= moveStep;
            }

            // Starting from reset's 4, the fourth call here reaches 0 and ends in state 6. Both
            // outcomes restart blinking by clearing blinkDone.
            hitsLeft = hitsLeft - 1;   /* costs 1 hit */

            if(hitsLeft < 1)
            {
                blinkDone = false;
                state = 6;   /* out of hits */
            }
            else
            {
                blinkDone = false;
                // With hits left the player resumes falling (state 4), so updateFall handles the
                // landing.
                state = 4;
            }
        }
        else   /* facing right: pushed left */
        {
            posX -= moveStep;
            worldX -= moveStep;

            /* scroll camera if within the level bounds */
            if(worldX >= startX && worldX <= goalColumn * 24)
            {
                // Being pushed left raises offsetX, and a positive value rolls back one column.
                GameCanvas.offsetX += moveStep;

                if(GameCanvas.offsetX > 0)
                {
                    GameCanvas.offsetX -= 24;
                    GameCanvas.cameraX--;
                }
            }

            drawHurtLeft(g, ad);

            /* take back over-scroll compensation after draw */
            if(worldX >= startX && worldX <= goalColumn * 24)
            {
                posX += moveStep;
            }

            hitsLeft = hitsLeft - 1;

            if(hitsLeft < 1)
            {
                blinkDone = false;
                state = 6;
            }
            else
            {
                blinkDone = false;
                state = 4;
            }
        }

        // The result is always 0.
        return 0;
    }

    // ================================================================
    // UPDATE VAULT
    // Two-frame hop: 25px sideways and 24px up per frame, then state 4.
    // ================================================================

    public final void updateVault(Graphics g, Image ad)
    {
        if(dir == -1)   /* left */
        {
            // Both phases use the same motion: 25 px sideways and 24 px up. Over two frames that
            // is 50 px across and 48 px up, with no tile probes.
            if(phase == 0)
            {
                moveStep = 25;
                moveY=-24;
            }
            else if(phase == 1)
            {
                moveStep = 25;
                moveY=-24;
            }

            posX -= moveStep;
            posY += moveY;
            worldX -= moveStep;
            worldY += moveY;   
            scroll(moveStep);

            /* hold screen position past the start */
            if(worldX >= startX)
            {
                // Here the screen move is held whenever worldX is at or right of startX. This
                // check has no exit bound.
                posX += moveStep;
            }

            // The vault draws without isBlinkFrame, so it stays visible and does not advance a
            // running blink.
            drawVaultRight(g, ad);

            phase++;

            // After the second frame the hop ends and the player falls (state 4).
            if(phase > 1)
            {
                phase = 0;
                state = 4;
            }
        }
        else   /* right */
        {
            if(phase == 0)
            {
                moveStep = 25;
                moveY=-24;
            }
            else if(phase == 1)
            {
                moveStep = 25;
                moveY=-24;
            }

            posX += moveStep;
            posY += moveY;
            worldX += moveStep;
            worldY += moveY;        
            scroll(moveStep);

            if(worldX >= startX)
            {
                posX -= moveStep;
            }

            drawVaultLeft(g, ad);

            phase++;

            if(phase > 1)
            {
                phase = 0;
                state = 4;
            }
        }
    }

    // ================================================================
    // UPDATE SWING
    // Plays an 8-frame pose cycle in place; flip is set on poses 2 to 4.
    // ================================================================

    public final void updateSwing(Graphics g, Image ad)
    {
        if(dir == -1)   /* facing left */
        {

            // scroll(0) moves nothing but still normalizes offsetX and cameraX.
            scroll(0);

            // flip is true on the three highest-reaching poses (2, 3, 4) and false on the rest.
            if(poseIndex == 3 || poseIndex == 4 || poseIndex == 2)
            {
                flip = true;
            }
            else
            {
                flip = false;
            }

            drawSwingRight(g, ad);

            // The pose drawn is the one before this increment, so each call shows poses 0 through
            // 7 in turn.
            poseIndex++;

            if(poseIndex > 7)   /* full 8-frame cycle complete */
            {
                poseIndex = 0;
            }
        }
        else   /* facing right */
        {

            scroll(0);

            if(poseIndex == 3 || poseIndex == 4 || poseIndex == 2)
            {
                flip = true;
            }
            else
            {
                flip = false;
            }

            drawSwingLeft(g, ad);
            
            poseIndex++;

            if(poseIndex > 7)
            {
                poseIndex = 0;
            }
        }
    }

    // ================================================================
    // UPDATE DEATH
    // Draws the death pose; after more than 10 frames clears
    // GameCanvas.initialized and decrements remaining.
    // ================================================================

    public final void updateDeath(Graphics g, Image ad)
    {
        // The death pose is drawn in place: moveStep and moveY are set, but neither position is
        // changed here.
        if(worldX >= 0)
        {
            moveStep = 5;
        }

        moveY = 12;

        if(dir == -1)   /* facing left */
        {
            // Facing left, moveStep holds the distance that would bring worldX+20 to the next tile
            // boundary.
            moveStep = (24 - (worldX + 32 - 12) % 24) % 24;
            drawDeadRight(g, ad);
        }
        else   /* facing right */
        {
            drawDeadLeft(g, ad);
        }

        // After 11 calls the method clears GameCanvas.bGameInitialized, takes one from remaining,
        // and restarts the tick count. It does not change state, so further calls repeat the
        // cycle.
        animTick++;

        if(animTick > 10)
        {
            GameCanvas.bGameInitialized = false;
            remaining--;
            animTick = 0;
        }
    }

    // ================================================================
    // RENDER BACK / RENDER FRONT
    // Both are empty for the player.
    // ================================================================

    public final void renderBack(Graphics g, Image ad)
    {
    }

    public final void renderFront(Graphics g, Image ad)
    {
    }

    // ================================================================
    // DRAW FRAME HELPERS
    // One method per frame/action, mapping to sprite sheet coordinates.
    // ================================================================

    private void drawRunRight(Graphics g, Image image)
    {
        // Run frames occupy x 20–141 of the sheet, each rectangle starting where the previous one
        // ends. Step 0 is 31 px wide, steps 1/4 and 2 are 29 px, and step 3 is 32 px.
        if(frame == 0)
        {
            GameCanvas.drawRegionClipped(g, posX, posY, image, 20, 0, 31, 65);
        }
        else if(frame == 1 || frame == 4)
        {
            GameCanvas.drawRegionClipped(g, posX, posY, image, 51, 0, 29, 65);
        }
        else if(frame == 2)
        {
            GameCanvas.drawRegionClipped(g, posX, posY, image, 80, 0, 29, 65);
        }
        else if(frame == 3)
        {
            GameCanvas.drawRegionClipped(g, posX, posY, image, 109, 0, 32, 65);
        }
    }

    private void drawJumpRight(Graphics g, Image image)
    {
        // Jump poses are picked by ranges of stepFrame (0–2, 3–6, 7–10, 11–12) covering x 141–268.
        // Any other value draws nothing.
        switch(stepFrame)
        {
  
        case 0: case 1: case 2:
            GameCanvas.drawRegionClipped(g, posX, posY, image, 141, 0, 30, 65);

            break;

        case 3: case 4: case 5: case 6:
            GameCanvas.drawRegionClipped(g, posX, posY, image, 171, 0, 33, 65);

            break;

        case 7: case 8: case 9: case 10:
            GameCanvas.drawRegionClipped(g, posX, posY, image, 204, 0, 32, 65);

            break;

        case 11: case 12:
            GameCanvas.drawRegionClipped(g, posX, posY, image, 236, 0, 32, 65);

            break;
        }
    }

    private void drawJumpLeft(Graphics g, Image image)
    {
        // The ranges and rectangles match drawJumpRight, drawn through drawClipped.
        switch(stepFrame)
        {
 
        case 0: case 1: case 2:
            GameCanvas.drawClipped(g, posX, posY, image, 141, 0, 30, 65);

            break;

        case 3: case 4: case 5: case 6:
            GameCanvas.drawClipped(g, posX, posY, image, 171, 0, 33, 65);

            break;

        case 7: case 8: case 9: case 10:
            GameCanvas.drawClipped(g, posX, posY, image, 204, 0, 32, 65);

            break;

        case 11: case 12:
            GameCanvas.drawClipped(g, posX, posY, image, 236, 0, 32, 65);

            break;
        }
    }

    private void drawFallRight(Graphics g, Image image)
    {
        // The fall reuses the last jump image at x 236.
        GameCanvas.drawRegionClipped(g, posX, posY, image, 236, 0, 32, 65);
    }

    private void drawFallLeft(Graphics g, Image image)
    {
        GameCanvas.drawClipped(g, posX, posY, image, 236, 0, 32, 65);
    }

    private void drawHurtRight(Graphics g, Image image)
    {
        // The hurt image is 24 px wide at x 494, just after the vault image.
        GameCanvas.drawRegionClipped(g, posX, posY, image, 494, 0, 24, 65);
    }

    private void drawHurtLeft(Graphics g, Image image)
    {
        GameCanvas.drawClipped(g, posX, posY, image, 494, 0, 24, 65);
    }

    private void drawDeadRight(Graphics g, Image image)
    {
        // The dead image at x 518 is 35 px wide and is the last region in the row.
        GameCanvas.drawRegionClipped(g, posX, posY, image, 518, 0, 35, 65);
    }

    private void drawDeadLeft(Graphics g, Image image)
    {
        GameCanvas.drawClipped(g, posX, posY, image, 518, 0, 35, 65);
    }

    private void drawSwingRight(Graphics g, Image image)
    {
        // Swing poses cover x 268–466. Each case also shifts the draw point, by up to 46 px up for
        // pose 7, so the wider images line up around the body. Poses 0/6, 1/5 and 2/4 share
        // images.
        switch(poseIndex)
        {
        case 0: case 6:
            // The base horizontal shift for facing left is posX + 35 (43 - 8). The other cases add
            // their own small offsets to it.
            GameCanvas.drawRegionClipped(g, posX + 43 - 8, posY, image, 317, 0, 43, 65);

            break;

        case 1: case 5:
            GameCanvas.drawRegionClipped(g, posX - 3 + 43 - 8, posY+12, image, 360, 0, 14, 65);

            break;

        case 2: case 4:
            GameCanvas.drawRegionClipped(g, posX -39 + 43 - 8, posY-22 , image, 374, 0, 46, 65);

            break;

        case 3:
            GameCanvas.drawRegionClipped(g, posX -40 + 43 - 8, posY-37 , image, 420, 0, 46, 65);

            break;

        case 7:
            GameCanvas.drawRegionClipped(g, posX + 43 - 8, posY-46, image, 268, 0, 49, 65);

            break;
        }
    }

    private void drawSwingLeft(Graphics g, Image image)
    {
        // This mirrors drawSwingRight with a base shift of posX - 43 and the same vertical offsets
        // per pose.
        switch(poseIndex)
        {
        case 0: case 6:
            GameCanvas.drawClipped(g, posX - 43, posY, image, 317, 0, 43, 65);

            break;

        case 1: case 5:
            GameCanvas.drawClipped(g, posX + 32 - 43, posY+12, image, 360, 0, 14, 65);

            break;

        case 2: case 4:
            GameCanvas.drawClipped(g, posX + 36 - 43, posY-22, image, 374, 0, 46, 65);

            break;

        case 3:
            GameCanvas.drawClipped(g, posX + 37 - 43, posY-37, image, 420, 0, 46, 65);

            break;

        case 7:
            GameCanvas.drawClipped(g, posX -6 - 43, posY-46, image, 268, 0, 49, 65);

            break;
        }
    }

    private void drawVaultLeft(Graphics g, Image image)
    {
        // The single vault image is at x 466 and 28 px wide, drawn through drawClipped.
        GameCanvas.drawClipped(g, posX, posY, image, 466, 0, 28, 65);
    }

    private void drawVaultRight(Graphics g, Image image)
    {
        // This is the same vault image drawn through drawRegionClipped, used when updateVault
        // faces left.
        GameCanvas.drawRegionClipped(g, posX, posY, image, 466, 0, 28, 65);
    }
}
