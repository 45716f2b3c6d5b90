package app.ui.tutorial

import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import com.aio.video_downloader.R

/*
 * The "how to download" guides that PlatformPickerDialog opens (LambdaDispatcher 8), one per
 * platform. Each is a cancelable dialog whose positive button closes it. Instagram's is
 * app.ui.tutorial.TaggedHolder (tag 0).
 */

private fun tutorialDialog(activity: BaseActivity, layoutResId: Int): DialogBuilder {
    val dialog = DialogBuilder(activity)
    dialog.setLayout(layoutResId)
    dialog.setCancelable(true)
    dialog.setOnClickForPositiveButton { dialog.close() }
    return dialog
}

class InternetTutorial(activity: BaseActivity) {
    val dialog = tutorialDialog(activity, R.layout.dialog_internet_tutorial_1)
}

class YoutubeTutorial(activity: BaseActivity) {
    val dialog = tutorialDialog(activity, R.layout.dialog_youtube_tutorial_1)
}

class FacebookTutorial(activity: BaseActivity) {
    val dialog = tutorialDialog(activity, R.layout.dialog_facebook_tutorial_1)
}
