/*
 * Holds pageUrl, referer, flags and the last result while OgImageParser.Companion.findImageUrl is
 * suspended; invokeSuspend re-enters that method with this frame.
 */
package app.core.engines.video_parser.parsers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ParseStepTwoContinuation extends ContinuationImpl {

    public String pageUrl;
    public String referer;
    public Object result;
    public int flags;
    public int label;

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = o;
        // Setting the sign bit tells the re-entered call that it is resuming this frame rather
        // than starting fresh.
        this.label |= Integer.MIN_VALUE;
        return OgImageParser.Companion.findImageUrl(null, null, 0, this);
    }

    public ParseStepTwoContinuation(Continuation continuation) {
        super(continuation);
    }
}
