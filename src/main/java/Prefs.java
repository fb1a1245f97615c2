/*
 * Shows a full-screen charge prompt and keeps integer settings in the phone's record store. create
 * builds the one instance that getInstance returns. Callers set mode, loop and message before
 * confirm makes the canvas current. The left soft key starts a thread that sends mode messages in
 * turn and calls loop.onChoice on the first failure or loop.onRegisterChoice after all succeed;
 * the right soft key calls loop.onChoice at once.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * 设置和计费提示.
 * 设置保存在手机的记录存储 (RMS) 中, 每个键一个记录存储.
 * confirm 显示提示文字: 左软键确定, 发送 mode 条短信, 全部成功后回调
 * loop.onRegisterChoice; 右软键返回或发送失败回调 loop.onChoice.
 */
public final class Prefs extends Canvas implements Runnable {
	
	/**
	 * Set only by create, so getInstance returns null before the first create, and each later
	 * create replaces it.
	 */
	private static Prefs instance;
	
	/**计费短信条数*/
	public int mode = 1;
	/**回调的游戏逻辑*/
	public GameLoop loop;
	/**提示文字*/
	public String message = "";
	
	private int width;
	private int height;
	private int okKey;
	private int backKey;
	private Display display;
	/**回调参数*/
	private Object arg;
	
	private Prefs(int width, int height, int okKey, int backKey, Display display) {
		this.width = width;
		this.height = height;
		this.okKey = okKey;
		this.backKey = backKey;
		this.display = display;
		// Full-screen mode lets paint use the soft-key strip at the bottom for its two labels.
		setFullScreenMode(true);
	}
	
	/**
	 * 创建唯一实例
	 * @param width 屏幕宽
	 * @param height 屏幕高
	 * @param okKey 确定键 (左软键)
	 * @param backKey 返回键 (右软键)
	 * @param flag 未使用
	 * @param display 显示
	 */
	public static Prefs create(int width, int height, int okKey, int backKey, boolean flag, Display display) {
		instance = new Prefs(width, height, okKey, backKey, display);
		return instance;
	}
	
	public static Prefs getInstance() {
		return instance;
	}
	
	/**
	 * 读取设置, 没有时为 0
	 */
	public static int getInt(String key) {
		// Stays 0 when the store has no record or any exception is thrown. Opening with create set
		// to true makes the store if it is missing, so reading an unknown key leaves an empty
		// store behind.
		int value = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore(key, true);
			if (rs.getNumRecords() > 0) {
				value = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 保存设置
	 */
	public static void putInt(String key, int value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(value);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(key, true);
			// MIDP gives the first added record id 1, so after the first save every later save
			// overwrites that same record.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示计费提示
	 * @param arg 回调参数
	 */
	public final void confirm(Object arg) {
		// Kept for whichever callback fires; calling confirm again before an answer replaces it.
		this.arg = arg;
		display.setCurrent(this);
	}
	
	protected final void keyPressed(int key) {
		if (key == okKey) {
			new Thread(this).start();
		} else if (key == backKey) {
			loop.onChoice(arg);
		}
	}
	
	/**
	 * 发送计费短信 (不在按键线程中)
	 */
	public final void run() {
		SmsSender sender = new SmsSender(GameMID.instance);
		// With mode 2, if the second send fails, onChoice is called even though the first message
		// already went out.
		for (int i = 0; i < mode; i++) {
			if (!sender.sendSms()) {
				loop.onChoice(arg);
				return;
			}
		}
		loop.onRegisterChoice(arg);
	}
	
	protected final void paint(Graphics g) {
		Font f = Font.getDefaultFont();
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);
		
		// 按屏幕宽度折行
		int y = 10;
		int start = 0;
		for (int i = 0; i < message.length(); i++) {
			// Measures the text from start through i; once it is wider than the screen less the
			// two 10-pixel margins, it draws start to i-1 and starts the next line at character i.
			if (f.substringWidth(message, start, i - start + 1) > width - 20) {
				g.drawSubstring(message, start, i - start, 10, y, Graphics.TOP | Graphics.LEFT);
				y += f.getHeight();
				start = i;
			}
		}
		// Draws the last, unfinished line; with an empty message this draws a substring of length
		// 0.
		g.drawSubstring(message, start, message.length() - start, 10, y, Graphics.TOP | Graphics.LEFT);
		
		g.drawString("确定", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("返回", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
