/*
 * Resolves share intents to activities, ranks them by a decaying sum of past choices and keeps
 * that history on disk. setIntents and loadHistory fill the two lists, and chooseActivity and
 * setDefaultActivity append a record. Each of these re-sorts the list and then notifies observers
 * after the lock is released. Every read and change of the lists happens under lock. The history
 * file is written from a copy on a separate thread, one writer at a time, through INSTANCES.
 */
package sharechooser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data model of the share chooser: the activities that handle the share intents, ordered by
 * how often and how recently each was chosen. The choices are kept in a small XML history file in
 * the app's private files, so the order survives restarts. Observers hear of every change.
 */
public final class ListenerState extends DataSetObservable {

    private static final String TAG = "ListenerState";

    /** Guards {@link #INSTANCES}. */
    public static final Object LOCK = new Object();

    /** One model per history file name. */
    public static final Map<String, ListenerState> INSTANCES = new HashMap<>();

    /**
     * The file sits in the app's private files directory and is opened through the context.
     */
    public static final String HISTORY_FILE = "share_history.xml";

    private static final String TAG_HISTORICAL_RECORDS = "historical-records";
    private static final String TAG_HISTORICAL_RECORD = "historical-record";
    private static final String ATTRIBUTE_ACTIVITY = "activity";
    private static final String ATTRIBUTE_TIME = "time";
    private static final String ATTRIBUTE_WEIGHT = "weight";

    /** Oldest records are dropped past this many. */
    private static final int MAX_HISTORY_SIZE = 50;
    /**
     * Weight of an ordinary choice.
     */
    private static final float DEFAULT_HISTORICAL_RECORD_WEIGHT = 1.0f;
    /** Extra weight that makes a newly picked default activity rank above the old default. */
    private static final float DEFAULT_ACTIVITY_INFLATION = 5.0f;
    /** Each older choice counts this much less than the one after it. */
    private static final float WEIGHT_DECAY_COEFFICIENT = 0.95f;

    /** Guards the lists and the intents. */
    public final Object lock = new Object();

    /** The activities that can handle the intents, most wanted first. */
    public final List<ActivityEntry> activities = new ArrayList<>();

    /** Past choices, oldest first. */
    public final List<HistoryRecord> history = new ArrayList<>();

    public final Context context;

    private Intent[] intents;

    public ListenerState(Context context) {
        // The application context is kept when there is one, so the model's context lives as long
        // as the app.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Reads the history file again and reorders the activities by it. */
    public void loadHistory() {
        synchronized (lock) {
            // Clearing first makes the file the only source, so a second call does not duplicate
            // records.
            history.clear();
            readHistory();
            pruneHistory();
            sortActivities();
        }
        // Observers are told after the lock is released.
        notifyChanged();
    }

    /**
     * Sets the intents to share: every activity that handles one of them is offered, with the
     * first intent it handles.
     */
    public void setIntents(Intent... newIntents) {
        synchronized (lock) {
            // A null array clears the activities, and chooseActivity then returns null until new
            // intents are set.
            intents = newIntents;
            activities.clear();
            if (newIntents != null) {
                Map<String, ActivityEntry> seen = new HashMap<>();
                for (Intent intent : newIntents) {
                    if (intent == null) {
                        continue;
                    }
                    List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
                    for (ResolveInfo info : infos) {
                        // Activities are keyed by package and class name, so one that handles two
                        // of the intents is listed once, with the earlier intent. Example: a text
                        // intent and an image intent resolved by the same activity give one entry,
                        // holding the text intent.
                        String key = componentOf(info).flattenToString();
                        if (!seen.containsKey(key)) {
                            ActivityEntry entry = new ActivityEntry(info, intent);
                            seen.put(key, entry);
                            activities.add(entry);
                        }
                    }
                }
            }
            // New entries carry no weight until they are sorted against the history.
            sortActivities();
        }
        notifyChanged();
    }

    public int getActivityCount() {
        synchronized (lock) {
            return activities.size();
        }
    }

    public ResolveInfo getActivity(int index) {
        synchronized (lock) {
            return activities.get(index).resolveInfo;
        }
    }

    public int getActivityIndex(ResolveInfo activity) {
        synchronized (lock) {
            for (int i = 0; i < activities.size(); i++) {
                // The match is by identity, so only a ResolveInfo taken from this list is found.
                // Anything else gives -1, which chooseActivity turns into null.
                if (activities.get(i).resolveInfo == activity) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** The first (most wanted) activity, or null when there is none. */
    public ResolveInfo getDefaultActivity() {
        synchronized (lock) {
            return activities.isEmpty() ? null : activities.get(0).resolveInfo;
        }
    }

    public int getHistorySize() {
        synchronized (lock) {
            return history.size();
        }
    }

    /**
     * Records that the activity at index was chosen and returns the intent that starts it, or
     * null when there is nothing to share.
     */
    public Intent chooseActivity(int index) {
        ComponentName chosen;
        Intent choice;
        synchronized (lock) {
            // Missing intents or an index outside the list give null, and nothing is recorded.
            if (intents == null || index < 0 || index >= activities.size()) {
                return null;
            }
            ActivityEntry entry = activities.get(index);
            chosen = componentOf(entry.resolveInfo);
            // The stored intent is copied so that setting the component does not change it for
            // later choices.
            choice = new Intent(entry.intent);
            choice.setComponent(chosen);
        }
        // The record is added after the lock is released; addHistoricalRecord takes the lock again
        // itself.
        addHistoricalRecord(new HistoryRecord(chosen, System.currentTimeMillis(), DEFAULT_HISTORICAL_RECORD_WEIGHT));
        return choice;
    }

    /** Makes the activity at index the default (first) one by giving it more weight. */
    public void setDefaultActivity(int index) {
        ComponentName component;
        float weight;
        synchronized (lock) {
            if (index < 0 || index >= activities.size()) {
                return;
            }
            ActivityEntry newDefault = activities.get(index);
            ActivityEntry oldDefault = activities.get(0);
            // Example: an old default weighing 3.0 and a new one weighing 1.2 give a record of 3.0
            // - 1.2 + 5 = 6.8. As the newest record it counts in full, while every older record
            // ages by 0.95, so the new default reaches 6.8 + 1.14 = 7.94 and the old one drops to
            // 2.85. Picking the current default only adds an ordinary choice.
            weight = oldDefault != newDefault
                    ? oldDefault.weight - newDefault.weight + DEFAULT_ACTIVITY_INFLATION
                    : DEFAULT_HISTORICAL_RECORD_WEIGHT;
            component = componentOf(newDefault.resolveInfo);
        }
        addHistoricalRecord(new HistoryRecord(component, System.currentTimeMillis(), weight));
    }

    private void addHistoricalRecord(HistoryRecord record) {
        List<HistoryRecord> copy;
        synchronized (lock) {
            history.add(record);
            pruneHistory();
            sortActivities();
            // The history is copied under the lock, so the writer thread gets a snapshot that
            // later changes do not touch.
            copy = new ArrayList<>(history);
        }
        persistHistory(copy);
        notifyChanged();
    }

    private void pruneHistory() {
        // The oldest records sit at the front; example: a history of 51 records loses its first
        // one.
        while (history.size() > MAX_HISTORY_SIZE) {
            history.remove(0);
        }
    }

    /** Newest choices weigh most: each older one counts 0.95 times the one after it. */
    private void sortActivities() {
        Map<ComponentName, ActivityEntry> byComponent = new HashMap<>();
        for (ActivityEntry entry : activities) {
            // Weights are rebuilt from zero on each sort, so nothing carries over from the
            // previous sort.
            entry.weight = 0.0f;
            byComponent.put(componentOf(entry.resolveInfo), entry);
        }
        float factor = 1.0f;
        // The loop walks from newest to oldest. The factor shrinks only on records of listed
        // activities, so choices of activities not offered now neither count nor age the others.
        // Example: the history X, Y, X (newest last) gives X 1 + 0.9025 = 1.9025 and Y 0.95.
        for (int i = history.size() - 1; i >= 0; i--) {
            HistoryRecord record = history.get(i);
            ActivityEntry entry = byComponent.get(record.activity);
            if (entry != null) {
                entry.weight += record.weight * factor;
                factor *= WEIGHT_DECAY_COEFFICIENT;
            }
        }
        // Collections.sort is stable, so activities of equal weight keep the order the
        // PackageManager returned; this includes every unchosen activity at 0.
        Collections.sort(activities);
    }

    private void readHistory() {
        FileInputStream in;
        try {
            in = context.openFileInput(HISTORY_FILE);
        } catch (FileNotFoundException e) {
            return; // nothing chosen yet
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int type = parser.next();
            // Skips the prolog up to the first element, which must be the historical-records root
            // or nothing is read.
            while (type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
                type = parser.next();
            }
            if (type != XmlPullParser.START_TAG || !TAG_HISTORICAL_RECORDS.equals(parser.getName())) {
                return;
            }
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Any other element or parser event is skipped.
                if (type != XmlPullParser.START_TAG || !TAG_HISTORICAL_RECORD.equals(parser.getName())) {
                    continue;
                }
                ComponentName activity = ComponentName.unflattenFromString(
                        parser.getAttributeValue(null, ATTRIBUTE_ACTIVITY));
                // A record whose activity string cannot be parsed is skipped.
                if (activity == null) {
                    continue;
                }
                // A missing or malformed time or weight throws, which ends reading in the catch
                // below; records read before it are kept.
                long time = Long.parseLong(parser.getAttributeValue(null, ATTRIBUTE_TIME));
                float weight = Float.parseFloat(parser.getAttributeValue(null, ATTRIBUTE_WEIGHT));
                history.add(new HistoryRecord(activity, time, weight));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error reading share history " + HISTORY_FILE, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Writes the history file on a background thread. */
    private void persistHistory(final List<HistoryRecord> records) {
        new Thread(() -> {
            // Writers of all models lock the shared INSTANCES map, so two threads never write the
            // file at once.
            synchronized (INSTANCES) { // one writer at a time
                FileOutputStream out = null;
                try {
                    // MODE_PRIVATE replaces the file, so each write stores the whole snapshot.
                    out = context.openFileOutput(HISTORY_FILE, Context.MODE_PRIVATE);
                    XmlSerializer serializer = Xml.newSerializer();
                    serializer.setOutput(out, "UTF-8");
                    serializer.startDocument("UTF-8", true);
                    serializer.startTag(null, TAG_HISTORICAL_RECORDS);
                    for (HistoryRecord record : records) {
                        serializer.startTag(null, TAG_HISTORICAL_RECORD);
                        serializer.attribute(null, ATTRIBUTE_ACTIVITY, record.activity.flattenToString());
                        serializer.attribute(null, ATTRIBUTE_TIME, String.valueOf(record.time));
                        serializer.attribute(null, ATTRIBUTE_WEIGHT, String.valueOf(record.weight));
                        serializer.endTag(null, TAG_HISTORICAL_RECORD);
                    }
                    serializer.endTag(null, TAG_HISTORICAL_RECORDS);
                    serializer.endDocument();
                } catch (Exception e) {
                    Log.e(TAG, "Error writing share history " + HISTORY_FILE, e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }, "share-history").start();
    }

    private static ComponentName componentOf(ResolveInfo info) {
        ActivityInfo activityInfo = info.activityInfo;
        // This identity of an activity is used both to match history records and to drop
        // duplicates.
        return new ComponentName(activityInfo.packageName, activityInfo.name);
    }

    /** An activity that can handle one of the intents, with its current weight. */
    public static final class ActivityEntry implements Comparable<ActivityEntry> {
        public final ResolveInfo resolveInfo;
        public final Intent intent;
        /**
         * Set only by sortActivities; an activity that was never chosen weighs 0.
         */
        public float weight;

        public ActivityEntry(ResolveInfo resolveInfo, Intent intent) {
            this.resolveInfo = resolveInfo;
            this.intent = intent;
        }

        @Override
        public int compareTo(ActivityEntry other) {
            // The arguments are reversed, so the sort runs in descending order of weight.
            return Float.compare(other.weight, weight); // heaviest first
        }
    }

    /** One past choice. */
    public static final class HistoryRecord {
        public final ComponentName activity;
        public final long time;
        public final float weight;

        public HistoryRecord(ComponentName activity, long time, float weight) {
            this.activity = activity;
            this.time = time;
            this.weight = weight;
        }
    }
}
