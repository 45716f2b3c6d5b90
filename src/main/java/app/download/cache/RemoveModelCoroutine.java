/*
 * A DownloadManager coroutine body whose mode, fixed when it is constructed, decides between
 * passing a model to the file remover and checking the list of registered observers. create builds
 * a fresh instance with the same mode for each run, and invoke starts that copy once,
 * synchronously, with Unit as the resume value.
 */
package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import a4.IteratorErrors;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Holds two jobs. Mode 0 passes the model to fileRemover.remove and mode 1 walks
 * registeredObservers. The constructor's argument order selects the mode.
 */
public final class RemoveModelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Always 0 or 1, as set by the two constructors. create and invokeSuspend send every non-zero
     * value down the observer path.
     */
    public final int mode;
    public final String name;
    public final DownloadDataModel model;
    public final DownloadManager this$0;

    public RemoveModelCoroutine(DownloadManager downloadManager, DownloadDataModel downloadDataModel, String str, Continuation continuation) {
        // Arity 2 matches the two arguments that invoke receives from Function2.
        super(2, continuation);
        this.mode = 0;
        this.this$0 = downloadManager;
        this.model = downloadDataModel;
        this.name = str;
    }

    public RemoveModelCoroutine(DownloadManager downloadManager, String str, DownloadDataModel downloadDataModel, Continuation continuation) {
        super(2, continuation);
        this.mode = 1;
        this.this$0 = downloadManager;
        this.name = str;
        this.model = downloadDataModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Calls the constructor whose parameter order matches this instance, so the copy keeps the
        // same mode, manager, model and name.
        switch (mode) {
            case 0:
                return new RemoveModelCoroutine(this.this$0, this.model, this.name, continuation);
            default:
                return new RemoveModelCoroutine(this.this$0, this.name, this.model, continuation);
        }
    }

    /**
     * Runs a fresh copy from create rather than this instance. It always returns Unit.INSTANCE and
     * ignores what invokeSuspend returns.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope and the second a Continuation. Anything else
        // throws ClassCastException before any work starts.
        RemoveModelCoroutine d = (RemoveModelCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        d.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (mode) {
            case 0:
                // Rethrows the exception if obj is a failed Result. The Unit passed in by invoke
                // goes through, and then the model goes to getFileRemover().remove.
                ResultKt.throwOnFailure(obj);
                this.this$0.getFileRemover().remove(this.model);
                return Unit.INSTANCE;
            default: {
                ResultKt.throwOnFailure(obj);
                // Returns Unit only when the observer list is empty. A first element makes it
                // throw the exception built by IteratorErrors.unexpectedElement.
                Iterator iterator = this.this$0.getRegisteredObservers().iterator();
                if (iterator.hasNext()) {
                    throw IteratorErrors.unexpectedElement(iterator);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
