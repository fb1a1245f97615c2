import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hero — the handle GameCanvas and GameLoop hold for the hero (a Player)
 * and for each enemy (an AnimatedSprite).
 */
public final class Hero
{
    /**
     * Holds either a Player (the hero) or an AnimatedSprite (an enemy). Hero-only methods cast to
     * Player and enemy-only methods cast to AnimatedSprite, so calling one on the wrong kind of
     * handle throws ClassCastException.
     */
    public Actor sprite;

    /**
     * Bonus is kept on this handle, not on the sprite.
     */
    private int bonus = 0;   // points from collected items

    public Hero(Actor sprite)
    {
        this.sprite = sprite;
    }

    private Player player()
    {
        return (Player) sprite;
    }

    private AnimatedSprite enemy()
    {
        return (AnimatedSprite) sprite;
    }

    // ================================================================
    // STATE
    // ================================================================

    public final int getState()
    {
        return sprite.state;
    }

    public final void setState(int state)
    {
        sprite.state = state;
    }

    public final boolean isActive()
    {
        return sprite.active;
    }

    public final void setActive(boolean active)
    {
        sprite.active = active;
    }

    public final void place(int x, int y)
    {
        // The hero is placed through Player.reset, the respawn path. An enemy is only moved.
        if (sprite instanceof Player)
        {
            player().reset(x, y);
        }
        else
        {
            enemy().place(x, y);
        }
    }

    // ================================================================
    // POSITION
    // ================================================================

    public final int getX()
    {
        return sprite.posX;
    }

    public final int getY()
    {
        return sprite.posY;
    }

    /** World x: the hero's box is (x, y - 65, 30, 65). */
    public final int getWorldX()
    {
        return sprite.worldX;
    }

    /** World y of the feet. */
    public final int getWorldY()
    {
        return sprite.worldY;
    }

    public final int getFacing()
    {
        return sprite.dir;
    }

    public final void setFacing(int dir)
    {
        sprite.dir = dir;
    }

    /** Walk key held: landing goes on walking. */
    public final void setHeld(boolean held)
    {
        sprite.running = held;
    }

    /** Horizontal motion during a jump or fall. */
    public final void setAirborne(boolean airborne)
    {
        sprite.moving = airborne;
    }

    public final void stop()
    {
        sprite.moving = false;
        // The step is cleared as well as the flag, so the next move starts again from step 0.
        sprite.moveStep = 0;
    }

    // ================================================================
    // LIVES / TRIES / BONUS
    // ================================================================

    public final int getLives()
    {
        return sprite.hitsLeft;
    }

    public final void setLives(int lives)
    {
        sprite.hitsLeft = lives;
    }

    /** Tries left; below 0 the game is over. */
    public final int getTries()
    {
        return sprite.remaining;
    }

    public final int getBonus()
    {
        return bonus;
    }

    public final void setBonus(int bonus)
    {
        this.bonus = bonus;
    }

    /** The hero can be hurt now: not blinking. */
    public final boolean canBeHurt()
    {
        return sprite.blinkDone;
    }

    /** The hero is coming down: can stomp an enemy or switch a box. */
    public final boolean isComingDown()
    {
        return player().isComingDown();
    }

    /** The bounce after a stomp: a new jump arc. */
    public final void bounce()
    {
        player().startJump();
    }

    /** At the top of the railing swing. */
    public final boolean atSwingTop()
    {
        return sprite.flip;
    }

    // ================================================================
    // HERO FRAMES, by state
    // ================================================================

    /** 1 standing */
    public final void stand(Graphics g, Image image)
    {
        // Only dir 1 draws the unmirrored frame. Any other value draws the mirrored one.
        if (sprite.dir == 1)
        {
            player().drawStand(g, image);
        }
        else
        {
            player().drawStandMirrored(g, image);
        }
    }

    /** 2 walking */
    public final void walk(Graphics g, Image image)
    {
        // Only dir 1 walks right. Any other value walks left.
        if (sprite.dir == 1)
        {
            player().moveRight(g, image);
        }
        else
        {
            player().moveLeft(g, image);
        }
    }

    /** 3 jump arc */
    public final void jump(Graphics g, Image image)
    {
        player().updateJump(g, image);
    }

    /** 4 falling */
    public final void fall(Graphics g, Image image)
    {
        player().updateFall(g, image);
    }

    /** 5 hurt */
    public final int hurt(int distance, int stepSize, int gravity, int wallOffset, int sourceX, int sourceY,
                          boolean knockback, boolean fatal, Graphics g, Image image)
    {
        // Returns whatever state Player.hurt decides, which the caller takes as the hero's next
        // state.
        return player().hurt(distance, stepSize, gravity, wallOffset, sourceX, sourceY, knockback, fatal, g, image);
    }

    /** 6 dying (the hero), or a dead enemy */
    public final void drawDead(Graphics g, Image image)
    {
        // The same state number serves both kinds of handle: the hero's death animation, or an
        // enemy's dead frame.
        if (sprite instanceof Player)
        {
            player().updateDeath(g, image);
        }
        else
        {
            enemy().drawDead(g, image);
        }
    }

    /** 7 on the railing */
    public final void swing(Graphics g, Image image)
    {
        player().updateSwing(g, image);
    }

    /** 8 vault */
    public final void vault(Graphics g, Image image)
    {
        player().updateVault(g, image);
    }

    // ================================================================
    // ENEMIES
    // ================================================================

    /** Hits between this enemy and the hero; returns the hero's new state. */
    public final int resolveHit(int x, int y, int w, int h, int facing, int heroState,
                                boolean canBeHurt, boolean comingDown, Graphics g, Image image)
    {
        // The hero's box and flags are passed in by the caller, since this handle holds only the
        // enemy.
        return enemy().resolveHit(x, y, w, h, facing, heroState, canBeHurt, comingDown, g, image);
    }

    /** Walkers and jumpers. */
    public final void drawFrame(Graphics g, Image image)
    {
        enemy().drawFrame(g, image);
    }

    /** Flies. */
    public final void bob(Graphics g, Image image)
    {
        enemy().bob(g, image);
    }
}
