/*
 * Continuation that stores the state BaseActivity.checkBattery keeps across suspension: a download
 * file, a file, the last result and the state label. On resumption it records the result and calls
 * checkBattery again with itself, so the call continues where it suspended.
 */
package app.ui.activity;

import app.core.bases.BaseActivity;

import downloads.DownloadFile;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.File;

public final class CheckBatteryContinuation extends ContinuationImpl {

    public DownloadFile downloadFile;
    public File file;
    public Object result;
    public int label;
    public final BaseActivity activity;

    public CheckBatteryContinuation(BaseActivity activity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells checkBattery that this continuation is being
        // resumed, so it reuses the object rather than wrapping it in a new one.
        this.label |= Integer.MIN_VALUE;
        return BaseActivity.checkBattery(this.activity, null, this);
    }
}
