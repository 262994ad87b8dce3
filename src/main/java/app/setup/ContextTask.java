package app.setup;

import android.content.Context;

public final class ContextTask implements ActivityHolder {
    public final int kind;
    public final Context context;

    public ContextTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }
}
