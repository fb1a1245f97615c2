import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
    private int[] heights = new int[]{54, 27, 17 - this.step * this.bobSpeed};
    private int tick = 0;
    private long startTime = 0L;

    public AnimatedSprite(int n, int n2, int n3, int n4, int n5) {
        this.type = n;
        this.speed = n2;
        this.bobSpeed = n3;
        this.maxSteps = n4;
        this.travelLimit = n5;
        this.startTime = 0L;
        this.state = 1;
        this.direction = -1;
    }

    public final void place(int n, int n2) {
        this.screenX = n - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
        this.screenY = n2 - this.heights[this.type];
        this.worldX = n;
        this.worldY = n2 + GameCanvas.startY * 24;
        this.dx = 0;
        this.dy = 0;
        this.travel = 0;
        this.step = 0;
        this.rising = true;
    }

    public final void drawBack(Graphics graphics, Image image) {
    }

    public final void drawFront(Graphics graphics, Image image) {
    }

    public final void drawFrame(Graphics graphics, Image image) {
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
            long l = System.currentTimeMillis() - this.startTime;
            long l2 = 1000L;
            if (l > l2) {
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
                ++this.step;
                return;
            }
            this.screenX = this.worldX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;
            if (this.direction == -1) {
                this.drawLeft(graphics, image);
            } else {
                this.drawRight(graphics, image);
            }
            if (this.frame == 0) {
                this.frame = 1;
            } else {
                this.frame = 0;
            }
            return;
        }
        if (this.state == 2) {
            if (this.rising) {
                if (this.travel < -this.travelLimit) {
                    this.direction = 1;
                    this.state = 1;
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

    public final void bob(Graphics graphics, Image image) {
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

    // point (n5, n6) widened by (n7, n8) against the box at (n, n2) of size n3 x n4
    private static boolean overlaps(int n, int n2, int n3, int n4, int n5, int n6, int n7, int n8) {
        if (n5 - n >= -n7 && n5 - n <= n3 && n6 - n2 >= -n8 && n6 - n2 <= n4) {
            return true;
        }
        return false;
    }

    private int checkStrike(int n, int n2, int n3, int n4) {
        if (!this.active) {
            return n4;
        }
        if (n4 == 5) {
            return n4;
        }
        int n8 = 0;
        int n9 = 0;
        if (this.type == 0) {
            if (this.state == 1) {
                if (this.frame == 0) {
                    n9 = 34;
                } else {
                    n9 = 37;
                }
            } else if (this.state == 2) {
                switch (this.step) {
                    case 0: {
                        n9 = 38;
                        break;
                    }
                    case 1: 
                    case 3: {
                        n9 = 39;
                        break;
                    }
                    case 2: {
                        n9 = 48;
                    }
                }
            }
            n8 = 54;
        } else if (this.type == 1) {
            if (this.state == 1) {
                n9 = 16;
            } else if (this.state == 2) {
                switch (this.step) {
                    case 0: {
                        n9 = 18;
                        break;
                    }
                    case 1: 
                    case 3: {
                        n9 = 17;
                        break;
                    }
                    case 2: {
                        n9 = 22;
                    }
                }
            }
            n8 = 27;
        }
        if (this.type == 0) {
            if (n3 == -1) {
                if ((overlaps(this.worldX, -n8 + this.worldY, n9, n8, n + 4, n2 - 4, 4, 4) || overlaps(this.worldX, -n8 + this.worldY, n9, n8, n + 25, n2 - 22, 5, 10)) && n2 - 4 >= -n8 + this.worldY + 10) {
                    this.state = 5;
                    return 3;
                }
            } else if ((overlaps(this.worldX, -n8 + this.worldY, n9, n8, n + 24, n2 - 4, 4, 4) || overlaps(this.worldX, -n8 + this.worldY, n9, n8, n + 2, n2 - 22, 5, 10)) && n2 - 4 >= -n8 + this.worldY + 10) {
                this.state = 5;
                return 3;
            }
        } else if (this.type == 1) {
            if (n3 == -1) {
                if ((overlaps(this.worldX, -n8 + this.worldY, n9, n8, n + 4, n2 - 4, 4, 4) || overlaps(this.worldX, -n8 + this.worldY, n9, n8, n + 25, n2 - 22, 5, 10)) && n2 - 4 >= -n8 + this.worldY + 5) {
                    this.state = 5;
                    return 3;
                }
            } else if ((overlaps(this.worldX, -n8 + this.worldY, n9, n8, n + 24, n2 - 4, 4, 4) || overlaps(this.worldX, -n8 + this.worldY, n9, n8, n + 2, n2 - 22, 5, 10)) && n2 - 4 >= -n8 + this.worldY + 5) {
                this.state = 5;
                return 3;
            }
        } else if (this.type == 2) {
            if (n3 == -1) {
                if ((overlaps(this.worldX, this.worldY - 17 - this.step * this.bobSpeed, 14, 17 + this.step * this.bobSpeed, n + 4, n2 - 4, 4, 4) || overlaps(this.worldX, this.worldY - 17 - this.step * this.bobSpeed, 14, 17 + this.step * this.bobSpeed, n + 25, n2 - 22, 5, 10)) && n2 - 4 >= this.worldY - 17 - this.step * this.bobSpeed + 5) {
                    this.state = 5;
                    return 3;
                }
            } else if ((overlaps(this.worldX, this.worldY - 17 - this.step * this.bobSpeed, 14, 17 + this.step * this.bobSpeed, n + 24, n2 - 4, 4, 4) || overlaps(this.worldX, this.worldY - 17 - this.step * this.bobSpeed, 14, 17 + this.step * this.bobSpeed, n + 2, n2 - 22, 5, 10)) && n2 - 4 >= this.worldY - 17 - this.step * this.bobSpeed + 5) {
                this.state = 5;
                return 3;
            }
        }
        return n4;
    }

    private int checkCollision(int n, int n2, int n3, int n4, int n5, boolean bl) {
        if (!this.active) {
            return n5;
        }
        if (n5 == 5) {
            return n5;
        }
        if (!bl) {
            return n5;
        }
        int n6 = 0;
        int n7 = 0;
        if (this.type == 0) {
            if (this.state == 1) {
                if (this.frame == 0) {
                    n6 = 34;
                } else {
                    n6 = 37;
                }
            } else if (this.state == 2) {
                switch (this.step) {
                    case 0: {
                        n6 = 38;
                        break;
                    }
                    case 1: 
                    case 3: {
                        n6 = 39;
                        break;
                    }
                    case 2: {
                        n6 = 48;
                    }
                }
            }
            n7 = 54;
        } else if (this.type == 1) {
            if (this.state == 1) {
                n6 = 16;
            } else if (this.state == 2) {
                switch (this.step) {
                    case 0: {
                        n6 = 18;
                        break;
                    }
                    case 1: 
                    case 3: {
                        n6 = 17;
                        break;
                    }
                    case 2: {
                        n6 = 22;
                    }
                }
            }
            n7 = 27;
        } else if (this.type == 2) {
            n6 = 14;
            n7 = 17 + this.step * this.bobSpeed;
        }
        if (this.direction == -1) {
            if (overlaps(this.worldX + 8, -n7 + this.worldY + 10, n6 - 8, n7 - 10, n, n2 - n4, n3, n4)) {
                return 5;
            }
        } else if (overlaps(this.worldX, -n7 + this.worldY + 10, n6 - 8, n7 - 10, n, n2 - n4, n3, n4)) {
            return 5;
        }
        return n5;
    }

    public final boolean isFinished() {
        return false;
    }

    public final int resolveHit(int n, int n2, int n3, int n4, int n5, int n6, boolean bl, boolean bl2, Graphics graphics, Image image) {
        int n7 = n6;
        if (bl2) {
            n7 = this.checkStrike(n, n2, n5, n6);
        }
        if (this.state != 5) {
            n7 = this.checkCollision(n, n2, n3, n4, n6, bl);
        }
        return n7;
    }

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
