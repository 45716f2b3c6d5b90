package app.store.codec;

import app.functions.Function1;
import app.net.transport.Endpoint;
import app.net.transport.Frame;

/**
 * Codec identified by getKey that opens sessions and reads and writes values through frames.
 */
public interface KeyedCodec {
    Session open(Endpoint endpoint, Object obj);

    Object read(Function1 function1);

    void write(Frame frame, Object obj);

    String getKey();
}
