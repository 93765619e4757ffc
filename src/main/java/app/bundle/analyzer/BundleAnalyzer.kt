/*
 * Runs a debug-only analysis of an activity's saved-state Bundle and shows the result in a dialog.
 * analyzeBundle is the entry point. It returns at once unless analysisEnabled holds. Otherwise it
 * parcels the whole bundle to measure it and pulls out the nested view hierarchy state and its
 * SparseArray of saved views. It treats that array's keys as view IDs to look for in the live view
 * tree, starting under the ReactRootView, or under the content view when none is found. Every
 * report line goes through log, which appends to the shared reportBuilder only while a run is in
 * progress; the finished text goes to logListener and then to a dialog. applyConfig should run
 * before analysis, since it sets maxLogItems for the container ranking, the container IDs whose
 * children are dumped, and maxChildItems.
 */
package app.bundle.analyzer

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.facebook.react.R
import com.facebook.react.views.image.ReactImageView
import com.dalveren.react.activity.BaseRealReactActivity
import com.dalveren.react.debug.BundleDebugConfig

import app.foreground.AppContextHolder

import preferences.BooleanPreference

import logging.Logger2

import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import kotlin.jvm.internal.Ref

/**
 * Bundle 分析工具类
 * 提供详细的 bundle 大小分析、容器统计和高频 view 统计功能
 */
object BundleAnalyzer {

    // 日志记录相关变量
    private var reportBuilder: StringBuilder? = null
    /**
     * Gets the complete report text once per analyzeBundle run, after all lines are collected and
     * before the dialog is posted.
     */
    var logListener: ((String) -> Unit)? = null
    /**
     * Called from the show listener so the window exists when its size is set. For a 1080x2400
     * screen the dialog becomes 972x1680. If the dialog has no window, the safe calls make this do
     * nothing.
     */
    private fun configureDialogSize(activity: Activity, dialog: AlertDialog, @Suppress("UNUSED_PARAMETER") di: DialogInterface) {
        // 设置对话框宽度和高度
        val displayMetrics = activity.resources.displayMetrics
        val window = dialog.window
        val layoutParams = window?.attributes
        // 宽度设置为屏幕宽度的 90%
        layoutParams?.width = (displayMetrics.widthPixels * 0.9).toInt()
        // 高度设置为屏幕高度的 70%
        layoutParams?.height = (displayMetrics.heightPixels * 0.7).toInt()
        window?.attributes = layoutParams
    }

    /**
     * 获取 view 的资源名称
     */
    fun getViewResourceName(view: View): String {
        // Gives "no_id" for views without an ID, the resource entry name when one resolves, and
        // "id_<n>" when the lookup throws, as it does for IDs with no resource entry. Any other
        // failure also falls back to "no_id".
        return try {
            val id = view.id
            if (id == View.NO_ID) {
                "no_id"
            } else {
                try {
                    view.resources.getResourceEntryName(id)
                } catch (e: Exception) {
                    "id_$id"
                }
            }
        } catch (e: Exception) {
            "no_id"
        }
    }
    /**
     * Replaced only through applyConfig; its maxLogItems sets how many containers
     * analyzeContainers can rank.
     */
    var config: BundleDebugConfig = BundleDebugConfig()  // 统一配置对象
        private set

    // 调试开关，持久化存储
    var debugToggleEnabled: Boolean by BooleanPreference("test", "bundle_debug_toggle", false)

    // 分析功能开关：仅在 debug 构建且开关打开时启用
    private val analysisEnabled: Boolean get() = AppContextHolder.isDebugBuild && debugToggleEnabled

    // 需要输出子 view 详情的容器 ID 集合，默认为空
    private var containerIds = emptySet<Int>()

    // 单个容器子元素最大统计数量
    var maxChildItems = 500

    /**
     * 记录日志（支持实时输出）
     */
    internal fun log(message: String) {
        // Every message reaches Logger2, but it is added to the report only between the start of
        // analyzeBundle and the clearing of reportBuilder.
        Logger2.info("BundleAnalyzer") { message }
        reportBuilder?.appendLine(message)
    }

    /**
     * 应用远程配置
     */
    fun applyConfig(newConfig: BundleDebugConfig) {
        // 保存配置对象
        config = newConfig

        // 应用容器详情 ID 配置
        newConfig.containerDetailIds?.let { containerIdsStr ->
            parseContainerIds(containerIdsStr)
        }


        // As with the container IDs above, a null field leaves the earlier value in place, so a
        // config with missing fields does not reset these settings.
        newConfig.maxChildItems?.let { maxChildItems ->
            this.maxChildItems = maxChildItems
        }
    }

    /**
     * 解析逗号分隔的容器 ID 字符串
     * 例如: "16908290,16908291,16908292"
     */
    fun parseContainerIds(idsString: String) {
        // Replaces the whole set. Entries that do not parse as Int after trimming are dropped, so
        // " 1, x,2" gives {1, 2} and an empty string gives an empty set.
        containerIds = idsString
            .split(',')
            .mapNotNull { id ->
                id.trim().toIntOrNull()
            }
            .toSet()
    }

    /**
     * 在UI线程显示分析报告
     */
    internal fun showReportOnUi(activity: Activity, report: String) {
        // runOnUiThread runs the block inline when already on the UI thread and posts it
        // otherwise. So this catch only sees dialog failures in the inline case.
        try {
            activity.runOnUiThread {
                showReportDialog(activity, report)
            }
        } catch (e: Exception) {
            Logger2.error("BundleAnalyzer") { "Failed to show bundle analysis dialog: ${e.message}" }
        }
    }

    /**
     * 显示分析报告弹窗
     */
    private fun showReportDialog(activity: Activity, report: String) {
        // Monospace, selectable 10sp text inside a ScrollView keeps aligned report lines readable
        // and lets long reports scroll.
        val scrollView = ScrollView(activity)
        val tv = TextView(activity).apply {
            text = report
            textSize = 10f
            typeface = Typeface.MONOSPACE
            setPadding(24, 24, 24, 24)
            setTextIsSelectable(true)
            setSingleLine(false)
        }
        scrollView.addView(tv)

        // The positive button only dismisses the dialog. "关闭监控" switches the persisted toggle off,
        // so later analyzeBundle calls return early. "复制" copies the report text.
        val builder = AlertDialog.Builder(activity)
            .setTitle("Bundle Monitor - Analysis")
            .setView(scrollView)
            .setPositiveButton("确定", null)
            .setNeutralButton("关闭监控", ::onCloseMonitorClick)
            .setNegativeButton("复制") { di, which -> copyReport(activity, report, di, which) }
            .setCancelable(true)

        val dialog = builder.create()
        // Sizing is applied from the show listener rather than before show().
        dialog.setOnShowListener { di -> configureDialogSize(activity, dialog, di) }
        dialog.show()
    }

    /**
     * 复制报告到剪贴板
     */
    private fun copyReport(activity: Activity, report: String, @Suppress("UNUSED_PARAMETER") di: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        // Puts the full report on the clipboard as plain text, then confirms with a short toast.
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Bundle Analysis", report)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(activity, "分析报告已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }

    /**
     * 关闭监控按钮点击事件
     */
    private fun onCloseMonitorClick(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        // Persisted through BooleanPreference, so analysis stays off across launches until the
        // toggle is set again.
        debugToggleEnabled = false
    }

    /**
     * Returns null for a null activity, for an ID that is not found, or when the lookup throws.
     * Callers treat all three the same way.
     */
    private fun findViewSafely(activity: Activity?, viewId: Int) = if (activity != null) {
        try {
            activity.findViewById<View>(viewId)
        } catch (e: Exception) {
            null
        }
    } else null

    /**
     * Uses screenName for BaseRealReactActivity and the Kotlin simple class name otherwise. Both
     * fall back to an empty string when null, for example for an anonymous class.
     */
    private fun getActivityName(activity: Activity): String {
        return if (activity is BaseRealReactActivity) {
            activity.screenName ?: ""
        } else {
            activity::class.simpleName ?: ""
        }
    }

    /**
     * 分析 Bundle 大小和内容
     */
    fun analyzeBundle(activity: Activity, bundle: Bundle) {
        // 检查分析功能是否启用（debug 构建且开关打开）
        if (!analysisEnabled)
            // Returns before any parceling or view walking, so a disabled toggle costs only this
            // check.
            return

        // 计算 bundle 总大小
        val bundleSize = measureBundleSize(bundle)

        // 初始化报告构建器
        reportBuilder = StringBuilder()

        //页面大小
        log("PageBundleInfo:[page=${getActivityName(activity)}|size=${formatByteSize(bundleSize)}]")

        // 分析 view hierarchy
        analyzeViewHierarchy(activity, bundle)

        // 完成日志记录
        reportBuilder?.let { builder ->
            val report = builder.toString()
            // The listener gets the report first; the dialog is then shown on the UI thread. A
            // failed size measurement appears in the header as "-1B".
            logListener?.invoke(report)
            // 显示分析对话框
            showReportOnUi(activity, report)
            // Clearing the builder ends the run, so later log calls go only to Logger2.
            reportBuilder = null
        }
    }

    /**
     * 按广度优先输出单个 View 容器及其所有子孙 view 的详细信息
     * 最多输出 maxChildItems 个
     */
    private fun logChildViews(activity: Activity?, viewId: Int) {
        // Walks breadth-first from the container itself, so the container is the first line logged
        // and counts toward maxChildItems.
        if (activity == null)
            return

        val view = findViewSafely(activity, viewId)


        if (view !is ViewGroup)
            return

        // Kotlin's ArrayDeque, used as a FIFO queue by adding at the back and removing from the
        // front.
        val deque = ArrayDeque<View>()

        deque.add(view)
        var count = 0

        while (!deque.isEmpty()) {
            val child = deque.removeFirst()
            val id = child.id

            // The info part is found again by looking up the ID from the activity, while the path
            // is built from the child object itself.
            log("  Child:id=${id}|info=${describeView(activity, id)}|path=${buildViewPath(child, 3, 120)}")
            count++

            if (child is ViewGroup) {
                repeat(child.childCount) {
                    deque.add(child.getChildAt(it))
                }
            }

            // The limit is checked after each line is logged and after the children are queued.
            // With maxChildItems = 0, the container line is still logged before the stop message.
            if (count >= maxChildItems) {
                log("  ...too many children, stop at $maxChildItems")
                return
            }
        }
    }

    /**
     * 分析 View Hierarchy（包含 Container 和 View 统计）
     */
    private fun analyzeViewHierarchy(activity: Activity, bundle: Bundle) {
        // Expects a nested Bundle at this key and, inside it, a SparseArray whose keys are used as
        // view IDs in the analyses below.
        val viewHierarchyState = bundle.get("android:viewHierarchyState")
        if (viewHierarchyState != null && viewHierarchyState is Bundle) {
            val viewHierarchySize = measureValueSize(viewHierarchyState)
            log("ViewHierarchy:size=${formatByteSize(viewHierarchySize)}")

            // 分析 Views
            val views = viewHierarchyState.get("android:views")
            // The size is an estimate built by estimateSparseArraySize, not one parcel write of
            // the array.
            if (views != null && views is SparseArray<*>) {
                val viewsSize = measureValueSize(views)
                log("Views:Count=${views.size()}|size=${formatByteSize(viewsSize)}")

                // 统计指定目标容器中的 view 数量
                runCatching {
                    // Each analysis runs in its own runCatching, so an exception in one is
                    // discarded and does not stop the other.
                    analyzeViewTypes(activity, views)
                }
                runCatching {
                    analyzeContainers(activity, views)
                }
            }
        }
    }

    /**
     * 统计 ID 在目标列表中的 view 的类型出现次数
     * 从 ReactRootView（找不到时为 content）开始遍历
     * 输出出现次数最多的 top 10 类型
     */
    fun analyzeViewTypes(activity: Activity?, views: SparseArray<*>) {
        // Results are logged only when at least one view in the tree has a saved ID; otherwise
        // nothing is written.
        if (activity == null)
            return

        // Lookup failure or a missing content view ends the analysis silently.
        val content = try {
            activity.findViewById<View>(android.R.id.content)
        } catch (e: Exception) {
            null
        } ?: return

        // 查找 ReactRootView 作为遍历起点
        val startView = findReactRootView(content) ?: content

        // 将目标 View IDs 转换为 HashSet 以快速查找
        val targetViewIds = views.size().let { size ->
            HashSet<Int>(size).apply {
                // Copies the SparseArray keys into a set, so each view in the walk costs a single
                // hash lookup.
                repeat(size) { index ->
                    add(views.keyAt(index))
                }
            }
        }

        // 统计所有 view 类型
        val typeCount = HashMap<String, Int>(256)
        countViewTypes(targetViewIds, typeCount, startView)

        // 按出现次数降序排序，取前10个
        if (typeCount.isNotEmpty()) {
            // sortedByDescending is stable, so types with equal counts keep the HashMap's
            // iteration order, which is not defined. For counts A=5, B=3 the line reads
            // "Types(container=ReactRootView):A=5|B=3".
            val top10 = typeCount.entries
                .sortedByDescending { it.value }
                .take(10)

            val containerTypeName = startView::class.simpleName ?: "Unknown"
            // Entries are separated by '|' and written as name=count after the container's simple
            // class name.
            val typeOutput = buildString {
                append("Types(container=")
                append(containerTypeName)
                append("):")
                top10.forEachIndexed { idx, (typeName, count) ->
                    if (idx > 0) append('|')
                    append(typeName)
                    append('=')
                    append(count)
                }
            }
            log(typeOutput)
        }
    }

    /**
     * 根据 view 类型名称查找对应的 View
     */
    private fun findViewByTypeName(view: View, typeName: String): View? {
        // A depth-first, pre-order search that matches on simple class name only. A view whose
        // class has the same simple name in another package also matches, and a subclass with a
        // different name does not.
        return try {
            // 检查当前 view 的类型名
            val viewTypeName = view::class.simpleName
            if (viewTypeName == typeName) {
                return view
            }

            // 递归查找子 view
            if (view is ViewGroup) {
                // repeat is inline, so the return below leaves findViewByTypeName itself as soon
                // as a match is found.
                repeat(view.childCount) { index ->
                    val child = view.getChildAt(index)
                    val found = findViewByTypeName(child, typeName)
                    if (found != null) {
                        return found
                    }
                }
            }

            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 递归统计 view 及其所有子孙节点中 ID 属于目标列表的 view 的类型出现次数
     */
    private fun countViewTypes(targetViewIds: HashSet<Int>, typeCount: HashMap<String, Int>, view: View) {
        // Counts ViewGroups as well as leaves. An exception at one level skips the rest of that
        // level's children, while each deeper call catches its own.
        try {
            // 统计当前 view 本身
            val id = view.id
            // View.NO_ID is excluded explicitly, so views without an ID are never counted even if
            // the saved keys contain that value.
            if (id != View.NO_ID && targetViewIds.contains(id)) {
                val typeName = view::class.simpleName ?: "Unknown"
                typeCount[typeName] = (typeCount[typeName] ?: 0) + 1
            }

            // 递归统计所有子 view
            if (view is ViewGroup) {
                repeat(view.childCount) { index ->
                    val child = view.getChildAt(index)
                    countViewTypes(targetViewIds, typeCount, child)
                }
            }
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 容器统计信息：view ID、子孙节点数、其中目标 view 的数量
     */
    data class ViewCountInfo(val viewId: Int, val childCount: Int, val savedChildCount: Int)

    /**
     * 统计目标容器的子孙节点数量，按子节点数降序输出前 config.maxLogItems 个容器
     * 对配置了详情的容器，额外输出其子 view 信息
     */
    fun analyzeContainers(activity: Activity?, views: SparseArray<*>) {
        if (activity == null)
            return

        // 从 activity 获取 content view
        val content = try {
            activity.findViewById<View>(android.R.id.content)
        } catch (e: Exception) {
            null
        } ?: return

        // 查找 ReactRootView 作为遍历起点
        val startView = findReactRootView(content) ?: content

        // 将容器 IDs 转换为 HashSet 以快速查找
        val containerIdSet = HashSet<Int>(views.size()).apply {
            repeat(views.size()) { index ->
                add(views.keyAt(index))
            }
        }

        val maxLogItems = config.maxLogItems
        /**
         * A fixed-size array holding the top maxLogItems containers, sorted by descendant count in
         * descending order. The IntRef is the fill count shared by every level of the recursion.
         */
        val topList = arrayOfNulls<ViewCountInfo>(maxLogItems)
        val containerCount = Ref.IntRef()
        /**
         * The return value, the tree-wide totals, is not used here; only the ranked array matters.
         */
        collectContainers(containerIdSet, containerCount, maxLogItems, topList, startView)

        // 输出所有容器信息
        repeat(containerCount.element) { index ->
            val info = topList[index] ?: return@repeat
            // The type is resolved again by ID from the activity. Java's getSimpleName gives an
            // empty string for anonymous classes, so "Unknown" appears only when no view is found.
            val target = findViewSafely(activity, info.viewId)
            val typeName = (target?.javaClass?.simpleName)
                ?: "Unknown"
            log("Container:id=${info.viewId}|type=$typeName|children=${info.childCount}")
            if (containerIds.contains(info.viewId)) {
                logChildViews(activity, info.viewId)
            }
        }
    }

    /**
     * 递归收集所有目标容器的统计信息
     * 返回该节点子树的 view 总数及其中目标 view 的数量
     * view: 当前遍历的 view
     * viewCounts: 已统计的容器数组，长度由 maxLogItems 指定
     * containerCount: 已统计的容器数量
     * maxLogItems: 最多统计的容器数量
     */
    private fun collectContainers(targetViewIds: HashSet<Int>, containerCount: Ref.IntRef, maxLogItems: Int, viewCounts: Array<ViewCountInfo?>, view: View): Pair<Int, Int> {
        // Walks the tree in post-order and returns (views in the subtree including this one, views
        // with a saved ID in the subtree including this one). Any exception turns that subtree
        // into (1, 0).
        return try {
            // 检查当前节点是否属于目标支持列表
            val id = view.id

            if (view is ViewGroup) {

                // Starts at 1 when this ViewGroup's own ID is saved. That self count is removed
                // again at insertion, so only descendants are reported.
                var hasContainer = if (id != View.NO_ID && id in targetViewIds) 1 else 0
                var count = 1

                // 先遍历所有子节点
                repeat(view.childCount) {
                    // Children are fully counted before this node is ranked, so nested containers
                    // enter the ranking before their ancestors.
                    val childCount = collectContainers(targetViewIds, containerCount, maxLogItems, viewCounts, view.getChildAt(it))
                    count += childCount.first
                    hasContainer += childCount.second
                }

                if (view.id != View.NO_ID && view.id in targetViewIds) {
                    // Only ViewGroups with a saved ID are ranked. For a saved group with two leaf
                    // children, one of them saved, the children return (1,0) and (1,1). That makes
                    // count 3 and hasContainer 2, so ViewCountInfo(id, 2, 1) is inserted and (3,
                    // 2) is returned.
                    insertContainerInfo(containerCount, maxLogItems, viewCounts, ViewCountInfo(view.id, count - 1, hasContainer - 1))
                }

                return count to hasContainer

            } else {
                // A leaf with a saved ID adds to its ancestors' totals but is never ranked as a
                // container itself.
                val hasContainer = id != View.NO_ID && id in targetViewIds
                // 统计当前 view 本身
                return 1 to if (hasContainer) 1 else 0
            }


        } catch (e: Exception) {
            // A failing view still counts as one view, so ancestors' totals stay close to the real
            // size.
            1 to 0
        }
    }

    /**
     * 插入新的容器统计信息到合适位置（保持降序排列）
     */
    private fun insertContainerInfo(containerCount: Ref.IntRef, maxLogItems: Int, viewCounts: Array<ViewCountInfo?>, info: ViewCountInfo) {

        // 数组还有剩余空间，找到新元素应该放的位置
        if (containerCount.element < maxLogItems) {
            // 找到新元素应该放的位置（保持降序），从后向前查找
            var insertPos = containerCount.element
            // Scans back from the last filled slot while the new count is strictly larger, so ties
            // go after existing entries. For [10,5,3] and a new 5, the scan stops at the 5 and the
            // result is [10,5,5new,3].
            run {
                var i = containerCount.element - 1
                while (i >= 0) {
                    val prevInfo = viewCounts[i]
                    // 如果前一个元素不为空且子节点数不小于新元素，则停止
                    if (prevInfo != null && info.childCount <= prevInfo.childCount) {
                        break
                    }
                    // 前一个元素为空或子节点数少于新元素，新元素应该在前一个位置
                    insertPos = i
                    i--
                }
            }

            // 从后向前移动元素
            var i = containerCount.element - 1
            // Shifts the tail one slot right to open insertPos. There is room because
            // containerCount < maxLogItems.
            while (i >= insertPos) {
                viewCounts[i + 1] = viewCounts[i]
                i--
            }

            // 插入新元素
            viewCounts[insertPos] = info
            // The filled prefix grows by one; slots beyond it stay null.
            containerCount.element++
        } else {
            // 数组已满，检查是否需要替换最小的元素
            val lastInfo = viewCounts[maxLogItems - 1]
            // 如果最后一个元素为空或新元素的子数大于最后元素，则需要替换
            if (lastInfo == null || info.childCount > lastInfo.childCount) {
                // 找到新元素应该放的位置
                var insertPos = maxLogItems - 1
                // Full array: only a count strictly above the last entry gets in, so on ties the
                // entry inserted earlier stays. For max 3, [10,5,3] and a new 7, insertPos becomes
                // 1.
                for (i in maxLogItems - 2 downTo 0) {
                    val prevInfo = viewCounts[i]
                    // 如果前一个元素为空，或是子节点数小于新元素，则新元素应该放在此位置
                    if (prevInfo == null || info.childCount > prevInfo.childCount) {
                        insertPos = i
                    } else {
                        // 前一个元素的子节点数大于新元素，新元素应该在insertPos位置
                        break
                    }
                }

                // 从后向前移动元素
                var i = maxLogItems - 2
                // The shift starts at maxLogItems - 2, so the old last entry is overwritten and
                // dropped. In the example, [10,5,3] becomes [10,5,5] and then [10,7,5].
                while (i >= insertPos) {
                    viewCounts[i + 1] = viewCounts[i]
                    i--
                }

                // 插入新元素
                viewCounts[insertPos] = info
            }
        }
    }

    /**
     * 测量bundle的大小
     */
    private fun measureBundleSize(bundle: Bundle?): Int {
        // A null bundle measures 0, and a failed write measures -1 after logging the error.
        bundle ?: return 0
        val parcel = Parcel.obtain()
        return try {
            parcel.writeBundle(bundle)
            // The size is the number of bytes written into a Parcel taken from the pool. finally
            // returns the Parcel to the pool on every path.
            parcel.dataSize()
        } catch (e: Exception) {
            Logger2.error("BundleAnalyzer") { "Error calculating bundle size: ${e.message}" }
            -1
        } finally {
            parcel.recycle()
        }
    }

    /**
     * 测量单个值的大小（字节）
     */
    private fun measureValueSize(value: Any?): Int {
        // Bundles, Strings and Parcelables are measured by writing them into a Parcel.
        // SparseArrays and other types are estimated, and any exception during writing falls back
        // to the estimate.
        return value?.let {
            try {
                val parcel = Parcel.obtain()
                return try {
                    when (it) {
                        is Bundle -> {
                            parcel.writeBundle(it)
                            parcel.dataSize()
                        }
                        is String -> {
                            parcel.writeString(it)
                            parcel.dataSize()
                        }
                        is Parcelable -> {
                            // Flags 0 write the object with no special write flags; the size is
                            // whatever this call puts into the Parcel.
                            parcel.writeParcelable(it, 0)
                            parcel.dataSize()
                        }
                        is SparseArray<*> -> estimateSparseArraySize(it)
                        else -> estimateValueSize(it)
                    }
                } finally {
                    parcel.recycle()
                }
            } catch (e: Exception) {
                // Used when obtaining or writing the Parcel throws, so a value whose write fails
                // still gets a rough size.
                estimateValueSize(it)
            }
        } ?: 0
    }

    /**
     * 估算各种对象的大小
     */
    private fun estimateValueSize(value: Any?): Int {
        // Fixed rough sizes: a String counts two bytes per char, so "abc" is 6. An ArrayList
        // counts 8 per element whatever its contents, and any other type counts 16.
        return when (value) {
            is String -> value.length * 2
            is Int -> 4
            is Long -> 8
            is Float -> 4
            is Double -> 8
            is Boolean -> 1
            is ByteArray -> value.size
            is IntArray -> value.size * 4
            is ArrayList<*> -> value.size * 8
            else -> 16
        }
    }

    /**
     * 估算 SparseArray 大小
     */
    private fun estimateSparseArraySize(sparseArray: SparseArray<*>): Int {
        // Measures each value through measureValueSize, so nested arrays recurse, and null values
        // add 0.
        var size = 0
        repeat(sparseArray.size()) { i ->
            val value = sparseArray.valueAt(i)
            size += measureValueSize(value)
            // A fixed 8 bytes per entry on top of the value size. Two values of 100 and 40 bytes
            // give 156.
            size += 8
        }
        return size
    }

    /**
     * 格式化字节大小
     */
    private fun formatByteSize(sizeInBytes: Int): String {
        val bytes = sizeInBytes.toDouble()
        return when {
            // Binary units with two decimals and Locale.US, so the separator is always '.'. 1536
            // gives "1.50KB", 1048576 gives "1.00MB", and 512 stays "512B".
            bytes >= 1024 * 1024 -> String.format(Locale.US, "%.2f", bytes / (1024 * 1024)) + "MB"
            bytes >= 1024 -> String.format(Locale.US, "%.2f", bytes / 1024) + "KB"
            else -> "${sizeInBytes}B"
        }
    }

    /**
     * 查找 ReactRootView
     */
    private fun findReactRootView(view: View): View? {
        // Matches by simple class name and returns the first in pre-order. Callers fall back to
        // the content view when this is null.
        return findViewByTypeName(view, "ReactRootView")
    }

    /**
     * 获取视图上的React标签（testID、nativeID等）
     */
    private fun getViewAccessibilityInfo(view: View): String {
        // testID and nativeID come from React view tags, and the content description is cut to 40
        // chars. The result is joined with commas, for example "testID=login,cd=Submit", and is
        // empty when nothing is set or anything throws.
        return try {
            val parts = mutableListOf<String>()

            // 获取testID
            val testId = getViewTag(view, "react_test_id") as? String
            if (!testId.isNullOrEmpty()) {
                parts.add("testID=$testId")
            }

            // 获取nativeID
            val nativeId = getViewTag(view, "view_tag_native_id") as? String
            if (!nativeId.isNullOrEmpty()) {
                parts.add("nativeID=$nativeId")
            }

            // 获取contentDescription
            val contentDesc = view.contentDescription?.toString()
            if (!contentDesc.isNullOrEmpty()) {
                // take(40) keeps long descriptions from swamping a child line.
                parts.add("cd=${contentDesc.take(40)}")
            }

            // 组装结果
            parts.joinToString(",")
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 生成视图的路径信息（从子到父的层级）
     */
    private fun buildViewPath(view: View?, maxDepth: Int, maxLength: Int): String {
        // Walks from the view up through its parents, writing "Type(resName)" segments joined by
        // "<-". An example is "TextView(title)<-LinearLayout(no_id)<-FrameLayout(content)".
        return try {
            val segments = ArrayList<String>(maxDepth)
            var current: View? = view
            var totalLength = 0

            while (current != null && segments.size < maxDepth) {
                val segment = "${current::class.simpleName ?: "View"}(${getViewResourceName(current)})"
                segments.add(segment)

                totalLength += segment.length
                // The length is checked after the segment is added, so the segment that crosses
                // maxLength is still included.
                if (totalLength > maxLength) {
                    break
                }

                // The walk also stops when a parent is not a View, as at the top of the hierarchy.
                current = current.parent as? View
            }

            segments.joinToString("<-")
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取视图上的View Tag
     */
    private fun getViewTag(view: View, tagName: String): Any? {
        // Finds the tag's resource ID by reading a static field with this name from the React R.id
        // class. A missing field or any other failure gives null.
        return try {
            // 通过反射从 R.id 中查找 tag 的资源 ID
            val idField = R.id::class.java.getDeclaredField(tagName)
            view.getTag(idField.getInt(null))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取视图的详细信息（类型 + 区分信息）
     */
    private fun describeView(activity: Activity?, viewId: Int): String {
        // Resolves the view by ID from the activity, so "NotFound" appears when no view with that
        // ID is attached.
        val view = findViewSafely(activity, viewId) ?: return "NotFound"
        val type = view::class.simpleName ?: "Unknown"
        val resName = try {
            activity?.resources?.getResourceEntryName(viewId) ?: "id_$viewId"
        } catch (e: Exception) {
            "id_$viewId"
        }

        // Adds the text for TextViews. For ReactImageView it reads the first source's URI through
        // private fields, giving "unknown" when the list, entry or URI is absent and "unavailable"
        // when reflection throws.
        val extra = when (view) {
            is TextView -> "content=${view.text}"
            is ReactImageView -> {
                val uri = try {
                    val mSourcesField = view::class.java.getDeclaredField("mSources").apply { isAccessible = true }
                    val sources = mSourcesField.get(view) as? List<*>
                    val first = sources?.firstOrNull()
                    val mUriField = first?.javaClass?.getDeclaredField("mUri")?.apply { isAccessible = true }
                    (mUriField?.get(first) as? Uri)?.toString() ?: "unknown"
                } catch (e: Exception) {
                    "unavailable"
                }

                "uri=$uri"
            }

            else -> ""
        }

        val acc = getViewAccessibilityInfo(view)
        // extra follows the closing parenthesis with no separator, and accessibility info follows
        // a '|', for example "TextView(title)content=Hello|testID=x".
        return "$type($resName)$extra${if (acc.isNotEmpty()) "|$acc" else ""}"
    }
}
