/*
 * Continuation for one suspending call: its fields keep the call's state between suspensions. On
 * resume it stores the incoming value, flags itself and calls f_2.B again with itself as the
 * continuation.
 */
package app.coroutines;

import androidx.room.RoomDatabase;

import kotlin.jvm.functions.Function2;

import com.bumptech.glide.f_2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public boolean done;
    public int stateFlags;
    public RoomDatabase session;
    public Object result;
    public Function2 block;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the continuation as resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return f_2.B(null, false, null, this);
    }

    public SuspendContinuation(Continuation continuation) {
        super(continuation);
    }
}
