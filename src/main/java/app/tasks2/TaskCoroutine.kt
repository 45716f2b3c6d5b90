package app.tasks2

import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the image at [thumbnailUrl] off the main thread and shows it in [targetImageView]. A URL
 * that gives no image leaves the view as it is.
 */
class TaskCoroutine(
    private val thumbnailUrl: String,
    private val targetImageView: ImageView,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val bitmap = withContext(Dispatchers.IO) { MediaUiUtils.fetchRemoteBitmap(thumbnailUrl) }
        if (bitmap != null) targetImageView.setImageBitmap(bitmap)
        return Unit
    }
}
