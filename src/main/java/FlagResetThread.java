import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class FlagResetThread extends Thread {
    private final String label;
    private final SmsSender holder;

    public FlagResetThread(SmsSender smsSender, String string) {
        this.holder = smsSender;
        this.label = string;
    }

    public final void run() {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open(this.label);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(this.holder.getAppId());
            conn.send(msg);
            this.holder.sent = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                }
            }
            this.holder.waiting = false;
        }
    }
}
