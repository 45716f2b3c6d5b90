package app.browser

import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import java.io.File

/**
 * A dialog to choose a folder under rootPath: the list shows the sub-folders of the current one
 * (with ".." to go back up, never above rootPath); the select button picks the current folder.
 * onFolderSelected gets the chosen path; dialogDismissCallback gets the list of chosen paths when
 * the dialog closes, whose only entry is "" when none was chosen.
 */
class FolderPicker(
    activity: BaseActivity,
    private val rootPath: String,
    title: String,
    selectButtonText: String,
    private val onFolderSelected: (Any?) -> Any?,
    private val dialogDismissCallback: (Any?) -> Any?
) {
    val dialog = DialogBuilder(activity)
    private var currentPath = rootPath
    private var selectedPath: String? = null
    private val entries = ArrayList<String>()
    private val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, entries)

    init {
        dialog.setLayout(R.layout.dialog_folder_picker_1)
        val view = dialog.getView()
        view?.findViewById<TextView>(R.id.txt_folder_picker_title)?.text = title
        view?.findViewById<TextView>(R.id.txt_folder_picker_select)?.text = selectButtonText
        view?.findViewById<ListView>(R.id.list_folder_picker_folders)?.let { list ->
            list.adapter = adapter
            list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val name = entries[position]
                currentPath = if (name == "..") File(currentPath).parent ?: rootPath
                else File(currentPath, name).path
                refresh()
            }
        }
        dialog.setOnClickForPositiveButton {
            selectedPath = currentPath
            onFolderSelected(currentPath)
            dialog.close()
        }
        dialog.getDialog()?.setOnDismissListener {
            dialogDismissCallback(listOf(selectedPath ?: ""))
        }
    }

    /** Lists the sub-folders of the current folder, by name. */
    fun refresh() {
        entries.clear()
        if (currentPath != rootPath) entries.add("..")
        File(currentPath).listFiles()
            ?.filter { it.isDirectory && !it.isHidden }
            ?.map { it.name }
            ?.sortedBy { it.lowercase() }
            ?.let { entries.addAll(it) }
        adapter.notifyDataSetChanged()
        dialog.getView()?.findViewById<TextView>(R.id.txt_folder_picker_path)?.text = currentPath
    }
}
