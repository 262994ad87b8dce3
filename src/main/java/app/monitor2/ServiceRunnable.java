/*
 * Runs a fixed task picked by kind when posted to a Handler. Kind 0 runs MonitorService's
 * inactivity check, and any other kind does nothing.
 */
package app.monitor2;

import com.eldalix.android.obvera3g.service.MonitorService;

public final class ServiceRunnable implements Runnable {
    public final int kind;

    public ServiceRunnable(final int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch(this.kind)
        {
            case 0:
                MonitorService.runInactivityCheck();
                break;
            // Kind 1, which MonitorScheduler uses for startRunnable, ends up here, so posting it
            // has no effect.
            default:
                break;
        }
    }
}
