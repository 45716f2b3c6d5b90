package app.convert2;

import app.model.Payload;
import app.request.RequestContext;

/**
 * Converts a payload into another payload for the given request context.
 */
public interface Converter {
    Payload convert(Payload payload, RequestContext requestContext);
}
