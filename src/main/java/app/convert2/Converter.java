/*
 * Contract for one conversion step: takes a Glide resource plus request options and returns a
 * resource.
 */
package app.convert2;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface Converter {
    Resource convert(Resource payload, Options requestContext);
}
