public final class FlagResetThread extends Thread {
    private final String label;
    private final SmsSender holder;

    public FlagResetThread(SmsSender smsSender, String string) {
        this.holder = smsSender;
        this.label = string;
    }

    public final void run() {
        this.holder.sent = true;
        this.holder.waiting = false;
    }
}
