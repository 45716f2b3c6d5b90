/*
 * Suspend lambda that shows or hides a row's media duration badge within a coroutine scope. When
 * showText is true and the text is not empty, it shows the duration container and play indicator
 * and writes the text; in every other case it hides both. Nothing changes once the scope is no
 * longer active. create makes a fresh copy that keeps the scope, and invoke runs that copy at
 * once.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.TextView;

import kotlin.coroutines.Continuation;

import coroutines.CoroutineLauncher;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;

import app.tasks2.MediaUiUtils;

public final class TextBindLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ThumbnailViewHolder holder;
    public final boolean showText;
    public final String text;
    /**
     * Set by create and checked in invokeSuspend to skip work after cancellation.
     */
    public Object scope;

    public TextBindLambda(boolean showText, String text, ThumbnailViewHolder holder, Continuation completion) {
        super(2, completion);
        this.showText = showText;
        this.text = text;
        this.holder = holder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        String text = this.text;
        ThumbnailViewHolder holder = this.holder;
        TextBindLambda lambda = new TextBindLambda(this.showText, text, holder, completion);
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Runs the copy right away and returns Unit whatever invokeSuspend returns.
        TextBindLambda lambda = (TextBindLambda) this.create((CoroutineScope) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ThumbnailViewHolder holder = this.holder;
        View playIndicator = holder.playIndicator;
        View mediaDurationContainer = holder.mediaDurationContainer;
        CoroutineScope scope = (CoroutineScope) this.scope;
        // Rethrows a failure passed in before any view is changed.
        ResultKt.throwOnFailure(result);
        boolean active = CoroutineLauncher.isActive(scope);
        Unit unit = Unit.INSTANCE;
        if (active) {
            if (this.showText) {
                String trimText = this.text;
                // showText true with an empty string falls through and hides the badge, just as
                // showText false does.
                if (trimText.length() > 0) {
                    // Both views are passed to MediaUiUtils.showWithDefaults even when null; the
                    // text view is null-checked before writing.
                    MediaUiUtils.showWithDefaults(4, mediaDurationContainer, true);
                    MediaUiUtils.showWithDefaults(4, playIndicator, true);
                    TextView tv = holder.getMediaDurationText();
                    if (tv != null) {
                        tv.setText(trimText);
                    }

                    return unit;
                }
            }

            if (playIndicator != null) {
                // 8 is View.GONE, so the hidden views also take no layout space.
                playIndicator.setVisibility(8);
            }

            if (mediaDurationContainer != null) {
                mediaDurationContainer.setVisibility(8);
            }
        }

        return unit;
    }
}
