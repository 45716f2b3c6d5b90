package app.coroutines;

import c4.s_2;

import continuation.a_2;

import com.bumptech.glide.f_2;

import mg.e_2;

import og.c_2;

public final class SuspendContinuation extends c_2 {
    public boolean done;
    public int stateFlags;
    public s_2 session;
    public Object result;
    public a_2 block;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the continuation as resumed
        this.stateFlags |= Integer.MIN_VALUE;
        // Re-enters f_2.B with this continuation, which carries the stored result and the flag set
        // just above.
        return f_2.B(null, false, null, this);
    }

    public SuspendContinuation(e_2 continuation) {
        super(continuation);
    }
}
