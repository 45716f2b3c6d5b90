package app.download.cache;

import hg.UnitValue;

/**
 * Both variants pass the same fixed message to the callback.
 */
public final class ReportIncompleteCoroutine extends og.SuspendLambda implements xg.Function1 {
    public final int variant;

    public final xg.Function1 callback;

    public ReportIncompleteCoroutine(int i, xg.Function1 function1, mg.Continuation2 continuation) {
        this.variant = i;
        this.callback = function1;
        super(1, continuation);
    }

    @Override
    public final mg.Continuation2 create(mg.Continuation2 continuation) {
        // Any variant other than 1 is recreated as 0.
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
        mg.Continuation2 continuation = (mg.Continuation2) obj;
        switch (i) {
            case 1:
                ReportIncompleteCoroutine coroutineReportIncomplete = (ReportIncompleteCoroutine) create(continuation);
                UnitValue unitValue = UnitValue.INSTANCE;
                coroutineReportIncomplete.invokeSuspend(unitValue);
                return unitValue;
            default:
                ReportIncompleteCoroutine coroutineReportIncomplete2 = (ReportIncompleteCoroutine) create(continuation);
                UnitValue unitValue2 = UnitValue.INSTANCE;
                coroutineReportIncomplete2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = variant;
        UnitValue unitValue = UnitValue.INSTANCE;
        xg.Function1 function1 = this.callback;
        switch (i) {
            case 1:
                // A failed resume result is rethrown, and the callback is not invoked.
                hg.ResultKt.throwOnFailure(obj);
                function1.invoke("Download is not completed.");
                return unitValue;
            default:
                hg.ResultKt.throwOnFailure(obj);
                function1.invoke("Download is not completed.");
                return unitValue;
        }
    }
}
