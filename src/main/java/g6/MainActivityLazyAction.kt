/*
 * Supplies deferred work for the main activity as a no-argument function, with the work chosen by
 * an action id fixed at construction. Id 0 looks up the drawer, tab list and new-tab button, wires
 * the button to a ClickDispatcher and returns the filled ActivityHolder. Ids 1 to 4 run activity
 * actions, and id 4 switches the pager to page 3 from the main dispatcher. The remaining ids only
 * show a toast, and every branch except 0 returns Unit.
 */
package g6

import app.tasks2.ClickDispatcher
import android.view.View
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import toasts.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivityLazyAction(
    private val activity: MotherActivity,
    private val actionId: Int
) : () -> Any {

    /**
     * The host argument is ignored; only the activity and the action id are kept.
     */
    constructor(host: ActivityActionHost, activity: MotherActivity, actionId: Int) : this(activity, actionId)

    override fun invoke(): Any {
        return when (actionId) {
            0 -> {
                // The holder may wrap a null activity, in which case no views are looked up and
                // the empty holder is still returned.
                val ctx = ActivityHolder(activity.activityOrNull)
                val args = ctx.activity
                if (args != null) {
                    val btnAddNewTab = args.findViewById<View>(R.id.btn_create_new_tab)
                    ctx.navigationDrawer = args.findViewById(R.id.navigation_drawer)
                    ctx.buttonAddNewTab = btnAddNewTab
                    ctx.tabList = args.findViewById(R.id.list_browser_tabs)
                    val addNewTabButton = ctx.buttonAddNewTab
                    addNewTabButton?.setOnClickListener(
                        ClickDispatcher(4, ctx, args)
                    )
                    // requireAdapter is reached only after this null check, so an adapter that is
                    // already set is refreshed to reflect the newly found views.
                    if (ctx.adapter != null) {
                        ctx.requireAdapter().notifyDataSetChanged()
                    }
                }
                ctx
            }
            1 -> {
                activity.runCleanupTask()
                Unit
            }
            2 -> {
                activity.openInBrowser()
                Unit
            }
            3 -> {
                activity.runSetupTask()
                Unit
            }
            4 -> {
                // A new scope on Dispatchers.Main posts the switch to the main thread instead of
                // running it inside invoke.
                CoroutineScope(Dispatchers.Main).launch {
                    TabSwitchCoroutine(activity, 3).switchTab()
                }
                Unit
            }
            5 -> {
                ToastUtils.show(activity, R.string.title_successfully_deleted)
                Unit
            }
            6 -> {
                ToastUtils.show(activity, R.string.title_successfully_cleared)
                Unit
            }
            7 -> {
                ToastUtils.show(activity, R.string.title_resumed_task_successfully)
                Unit
            }
            else -> {
                // Ids above 7 and negative ids show the same resumed message as id 7.
                ToastUtils.show(activity, R.string.title_resumed_task_successfully)
                Unit
            }
        }
    }
}
