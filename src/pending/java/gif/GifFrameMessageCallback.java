/*
 * Routes handler messages for a GifFrameLoader: code 1 passes the carried GifFrameTarget to
 * onFrameReady, code 2 clears that target through the owner's requestManager, and other codes are
 * ignored; only code 1 reports the message as handled.
 */
package gif;

import android.os.Handler;
import android.os.Message;

public final class GifFrameMessageCallback implements Handler.Callback {
    public final GifFrameLoader owner;
    public GifFrameMessageCallback(GifFrameLoader gifState) {
        this.owner = gifState;
    }
    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.onFrameReady((GifFrameTarget) msg.obj);
            return true;
        } else {
            if (msg.what == 2) {
                GifFrameTarget obj = (GifFrameTarget) msg.obj;
                owner.requestManager.clear(obj);
            }
            return false;
        }
    }
}
