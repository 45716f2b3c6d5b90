/*
 * One-argument suspend lambda that captures a sync request: a fetch flag, an id, a payload, a
 * session flow, and success and error callbacks. When run, it hands these to a new DownloadTask2
 * through CoroutineLauncher.runBlocking. invoke casts its argument to a Continuation2, copies the
 * lambda through create and runs the copy with Unit.
 */
package app.cloud;

import coroutines.CoroutineLauncher;

import runtime.ResultKt;
import runtime.UnitValue;

import continuations.Continuation2;

import suspending.SuspendLambda;

import flows.Flow;

import tasks.DownloadTask2;

import functions.Function1;
import functions.Supplier;

public final class LaunchSyncLambda extends SuspendLambda implements Function1 {
    public final Function1 $onError;
    public final Supplier $onSuccess;
    public final boolean fetch;
    public final String id;
    public final String payload;
    public final Flow session;
    
    public LaunchSyncLambda(final boolean fetch, final String id, final String payload, final Flow session, final Supplier $onSuccess, final Function1 $onError, final Continuation2 continuation2) {
        super(1, continuation2);
        this.fetch = fetch;
        this.id = id;
        this.payload = payload;
        this.session = session;
        this.$onSuccess = $onSuccess;
        this.$onError = $onError;
    }
    
    /**
     * The copy keeps every captured value and only swaps in the given continuation.
     */
    @Override
    public final Continuation2 create(final Continuation2 continuation) {
        return new LaunchSyncLambda(this.fetch, this.id, this.payload, this.session, this.$onSuccess, this.$onError, continuation);
    }
    
    @Override
    public final Object invoke(final Object o) {
        return ((LaunchSyncLambda)this.create((Continuation2)o)).invokeSuspend(UnitValue.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed resume value is rethrown here, before any task is built.
        ResultKt.throwOnFailure(o);
        final boolean fetch = this.fetch;
        final String id = this.id;
        final String payload = this.payload;
        final Flow session = this.session;
        // Unit is returned only after runBlocking returns. The trailing null goes into
        // DownloadTask2 as its last argument.
        CoroutineLauncher.runBlocking(new DownloadTask2(fetch, id, payload, session, this.$onSuccess, this.$onError, null));
        return UnitValue.INSTANCE;
    }
}
