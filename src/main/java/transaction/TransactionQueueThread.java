/*
 * Runs one of two background loops, chosen by mode at construction. Mode 0 drains a blocking queue
 * of Transaction objects and saves each batch inside one database transaction; any other mode
 * reads microphone buffers from an AudioLevelSensor. The source field holds either the queue or
 * the sensor, and each loop casts it to the type its mode implies. Transaction.enqueue adds work
 * under a lock on source, and callbacks return through the shared Transaction.mainHandler.
 */
package transaction;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.activity.PostedTask;
import app.db.DatabaseWrapper;

import app.audio.AudioLevelSensor;
import app.callbacks.DispatchCallback;
import app.monitor.commands.AudioAlertCommand;
import dbconfig.DatabaseDefinition;
import dbconfig.LogLevel;
import app.database.MainActivityIntents;
import app.db.model.DbModel;
import app.db.model.ModelAdapter;
import obvera.core.ObveRaStation;
import app.camera.preview.KeyEventHandler;
import app.station.StationConnection;
import app.util.TimeFormatter;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.eldalix.android.obvera3g.fragment.babystation.BabyStationFragment;
import com.eldalix.android.codec.SpeexPreprocessor;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class TransactionQueueThread extends Thread implements TransactionQueue {
    /**
     * The audio loop reads only while this is true. The queue loop checks it for each transaction
     * and on interrupt.
     */
    public boolean running;
    public final Object source;
    public int mode; // 0 = queue, 1 = audioReader

    public TransactionQueueThread() {
        super("DBFlow Transaction Queue");
        this.mode = 0;
        this.running = false;
        this.source = new LinkedBlockingQueue();
    }

    /**
     * The int argument is ignored; mode is already 1 after the delegated constructor.
     */
    public TransactionQueueThread(AudioLevelSensor audioLevelSensor, int x) {
        this(audioLevelSensor);
        mode = 1;
    }

    public TransactionQueueThread(AudioLevelSensor audioLevelSensor) {
        this.mode = 1;
        this.running = false;
        this.source = audioLevelSensor;
    }

    private void readAudio() {
        ((AudioLevelSensor) this.source).state = 2;
        Process.setThreadPriority(-19);
        Thread.currentThread().setName("AudioReaderThread");
        // The recorder is checked and started while holding recorderLock. With no recorder the
        // method returns before any buffer is read.
        synchronized (((AudioLevelSensor) this.source).recorderLock) {
            if (((AudioLevelSensor) this.source).recorder == null) {
                return;
            }
            try {
                ((AudioLevelSensor) this.source).recorder.startRecording();
            } catch (Exception e) {
                TimeFormatter.logError(e);
            }
        }
        // The preprocessor is static, so it is created once and shared by every sensor.
        if (AudioLevelSensor.preprocessor == null) {
            AudioLevelSensor.preprocessor = new SpeexPreprocessor();
            AudioLevelSensor.preprocessor.preprocessorInit(320, 16000);
        }
        ((AudioLevelSensor) this.source).bufferIndex = 0;
        ((AudioLevelSensor) this.source).level = 0.0d;
        while (this.running) {
            // Buffers are used round-robin. With 3 buffers, bufferIndex 0, 1, 2, 3 picks buffers
            // 0, 1, 2, 0, so the array passed to the listener is not refilled until the others
            // have been.
            short[] samples = ((AudioLevelSensor) this.source).buffers[(((AudioLevelSensor) this.source).bufferIndex++) % ((AudioLevelSensor) this.source).buffers.length];
            AudioRecord audioRecord = ((AudioLevelSensor) this.source).recorder;
            // A missing recorder yields -99. Like any result of zero or below, this takes the
            // failure branch and ends the loop.
            int read = audioRecord == null ? -99 : audioRecord.read(samples, 0, samples.length);
            if (read > 0) {
                if (samples != null) {
                    short peak = 0;
                    double sumOfSquares = 0.0d;
                    for (int i = 0; i < samples.length; i++) {
                        double sample = samples[i];
                        sumOfSquares += sample * sample;
                        short abs = (short) Math.abs(samples[i]);
                        if (abs > peak) {
                            peak = abs;
                        }
                    }
                    // Smoothed RMS level
                    ((AudioLevelSensor) this.source).level = ((Math.sqrt(sumOfSquares / samples.length) - 0.0d) * 0.19999999999999996d) + (((AudioLevelSensor) this.source).level * 0.8d);
                    if (((AudioLevelSensor) this.source).listener != null) {
                        // Runs only when a listener is set, just before the listener receives the
                        // buffer and the updated level.
                        AudioLevelSensor.preprocessor.preprocessorRun(samples);
                        try {
                            ((AudioLevelSensor) this.source).listener.onSamples(samples, ((AudioLevelSensor) this.source).level);
                        } catch (NullPointerException ignored) {
                        }
                    }
                }
            } else {
                // A failed read shows a microphone error through the sensor's event handler. If
                // the station is running, it also sends an AudioAlertCommand to every connection.
                if (((AudioLevelSensor) this.source).eventHandler != null) {
                    KeyEventHandler keyEventHandler = ((AudioLevelSensor) this.source).eventHandler;
                    BabyStationFragment fragment = keyEventHandler.fragment;
                    fragment.showMicrophoneError();
                    if (fragment.isStationRunning()) {
                        for (StationConnection stationConnection : (List<StationConnection>) ObveRaStation.connections) {
                            stationConnection.sendRpc(new AudioAlertCommand(5), new DispatchCallback(keyEventHandler, 3));
                        }
                    }
                }
                // Breaking out of the loop, rather than returning, lets the sensor's release run.
                break;
            }
        }
        ((AudioLevelSensor) this.source).release();
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Mode 0 runs the transaction queue; every other value falls to default and runs the audio
        // loop.
        switch (mode) {
            case 0: {
                Looper.prepare();
                // Gives this thread a Looper. Priority 10 is Android's background priority, so
                // database writes yield to the UI.
                Process.setThreadPriority(10);
                while (true) {
                    try {
                        // take blocks until a transaction is queued. An interrupt while it waits
                        // goes to the InterruptedException handler.
                        Transaction transaction = (Transaction) ((LinkedBlockingQueue) this.source).take();
                        if (!this.running) {
                            try {
                                DatabaseDefinition flowDatabase = transaction.dbHelper;
                                TransactionBatch batch = transaction.batch;
                                DatabaseWrapper database = flowDatabase.getWritableDatabase();
                                try {
                                    // All items of the batch are saved inside one database
                                    // transaction.
                                    database.database.beginTransaction();
                                    if (batch.items != null) {
                                        int size = batch.items.size();
                                        for (int i = 0; i < size; i++) {
                                            Object obj = batch.items.get(i);
                                            // DbModel instances save themselves. Other objects are
                                            // saved through the ModelAdapter registered for their
                                            // class, and null items are skipped.
                                            if (obj instanceof DbModel) {
                                                ((DbModel) obj).save();
                                            } else if (obj != null) {
                                                Class<?> cls = obj.getClass();
                                                ModelAdapter modelAdapter = FlowManager.c(cls).modelAdapters.get(cls);
                                                if (modelAdapter != null) {
                                                    // The saver is built on first use and cached on the
                                                    // adapter, with a link back to the adapter.
                                                    if (modelAdapter.saver == null) {
                                                        modelAdapter.saver = modelAdapter.createSaver();
                                                        modelAdapter.saver.adapter = modelAdapter;
                                                    }
                                                    modelAdapter.saver.save(obj);
                                                } else {
                                                    FlowManager.h(cls, "ModelAdapter");
                                                    throw null;
                                                }
                                            }
                                        }
                                    }
                                    // Reached only if every save returned normally; endTransaction
                                    // in finally closes the transaction on both paths.
                                    database.database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }
                                if (transaction.successCallback != null) {
                                    if (Transaction.mainHandler == null) {
                                        Transaction.mainHandler = new Handler(Looper.getMainLooper());
                                    }
                                    // The success callback runs on the main thread after
                                    // endTransaction has run.
                                    Transaction.mainHandler.post(new PostedTask(transaction, 14));
                                }
                            } catch (Throwable throwable) {
                                // Without an error callback, the failure is rethrown. Only
                                // InterruptedException is caught around it, so this ends the
                                // thread.
                                MainActivityIntents.logError(LogLevel.E, "", throwable);
                                if (transaction.errorCallback == null) {
                                    throw new RuntimeException("An exception occurred while executing a transaction", throwable);
                                }
                                if (Transaction.mainHandler == null) {
                                    Transaction.mainHandler = new Handler(Looper.getMainLooper());
                                }
                                Transaction.mainHandler.post(() -> transaction.errorCallback.onTransactionDone(transaction, throwable));
                            }
                        }
                    } catch (InterruptedException e) {
                        // On interrupt, the queue is cleared under the lock enqueue uses. The
                        // thread exits if running is set; otherwise it goes back to waiting.
                        synchronized (this) {
                            if (this.running) {
                                synchronized (this.source) {
                                    ((LinkedBlockingQueue) this.source).clear();
                                }
                                return;
                            }
                        }
                    }
                }
            }
            default: {
                readAudio();
                return;
            }
        }

    }
}
