/*
 * Continuation for DownloadTaskRunner.initBasicYtdlpModel that, besides result and state, holds a
 * VideoFormat, a VideoInfo and a url string across suspensions; each resume calls
 * initBasicYtdlpModel again with this object.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import app.core.engines.video_parser.parsers.VideoFormat;
import app.core.engines.video_parser.parsers.VideoInfo;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InitBasicYtdlpModelContinuation extends ContinuationImpl {
    public final DownloadTaskRunner owner;
    /**
     * These three public fields are untouched here, so their values come only from code outside
     * this class.
     */
    public VideoFormat videoFormat;
    public VideoInfo videoInfo;
    public String url;
    public Object result;
    public int state;

    public InitBasicYtdlpModelContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.owner = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.initBasicYtdlpModel(this);
    }
}
