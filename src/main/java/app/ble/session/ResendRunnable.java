package app.ble.session;

/**
 * Writes the command at the head of the session's cache again.
 */
class ResendRunnable implements Runnable {
    final BleDeviceSession2 session;

    ResendRunnable(BleDeviceSession2 session) {
        this.session = session;
    }

    @Override
    public void run() {
        QueuedCommand head = (QueuedCommand) session.commandCache.peek();
        if (head != null) {
            session.sendQueuedCommand(head);
        }
    }
}
