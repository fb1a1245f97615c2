/*
 * Loads one level's tile numbers from a text resource into two static row arrays and draws the
 * part the camera sees. Each constructor call replaces groundLayer and overlayLayer, so only the
 * last level loaded is held, and drawTiles reads whatever is there. load runs through the bytes
 * once and turns each non-blank line into an exact-length array. The first 10 lines fill the
 * ground layer and the next 10 fill the overlay. tiles must already be filled before anything is
 * drawn.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
*    关卡地图: 地面层和覆盖层, 每格 24x24.
*    地图数据 /maps/N.txt: 10 行地面层, 空行, 10 行覆盖层;
*    每个数字是 tiles 中的图块编号, 0 为空.
*/
public final class TileMap
{
    public final static int ROWS = 10;

    public static Image[] tiles = null;        // 由 GameCanvas 从 /images/bgN.png 切出.
    public static int tw = 6;                  // 图块图片每行的图块数.
    public static int viewRange = 10;          // 英雄周围物体活动的图块数.

    public static int[][] groundLayer = null;
    public static int[][] overlayLayer = null;

    public TileMap(int level)
    {
        groundLayer = new int[ROWS][];
        overlayLayer = new int[ROWS][];

        try {
            load("/maps/" + level + ".txt");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // 读取地图文本: 数字以空格分隔, 每行一排图块.
    private static void load(String name) throws IOException
    {
        InputStream is = TileMap.class.getResourceAsStream(name);
        // Scratch buffer for the numbers of the current line; each finished line is copied out to
        // an array of exact length.
        int[] row = new int[128];
        int count = 0;
        int rowIndex = 0;
        // -1 means no digits are pending. Any non-digit ends a number, so spaces and '\r' both act
        // as separators.
        int number = -1;

        try {
            int c;
            do {
                c = is.read();
                if (c >= '0' && c <= '9') {
                    // For the text "12": 1 first, then 1 * 10 + 2 = 12.
                    number = (number < 0 ? 0 : number * 10) + c - '0';
                    continue;
                }
                if (number >= 0) {
                    row[count++] = number;
                    number = -1;
                }
                // Blank lines have count 0 and are skipped, so the separating empty line uses no
                // row index. Reaching -1 still stores a last line that has no newline, and lines
                // past the 20th are dropped.
                if ((c == '\n' || c == -1) && count > 0) {
                    int[] line = new int[count];
                    System.arraycopy(row, 0, line, 0, count);
                    if (rowIndex < ROWS) {
                        groundLayer[rowIndex] = line;
                    } else if (rowIndex < 2 * ROWS) {
                        overlayLayer[rowIndex - ROWS] = line;
                    }
                    rowIndex++;
                    count = 0;
                }
            } while (c != -1);
        } finally {
            is.close();
        }
    }

    // 画地图: 第 r 排在 y = (r - cameraY) * 24 + offsetY, 第 c 列在 x = (c - cameraX) * 24 + offsetX.
    public final void drawTiles(Graphics g, int cameraX, int cameraY, int offsetX, int offsetY)
    {
        for (int r = cameraY; r < ROWS; r++) {
            // At most 11 columns from cameraX, limited by the ground row's length. The overlay row
            // is read at the same c, so it must be at least as long.
            for (int c = cameraX; c < cameraX + 11 && c < groundLayer[r].length; c++) {
                drawTile(g, groundLayer[r][c], (c - cameraX) * 24 + offsetX, (r - cameraY) * 24 + offsetY);
                drawTile(g, overlayLayer[r][c], (c - cameraX) * 24 + offsetX, (r - cameraY) * 24 + offsetY);
            }
        }
    }

    private static void drawTile(Graphics g, int tile, int x, int y)
    {
        // Number 0 means an empty cell, so tiles[0] is never drawn.
        if (tile != 0) {
            g.drawImage(tiles[tile], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
