/*
 * Runs a supplied Function0 as a two-argument suspend lambda, with an integer variant choosing the
 * exact steps. create copies the supplier and variant onto a new continuation, and invoke casts
 * its arguments to a scope and a continuation, calls create, then runs invokeSuspend on the copy
 * with Unit. invokeSuspend rethrows a failed result and, for variants 3, 5, 6 and the default,
 * reads CloudSyncManager.instance before calling the supplier. Variants 0 and 1 call the supplier
 * without a null check and return Unit; the rest skip a null supplier and then return null.
 */
package app.lifecycle;

import app.cloud.CloudSyncManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AppStartupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the branch in create, invoke and invokeSuspend; any value outside 0 to 6 takes the
     * default branch, and create turns it into 7, so variant 12 gives a copy with variant 7.
     */
    public final int variant;
    /**
     * Variants 0 and 1 call this without checking it; variants 2 and up check it for null first.
     */
    public final Function0 supplier;

    public AppStartupCoroutine(Function0 supplier, Continuation continuation2, int variant) {
        // Arity 2 matches the two-argument invoke, which takes a scope and a continuation.
        super(2, continuation2);
        this.variant = variant;
        this.supplier = supplier;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        // Each call yields a fresh instance bound to the given continuation, so runs share no
        // state; the obj argument is not used.
        switch (this.variant) {
            case 0:
                return new AppStartupCoroutine(this.supplier, continuation2, 0);
            case 1:
                return new AppStartupCoroutine(this.supplier, continuation2, 1);
            case 2:
                return new AppStartupCoroutine(this.supplier, continuation2, 2);
            case 3:
                return new AppStartupCoroutine(this.supplier, continuation2, 3);
            case 4:
                return new AppStartupCoroutine(this.supplier, continuation2, 4);
            case 5:
                return new AppStartupCoroutine(this.supplier, continuation2, 5);
            case 6:
                return new AppStartupCoroutine(this.supplier, continuation2, 6);
            default:
                return new AppStartupCoroutine(this.supplier, continuation2, 7);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            // Variants 0 and 1 discard the invokeSuspend result and always return Unit.INSTANCE. The
            // others pass that result through, so they can return null.
            case 0:
                CoroutineScope coroutineScope = (CoroutineScope) obj;
                Continuation continuation2 = (Continuation) obj2;
                ((AppStartupCoroutine) create(coroutineScope, continuation2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                CoroutineScope coroutineScope2 = (CoroutineScope) obj;
                Continuation continuation22 = (Continuation) obj2;
                ((AppStartupCoroutine) create(coroutineScope2, continuation22)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                CoroutineScope coroutineScope3 = (CoroutineScope) obj;
                Continuation continuation23 = (Continuation) obj2;
                return ((AppStartupCoroutine) create(coroutineScope3, continuation23)).invokeSuspend(Unit.INSTANCE);
            case 3:
                CoroutineScope coroutineScope4 = (CoroutineScope) obj;
                Continuation continuation24 = (Continuation) obj2;
                return ((AppStartupCoroutine) create(coroutineScope4, continuation24)).invokeSuspend(Unit.INSTANCE);
            case 4:
                CoroutineScope coroutineScope5 = (CoroutineScope) obj;
                Continuation continuation25 = (Continuation) obj2;
                return ((AppStartupCoroutine) create(coroutineScope5, continuation25)).invokeSuspend(Unit.INSTANCE);
            case 5:
                CoroutineScope coroutineScope6 = (CoroutineScope) obj;
                Continuation continuation26 = (Continuation) obj2;
                return ((AppStartupCoroutine) create(coroutineScope6, continuation26)).invokeSuspend(Unit.INSTANCE);
            case 6:
                CoroutineScope coroutineScope7 = (CoroutineScope) obj;
                Continuation continuation27 = (Continuation) obj2;
                return ((AppStartupCoroutine) create(coroutineScope7, continuation27)).invokeSuspend(Unit.INSTANCE);
            default:
                CoroutineScope coroutineScope8 = (CoroutineScope) obj;
                Continuation continuation28 = (Continuation) obj2;
                return ((AppStartupCoroutine) create(coroutineScope8, continuation28)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stays null unless the supplier runs, which is how variants 2 and up return null for a
        // null supplier.
        Unit result = null;
        Function0 supplier = this.supplier;
        switch (this.variant) {
            case 0:
                // throwOnFailure rethrows only when obj is a failed Result; invoke always passes
                // Unit, so that path goes on to the supplier.
                ResultKt.throwOnFailure(obj);
                supplier.invoke();
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(obj);
                supplier.invoke();
                return Unit.INSTANCE;
            case 2:
                ResultKt.throwOnFailure(obj);
                if (supplier != null) {
                    supplier.invoke();
                    result = Unit.INSTANCE;
                }
                return result;
            case 3:
                ResultKt.throwOnFailure(obj);
                // Reading the instance makes sure the object is initialized
                CloudSyncManager cloudSyncManager = CloudSyncManager.instance;
                if (supplier != null) {
                    supplier.invoke();
                    result = Unit.INSTANCE;
                }
                return result;
            case 4:
                ResultKt.throwOnFailure(obj);
                if (supplier != null) {
                    supplier.invoke();
                    result = Unit.INSTANCE;
                }
                return result;
            case 5:
                ResultKt.throwOnFailure(obj);
                // Same initialization read as variant 3, done before the supplier runs.
                CloudSyncManager cloudSyncManager2 = CloudSyncManager.instance;
                if (supplier != null) {
                    supplier.invoke();
                    result = Unit.INSTANCE;
                }
                return result;
            case 6:
                ResultKt.throwOnFailure(obj);
                CloudSyncManager cloudSyncManager3 = CloudSyncManager.instance;
                if (supplier != null) {
                    supplier.invoke();
                    result = Unit.INSTANCE;
                }
                return result;
            // Covers variant 7 and any other value, with the same steps as variants 3, 5 and 6.
            default:
                ResultKt.throwOnFailure(obj);
                CloudSyncManager cloudSyncManager4 = CloudSyncManager.instance;
                if (supplier != null) {
                    supplier.invoke();
                    result = Unit.INSTANCE;
                }
                return result;
        }
    }
}
