package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import mg.e_2;

import java.util.Iterator;

/**
 * Holds two jobs. Mode 0 passes the model to fileRemover.q and mode 1 walks listeners. The
 * constructor's argument order selects the mode.
 */
public final class RemoveModelCoroutine extends og.i implements xg.c_2 {
    public final int mode;
    public final String name;
    public final DownloadDataModel model;
    public final DownloadManager this$0;

    public RemoveModelCoroutine(DownloadManager downloadManager, DownloadDataModel downloadDataModel, String str, e_2 continuation) {
        super(2, continuation);
        this.mode = 0;
        this.this$0 = downloadManager;
        this.model = downloadDataModel;
        this.name = str;
    }

    public RemoveModelCoroutine(DownloadManager downloadManager, String str, DownloadDataModel downloadDataModel, e_2 continuation) {
        super(2, continuation);
        this.mode = 1;
        this.this$0 = downloadManager;
        this.name = str;
        this.model = downloadDataModel;
    }

    @Override
    public final e_2 create(Object obj, e_2 continuation) {
        // Each branch keeps its constructor's argument order, so a copy always has the same mode
        // as this one.
        switch (mode) {
            case 0:
                return new RemoveModelCoroutine(this.this$0, this.model, this.name, continuation);
            default:
                return new RemoveModelCoroutine(this.this$0, this.name, this.model, continuation);
        }
    }

    /**
     * Runs a fresh copy from create rather than this instance. It always returns hg.a0_2.a and
     * ignores what invokeSuspend returns.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        RemoveModelCoroutine d = (RemoveModelCoroutine) create((bk.a0_2) obj, (e_2) obj2);
        hg.a0_2 unitValue = hg.a0_2.a;
        d.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (mode) {
            case 0:
                hg.a_2.f(obj);
                this.this$0.fileRemover.q(this.model);
                return hg.a0_2.a;
            default: {
                hg.a_2.f(obj);
                Iterator iterator = this.this$0.listeners.iterator();
                if (iterator.hasNext()) {
                    throw a4.d_2.h(iterator);
                }
                return hg.a0_2.a;
            }
        }
    }
}
