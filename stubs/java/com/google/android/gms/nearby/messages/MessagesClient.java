// Stand-in for Google Play services Nearby Messages (com.google.android.gms.nearby.messages of
// play-services-nearby, not served). The devices near each other are the app instances on this
// machine, which share a directory (setting obvera.nearbyDir, default <tmp>/obvera-nearby): a
// published message is a file <random>.msg there, touched every second until it is unpublished; a
// subscription reads the directory every second and tells its listener (on the stand-in's thread)
// of messages that appear (found) and of those that go or go stale (lost, as a device out of range).
package com.google.android.gms.nearby.messages;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MessagesClient {

    /** A message not touched for this long is taken as gone (its device stopped without unpublishing). */
    static final long STALE_MILLIS = 5000L;
    /** The app's publications and subscriptions, shared by its clients as the one service holds them. */
    static final Map<Message, Publication> published = new HashMap<>();
    static final Map<MessageListener, Subscription> subscribed = new HashMap<>();
    static final Timer timer = new Timer("nearby", true);

    static File directory() {
        File dir = new File(System.getProperty("obvera.nearbyDir", new File(System.getProperty("java.io.tmpdir"), "obvera-nearby").getPath()));
        dir.mkdirs();
        return dir;
    }

    /** Keeps a published message's file fresh. */
    static final class Publication extends TimerTask {
        final File file = new File(directory(), UUID.randomUUID() + ".msg");

        @Override
        public void run() {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /** Reads the directory for its listener. */
    static final class Subscription extends TimerTask {
        final MessageListener listener;
        final Map<String, Message> seen = new HashMap<>();

        Subscription(MessageListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            Map<String, Message> now = new HashMap<>();
            File[] files = directory().listFiles((dir, name) -> name.endsWith(".msg"));
            for (File file : files != null ? files : new File[0]) {
                if (System.currentTimeMillis() - file.lastModified() > STALE_MILLIS) {
                    continue;
                }
                try {
                    now.put(file.getName(), seen.containsKey(file.getName()) ? seen.get(file.getName()) : new Message(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    // Unpublished while being read.
                }
            }
            for (Map.Entry<String, Message> message : now.entrySet()) {
                if (!seen.containsKey(message.getKey())) {
                    listener.onFound(message.getValue());
                }
            }
            for (Map.Entry<String, Message> message : seen.entrySet()) {
                if (!now.containsKey(message.getKey())) {
                    listener.onLost(message.getValue());
                }
            }
            seen.clear();
            seen.putAll(now);
        }
    }

    public Task<Void> publish(Message message) {
        Publication publication = new Publication();
        try {
            // Written aside and moved in, so no reader sees half a message.
            File part = new File(directory(), publication.file.getName() + ".part");
            Files.write(part.toPath(), message.getContent());
            Files.move(part.toPath(), publication.file.toPath(), StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // A failing write throws here, whereas the Play services client reports failures
            // through the returned Task.
            throw new UncheckedIOException(e);
        }
        synchronized (published) {
            published.put(message, publication);
        }
        // The file is kept fresh until unpublish, whereas Play services ends a publication once
        // its strategy's time-to-live has passed.
        timer.schedule(publication, 1000L, 1000L);
        return Task.completed();
    }

    public Task<Void> unpublish(Message message) {
        Publication publication;
        synchronized (published) {
            publication = published.remove(message);
        }
        if (publication != null) {
            publication.cancel();
            publication.file.delete();
        }
        return Task.completed();
    }

    public Task<Void> subscribe(MessageListener listener) {
        Subscription subscription = new Subscription(listener);
        synchronized (subscribed) {
            subscribed.put(listener, subscription);
        }
        timer.schedule(subscription, 0L, 1000L);
        return Task.completed();
    }

    public Task<Void> unsubscribe(MessageListener listener) {
        Subscription subscription;
        synchronized (subscribed) {
            subscription = subscribed.remove(listener);
        }
        if (subscription != null) {
            subscription.cancel();
        }
        return Task.completed();
    }
}
