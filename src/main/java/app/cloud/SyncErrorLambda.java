/*
 * Two-argument suspend lambda that reports a stored Throwable to an optional error callback.
 * invoke casts its arguments to a CoroutineScope and a Continuation, makes a fresh copy through
 * create and runs that copy's invokeSuspend with Unit. The variant number only picks a switch
 * branch. Each of the seven branches forwards the same Throwable to the same callback, and
 * branches 1 and 6 also read CloudSyncManager.instance first.
 */
package app.cloud;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SyncErrorLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Expected to be 0 to 6. For any other value, create builds a copy with variant 0 and
     * invokeSuspend takes the default branch, so it behaves like 0.
     */
    public final int variant;
    /**
     * May be null. invokeSuspend then skips the call and returns null instead of Unit.
     */
    public final Function1 $onError;
    public final Throwable t;
    
    public SyncErrorLambda(final Function1 function1, final Throwable t, final Continuation continuation2, final int variant) {
        super(2, continuation2);
        this.variant = variant;
        this.$onError = function1;
        this.t = t;
    }
    
    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Each copy keeps onError, t and the variant but takes the given continuation, so every
        // run gets its own instance bound to the caller's continuation.
        switch (this.variant) {
            default:
                return new SyncErrorLambda(this.$onError, this.t, continuation, 0);
            case 1:
                return new SyncErrorLambda(this.$onError, this.t, continuation, 1);
            case 2:
                return new SyncErrorLambda(this.$onError, this.t, continuation, 2);
            case 3:
                return new SyncErrorLambda(this.$onError, this.t, continuation, 3);
            case 4:
                return new SyncErrorLambda(this.$onError, this.t, continuation, 4);
            case 5:
                return new SyncErrorLambda(this.$onError, this.t, continuation, 5);
            case 6:
                return new SyncErrorLambda(this.$onError, this.t, continuation, 6);
        }
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Every branch does the same thing. It casts o to CoroutineScope, which throws
        // ClassCastException for any other type, builds a copy and runs it at once with Unit as
        // the resume value.
        switch (this.variant) {
            default:
                return ((SyncErrorLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SyncErrorLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SyncErrorLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((SyncErrorLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((SyncErrorLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((SyncErrorLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((SyncErrorLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
        }
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        // In every branch, throwOnFailure first rethrows a failed resume value, and only after
        // that is the callback invoked. Example: with onError set and t an IOException, onError
        // receives that exception and Unit is returned; with onError null, nothing is called and
        // null is returned.
        switch (this.variant) {
            default: {
                ResultKt.throwOnFailure(o);
                final Function1 $onError = this.$onError;
                if ($onError != null) {
                    $onError.invoke((Object)this.t);
                    return Unit.INSTANCE;
                }
                return null;
            }
            case 1: {
                ResultKt.throwOnFailure(o);
                final CloudSyncManager instance = CloudSyncManager.instance;
                final Function1 $onError2 = this.$onError;
                if ($onError2 != null) {
                    $onError2.invoke((Object)this.t);
                    return Unit.INSTANCE;
                }
                return null;
            }
            case 2: {
                ResultKt.throwOnFailure(o);
                final Function1 $onError3 = this.$onError;
                if ($onError3 != null) {
                    $onError3.invoke((Object)this.t);
                    return Unit.INSTANCE;
                }
                return null;
            }
            case 3: {
                ResultKt.throwOnFailure(o);
                final Function1 $onError4 = this.$onError;
                if ($onError4 != null) {
                    $onError4.invoke((Object)this.t);
                    return Unit.INSTANCE;
                }
                return null;
            }
            case 4: {
                ResultKt.throwOnFailure(o);
                final Function1 $onError5 = this.$onError;
                if ($onError5 != null) {
                    $onError5.invoke((Object)this.t);
                    return Unit.INSTANCE;
                }
                return null;
            }
            case 5: {
                ResultKt.throwOnFailure(o);
                final Function1 $onError6 = this.$onError;
                if ($onError6 != null) {
                    $onError6.invoke((Object)this.t);
                    return Unit.INSTANCE;
                }
                return null;
            }
            case 6: {
                ResultKt.throwOnFailure(o);
                final CloudSyncManager instance = CloudSyncManager.instance;
                final Function1 $onError7 = this.$onError;
                if ($onError7 != null) {
                    $onError7.invoke((Object)this.t);
                    return Unit.INSTANCE;
                }
                return null;
            }
        }
    }
}
