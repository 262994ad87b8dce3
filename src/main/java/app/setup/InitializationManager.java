package app.setup;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import androidx.appcompat.app.OwnerHandler;

import app.monitor2.Analytics;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import java.util.ArrayList;

public final class InitializationManager {
    public final ArrayList tasks;
    public int currentStep;
    public HandlerThread handlerThread;
    public OwnerHandler handler;
    public boolean pending;
    public boolean initialized;
    public boolean busy;
    public static Context appContext;

    public InitializationManager(Context context) {
        this.tasks = new ArrayList();
        this.currentStep = -1;
        this.pending = false;
        this.initialized = false;
        appContext = context;

        handlerThread = new HandlerThread("InitializationHandlerThread");
        handlerThread.start();

        handler = new OwnerHandler(this, handlerThread.getLooper(), 4);
        tasks.add(new ContextTask(appContext, 1));
        tasks.add(new ContextTask(appContext, 0));
    }

    public final synchronized void markInitialized() {
        pending = false;
        busy = false;
        initialized = true;
        Analytics.tracker.post(new BusEvents.InitializationManagerStatus(2));
    }

    public final void scheduleCheck() {
        Message m = handler.obtainMessage();
        m.arg1 = 1;
        handler.sendMessage(m);
    }

    /**
     * Runs on the handler thread. 1: the current step is done (or nothing started yet), so the
     * next step starts, and after the last one the manager is initialized. 2: the current step
     * failed for a passing reason and runs again in 5 s.
     */
    public final synchronized void onStep(int what) {
        if (initialized) {
            return;
        }
        if (what == 2) {
            if (currentStep >= 0 && currentStep < tasks.size()) {
                final ActivityHolder step = (ActivityHolder) tasks.get(currentStep);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        step.start(handler);
                    }
                }, 5000L);
            }
            return;
        }
        currentStep++;
        if (currentStep >= tasks.size()) {
            markInitialized();
            return;
        }
        pending = true;
        ((ActivityHolder) tasks.get(currentStep)).start(handler);
    }
}
