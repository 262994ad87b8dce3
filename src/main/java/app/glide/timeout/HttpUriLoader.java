/*
 * Accepts a Uri model only when its scheme is http or https, wraps the Uri's full string in an
 * ImageUrl and passes width, height and options unchanged to the wrapped loader.
 */
package app.glide.timeout;

import android.net.Uri;

import loading.ImageUrl;
import loading.LoadResult;
import loading.UrlLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.options.Options;

/**
 * An {@link UrlLoader} for http/ https {@link Uri}s that delegates
 * to a {@link UrlLoader} for {@link ImageUrl}s.
 */
public final class HttpUriLoader implements UrlLoader {

    /**
     * The match is an exact string lookup in a HashSet, so a scheme such as "HTTP" is not
     * accepted.
     */
    public static final Set<String> SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));
    public final UrlLoader loader;

    public HttpUriLoader(UrlLoader loader) {
        this.loader = loader;
    }

    @Override
    public final boolean canHandle(Object model) {
        Uri uri = (Uri) model;
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    @Override
    public final LoadResult buildLoad(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        ImageUrl data = new ImageUrl(uri.toString());
        return loader.buildLoad(data, width, height, options);
    }
}
