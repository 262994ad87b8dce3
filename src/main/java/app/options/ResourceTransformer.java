/*
 * A resource transform that is also a CacheKey, so it contributes to the digest.
 */
package app.options;

import app.engine.LoadedResource;
import app.load.TransformContext;

public interface ResourceTransformer extends CacheKey {
    LoadedResource transform(TransformContext context, LoadedResource resource, int outWidth, int outHeight);
}
