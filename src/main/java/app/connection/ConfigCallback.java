/*
 * Handles the reply to the CSV request that NetworkStateChecker enqueues. It parses the rows into
 * a map from first column to second column, picks the value for the app's lang_code string or else
 * for "en", stores it as the snapshot's message, and posts code 7 through the checker's own
 * dispatcher and target. A download failure, a rejected header, an empty map or a missing key
 * instead post code 7 through notifyFinished, with no message set.
 */
package app.connection;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import app.csv.CsvReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ConfigCallback implements Callback
{
    public final ConfigHolder checker;
    /**
     * Built from a NetworkStateChecker and a NetworkSnapshot; its handler and payload are cast to
     * those two types below.
     */
    public final ResultDispatcher dispatcher;


    public ConfigCallback(ConfigHolder configHolder, ResultDispatcher resultDispatcher) {
        this.checker = configHolder;
        this.dispatcher = resultDispatcher;
    }

    @Override
    public final void onFailure(final Call call, final IOException ex) {
        // A network error still reports code 7, so the target gets an answer.
        this.dispatcher.notifyFinished();
    }

    @Override
    public final void onResponse(final Call call, final Response response) {
        final InputStream byteStream = response.body().byteStream();
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(byteStream));
        // Later rows with the same first column overwrite earlier ones.
        final HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        final CsvReader csvReader = new CsvReader(bufferedReader);
        final boolean empty;
        try {
            // The first row's second column must be "1" for the rows to be used
            String[] row = csvReader.readNext();
            // A header row with a single column throws ArrayIndexOutOfBoundsException; the catch
            // below then reports code 7 without a message, as a failed download does.
            if (row == null || !row[1].equals("1")) {
                this.dispatcher.notifyFinished();
                return;
            }
            do {
                row = csvReader.readNext();
                if (row != null) {
                    hashMap.put(row[0], row[1]);
                    continue;
                }
                break;
            } while (true);
            response.body().close();
            bufferedReader.close();
            byteStream.close();
            empty = hashMap.isEmpty();
        }
        catch (Exception ex) {
            // Any read or close error ends here with code 7 and no message.
            ex.getLocalizedMessage();
            this.dispatcher.notifyFinished();
            return;
        }

        final ResultDispatcher dispatcher = this.dispatcher;
        try {
            if (empty) {
                dispatcher.notifyFinished();
                return;
            }
            // For example, with lang_code "de" and rows for both "de" and "en", the "de" text
            // wins.
            final String langCode = MyApp.appContext.getString(R.string.lang_code);
            if (hashMap.containsKey(langCode)) {
                ((NetworkSnapshot)dispatcher.payload).message = (String)hashMap.get(langCode);
                final NetworkStateChecker handler = (NetworkStateChecker)dispatcher.handler;
                // Posts through handler.dispatcher, the activity-built one, because this
                // dispatcher holds no Handler.
                ResultDispatcher.postResult(handler.dispatcher, handler.target, 7, (NetworkSnapshot)dispatcher.payload);
                return;
            }
            if (hashMap.containsKey("en")) {
                ((NetworkSnapshot)dispatcher.payload).message = (String)hashMap.get("en");
                final NetworkStateChecker handler2 = (NetworkStateChecker)dispatcher.handler;
                ResultDispatcher.postResult(handler2.dispatcher, handler2.target, 7, (NetworkSnapshot)dispatcher.payload);
                return;
            }
            dispatcher.notifyFinished();
        }
        catch (final Exception ex2) {
            // An exception in this second phase is swallowed, and no code is posted.
            ex2.getLocalizedMessage();
        }
    }
}
