/*
 * One-argument suspend lambda that hands the callback the fixed message "Download is not
 * completed." Both variants behave identically; the variant is only carried into the copy that
 * create makes. invoke makes that copy with the given continuation and runs its body at once with
 * Unit, discarding what the body returns and giving back Unit.
 */
package app.download.cache;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ReportIncompleteCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final int variant;

    public final Function1 callback;

    public ReportIncompleteCoroutine(int i, Function1 function1, Continuation continuation) {
        super(1, continuation);
        this.variant = i;
        this.callback = function1;
    }

    @Override
    public final Continuation create(Continuation<?> continuation) {
        // Variant 1 copies as 1 and any other value copies as 0.
        switch (variant) {
            case 1:
                return new ReportIncompleteCoroutine(1, callback, continuation);
            default:
                return new ReportIncompleteCoroutine(0, callback, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        int i = variant;
        Continuation continuation = (Continuation) obj;
        switch (i) {
            case 1:
                ReportIncompleteCoroutine coroutineReportIncomplete = (ReportIncompleteCoroutine) create(continuation);
                Unit unitValue = Unit.INSTANCE;
                coroutineReportIncomplete.invokeSuspend(unitValue);
                return unitValue;
            default:
                ReportIncompleteCoroutine coroutineReportIncomplete2 = (ReportIncompleteCoroutine) create(continuation);
                Unit unitValue2 = Unit.INSTANCE;
                coroutineReportIncomplete2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = variant;
        Unit unitValue = Unit.INSTANCE;
        Function1 function1 = this.callback;
        switch (i) {
            case 1:
                // Rethrows when the value is a failed Result, before the callback runs, so on that
                // path the callback is not called.
                ResultKt.throwOnFailure(obj);
                function1.invoke("Download is not completed.");
                return unitValue;
            default:
                ResultKt.throwOnFailure(obj);
                function1.invoke("Download is not completed.");
                return unitValue;
        }
    }
}
