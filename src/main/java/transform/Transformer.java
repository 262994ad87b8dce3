/*
 * Declares one operation that produces a Resource from a given Resource and Options.
 */
package transform;

import resource.Resource;

import app.options.Options;

public interface Transformer {
    Resource apply(Resource bitMatrix, Options app);
}
