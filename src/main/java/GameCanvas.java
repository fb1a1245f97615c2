/*
 * Draws every screen of a side-scrolling platform game on a full-screen MIDP canvas, choosing what
 * to paint from the shared GameLoop.state code: splash, a staged intro animation, menu, help and
 * contact text, loading, play, pause and game over. Key events go straight to the GameLoop held in
 * loop. Per-level data is hard-coded for levels 1 to 3: spawn point, enemy, item and box
 * positions, and tile-sheet layout. initLevel loads images, builds the TileMap and runs initGame,
 * which bGameInitialized lets run once until unloadLevel clears it. During play each paint draws
 * background, map, HUD, enemies, items, hero and star effect, with world drawing shifted down 105
 * pixels. Once the hero passes world x 1860, the loading state carries lives and tries into the
 * next level.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*    
*    游戏画面.
*/
public final class GameCanvas extends Canvas
{


    /**
     * Receives every key press and release; it must be set before the first key event, because
     * both handlers use it without a null check.
     */
    public GameLoop loop;                   // 游戏逻辑.
    /**
     * Rebuilt in initLevel from the current level and drawn by drawMap with the static camera
     * values.
     */
    public TileMap map;

    /**
     * Camera start passed to setCamera by initGame as cameraX = startX and cameraY = startY, with
     * both pixel offsets set to 0.
     */
    public static int startY = 1;   // 起始 x, y 坐标
    public static int startX = 0;   //

    /**
     * Pixel offsets read by drawMap, and offsetX also shifts the two background copies in the play
     * state; setCamera resets both to 0 at each level start.
     */
    public static int offsetX, offsetY;
    public static int cameraX, cameraY;

    public final static Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Static guard for initGame; only unloadLevel clears it, so hero, enemies and platforms are
     * built once per loaded level.
     */
    public static boolean bGameInitialized = false;


    // App images
    public Image imgSplash = null;
    /**
     * Star sheet cut into four slices by the reward flash in drawHitFrames and drawHitFramesLeft.
     */
    public Image imgStar = null;
    /**
     * Digit strip, 8 pixels per digit and 7 tall, read by drawHudValue.
     */
    public Image imgNum = null;
    /**
     * HUD icon sheet: face at x 0, life mark at x 11, score icon at x 20.
     */
    public Image imgFace = null;
    public Image imgTools = null;
    /**
     * Menu strip with 15-pixel rows, drawn by drawMenuItem.
     */
    public Image imgMenu = null;
    /**
     * Menu frame image; initLevel drops it to free memory and unloadLevel reloads it for the menu.
     */
    public Image imgSheel = null;
    /**
     * Filled from menu0 to menu3 when the intro ends; drawMenu uses index 3 as the title, 0 as the
     * footer, 2 as the item strip and 1 as the arrows.
     */
    public Image[] imgMenuButtons = new Image[4];

    // Game item images
    public Image imgR1 = null;
    /**
     * Index 0 is the walker sheet, 1 the jumper sheet, 2 the flyer sheet; loadImages reallocates
     * the array after unloadLevel has set it to null.
     */
    public Image[] imgArms = new Image[3];     // 敌人图片.

    /**
     * Null after unloadLevel, so the next initHero creates a fresh Hero instead of moving the old
     * one.
     */
    public Hero hero = null;   // 主人公.
    /**
     * The initial sizes here are replaced by initEnemies, which sizes each array from its position
     * table; flies is rebuilt only on level 1 and stays null otherwise.
     */
    public Hero[] flies = new Hero[5];
    public Hero[] walkers = new Hero[4];
    public Hero[] jumpers = new Hero[4];
    /**
     * Set per level by initLevel; nothing in this class reads it.
     */
    public static int[] levelFrames = null;     // 关卡相关的图块编号.

    /**
     * World spawn point chosen by initHero for the current level.
     */
    public int spawnX = 0;
    public int spawnY = 0;

    /**
     * Hero values carried between levels: copied from the hero when the level ends, written into
     * hero.sprite after the next initLevel, and reset to 4 and 2 whenever the menu is drawn.
     */
    public int lives = 4;
    public int tries = 2;

    /**
     * Menu item in the centre row, expected in 0..3; drawMenu wraps its neighbours around that
     * range.
     */
    public int menuIndex = 0;

    /**
     * drawSelectPanel maps this to a menu-strip row: 0 and 1 become rows 4 and 5, while any other
     * value v becomes row v - 1.
     */
    public int selectedRow = 0;
    /**
     * First help line to draw; drawText clamps negatives and resets it to 0 once it passes the end
     * of the text.
     */
    public int scrollOffset = 0;

    /**
     * 0 while on the menu; drawLoading raises it to 1..3 before initLevel runs, and every
     * per-level table keys on it.
     */
    public static int level = 0;               // 当前关卡.

    /**
     * Centred by drawText one line per font height, starting at scrollOffset.
     */
    public final static String[] help = {
                                     "",
                                     "游戏简介：",
                                     "",
                                     " 充满异域风格的游",
                                     " 戏场景，精心设计",
                                     " 的双重游戏关卡。",
                                     " 个性的栏杆飞跃令",
                                     " 飞檐走壁如此轻松",
                                     " 写意，熟悉的“踩",
                                     " ”式杀怪让您在紧",
                                     " 张刺激中平添无数",
                                     " 的乐趣。智勇双全",
                                     " 的您是否可以在突",
                                     " 出重围拯救王国。",
                                     "",
                                     "操作说明：",
                                     "",
                                     " 左|右:  方向键左|右",
                                     " 或者是数字键4|6",
                                     " 攻击|跳: 方向键上或",
                                     " 者是数字键2",
                                     " 游戏中左软键弹出",
                                     " 菜单,右软键暂停"
                                 };

    /**
     * Drawn by drawText in state 27 from the first line, with no scrolling.
     */
    public final static String[] us = {
                                   "",
                                   "公司名称：",
                                   "示例游戏",
                                   "电话:",
                                   "000-00000000",
                                   " ",
                                   " "
                               };

    /**
     * Replaced by initPlatforms with one Switch per entry of boxX.
     */
    public Switch[] boxes = new Switch[2];

    /**
     * Replaced by initPlatforms with one Switch per entry of itemX.
     */
    public Switch[] items = new Switch[6];

    public int[] boxX = null;                  // 箱子 x 坐标.

    public int[] boxY = null;                  // 箱子 y 坐标.

    /**
     * In updateItems, kind 4 adds one life up to a cap of 4 and kind 3 restores lives to 4.
     */
    public int[] boxKind = null;               // 箱子类型.

    /**
     * Paired by index with itemX, so both tables must have the same length for every level.
     */
    public int[] itemY = null;                 // 物品 y 坐标.

    public int[] itemX = null;                 // 物品 x 坐标.

    public int[] flyX = null;                  // 飞行敌人 x 坐标.

    public int[] flyY = null;                  // 飞行敌人 y 坐标.

    /**
     * Walker spawn points, paired by index with walkerY and reused whenever a walker comes back
     * into range.
     */
    public int[] walkerX = null;

    public int[] walkerY = null;

    /**
     * Jumper spawn points, paired by index with jumperY.
     */
    public int[] jumperX = null;

    public int[] jumperY = null;

    /**
     * Constructor arguments for AnimatedSprite, per enemy type: index 0 is used for walkers, 1 for
     * jumpers and 2 for flyers.
     */
    public int[] enemySpeed;
    public int[] enemyDelay;
    public int[] enemyFrames;
    public int[] enemySizes;



    /**
     * Loaded from "/images/<level>.png" and tiled five times down and twice across in the play
     * state.
     */
    private Image backgroundImage;            // 背景图片.

    /**
     * 0 means the timer has not started; splash states 0 and 1 record the time on their first
     * paint and clear it back to 0 when they move on.
     */
    public long timerStart = 0;

    // Sprite frame sequences
    private int stage;
    /**
     * Time of the last frame step in the current intro stage; stages 2 to 7 hold a black screen
     * until stageDelay[stage] milliseconds have passed since then.
     */
    private long stageStart;
    /**
     * Frames of the current intro stage; each stage change replaces it with the next image set,
     * and it is dropped when the intro ends.
     */
    private Image[] anim;
    /**
     * Hold time in milliseconds per intro stage; only indexes 2 to 7 are read, each by the stage
     * of the same number.
     */
    private long[] stageDelay;

    /**
     * Step counter inside an intro stage; stages 0 and 1 also use it as a pixel offset, and later
     * stages use it as an index into a frame-order table.
     */
    private int frame = 0;
    /**
     * Extra offsets for intro stages 0 and 1: wx lifts the first image and spreads the late
     * lights, ev counts pause ticks and the slide-in distance.
     */
    private int wx = 0;
    private int ev = 0;
    /**
     * Cycles 0..4 to pick entries from the lightFrames tables, which select a drawLight case.
     */
    private int lightFrame = 0;
    private int[] lightFramesA;
    private int[] lightFramesB;
    private int[] lightFramesC;
    /**
     * Each frame-order table lists which anim image to show on each paint, so repeated entries
     * hold a picture; in wFrameOrder, image 5 stays for 11 paints.
     */
    private int[] wFrameOrder;
    private int[] qFrameOrder;
    private int[] mFrameOrder;
    private int[] zFrameOrder;
    private int[] xFrameOrder;
    /**
     * Paint counter for the loading screen; drawLoading resets it when it changes state.
     */
    public int loadTick;                       // 载入计数.
    public String loadingText;                 // 载入提示文字.
    /**
     * Set when an item pays a bonus; drawHitEffect then plays the star flash and clears it.
     */
    private boolean bRewardReceived;           // 英雄接受了积分.
    /**
     * Flash step 0..4, reset to 0 on each new bonus.
     */
    private int fadeTicker;

    /** Creates a new instance of GameCanvas */
    public GameCanvas()
    {
        // Enemy parameters and intro tables are built here, so every later use can index them
        // without null checks.
        enemySpeed = new int[] {4, 4, 0};
        enemyDelay = new int[] {0, 0, 9};
        enemyFrames = new int[] {3, 3, 4};
        enemySizes = new int[] {80, 50, 0};
        timerStart = 0;
        stageDelay = new long[] {50000, 50000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
        frame = 0;
        wx = 0;
        ev = 0;
        lightFrame = 0;
        lightFramesA = new int[] {0, 2, 1, 3, 1};
        lightFramesB = new int[] {2, 1, 0, 3, 1};
        lightFramesC = new int[] {3, 0, 1, 2, 1};
        wFrameOrder = new int[] {
                          0, 1, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 7, 8, 9, 10, 11, 12, 12
                      };
        qFrameOrder = new int[] {
                          0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0
                      };
        mFrameOrder = new int[] {
                          0, 1, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 7, 8, 9, 10, 10
                      };
        zFrameOrder = new int[] {
                          0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 6
                      };
        xFrameOrder = new int[] {
                          9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0
                      };
        loadTick = 0;
        loadingText = "载入中 ";
        bRewardReceived = false;
        fadeTicker = 0;

        // Full-screen mode gives the whole display to the hard-coded 240 by 320 coordinates used
        // throughout.
        this.setFullScreenMode(true);
    }

    /**
     * 加载关卡所需的图片.
     */
    private void loadImages()
    {

        try {
            // Hero sprite sheet passed to every hero draw call in the play state.
            imgR1 = Image.createImage("/images/r1.png");

            if (imgArms == null) {
                imgArms = new Image[3];
            }
            // Loads arm0, arm1 and arm2, one sheet per enemy type.
            for (int i = 0; i < imgArms.length; i++) {
                imgArms[i] = Image.createImage("/images/arm" + i + ".png");
            }

            imgFace = Image.createImage("/images/face.png");
            imgNum = Image.createImage("/images/num.png");
            imgTools = Image.createImage("/images/tools.png");

            Image img;

            // The tile sheet bg<level> is only needed while cutting tiles below; the background
            // image is a separate file named after the level number.
            img = Image.createImage("/images/bg" + level + ".png");
            backgroundImage = Image.createImage("/images/" + level + ".png");

            imgStar = Image.createImage("/images/star.png");

            // Tile count and tiles per row depend on the level: 36 in rows of 6, 42 in rows of 6,
            // or 42 in rows of 7.
            TileMap.tiles = null;
            if (level==1) {
                TileMap.tiles = new Image[36];
                TileMap.tw = 6;
            } else if (level==2) {
                TileMap.tiles = new Image[42];
                TileMap.tw = 6;
            } else if (level==3) {
                TileMap.tiles = new Image[42];
                TileMap.tw = 7;
            } 
            for (int i = 0; i < TileMap.tiles.length; i++) {
                // Each tile is a 24 by 24 cut taken in row-major order; tile 13 with tw 6 is
                // column 1, row 2, so it is read from source (24, 48).
                TileMap.tiles[i] = Image.createImage(img, (i % TileMap.tw) * 24, (i / TileMap.tw) * 24, 24, 24, 0);
            }

            System.out.println("======== init images ==========");
        } catch (Exception ex) {
        ex.printStackTrace();
        } 
    }

    /**
     * 删除无用的图片, 恢复游戏初始状态.
     */
    public final void unloadLevel()
    {

        // Drops level images and actors so the next initLevel starts from nothing.
        this.imgR1 = null;

        this.imgArms = null;
        this.imgFace = null;
        this.imgNum = null;
        this.imgTools = null;
        this.imgStar = null;
        TileMap.tiles = null;
        // With hero null, the next initHero builds a new Hero instead of reusing this one.
        this.hero = null;
        this.walkers = null;
        this.jumpers = null;
        this.flies = null;

        // Reloaded because initLevel dropped it and the menu draws it.
        imgSheel = loadImage("sheel");

        // Lets the next initGame rebuild hero, enemies and platforms.
        bGameInitialized = false;
    }

    /**
     * i and j are the camera position and k and l the pixel offsets; all four are statics read by
     * drawMap and the background loop.
     */
    private static void setCamera(int i, int j, int k, int l)
    {

        cameraX = i;
        cameraY = j;
        offsetX = k;
        offsetY = l;
    }

    /**
     * Needs level already set to 1..3, since every loader and table keys on it; images must load
     * before initGame, which builds actors that draw with them.
     */
    private void initLevel()
    {

        // Frees the menu frame while the level is loaded; unloadLevel loads it again.
        imgSheel = null;

        loadImages();
        map = new TileMap(level);

        initGame();

        if (level==1) {
            levelFrames = (new int[] {
                    31, 32, 33, 34, 35, 7, 8, 9, 10, 11, 12
                    });
        } else if (level==2) {
            levelFrames = (new int[] {
                    16, 17, 18, 31, 32, 33, 34
                    });
        } else if (level==3) {
            levelFrames = (new int[] {
                    7, 13, 14, 34, 41
                    });
        } 
    }

    /**
     *    初始化关卡中的英雄, 敌人和平台.     
     */
    private void initGame()
    {

        // Builds the hero, enemies and platforms and resets the camera only when the flag is
        // clear.
        if (!bGameInitialized) {
            initHero();
            initEnemies();
            initPlatforms();
            setCamera(startX, startY, 0, 0);
            bGameInitialized = true;
        }
    }

    /**
     * 初始英雄状态, 游戏初始化.
     */
    private void initHero()
    {

        // Spawn point per level: x 48 each time, with y 144 on level 2 and 192 otherwise.
        if (level==1) {
            spawnX = 48;
            spawnY = 192;
        } else if (level== 2) {
            spawnX = 48;
            spawnY = 144;
        } else if (level==3) {
            spawnX = 48;
            spawnY = 192;
        } 

        // An existing hero is moved back to the spawn point with place, not rebuilt.
        if (hero == null) {
            hero = new Hero(new Player(spawnX, spawnY));
        } else {
            hero.place(spawnX, spawnY);
        }
    }

    /**
     *  关卡平台和物品初始化.                  
     */
    private void initPlatforms()
    {

        // Tables are cleared first so nothing from the previous level survives.
        this.items = null;
        this.boxes = null;
        boxX = null;
        boxY = null;
        boxKind = null;
        itemY = null;
        itemX = null;

        if (level==1) {
            boxX = (new int[] {
                        192, 1536
                        });
            boxY = (new int[] {
                        192, 192
                        });
            boxKind = (new int[] {
                        4, 3
                        });

            itemX = (new int[] {
                         192, 216, 240, 264, 408, 432, 456, 720, 744, 864, 888, 912, 936, 1128, 1152, 1176, 1368, 1416, 1536, 1560, 1632, 1656, 1680, 1704
                     });
            itemY = (new int[] {
                         72, 72, 72, 72, 48, 72, 96, 48, 48, 48, 72, 72, 48, 48, 72, 96, 72, 72, 72, 48, 0, 24, 48, 72
                     });
        } else if (level==2) {
            boxX = (new int[] {
                        768, 1440
                        });
            boxY = (new int[] {
                        144, 96
                        });

            boxKind = (new int[] {
                        4, 3
                        });

            // 物品的 x, y 坐标.
            itemX = (new int[] {
                        168, 192, 216, 384, 432, 432, 432, 432, 744, 768, 792, 816, 984, 1008, 1032, 1056, 1128, 1152, 1176, 1416, 1416, 1416, 1680, 1704
                    });
            itemY = (new int[] {
                        120, 96, 96, 120, 24, 48, 72, 96, 48, 24, 24, 48, 96, 120, 120, 96, 96, 72, 96, 0, 24, 48, 120, 96
                    });
        } else if (level==3) {
            boxX = (new int[] {
                        960, 1776
                        });
            boxY = (new int[] {
                        192, 192
                        });

            boxKind = (new int[] {
                        4, 3
                        });

            itemX = (new int[] {
                         72, 96, 120, 240, 264, 336, 360, 384, 408, 624, 648, 672, 696, 768, 792, 816, 912, 936, 960, 984, 
                         1008, 1176, 1200, 1224, 1248, 1272, 1296, 1320, 1344, 1368, 1392, 1416, 1632, 1656, 1752, 1776, 1800
                     });
            itemY = (new int[] {
                         168, 168, 144, 96, 120, 96, 96, 120, 120, 96,
                         96, 120, 144, 120, 96, 96, 120, 96, 96, 120, 144, 144, 120, 96, 96, 120,
                         144, 120, 96, 96, 96, 120, 96, 96, 96, 120, 96
                     });
        }
        // Array sizes follow the position tables, so the X and Y tables of each level must match
        // in length.
        items = new Switch[itemX.length];
        boxes = new Switch[boxX.length];

        for (int i = 0; i < items.length; i++) {
            // Every item gets 5 as its third argument, the same value updateItems passes when it
            // reactivates the item.
            items[i] = new Switch(itemX[i], itemY[i], 5, 0);
        }

        for (int i = 0; i < boxes.length; i++) {
            // Boxes take their kind from boxKind, which updateItems reads when a box pays out.
            boxes[i] = new Switch(boxX[i], boxY[i], 0, boxKind[i]);
        }
    }

    /**
     * 敌人的位置, 只有第一关有飞行的敌人.
     */
    private void initEnemies()
    {

        // All enemy tables are cleared before the per-level ones are assigned.
        this.walkers = null;
        this.jumpers = null;
        this.flies = null;

        flyX = null;
        flyY = null;
        walkerX = null;
        walkerY = null;
        jumperX = null;
        jumperY = null;

        // Only level 1 defines flyers: five of them at height 176.
        if (level==1) {
            flyX = (new int[] {
                        556, 604, 652, 1804, 1852
                        });
            flyY = (new int[] {
                        176, 176, 176, 176, 176
                        });
            walkerX = (new int[] {
                        288, 912, 1176, 1512
                        });
            walkerY = (new int[] {
                        192, 192, 192, 192
                        });
            jumperX = (new int[] {
                        456, 1200, 1560, 1728
                        });
            jumperY = (new int[] {
                        192, 192, 192, 192
                        });
        } else if (level==2) {
            walkerX = (new int[] {
                        648, 1008, 1392, 1536
                        });
            walkerY = (new int[] {
                        144, 144, 168, 168
                        });

            jumperX = (new int[] {
                        672, 1392, 1560, 1824
                        });
            jumperY = (new int[] {
                        144, 168, 168, 144
                        });

        } else if (level==3) {
            walkerX = (new int[] {
                        384, 888, 1320, 1800
                        });
            walkerY = (new int[] {
                        192, 192, 192, 192
                        });

            jumperX = (new int[] {
                        408, 912, 1344, 1824
                        });
            jumperY = (new int[] {
                        192, 192, 192, 192
                        });

        }

        // Sized from the position tables, so each X table must match its Y table.
        walkers = new Hero[walkerX.length];
        jumpers = new Hero[jumperX.length];

        // Flyers exist only on level 1, and drawEnemies only draws them there.
        if (level==1) {
            flies = new Hero[flyX.length];
            for (int i = 0; i < flies.length; i++) {
                // Each enemy type passes its own index into enemySpeed, enemyDelay, enemyFrames
                // and enemySizes: 2 for flyers, 0 for walkers, 1 for jumpers.
                flies[i] = new Hero(new AnimatedSprite(2, enemySpeed[2], enemyDelay[2], enemyFrames[2], enemySizes[2]));
            }
        }

        for (int i = 0; i < walkers.length; i++) {
            walkers[i] = new Hero(new AnimatedSprite(0, enemySpeed[0], enemyDelay[0], enemyFrames[0], enemySizes[0]));
        }

        for (int i = 0; i < jumpers.length; i++) {
            jumpers[i] = new Hero(new AnimatedSprite(1, enemySpeed[1], enemyDelay[1], enemyFrames[1], enemySizes[1]));
        }
    }

    public final void keyReleased(int keyCode)
    {

        // Key handling belongs to loop; the canvas only passes the code on.
        loop.handleKeyRelease(keyCode);
    }

    public final void keyPressed(int keyCode)
    {

        loop.handleKeyPress(keyCode);
    }

    public final void paint(Graphics g)
    {

        // Clears to black with a full-screen clip, so a clip left by the last paint cannot hide
        // the clear.
        fillScreen(g, 0);

        // fontSmall is set on every paint because a later branch may leave another font on the
        // Graphics.
        g.setFont(fontSmall);

        // GameLoop.state is shared with the loop and also changed here, so one paint can switch to
        // the screen that the next paint draws.
        switch (GameLoop.state) {
        case 0:                         // splash
            // The first paint only records the time; a later paint with any elapsed time moves to
            // the intro state 30 and loads b0 to b6.
            if (timerStart == 0) {
                timerStart = System.currentTimeMillis();
                return;
            } else {
                if (System.currentTimeMillis() - timerStart > 0) {
                    imgSplash = null;
                    GameLoop.state = 30;
                    anim = new Image[7];
                    for (int i = 0; i < anim.length; i++) {
                        try {
                            anim[i] = Image.createImage("/gc/b" + i + ".png");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Starts the intro clock and clears the splash timer for reuse.
                    stageStart = System.currentTimeMillis();
                    timerStart = 0;
                }
            }
            if (imgSplash != null) {
                g.drawImage(imgSplash, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            break;
        case 20:                       // 帮助说明
            drawText(g, help, scrollOffset);
            break;
        case 11:                       // 选择面板.
            drawSelectPanel(g);
            break;
        case 1:                        // splash first time.
            // Same two-paint timer as state 0, but it goes straight to the menu in state 4 after
            // loading menu2 and the menu frame.
            if (timerStart == 0) {
                timerStart = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - timerStart > 0) {
                    imgMenu = loadImage("menu2");
                    imgSheel = loadImage("sheel");
                    GameLoop.state = 4;
                    timerStart=0;
                }
            }
            break;
        case 4:                         //  显示菜单
            drawMenu(g);
            break;
        case 27:                        //  联系我们.
            drawText(g, us, 0);
            break;
        case 3:                         // init game
            break;
        case 9:                         // 载入下一关
            drawLoading(g);
            break;
        // The intro plays stages 0 to 8 in order, advancing one step per paint; only stage 8
        // returns to the menu.
        case 30:                        // 开场动画.
            switch (stage) {
            case 0 :
                // anim[0] starts at y -57 and moves down 2 pixels per paint until frame reaches
                // 114 (y 57); after 10 more paints wx lifts it up to 40 pixels, to y 17, before
                // stage 1.
                g.drawImage(anim[0], 0, frame - 57 - wx, Graphics.TOP | Graphics.LEFT);

                if (frame < 114) {
                    frame += 2;
                } else {
                    ev++;

                    if (ev > 10) {
                        if (wx < 40) {
                            wx++;
                        } else {
                            frame = 0;
                            wx = 0;
                            stageStart = System.currentTimeMillis();
                            stage++;
                        }
                    }
                }

                break;
            case 1:
                g.drawImage(anim[1], 0, 56, Graphics.TOP | Graphics.LEFT);
                // anim[5] slides in from x 240 by 3 pixels per paint, since ev grows by 3.
                g.drawImage(anim[5], 240 - ev, 56, Graphics.TOP | Graphics.LEFT);

                // From ev 201 on, frame grows by 10 per paint and eight lights move apart from
                // around (130, 120).
                if (ev > 200) {
                    frame += 10;

                    // Steps 0..4 and wraps to 0, matching the five entries in each lightFrames
                    // table.
                    if (lightFrame < lightFramesA.length - 1) {
                        lightFrame++;
                    } else {
                        lightFrame = 0;
                    }

                    drawLight(g, lightFramesA[lightFrame], anim[6], 140 - frame, 110 - 2*frame);
                    drawLight(g, lightFramesB[lightFrame], anim[6], 120, 115 - frame);
                    drawLight(g, lightFramesC[lightFrame], anim[6], 130 + 2*frame, 125 - 2*frame);
                    drawLight(g, lightFramesA[lightFrame], anim[6], 140 - 2*frame, 122 - frame);
                    drawLight(g, lightFramesB[lightFrame], anim[6], 120 - frame, 126 + frame);
                    drawLight(g, lightFramesC[lightFrame], anim[6], 130 + 2*frame, 133 + frame);
                    drawLight(g, lightFramesC[lightFrame], anim[6], 130 - 4*frame, 125 + frame);
                    drawLight(g, lightFramesC[lightFrame], anim[6], 140 - 4*frame, 120);
                }

                // From ev 231 on, three more lights spread by 10 pixels per paint using wx.
                if (ev > 228) {
                    wx += 10;
                    drawLight(g, lightFramesA[lightFrame], anim[6], 120, 115 - wx);
                    drawLight(g, lightFramesC[lightFrame], anim[6], 130 + wx, 125 - wx);
                    drawLight(g, lightFramesB[lightFrame], anim[6], 120 - wx, 126 + wx);
                }

                // ev passes 400 after 134 paints, at 402, which ends the stage.
                if (ev < 400) {
                    ev += 3;

                } else {
                    frame = 0;
                    wx = 0;
                    ev = 0;
                    stageStart = System.currentTimeMillis();
                    stage++;
                }
                break;
            case 2:
                // Shows b1 to b5 on successive paints; at frame 4 the picture is drawn and then
                // covered by the black fill.
                g.drawImage(anim[1 + frame], 0, 56, Graphics.TOP | Graphics.LEFT);

                if (frame < 4) {
                    frame++;
                    stageStart = System.currentTimeMillis();
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);

                    // Waits stageDelay[stage] ms after the last frame step, then loads the w
                    // images for stage 3.
                    if ((System.currentTimeMillis() - stageStart > stageDelay[stage]) &&
                            stage  < stageDelay.length) {
                        frame = 0;
                        stage++;
                        anim = null;
                        anim = new Image[13];
                        for (int i = 0; i < anim.length; i++) {
                            try {
                                anim[i] = Image.createImage("/gc/w" + i + ".png");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                break;
            case 3:
                // Stages 3 to 7 repeat one pattern: step through a frame-order table, then hold
                // black for the stage delay, then load the next image set.
                g.drawImage(anim[wFrameOrder[frame]], 120, 210, Graphics.TOP | Graphics.HCENTER);

                if (frame < wFrameOrder.length - 1) {
                    frame++;
                    stageStart = System.currentTimeMillis();
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);

                    if ((System.currentTimeMillis() - stageStart > stageDelay[stage]) &&
                            stage  < stageDelay.length) {
                        frame = 0;
                        stage++;
                        anim = null;
                        anim = new Image[3];
                        for (int i = 0; i < anim.length; i++) {
                            try {
                                anim[i] = Image.createImage("/gc/q" + i + ".png");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                break;
            case 4:
                // Plays the three q images forward and back with qFrameOrder.
                g.drawImage(anim[qFrameOrder[frame]], 0, 56, Graphics.TOP | Graphics.LEFT);

                if (frame < qFrameOrder.length - 1) {
                    frame++;
                    stageStart = System.currentTimeMillis();
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);

                    if ((System.currentTimeMillis() - stageStart > stageDelay[stage]) &&
                            stage  < stageDelay.length) {
                        frame = 0;
                        stage++;
                        anim = null;
                        anim = new Image[11];
                        for (int i = 0; i < anim.length; i++) {
                            try {
                                anim[i] = Image.createImage("/gc/m" + i + ".png");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                break;
            case 5:
                // Plays m0 to m10; mFrameOrder holds image 5 for 11 paints.
                g.drawImage(anim[mFrameOrder[frame]], 120, 210, Graphics.TOP | Graphics.HCENTER);

                if (frame < mFrameOrder.length - 1) {
                    frame++;
                    stageStart = System.currentTimeMillis();
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);

                    if ((System.currentTimeMillis() - stageStart > stageDelay[stage]) &&
                            stage  < stageDelay.length) {
                        frame = 0;
                        stage++;
                        anim = null;
                        anim = new Image[3];
                        for (int i = 0; i < anim.length; i++) {
                            try {
                                anim[i] = Image.createImage("/gc/p" + i + ".png");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                break;
            case 6:
                // Reuses qFrameOrder on the three p images loaded by stage 5.
                g.drawImage(anim[qFrameOrder[frame]], 0, 56, Graphics.TOP | Graphics.LEFT);

                if (frame < qFrameOrder.length - 1) {
                    frame++;
                    stageStart = System.currentTimeMillis();
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);

                    if ((System.currentTimeMillis() - stageStart > stageDelay[stage]) &&
                            stage  < stageDelay.length) {
                        frame = 0;
                        stage++;
                        anim = null;
                        anim = new Image[7];
                        for (int i = 0; i < anim.length; i++) {
                            try {
                                anim[i] = Image.createImage("/gc/z" + i + ".png");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                break;
            case 7:
                // 前几帧抖动画面.
                int shakeX = 0;
                int shakeY = 0;
                // During the first six frames the image moves by one pixel diagonally, in the
                // opposite direction on each paint.
                if (frame < 6) {
                    if (frame % 2 == 0) {
                        shakeX = -1;
                        shakeY = 1;
                    } else {
                        shakeX = 1;
                        shakeY = -1;
                    }
                }
                g.drawImage(anim[zFrameOrder[frame]], 120 + shakeX, 210 + shakeY, Graphics.TOP | Graphics.HCENTER);

                if (frame < zFrameOrder.length - 1) {
                    frame++;
                    stageStart = System.currentTimeMillis();
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    if ((System.currentTimeMillis() - stageStart > stageDelay[stage]) &&
                            stage  < stageDelay.length) {
                        frame = 0;
                        stage++;
                        anim = null;
                        anim = new Image[10];
                        for (int i = 0; i < anim.length; i++) {
                            try {
                                anim[i] = Image.createImage("/gc/x" + i + ".png");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                break;
            case 8:
                // Plays x9 down to x0, centred on the screen, with no black hold afterwards.
                g.drawImage(anim[xFrameOrder[frame]], 120, 160, Graphics.HCENTER | Graphics.VCENTER);

                if (frame < xFrameOrder.length - 1) {
                    frame++;
                } else {
                    // Resets the intro so it would start again at stage 0, then loads the menu
                    // buttons, the menu strip "words" and the menu frame.
                    stage = 0;
                    frame = 0;
                    anim = null;
                    GameLoop.state = 4;
                    for (int i = 0; i < imgMenuButtons.length; i++) {
                        imgMenuButtons[i] = loadImage("menu" + i);
                    }
                    imgMenu = loadImage("words");
                    imgSheel = loadImage("sheel");
                }

                break;
            } // switch

            // Black bars above y 57 and below y 263 frame stages 0 to 7; stage 8 uses the whole
            // screen.
            if (stage != 8) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320 - 263);
                g.fillRect(0, 263, 240, 320 - 263);
            }

            break;                      // events(animations)
        case 6:
            // 游戏主体过程.
            for (int i = 0; i < 5; i++) {
                // Five rows of the background at y 0 to 96, with a second copy 240 pixels to the
                // right so that a shifted offsetX still covers the width.
                g.drawImage(backgroundImage, 0 + offsetX, i * 24, Graphics.TOP | Graphics.LEFT);
                g.drawImage(backgroundImage, 0 + offsetX + 240, i * 24, Graphics.TOP | Graphics.LEFT);
            }

            // The map band starts at screen y 105; the HUD is drawn between the two translations,
            // so it stays at the top.
            g.translate(0, 105);
            drawMap(g);
            g.translate(0, -105);

            drawHud(g);

            // Enemies, items, hero and effects share the map's 105-pixel shift, so their y values
            // are relative to the map.
            g.translate(0, 105);

            drawEnemies(g);

            // Items come after enemies, so the hero drawn below sits on top of both.
            updateItems(g);

            // The hero's state code picks the draw routine; a state outside 1 to 8 draws no hero
            // this paint.
            switch (hero.getState()) {
            case 1:
                hero.stand(g, imgR1);

                break;
            case 2:
                hero.walk(g, imgR1);

                break;
            case 3:
                hero.jump(g, imgR1);
                break;
            case 4:
                hero.fall(g, imgR1);
                break;
            case 5:
                hero.hurt(0, 0, 0, 0, 0, 0, true, false, g, imgR1);
                break;
            case 6:
                hero.drawDead(g, imgR1);
                // A negative tries count ends the game: state 8, level 0, level data unloaded; the
                // return skips the rest of this paint.
                if (hero.getTries() < 0) {

                    // 退出游戏, 没有生命了.
                    GameLoop.state = 8;
                    level = 0;

                    unloadLevel();
                    return;

                } else {
                    // Drawn while shifted by 105, so the text lands at screen y 145.
                    drawGameLost(g);
                    initGame();
                }
                break;
            case 7:
                hero.swing(g, imgR1);
                break;
            case 8:
                hero.vault(g, imgR1);
                break;
            }

            drawHitEffect(g);

            // Crossing world x 1860 ends the level; lives and tries are saved for drawLoading to
            // give to the next level's hero.
            if (hero.getWorldX() > 1860) {
                GameLoop.state = 9;
                tries = hero.getTries();
                lives = hero.getLives();
            }

            // Restores the shift so the next paint starts at the origin.
            g.translate(0, -105);
            break;

        case 8:
            drawGameEnd(g);
            break;
        case 7:
            drawPaused(g);
            break;
        }
    }

    // 按帧号裁剪绘制光点.
    private static void drawLight(Graphics g, int i, Image img, int j, int k)
    {

        g.setClip(0, 0, 240, 320);

        switch (i) {
        case 0:
            g.setClip(j, k, 14, 16);
            g.drawImage(img, j, k, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);
            return;
        case 1:
            g.setClip(j, k, 17, 10);
            g.drawImage(img, j - 17, k, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);
            return;
        case 2:
            g.setClip(j, k, 24, 13);
            g.drawImage(img, j, k - 15, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);
            return;
        case 3:
            g.setClip(j, k, 9, 15);
            g.drawImage(img, j - 25, k - 12, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);
            return;
        }
    }

    /**
     * Runs once per paint in state 9: the first tick unloads the last level, and after 16 ticks
     * the next level starts with the saved lives and tries.
     */
    private void drawLoading(Graphics g)
    {

        loadTick++;

        if (loadTick == 1) {
            unloadLevel();
        }

        // With level 3 done, the clear box shows for ticks 1 to 6 and tick 7 returns to the menu
        // with level 0.
        if (level == 3) {            // 完成关卡.
            drawLevelClear(g);

            if (loadTick == 7) {
                loadTick = 0;
                level = 0;
                GameLoop.state = 4;
            }
        } else {                        // loading 页面.

            Font fontLarge = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

            // The dots go 1, 2, 3 over three ticks, then the cycle restarts with one dot.
            if (loadTick % 3 == 1) {
                loadingText = "载入中 .";
            }

            if (loadTick % 3 == 2) {
                loadingText += ".";
            }

            if (loadTick % 3 == 0) {
                loadingText += ".";
            }

            g.setColor(255, 255, 255);
            // x comes from the width of the three-dot text, so the start of the line does not move
            // as dots are added.
            g.drawString(loadingText, 120 - fontLarge.stringWidth("载入中 ...") / 2, 154 - fontLarge.getHeight(), Graphics.TOP | Graphics.LEFT);

            if (loadTick == 16) {
                // Levels run 1 to 3; anything above 3 wraps to 1.
                level++;

                if (level > 3) {
                    level = 1;
                }

                loadTick = 0;
                GameLoop.state = 6;
                // State is set before initLevel, and lives and tries are written after it, because
                // initLevel may build a new hero.
                initLevel();
                hero.sprite.hitsLeft = lives;
                hero.sprite.remaining = tries;
            }
        }
    }

    /**
     * Orange 94 by 74 frame around a dark 80 by 60 box centred on (120, 160), with the text bottom
     * at y 168.
     */
    private static void drawLevelClear(Graphics g)
    {

        g.setColor(210, 120, 20);
        g.fillRect(120 - 47, 160 - 37, 94, 74);
        g.setColor(50, 50, 50);
        g.fillRect(120 - 40, 160 - 30, 80, 60);
        g.setColor(210, 120, 20);
        g.drawString("通关", 120, 160 + 8, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public final void hideNotify()
    {

        // Hiding the canvas during play switches to the pause screen; hiding it in any other state
        // leaves the state unchanged.
        if (GameLoop.state == 6) {
            GameLoop.state = 7;
        }
    }

    /**
     * Items and boxes are only handled within viewRange tiles of the hero; for a viewRange of 5,
     * an item at x 400 counts while the hero's x is between 281 and 519.
     */
    private void updateItems(Graphics g)
    {

        // ////// updating items
        for (int i = 0; i < items.length; i++) {
            if ((hero.getWorldX() > (items[i].posX - (TileMap.viewRange * 24))) &&
                    (hero.getWorldX() < (items[i].posX + (TileMap.viewRange * 24)))) {
                if (items[i].active) {
                    // 如果英雄触碰到了物品.
                    int bonus = items[i].collect(hero.getWorldX(), hero.getWorldY(), 30, 65);

                    if (bonus != 0) {
                        bRewardReceived = true;
                        fadeTicker = 0;
                    }

                    // Runs on every paint in range; a zero return leaves the score as it was.
                    hero.setBonus(hero.getBonus() + bonus);

                    if (!items[i].done) {
                        items[i].draw(g, imgTools);
                    }

                } else {
                    // An item coming into range is reset to its spawn point and marked active
                    // here, but it is only tested and drawn from the next paint.
                    items[i].activate(itemX[i], itemY[i], 5);
                    items[i].active = true;

                }
            } else {
                // Items out of range are made inactive, so coming back into range resets them
                // through activate.
                if (items[i].active) {
                    items[i].active = false;
                }
            }
        }

        // /////updating platform
        for (int i = 0; i < boxes.length; i++) {
            // Finished boxes are skipped even when in range.
            if (boxes[i].done) {
                continue;
            }

            if ((hero.getWorldX() > (boxes[i].posX - (TileMap.viewRange * 24))) &&
                    (hero.getWorldX() < (boxes[i].posX + (TileMap.viewRange * 24)))) {
                if (boxes[i].active) {
                    // collideHit returns the hero's new state, which lets a box change what the
                    // hero is doing, as the enemy tests do.
                    hero.setState(boxes[i].collideHit(hero.getWorldX(),
                                                          hero.getWorldY(), 30, 65, hero.isComingDown(), hero.getState()));
                    boxes[i].drawActive(g, imgTools);

                    // In mode 1, kind 4 adds one life up to 4: with 3 lives it gives 4, and with 4
                    // it stays at 4; kind 3 sets lives to 4.
                    if (boxes[i].mode == 1) {
                        if (boxes[i].kind == 4) {
                            if ((hero.getLives() + 1) > 4) {
                                hero.setLives(4);
                            } else {
                                hero.setLives(1 + hero.getLives());
                            }
                        } else if (boxes[i].kind == 3) {
                            hero.setLives(4);
                        }
                    }
                    boxes[i].draw(g, imgTools);
                } else {
                    boxes[i].activate(boxX[i], boxY[i], 0);
                    boxes[i].active = true;
                }
            } else {
                if (boxes[i].active) {
                    boxes[i].active = false;
                }
            }
        }
    }

    // 如果英雄触碰到了物品, 则显示光芒特效.
    private void drawHitEffect(Graphics g)
    {

        // Plays over five paints: fadeTicker 0 to 3 draw star slices, 4 draws nothing, and the
        // next step clears the flag.
        if (bRewardReceived) {
            // Facing 1 uses the mirrored draw.
            if (hero.getFacing() == 1) {
                drawHitFramesLeft(g, imgStar);               // 英雄向左
            } else {
                drawHitFrames(g, imgStar);                  //英雄向右
            }
            fadeTicker++;
            if (fadeTicker > 4) {
                fadeTicker = 0;
                bRewardReceived = false;
            }
        }
    }

    // draw the effect when hitting point reward
    private void drawHitFrames(Graphics g, Image image)
    {

        // Star slices at sheet x 0, 9, 26 and 46, with widths 9, 17, 20 and 13, placed relative to
        // the hero's screen position plus 32.
        int x = hero.getX();
        int y = hero.getY();

        switch (fadeTicker) {
        case 0:
            drawClipped(g, x + 32 - 2, y + 5, image, 0, 0, 9, 45);

            break;
        case 1:
            drawClipped(g, x + 32 - 14, y + 16, image, 9, 0, 17, 45);

            break;
        case 2:
            drawClipped(g, x + 32 - 2, y + 8, image, 26, 0, 20, 45);

            break;
        case 3:
            // Case 3 runs on into default, which only leaves the switch.
            drawClipped(g, x + 32 - 17, y + 23, image, 46, 0, 13, 45);
        default :
            break;
        }
    }

    private void drawHitFramesLeft(Graphics g, Image image)
    {

        // Same slices mirrored and cut 40 high, placed from the hero's x with no 32-pixel shift.
        int x = hero.getX();
        int y = hero.getY();

        switch (fadeTicker) {
        case 0:
            drawRegionClipped(g, x - 2, y + 5, image, 0, 0, 9, 40);

            break;
        case 1:
            drawRegionClipped(g, x - 14, y + 16, image, 9, 0, 17, 40);

            break;
        case 2:
            drawRegionClipped(g, x - 2, y + 8, image, 26, 0, 20, 40);

            break;
        case 3:
            drawRegionClipped(g, x - 17, y + 23, image, 46, 0, 13, 40);
        default :
            break;
        }
    }

    /**
     * Draw order sets layering: walkers first, then level 1 flyers, then jumpers on top.
     */
    private void drawEnemies(Graphics g)
    {

        // ************ walkers ****************
        drawWalkers(g);

        if (level==1) {
            // ******** flying enemies ************
            drawFliers(g);
        }

        // **************jumpers *****************
        drawJumpers(g);
    }

    private void drawWalkers(Graphics g)
    {

        for (int i = 0; i < walkers.length; i++) {

            // Walkers use a range 24 pixels wider on each side than the other enemies.
            if ((hero.getWorldX() > (walkerX[i] - (TileMap.viewRange * 24) - 24)) &&
                    (hero.getWorldX() < (walkerX[i] + (TileMap.viewRange * 24) + 24))) {

                if (walkers[i].isActive()) {

                    // State 6 is dead; dead walkers are only drawn with drawDead and no longer
                    // tested against the hero.
                    if (walkers[i].getState() == 6) {
                        walkers[i].drawDead(g, imgArms[0]);
                    } else {
                        // The walker tests the hero's 30 by 65 box, facing, state, hurt flag and
                        // downward motion, then returns the state the hero should take.
                        hero.setState(walkers[i].resolveHit(hero.getWorldX(),
                                                          hero.getWorldY(), 30, 65, hero.getFacing(), hero.getState(),
                                                          hero.canBeHurt(), hero.isComingDown(), g, imgArms[0]));

                        walkers[i].drawFrame(g, imgArms[0]);

                        // State 5 is a stomped walker: a jumping hero (state 3) bounces, and the
                        // walker is set to dead.
                        if (walkers[i].getState() == 5) {

                            if (hero.getState() == 3) {
                                hero.bounce();
                            }

                            walkers[i].setState(6);
                        }
                    }
                } else {
                    // An inactive walker that is not dead is placed back at its spawn point when
                    // it comes into range; dead walkers never come back.
                    if (walkers[i].getState() != 6) {
                        walkers[i].setActive(true);
                        walkers[i].place(walkerX[i], walkerY[i]);
                    }

                }
            } else {

                // Leaving range only deactivates the walker; its state is kept, so a dead one
                // stays dead.
                if (walkers[i].isActive()) {
                    walkers[i].setActive(false);
                }
            }
        }
    }

    private void drawJumpers(Graphics g)
    {

        for (int i = 0; i < jumpers.length; i++) {
            if ((hero.getWorldX() > (jumperX[i] - (TileMap.viewRange * 24))) &&
                    (hero.getWorldX() < (jumperX[i] + (TileMap.viewRange * 24)))) {

                if (jumpers[i].isActive()) {
                    if (jumpers[i].getState() == 6) {
                        jumpers[i].drawDead(g, imgArms[1]);
                    } else {

                        hero.setState(jumpers[i].resolveHit(hero.getWorldX(),
                                                   hero.getWorldY(), 30, 65, hero.getFacing(), hero.getState(),
                                                   hero.canBeHurt(), hero.isComingDown(), g, imgArms[1]));

                        jumpers[i].drawFrame(g, imgArms[1]);

                        // A jumper in state 5 bounces a jumping hero, but this method does not
                        // switch it to state 6 as the walker and flyer loops do.
                        if (jumpers[i].getState() == 5) {

                            if (hero.getState() == 3) {
                                hero.bounce();
                            }
                        }
                    }

                } else {
                    if (jumpers[i].getState() != 6) {
                        jumpers[i].setActive(true);
                        jumpers[i].place(jumperX[i], jumperY[i]);
                    }

                }
            } else {
                if (jumpers[i].isActive()) {
                    jumpers[i].setActive(false);

                }
            }
        }
    }

    private void drawFliers(Graphics g)
    {

        for (int i = 0; i < flies.length; i++) {
            if ((hero.getWorldX() > (flyX[i] - (TileMap.viewRange * 24))) &&
                    (hero.getWorldX() < (flyX[i] + (TileMap.viewRange * 24)))) {
                if (flies[i].isActive()) {
                    if (flies[i].getState() == 6) {
                        flies[i].drawDead(g, imgArms[2]);
                    } else {

                        hero.setState(flies[i].resolveHit(hero.getWorldX(),
                                                 hero.getWorldY(), 30, 65, hero.getFacing(), hero.getState(),
                                                 hero.canBeHurt(), hero.isComingDown(), g, imgArms[2]));

                        // Flyers are drawn with bob instead of drawFrame; the range test, hit test
                        // and stomp handling match the walkers.
                        flies[i].bob(g, imgArms[2]);

                        if (flies[i].getState() == 5) {
                            if (hero.getState() == 3) {
                                hero.bounce();
                            }

                            flies[i].setState(6);
                        }
                    }
                } else {

                    if (flies[i].getState() != 6) {

                        flies[i].setActive(true);
                        flies[i].place(flyX[i], flyY[i]);
                    }
                }
            } else {
                if (flies[i].isActive()) {

                    flies[i].setActive(false);
                }
            }
        }
    }

    // 画背景.
    private void drawMap(Graphics g)
    {

        System.out.println("-------------------mapBlockX:" + cameraX);

        // Passes the static camera position and pixel offsets; the Graphics is already shifted
        // down 105 by paint.
        map.drawTiles(g, cameraX, cameraY, offsetX, offsetY);
    }

    // 主角信息, 分数和生命.
    private void drawHud(Graphics g)
    {

        // Face icon at (10, 10), tries digit at (24, 13), one life mark every 8 pixels from x 33,
        // score icon at x 212, then score digits ending at x 230.
        drawClipped(g, 10, 10, imgFace, 0, 0, 11, 11);

        drawHudValue(g, hero.getTries(), 0);

        for (int i = 0; i < hero.getLives(); i++) {
            drawClipped(g, 33 + i * 8, 10, imgFace, 11, 0, 9, 11);
        }

        drawClipped(g, 212, 10, imgFace, 20, 0, 10, 11);

        drawHudValue(g, hero.getBonus(), 1);
    }

    /**
     * j 0 draws i as one digit, so i must be 0..9; j 1 draws i right-aligned from x 230 with at
     * least two digits.
     */
    private void drawHudValue(Graphics g, int i, int j)
    {

        if (j == 0) {
            drawClipped(g, 24, 13, imgNum, i * 8, 0, 8, 7);
        } else if (j == 1) {
            int k = 0;              // 已绘制的位数.

            // A score of 0 skips the loop below, so both zeros are drawn here.
            if (i == 0) {
                drawClipped(g, 230, 13, imgNum, 0, 0, 8, 7);          // 0
                drawClipped(g, 222, 13, imgNum, 0, 0, 8, 7);          // 0
            }

            // Digits go right to left, 8 pixels apart: 47 draws 7 at x 230, then 4 at x 222.
            while (i > 0) {
                int l = i % 10;

                drawClipped(g, 230 - k * 8, 13, imgNum, l * 8, 0, 8, 7);
                i /= 10;
                k++;
            }

            // One digit gets a leading zero at x 222, so 5 shows as 05; a negative value draws
            // nothing.
            if (k == 1) {
                drawClipped(g, 230 - k * 8, 13, imgNum, 0, 0, 8, 7);
            }
        }
    }

    private void drawMenuItem(Graphics g, int i, int j, int k)
    {

        // Row i of the menu strip: 82 by 15 starting at y 15 * i.
        drawClipped(g, j, k, imgMenu, 0, 15 * i, 82, 15);
    }

    private static void drawGameLost(Graphics g)
    {

        g.setColor(0xFFFFFF);
        // Centred with the default font's width; the caller's 105-pixel shift moves it lower on
        // screen.
        g.drawString("游戏失败", 120 - Font.getDefaultFont().stringWidth("游戏失败") / 2, 40, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawPaused(Graphics g)
    {

        // Same frame and box as the level-clear screen, with different text.
        g.setColor(210, 120, 20);
        g.fillRect(120 - 47, 160 - 37, 94, 74);
        g.setColor(50, 50, 50);
        g.fillRect(120 - 40, 160 - 30, 80, 60);
        g.setColor(210, 120, 20);
        g.drawString("暂停", 120, 160 + 8, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Loads menu4 from resources on every call and draws it as the backdrop.
     */
    private void drawText(Graphics g, String[] s, int i)
    {

        g.drawImage(loadImage("menu4"), 0, 0, Graphics.TOP | Graphics.LEFT);

        Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(f);

        int k = f.getHeight();
        // Lines that fit on screen; with a 16-pixel font, l is 20, and the loop draws up to l + 1
        // lines, the last partly off screen.
        int l = 320 / k;

        g.setColor(255, 255, 255);
        if (i < 0) {
            i = 0;
        }

        // An offset past the end resets both the local start and the stored scrollOffset to 0; an
        // offset equal to the length draws no lines.
        if (i > s.length) {
            i = 0;
            scrollOffset = 0;
        }
        for (int j = i; j < s.length; j++) {
            if (j - i > l) {
                break;
            }
            g.drawString(s[j], 120 - f.stringWidth(s[j]) / 2, (j - i) * k, Graphics.TOP | Graphics.LEFT);
        }

        // Leaves black selected for the next drawing code.
        g.setColor(0);
    }

    private static void drawGameEnd(Graphics g)
    {

        // Same frame as the pause and level-clear boxes, with the game-over text.
        g.setColor(210, 120, 20);
        g.fillRect(120 - 47, 160 - 37, 94, 74);
        g.setColor(50, 50, 50);
        g.fillRect(120 - 40, 160 - 30, 80, 60);
        g.setColor(210, 120, 20);
        g.drawString("游戏结束", 120, 160 + 8, Graphics.BOTTOM | Graphics.HCENTER);
    }

    private void drawMenu(Graphics g)
    {

        // White background under the menu frame, title (button 3) and footer (button 0).
        fillScreen(g, 0xFFFFFF);

        g.drawImage(imgSheel, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgMenuButtons[3], 120, 130, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(imgMenuButtons[0], 120, 270, Graphics.TOP | Graphics.HCENTER);

        int column;
        int item;
        int i;

        // Three visible rows, with the middle row (i 1) reading column 1 of the strip; the columns
        // are 49 pixels wide.
        for (i = 0; i < 3; i++) {
            column = 0;
            if (i == 1) {
                column = 1;
            }

            // Row i shows item menuIndex - 1 + i wrapped into 0..3: menuIndex 0 shows 3, 0, 1 and
            // menuIndex 3 shows 2, 3, 0.
            item = (menuIndex - 1 + i) < 0 ? 3 : ((menuIndex - 1 + i) > 3 ? 0 : (menuIndex - 1 + i));

            g.setClip(98, 256 + 16 * i, 49, 13);
            // Each item is a 13-pixel row of the strip, so the image is lifted 13 * item pixels
            // inside a 49 by 13 clip.
            g.drawImage(imgMenuButtons[2], 98 - column * 49, 256 + 16 * i - 13 * item, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);

            // Moves the arrows by one pixel depending on the clock's lowest bit.
            int bob = (int) System.currentTimeMillis() % 2;

            g.setClip(111, 240 - bob, 18, 12);
            g.drawImage(imgMenuButtons[1],  111, 240 - bob, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);

            g.setClip(111, 304 + bob, 18, 12);
            // The lower arrow uses the same image shifted left 18 pixels, so the clip at x 111
            // shows the image's second 18-pixel part.
            g.drawImage(imgMenuButtons[1],  93, 304 + bob, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);
        }

        // 初始化
        lives = 4;
        tries = 2;
    }

    private void drawSelectPanel(Graphics g)
    {

        fillScreen(g, 0);

        g.setColor(0xFFFFFF);
        // White 94 by 59 box with a 1-pixel border around the coloured panel.
        g.fillRect(120 - 47, 160 - 29, 94, 59);
        g.setColor(176, 88, 64);
        g.fillRect(120 - 47 + 1, 160 - 29 + 1, 92, 57);

        int k = 0;

        // Rows 0 and 1 map to strip rows 4 and 5, while rows 2 and 3 map to rows 1 and 2.
        if ((selectedRow == 0) || (selectedRow == 1)) {
            k = 4;
        } else {
            k = -1;
        }

        drawMenuItem(g, selectedRow + k, 79, 153);
    }

    // 裁剪，并绘制图像区域.  
    public static void drawClipped(Graphics g, int x, int y, Image img, int x2, int y2, int tw, int th)
    {
        // Shows the tw by th area of img starting at (x2, y2) at screen (x, y) by clipping and
        // offsetting the whole image; the HUD digit 7 uses x2 = 56.
        g.setClip(x, y, tw, th);
        g.drawImage(img, x - x2, y - y2, Graphics.TOP | Graphics.LEFT);
        // Every helper resets the clip to the full 240 by 320 screen, so later draws assume an
        // unclipped Graphics.
        g.setClip(0, 0, 240, 320);
    }

    // 裁剪，并镜像绘制图像区域.
    public static void drawRegionClipped(Graphics g, int x, int y, Image img, int x2, int y2, int tw, int th)
    {

        g.setClip(x, y, tw, th);
        // TRANS_MIRROR flips the region left to right, which gives the left-facing version of the
        // right-facing art.
        g.drawRegion(img, x2, y2, tw, th, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 240, 320);
    }

    private static void fillScreen(Graphics img, int color)
    {

        // The clip is reset first so the fill covers the whole screen whatever clip came before.
        img.setClip(0, 0, 240, 320);
        img.setColor(color);
        img.fillRect(0, 0, 240, 320);
    }

    // 加载图片.
    public static Image loadImage(String loc)
    {

        Image img = null;

        try {
            // Names resolve to "/images/<loc>.png" in the application's resources.
            img = Image.createImage("/images/" + loc + ".png");
        } catch (IOException ex) {
            // The trace is printed and null is returned when the resource cannot be read.
            ex.printStackTrace();
        }

        return img;
    }
}
