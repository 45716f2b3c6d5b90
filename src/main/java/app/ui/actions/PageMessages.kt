package app.ui.actions

import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import toasts.ToastUtils

/** Tells the user that the page they asked for cannot be opened right now. */
fun BaseActivity.showPageUnavailableMessage() {
    ToastUtils.showToast(this, R.string.title_page_unavailable_try_later)
}
