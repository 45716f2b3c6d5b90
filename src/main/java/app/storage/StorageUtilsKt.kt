/*
 * Utility functions for the app's storage layer: reading and writing private internal files,
 * mapping a File to a volume id and a volume-relative path, testing extensions, hashing, checking
 * whether storage is reachable under the current permissions, opening the matching settings
 * screen, cleaning file names, and thin wrappers over platform setters. The functions keep no
 * state, and those without a Context parameter reach the application through AIOApp.instance. The
 * permission helpers chain together: canAccess calls canWriteFile, both fall back on
 * isInExternalStorage, and its result depends on the SDK level.
 */
@file:JvmName("StorageUtilsKt")

package app.storage

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.Surface
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import androidx.documentfile.provider.DocumentFile
import app.core.AIOApp
import androidx.core.content.ContextCompat
import downloads.DownloadFolders
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Locale
import androidx.media3.common.util.Log as MediaLog
import filetypes.FileExtensions
import paths.PathFormat
import volumes.StorageHelper

@Throws(IOException::class)
fun readInternalFile(fileName: String): String {
    // Reads the whole file from the app's private files directory into memory and decodes it as
    // UTF-8; a missing file raises the declared IOException to the caller.
    val stream = AIOApp.instance.openFileInput(fileName)
    val text = String(stream.readBytes(), Charsets.UTF_8)
    stream.close()
    return text
}

fun writeTo(fileName: String, data: String) {
    try {
        // MODE_PRIVATE replaces any existing content of the file; failures are only printed, so
        // callers get no signal that the write did not happen.
        val output = AIOApp.instance.openFileOutput(fileName, Context.MODE_PRIVATE)
        output.write(data.toByteArray(Charsets.UTF_8))
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Uri.createAdaptiveIcon(): Icon = Icon.createWithAdaptiveBitmapContentUri(this)

fun getVolumeId(context: Context, file: File): String {
    // The checks run in order: the primary external root, then the app's data directory, then
    // removable volumes; a path matching none of them yields an empty id.
    if (file.path.startsWith(Environment.getExternalStorageDirectory().absolutePath)) {
        return "primary"
    }
    if (file.path.startsWith(context.appDataDir.path)) {
        return "data"
    }
    if (StorageHelper.isRemovableStoragePath(file.path)) {
        // The volume id is the first path segment after /storage/
        val afterStorage = file.path.substringAfter("/storage/", "")
        // For example "/storage/SDX/Movies/a.mp4" gives "SDX".
        return afterStorage.substringBefore('/')
    }
    return ""
}

fun toStoragePath(context: Context, file: File): String {
    val externalRoot = Environment.getExternalStorageDirectory().absolutePath
    // Strips the matching root prefix, so "<external root>/Movies/a.mp4" becomes "/Movies/a.mp4"
    // before it is normalized.
    if (file.path.startsWith(externalRoot)) {
        return PathFormat.normalize(file.path.substringAfter(externalRoot, ""))
    }
    val dataDirPath = context.appDataDir.path
    if (file.path.startsWith(dataDirPath)) {
        return PathFormat.normalize(file.path.substringAfter(dataDirPath, ""))
    }
    // For any other path the prefix "/storage/<volumeId>" is removed; when the path does not
    // contain that prefix, substringAfter returns the empty default.
    val volumeId = getVolumeId(context, file)
    return PathFormat.normalize(file.path.substringAfter("/storage/$volumeId", ""))
}

fun hasMediaExt(file: DocumentFile): Boolean = file.name.hasExtension(FileExtensions.videos)

fun fileExtension(fileName: String): String? {
    // Takes the text after the last dot: "a.tar.gz" gives "gz", while "readme" and "file." both
    // give an empty string and so null.
    val extension = fileName.substringAfterLast('.', "")
    return if (extension.isNotEmpty()) extension else null
}

fun sha256(file: File): String {
    val digest = MessageDigest.getInstance("SHA-256")
    // The file is hashed in 8 KB chunks, so large files are never loaded whole; use closes the
    // stream even if a read throws.
    FileInputStream(file).use { fis ->
        val buffer = ByteArray(8192)
        while (true) {
            val read = fis.read(buffer)
            if (read == -1) break
            digest.update(buffer, 0, read)
        }
    }
    // Each byte becomes two lowercase hex digits, so the result is 64 characters.
    return digest.digest().joinToString("") { "%02x".format(it) }
}

/**
 * Context.dataDir needs API 24 or later.
 */
val Context.appDataDir: File get() = dataDir

// Checks that a file with the given name can be created in the download directory
fun canWriteTestFile(fileName: String): Boolean {
    return try {
        val directory = File(DownloadFolders.resolvePath(AIOApp.settings, AIOApp.instance))
        val testFile = File(directory, fileName)
        // createNewFile returns false when the file already exists, so an existing name also
        // reports false; the file is deleted only when this call created it.
        val created = testFile.createNewFile()
        if (created) testFile.delete()
        created
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }
}

fun String?.hasExtension(extensions: Array<String>): Boolean {
    for (extension in extensions) {
        // A null receiver never matches. The name is lowercased with the default locale and must
        // end with a dot plus the extension, so "Clip.MP4" matches "mp4" but a bare "mp4" does
        // not.
        if (this != null && this.lowercase(Locale.getDefault()).endsWith(".$extension")) {
            return true
        }
    }
    return false
}

val ContextWrapper.hasStoragePermission: Boolean
    get() {
        // From Android 11 only all-files access counts; below it both legacy read and write
        // permissions must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
        }
        val canRead = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val canWrite = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        return canRead && canWrite
    }

fun Context.openAppStorageSettings()
{
    try {
        // Opens the all-files access page for this package on Android 11 and later, otherwise the
        // app-details page; if the first launch throws, the app-details page is tried again from
        // the catch block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
                data = Uri.parse("package:$packageName")
            })
        } else {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:$packageName")
            })
        }
    } catch (e: Exception)
    {
        e.printStackTrace()
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:$packageName")
        })
    }
}

fun File.canAccess(context: Context, requiresReadWritePermission: Boolean, skipCheck: Boolean): Boolean {
    // Readability is always required, write access is checked only when
    // requiresReadWritePermission is set, and skipCheck bypasses the reachability test. For
    // example, a readable file passes with (false, true), while with (false, false) the result
    // depends on isInExternalStorage.
    return canRead() && (requiresReadWritePermission && canWriteFile(context) || !requiresReadWritePermission) && (skipCheck || isInExternalStorage(context))
}

/**
 * A writable regular file is enough; a writable directory must also lie in reachable storage.
 */
fun File.canWriteFile(context: Context): Boolean = this.canWrite() && (this.isFile || isInExternalStorage(context))

// True when the file lies in storage the app can reach directly: all-files access,
// granted legacy permissions on the primary volume, or one of the app's own directories
fun File.isInExternalStorage(context: Context): Boolean {
    val sdkInt = Build.VERSION.SDK_INT
    // Above Q the all-files manager status is checked for the volume holding this file.
    if (sdkInt > Build.VERSION_CODES.Q && Environment.isExternalStorageManager(this)) {
        return true
    }
    // Below Q the legacy permissions cover only the primary volume; on Q itself neither branch
    // applies and only app directories count.
    if (sdkInt < Build.VERSION_CODES.Q) {
        if (path.startsWith(Environment.getExternalStorageDirectory().absolutePath) &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
    }

    val appDirs = mutableSetOf(context.appDataDir)
    appDirs.addAll(context.obbDirs.asList())
    // The parents of the external files dirs are the per-app directories on each volume; null
    // entries for unavailable volumes are dropped. Matching is a plain string-prefix test.
    appDirs.addAll(context.getExternalFilesDirs(null).mapNotNull { it?.parentFile })
    return appDirs.any { this.path.startsWith(it.path) }
}

fun scanMediaFile(file: File) {
    try {
        val uri = Uri.fromFile(file)
        // Asks the media scanner to index the file through a broadcast carrying its file URI;
        // errors are printed and ignored.
        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        intent.data = uri
        AIOApp.instance.sendBroadcast(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun decodeUrl(encodedString: String): String {
    return try {
        // "a%20b+c" decodes to "a b c"; malformed input such as "%zz" throws, and the original
        // string is returned unchanged.
        URLDecoder.decode(encodedString, StandardCharsets.UTF_8.name())
    } catch (e: Exception) {
        e.printStackTrace()
        encodedString
    }
}

/**
 * A null document counts as not existing.
 */
fun documentExists(documentFile: DocumentFile?): Boolean = documentFile?.exists() ?: false

fun sanitizeFileName(fileName: String): String {
    val replaced = Regex("[/\\\\:*?\"<>|\\p{Cntrl}]").replace(fileName, "_")
    // Example: "my  file?.mp4" becomes "my  file_.mp4", then "my__file_.mp4" after the spaces,
    // then "my_file_.mp4".
    return replaced.replace(" ", "_").replace("___", "_").replace("__", "_")
}

fun sanitizeFileNameStrict(fileName: String): String {
    val replaced = Regex("[/\\\\:*?\"<>|\\p{Cntrl}]").replace(fileName, "_")
    // Trailing dots are removed first and surrounding whitespace after, so "movie:part.." becomes
    // "movie_part"; runs of underscores are then collapsed before spaces are converted.
    val trimmed = replaced.trimEnd('.').trim()
    val collapsed = Regex("_+").replace(trimmed, "_")
    return collapsed.replace(" ", "_").replace("___", "_").replace("__", "_")
}

fun getStateDescription(info: AccessibilityNodeInfo): CharSequence? = info.stateDescription

fun setStateDescription(info: AccessibilityNodeInfo, sequence: CharSequence?) {
    // stateDescription exists on AccessibilityNodeInfo from API 30.
    info.stateDescription = sequence
}

fun setInitialSurroundingSubText(info: EditorInfo, sequence: CharSequence) {
    // The offset 0 states that the given text starts at the beginning of the editor's full text.
    info.setInitialSurroundingSubText(sequence, 0)
}

fun setFrameRate(surface: Surface, frameRate: Float) {
    // A zero frame rate uses the default compatibility, any other rate the fixed-source one
    val compatibility = if (frameRate == 0.0f) 0 else 1
    try {
        surface.setFrameRate(frameRate, compatibility)
    } catch (e: IllegalStateException) {
        // The IllegalStateException is logged as a warning and not propagated, so the caller
        // continues unaffected.
        MediaLog.w("VideoFrameReleaseHelper", "Failed to call Surface.setFrameRate", e)
    }
}
