package com.google.gson.internal;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App class that R8 merged into the gson package: several small roles told apart by kind.
 * Kind 1: OkHttp callback of the pairing-code lookup; hands the outcome to its
 * androidx.appcompat.app.d_2 (kind 22). Other roles are added by the code that builds them.
 */
public final class f_2 implements Callback {
    public final int kind;
    public final Object owner;

    public f_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        switch (kind) {
            case 1:
                ((androidx.appcompat.app.d_2) owner).onLookupFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        switch (kind) {
            case 1: {
                ResponseBody body = response.body();
                String text = body != null ? body.string() : null;
                ((androidx.appcompat.app.d_2) owner).onLookupResult(response.code(), text);
                break;
            }
            default:
                response.close();
                break;
        }
    }
}
