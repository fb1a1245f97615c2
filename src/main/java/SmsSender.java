import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public final class SmsSender {
	
	/**短信发送号码*/
	private String channel;
	/**商品id 前缀*/
	private String prefix;
	/**标记 是否发送成功*/
	public boolean sent = false;
	/**标记 是否等待发送结果*/
	public boolean waiting = true;
	/**调度类实例引用，用于获取当前 appid*/
	private MIDlet midlet;
	
	/**
	 * 构造函数
	 * @param midlet 调度midlet
	 */
	public SmsSender(MIDlet midlet) {
		this.midlet = midlet;
		loadConfig();
	}
	
	/**
	 * 读取短信发送配置文件
	 */
	private void loadConfig() {
		DataInputStream in = null;
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream("/smscfg.bin");
			in = new DataInputStream(is);
			// The resource must hold two UTF strings in this order: channel first, then prefix.
			channel = in.readUTF();
			prefix = in.readUTF();
			System.out.println("channel is : " + channel);
			System.out.println("prefix is : " + prefix);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}
	
	/**
	 * 发送短信
	 * @return true代表发送成功，false代表发送失败
	 */
	public final boolean sendSms() {
		String url = "sms://" + channel;
		// Both flags are reset before the thread starts, so a result left over from an earlier
		// send is not returned.
		sent = false;
		waiting = true;

        new FlagResetThread(SmsSender.this, url).start();
		// Blocks the caller, checking every 500 ms, and only returns once waiting becomes false.
		while (waiting) {
			try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
		}
		return sent;
	}
	
	/**
	 * 取商品id，前缀加jad中的ApplicationID，如果取不到 用20个0代替ApplicationID
	 * @return 商品id
	 */
	public final String getAppId() {
		StringBuffer cb = new StringBuffer();
		
		cb.append(prefix);

		String appid = "00000000000000000000";
		try {
			// If the property is absent, trim throws and the twenty-zero default is kept.
			appid = midlet.getAppProperty("ApplicationID").trim();
		} catch (Exception ex) {
		}
		cb.append(appid);
		
		String res = cb.toString().trim();
		return res;
	}
}
