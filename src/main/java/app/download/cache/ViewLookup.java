/*
 * Function that finds one child view of a download item row, chosen by the selector given at
 * construction. Each invoke calls findViewById on the binder's current item view, so nothing is
 * cached and a null item view yields null. Selectors 0 to 9 map to fixed ids, and every other
 * value, negative ones included, falls to the media play indicator.
 */
package app.download.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aio.video_downloader.R;

import kotlin.jvm.functions.Function0;

public final class ViewLookup implements Function0<Object> {
    public final int selector;
    public final DownloadItemBinder holder;

    /**
     * The selector is fixed for the life of the object; a different view needs a new instance.
     */
    public ViewLookup(DownloadItemBinder downloadItemViewHolder, int i) {
        this.selector = i;
        this.holder = downloadItemViewHolder;
    }

    @Override
    public final Object invoke() {
        View view;
        switch (selector) {
            case 0:
                view = holder.getItemView();
                if (view != null) {
                    // The cast only types the result; findViewById still returns null when the row
                    // lacks this id.
                    return (ImageView) view.findViewById(R.id.img_file_thumbnail);
                }
                return null;
            case 1:
                view = holder.getItemView();
                if (view != null) {
                    return (ImageView) view.findViewById(R.id.img_private_folder_indicator);
                }
                return null;
            case 2:
                view = holder.getItemView();
                if (view != null) {
                    return (ImageView) view.findViewById(R.id.img_active_indicator);
                }
                return null;
            case 3:
                view = holder.getItemView();
                if (view != null) {
                    return (ImageView) view.findViewById(R.id.img_status_indicator);
                }
                return null;
            case 4:
                view = holder.getItemView();
                if (view != null) {
                    // Selectors 4, 5 and 7 give text views; the others give image views, apart
                    // from 8.
                    return (TextView) view.findViewById(R.id.txt_file_name);
                }
                return null;
            case 5:
                view = holder.getItemView();
                if (view != null) {
                    return (TextView) view.findViewById(R.id.txt_download_status);
                }
                return null;
            case 6:
                view = holder.getItemView();
                if (view != null) {
                    return (ImageView) view.findViewById(R.id.img_site_favicon);
                }
                return null;
            case 7:
                view = holder.getItemView();
                if (view != null) {
                    return (TextView) view.findViewById(R.id.txt_media_duration);
                }
                return null;
            case 8:
                view = holder.getItemView();
                if (view != null) {
                    // Selector 8 is the only case returned as a plain View, without an ImageView
                    // or TextView cast.
                    return view.findViewById(R.id.container_media_duration);
                }
                return null;
            case 9:
                view = holder.getItemView();
                if (view != null) {
                    return (ImageView) view.findViewById(R.id.img_file_type_indicator);
                }
                return null;
            // Reached for selector 10 and for any value outside 0 to 9.
            default:
                view = holder.getItemView();
                if (view != null) {
                    return (ImageView) view.findViewById(R.id.img_media_play_indicator);
                }
                return null;
        }
    }
}
