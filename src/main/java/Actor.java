/**
 * Actor — base of the hero (Player) and the enemies (AnimatedSprite).
 * Holds the position and state fields both subclasses read and write;
 * each subclass uses its own names.
 */
public abstract class Actor
{
    // ================================================================
    // SHARED STATE
    // ================================================================

    public int state = 0;        // current action, 1..8
    public boolean active = false;   // live on screen (enemies)

    public int worldX = 0;       // world position, y = feet
    public int worldY = 0;

    // ================================================================
    // PLAYER FIELDS
    // ================================================================

    public int dir = 1;          // 1 right, -1 left
    public int posX = 0;         // screen position
    public int posY = 0;
    public int moveStep = 0;     // horizontal step this frame
    public int moveY = 0;        // vertical step this frame
    public int frame = 0;        // walk cycle frame
    public int animTick = 0;     // death animation ticks
    public int blinkTick = 0;
    public boolean blinkDone = true;   // not blinking: can be hurt
    public boolean flip = false;       // at the top of the railing swing
    public boolean moving = false;     // horizontal motion in the air
    public boolean running = false;    // walk key held
    public int hitsLeft = 0;     // health
    public int remaining = 0;    // tries left

    // ================================================================
    // ENEMY FIELDS
    // ================================================================

    public int direction = -1;   // 1 right, -1 left
    public int screenX = 0;      // screen position
    public int screenY = 0;
    public int dx = 0;           // step this frame
    public int dy = 0;
    public int step = 0;         // walk / bob step
}
