/*
 * Minimal RecyclerView view holder wrapping one pager page view; INITIAL_FLAG is always zero.
 */
package app.ui.pager2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PagerViewHolder extends RecyclerView.ViewHolder {

    public static final int INITIAL_FLAG;

    static {
        INITIAL_FLAG = 0;
    }

    public PagerViewHolder(View view) {
        super(view);
    }
}
