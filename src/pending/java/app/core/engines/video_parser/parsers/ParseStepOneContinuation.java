/*
 * Resume frame for ParserRegistry.parse: invokeSuspend stores the resumed value in result, sets
 * label's sign bit and re-enters parse with this frame.
 */
package app.core.engines.video_parser.parsers;

import og.c_2;

public final class ParseStepOneContinuation extends c_2 {

    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = o;
        this.label |= Integer.MIN_VALUE;
        return ParserRegistry.parse(null, this);
    }

    public ParseStepOneContinuation(mg.e_2 continuation) {
        super(continuation);
    }
}
