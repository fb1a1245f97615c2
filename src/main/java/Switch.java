import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
*    物品和开关箱子.
*    物品 (kind 0): 英雄碰到后加分一次, 然后消失.
*    箱子 (kind 3, 4): 英雄从上面落下时打开, 打开的那一帧 mode 为 1.
*    图片 /images/tools.png: 物品, 箱子, 打开的箱子, 各 24x24.
*/
public final class Switch
{
    public final static int SIZE = 24;

    public int posX;                 // 世界 x 坐标.
    public int posY;                 // 屏幕 y 坐标 (物品: 顶边, 箱子: 底边).
    public int value;                // 物品的分数.
    public int kind;                 // 0 物品, 3 箱子 (回满生命), 4 箱子 (回一颗心).
    public int mode = 0;             // 0 未打开, 1 刚打开, 2 已打开.
    public boolean active = false;   // 在英雄附近.
    public boolean done = false;     // 物品已被拾取.

    public Switch(int x, int y, int value, int kind)
    {
        activate(x, y, value);
        this.kind = kind;
    }

    // 回到屏幕范围时重新放置; 已拾取的物品保持拾取.
    public final void activate(int x, int y, int value)
    {
        posX = x;
        posY = y;
        this.value = value;
    }

    // 物品的世界 y 坐标 (顶边).
    private int top()
    {
        if (kind == 0) {
            return posY + GameCanvas.startY * 24;
        }
        return posY - SIZE + GameCanvas.startY * 24;
    }

    // 英雄的矩形 (x, y - h, w, h) 是否碰到本物体.
    private boolean touches(int x, int y, int w, int h)
    {
        return x + w >= posX && x <= posX + SIZE && y >= top() && y - h <= top() + SIZE;
    }

    // 英雄碰到物品: 返回一次分数, 之后为 0.
    public final int collect(int x, int y, int w, int h)
    {
        if (done || !touches(x, y, w, h)) {
            return 0;
        }
        done = true;
        return value;
    }

    // 英雄落在箱子上时打开箱子; 返回英雄的状态.
    public final int collideHit(int x, int y, int w, int h, boolean comingDown, int state)
    {
        if (mode == 1) {
            mode = 2;
        } else if (mode == 0 && comingDown && touches(x, y, w, h)) {
            mode = 1;
        }
        return state;
    }

    public final void draw(Graphics g, Image tools)
    {
        if (kind == 0) {
            drawFrame(g, tools, 0);
        } else if (mode == 0) {
            drawFrame(g, tools, 1);
        }
    }

    // 打开的箱子.
    public final void drawActive(Graphics g, Image tools)
    {
        if (mode != 0) {
            drawFrame(g, tools, 2);
        }
    }

    private void drawFrame(Graphics g, Image tools, int i)
    {
        int x = posX - GameCanvas.cameraX * 24 + GameCanvas.offsetX;

        GameCanvas.drawClipped(g, x, top() - GameCanvas.startY * 24, tools, i * SIZE, 0, SIZE, SIZE);
    }
}
