/*
 * Combines unrelated roles in one class: the tag chosen by a constructor records which role an
 * instance plays, and value holds the object that role works on. Visible roles include forwarding
 * to a WebView provider factory, logging an event after checking its app id, copying a stream to a
 * file through a borrowed buffer, keeping a y1_2-keyed map of h_2 sources, menu callbacks on an
 * ActionMenuView, filling fields a and b of an li.d_2, and showing the Instagram tutorial dialog.
 * Role methods cast value without checking tag, so calling the wrong role's method throws
 * ClassCastException.
 */
package app.ui.tutorial;

import app.tasks2.MediaUiUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import app.core.bases.BaseActivity;

import app.convert.ClickHandler;

import app.browser.DialogBuilder;

import app.logging.LogHelper;

import com.aio.video_downloader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import k.k_2;
import k.m_2;

import ki.l_2;

import o7.i;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import q9.j0_2;
import q9.k0_2;

import ua.h_2;
import ua.i4_2;
import ua.m1_2;
import ua.n4_2;
import ua.u0;
import ua.y1_2;

import v7.j_2;

import types.f_2;

import app.ui.tutorial.d_2;
import app.ui.tutorial.e_2;

import app.webmessage.r_2;

/**
 * Holds a value together with a tag that selects which of the implemented roles an instance plays.
 */
public final class TaggedHolder implements v7.c_2, k_2, l_2, j0_2, n4_2, r_2 {

    /**
     * Fixed at construction. toString switches on it (9 returns value as a String, 13 encodes the
     * map), and the int constructor uses it to choose value's initial type.
     */
    public final int tag;
    /**
     * Untyped payload whose runtime class depends on the role; each role method casts it to the
     * type it expects.
     */
    public Object value;

    //-------------------------------------------------------------------------------

    public TaggedHolder(Object value, int tag) {
        this.tag = tag;
        this.value = value;
    }

    @Override
    public String[] a() {
        // Requires value to be a WebViewProviderFactoryBoundaryInterface, as do createWebView,
        // getStatics and getWebkitToCompatConverter.
        return ((WebViewProviderFactoryBoundaryInterface) value).getSupportedFeatures();
    }

    @Override
    public void b(String appId, String eventName, Bundle params) {
        i4_2 service = (i4_2) value;
        // For a null or empty app id, a warning is logged through the service's logger when one
        // exists, and the event is dropped without scheduling anything.
        if (TextUtils.isEmpty(appId)) {
            m1_2 logHolder = service.l;
            if (logHolder != null) {
                u0 logger = logHolder.f;
                m1_2.h(logger);
                logger.f.b(eventName, "AppId not known when logging event");
            }
            return;
        }
        service.T().n1(new k.e_2(this, appId, eventName, params, 9));
    }

    @Override
    public boolean c(Object data, File file, j_2 options) {
        InputStream input = (InputStream) data;
        i arrayPool = (i) value;
        // Borrows a 65536-byte array through d. The finally block passes it back through h whether
        // or not the copy succeeds.
        byte[] buffer = (byte[]) arrayPool.d(65536, byte[].class);
        boolean success = false;
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            int read;
            // read returns -1 only at end of stream, and each write covers just the bytes read.
            // For example, a 10-byte tail after full 65536-byte chunks writes 10 bytes, never
            // stale buffer contents.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // A failure while closing here still reaches the catch and leaves success false. The
            // close in finally covers the paths where the exception came earlier.
            output.close();
            success = true;
        } catch (IOException e) {
            // Failures are reported only through the false return, plus a DEBUG log when that
            // level is loggable. The input stream is left open for the caller.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                    // already closed or unable to close
                }
            }
            arrayPool.h(buffer);
        }
        return success;
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView view) {
        // The factory's raw result is passed with the target interface class to dm.b_2.J, and the
        // outcome is cast to that interface. The two getters below follow the same pattern.
        return (WebViewProviderBoundaryInterface) dm.b_2.J(WebViewProviderBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) value).createWebView(view));
    }

    // Maps a numeric source code to its consent source and stores it for the given type
    public void putSourceForCode(y1_2 type, int code) {
        h_2 source;
        // For example, codes -20 and 0 both map to API, 30 maps to INITIALIZATION, and any
        // unlisted code such as 10 falls back to UNSET.
        if (code == -30) {
            source = h_2.TCF;
        } else if (code == -20 || code == 0) {
            source = h_2.API;
        } else if (code == -10) {
            source = h_2.MANIFEST;
        } else if (code == 30) {
            source = h_2.INITIALIZATION;
        } else {
            source = h_2.UNSET;
        }
        ((EnumMap) value).put(type, source);
    }

    /**
     * Like putSourceForCode, this replaces any earlier entry for the type and needs value to be an
     * EnumMap, as the tag-13 constructors set up.
     */
    public void putSource(y1_2 type, h_2 source) {
        ((EnumMap) value).put(type, source);
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) dm.b_2.J(StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) value).getStatics());
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) dm.b_2.J(WebkitToCompatConverterBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) value).getWebkitToCompatConverter());
    }

    @Override
    public boolean q(m_2 menu, MenuItem item) {
        // Returns true only when the view's z listener is set and the G.a() call on the Toolbar
        // reached through it returns true.
        l.m_2 listener = ((ActionMenuView) value).z;
        return listener != null && ((Toolbar) ((d_2) listener).b).G.a();
    }

    @Override
    public void r(m_2 menu) {
        // Forwards the menu to the view's u callback when one is set; otherwise nothing happens.
        e_2 callback = ((ActionMenuView) value).u;
        if (callback != null) {
            callback.r(menu);
        }
    }

    /**
     * s, t and w ignore their input and v returns null, so among the visitor callbacks only u and
     * y act on names.
     */
    @Override
    public void s() {}

    @Override
    public void t(ri.e_2 name, ri.b_2 classId, ri.e_2 entryName) {}

    @Override
    public String toString() {
        // Only tags 9 and 13 have their own text; every other tag falls back to Object.toString.
        switch (tag) {
            case 9:
                return (String) value;
            case 13:
                {
                    // The text starts with "1", then appends the a field of each type's source in
                    // y1_2 declaration order, using UNSET for missing entries. With two types, one
                    // mapped to API and one absent, the result is "1" plus API.a plus UNSET.a.
                    StringBuilder builder = new StringBuilder("1");
                    for (y1_2 type : y1_2.values()) {
                        h_2 source = (h_2) ((EnumMap) value).get(type);
                        if (source == null) {
                            source = h_2.UNSET;
                        }
                        builder.append(source.a);
                    }
                    return builder.toString();
                }
            default:
                return super.toString();
        }
    }

    @Override
    public void u(ri.e_2 name, Object argument) {
        li.d_2 header = (li.d_2) value;
        String key = name.b();
        // version is taken only from an int array; any other argument leaves header.a unchanged.
        // multifileClassName, by contrast, becomes null when the argument is not a String.
        if ("version".equals(key)) {
            if (argument instanceof int[]) {
                header.a = (int[]) argument;
            }
        } else if ("multifileClassName".equals(key)) {
            header.b = argument instanceof String ? (String) argument : null;
        }
    }

    @Override
    public l_2 v(ri.b_2 classId, ri.e_2 name) {
        return null;
    }

    @Override
    public void w(ri.e_2 name, f_2 constant) {}

    @Override
    public Object x(q9.h_2 key) {
        return ((k0_2) value).d.p0(key);
    }

    @Override
    public ki.m_2 y(ri.e_2 name) {
        String key = name.b();
        // data and filePartClassNames get an li.c_2 with tag 0, strings gets one with tag 1, and
        // any other name gets null.
        if (!"data".equals(key) && !"filePartClassNames".equals(key)) {
            if ("strings".equals(key)) {
                return new li.c_2(this, 1);
            }
            return null;
        }
        return new li.c_2(this, 0);
    }

    public TaggedHolder(EnumMap map) {
        tag = 13;
        // Copying into a new EnumMap means later puts through this holder leave the caller's map
        // untouched. Building it from the key class also lets an empty source map be copied.
        EnumMap copy = new EnumMap<>(y1_2.class);
        value = copy;
        copy.putAll(map);
    }

    public TaggedHolder(BaseActivity activity) {
        tag = 0;
        new LogHelper(TaggedHolder.class);
        // The weak reference is dereferenced at once, so weakActivity is simply the passed
        // activity or null. A null activity still leaves a DialogBuilder in value but skips layout
        // and click setup.
        BaseActivity weakActivity = new WeakReference<>(activity).get();
        DialogBuilder dialog = new DialogBuilder(weakActivity);
        value = dialog;

        if (weakActivity == null) {
            return;
        }

        // Set dialog layout
        dialog.setContentLayout(R.layout.dialog_instagram_tutorial_1);
        dialog.setCancelable(true);
        // Runs after the layout is set, because setupUi looks up the button container in
        // dialog.getView().
        setupUi(dialog);
    }

    private void setupUi(DialogBuilder dialog) {
        // Clicks on the positive button container go to a ClickHandler built with this holder and
        // code 24.
        MediaUiUtils.setClickListenerForIds(new ClickHandler(this, 24), dialog.getView(), R.id_2.btn_dialog_positive_container);
    }

    public TaggedHolder(int tag) {
        this.tag = tag;
        // Tag 5 starts with an empty insertion-ordered set, 13 with an empty EnumMap for y1_2, and
        // 15 with a u5.k_2 built from fixed arguments. Tag 10 leaves value null, and every other
        // tag gets an empty CopyOnWriteArrayList.
        switch (tag) {
            case 5:
                value = new LinkedHashSet<>();
                return;
            case 10:
                return;
            case 13:
                value = new EnumMap<>(y1_2.class);
                return;
            case 15:
                value = new u5.k_2(5, 1.0F, false, 1);
                return;
            default:
                value = new CopyOnWriteArrayList<>();
                return;
        }
    }

}
