/*
 * Leaves images untouched: transform hands back the same resource whatever target size is asked,
 * and updateDiskCacheKey adds no bytes, so cache keys stay unchanged.
 */
package app.image;

import app.resource.Resource;

import java.security.MessageDigest;

import app.request.RequestContext;

import app.options.ResourceTransformer;

public final class IdentityTransformation implements ResourceTransformer {
    public static final IdentityTransformation INSTANCE = new IdentityTransformation();

    @Override
    public final Resource transform(RequestContext context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
