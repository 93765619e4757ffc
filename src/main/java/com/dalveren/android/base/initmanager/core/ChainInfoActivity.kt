/*
 * Shows recorded startup task timings as one scrolling list. initView attaches the adapter.
 * initData then builds the rows from two Gson-decoded JSON intent extras and a process name, or
 * from TaskExecuteMonitor when all three extras are absent. It flattens them into one mixed-type
 * list: an optional main-thread bar row, then for each graph a title row, followed by each chain's
 * title row and that chain's task rows. The nested adapter chooses a layout from each element's
 * runtime type and binds it through the matching holder.
 */
package com.dalveren.android.base.initmanager.core

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.initmanager.core.model.GraphExecutionLog
import com.dalveren.android.base.initmanager.core.model.TaskExecutionInfo
import java.lang.reflect.Type
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import vm.ActivityChainInfoBinding
import xl.ChainInfoRowLayouts

class ChainInfoActivity : AppCompatActivity(), CoroutineScope by MainScope() {
  private lateinit var binding: ActivityChainInfoBinding

  /**
   * Flattened row list. Its display order is the order initData appends. setDate passes this same
   * ArrayList to the adapter by reference, not as a copy.
   */
  private val mData = ArrayList<Any>()
  private val mAdapter = ChainInfoListAdapter()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityChainInfoBinding.inflate(layoutInflater)
    setContentView(binding.root)
    initView()
    initData()
  }

  /**
   * Reads the extras "MainThreadTasks" and "ChainInfo" (JSON arrays) and "ProcessName" (plain
   * string).
   */
  private fun initData() {
    var mainThreadTasks: ArrayList<TaskExecutionInfo>? =
        unMarshalSingleTasksInfo(intent.getStringExtra("MainThreadTasks"))
    var timeConsumingGraphs: Iterable<GraphExecutionLog>? =
        unMarshalChainInfo(intent.getStringExtra("ChainInfo"))
    var initManagerName: String? = intent.getStringExtra("ProcessName")
    // The fallback applies only when all three are null. If only some are sent, the missing
    // sections are skipped. For example, sending just ProcessName gives an empty list under that
    // name.
    if (mainThreadTasks == null && timeConsumingGraphs == null && initManagerName == null) {
      // No extras were passed: show the records of the current process
      mainThreadTasks = TaskExecuteMonitor.getMainThreadTasks()
      timeConsumingGraphs = TaskExecuteMonitor.getTimeConsumingGraphs()
      initManagerName = "Main"
    }

    // The whole main-thread task list becomes one row, and it is always the first row when
    // present.
    if (mainThreadTasks !== null) {
      mData.add(MainThreadTasks(mainThreadTasks))
    }

    timeConsumingGraphs?.forEach {
      // Reset for each graph, so chains are numbered from 1 within their graph. A graph with two
      // chains yields: graph title, Chain1 title, its tasks, Chain2 title, its tasks.
      var currentChainIndex = 0
      mData.add(GraphTitleInfo(it.graphExecutionTime,it.graphMainThreadExecutionTime,it.graphName))

      it.taskChains.forEach { taskChainInfo ->
        currentChainIndex++
        mData.add(ChainTitleInfo(taskChainInfo.chainExecutionTime,taskChainInfo.syncTasksTotalTime,currentChainIndex))
        // Tasks are added as raw TaskExecutionInfo elements. getItemViewType relies on that type
        // to pick the content layout.
        mData.addAll(taskChainInfo.chainList)
      }
    }

    mAdapter.setDate(mData)
    // If only JSON extras were sent, initManagerName is still null, and the template prints it as
    // "null".
    binding.toolbar.title = "Process:: $initManagerName"
  }

  private fun initView() {
    binding.recyclerView.run {
      layoutManager = LinearLayoutManager(this@ChainInfoActivity)
      adapter = mAdapter
    }
  }

  /**
   * The TypeToken keeps the generic element type, so Gson builds GraphExecutionLog objects rather
   * than maps. A null input string makes fromJson return null, which feeds the all-null check in
   * initData.
   */
  private fun unMarshalChainInfo(chainInfo: String?): ArrayList<GraphExecutionLog>? {
    val type: Type = object :
        TypeToken<ArrayList<GraphExecutionLog?>?>() {}.type
    return Gson().fromJson(chainInfo, type)
  }

  private fun unMarshalSingleTasksInfo(
    singleTasksInfo: String?
  ): ArrayList<TaskExecutionInfo>? {
    // Same decoding as unMarshalChainInfo, but with TaskExecutionInfo as the element type.
    val type: Type = object :
        TypeToken<ArrayList<TaskExecutionInfo?>?>() {}.type
    return Gson().fromJson(singleTasksInfo, type)
  }

  class ChainInfoListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setDate replaces this list wholesale. Every position lookup indexes into it.
     */
    private var executionInfo = ArrayList<Any>()

    companion object {
      const val ITEM_TITLE = 0
      const val ITEM_CONTENT = 1
      const val ITEM_GRAPH_TITLE = 2
      const val ITEM_MAIN_THREAD_TASKS = 3
    }

    /**
     * Checks run in this order: ChainTitleInfo, TaskExecutionInfo, MainThreadTasks. Anything else,
     * GraphTitleInfo included, becomes ITEM_GRAPH_TITLE. A new row type therefore needs its own
     * branch here; otherwise it gets a GraphTitleHolder and the cast in onBindViewHolder fails.
     */
    override fun getItemViewType(position: Int): Int {
      return if (executionInfo[position] is ChainTitleInfo) ITEM_TITLE else
        if (executionInfo[position] is TaskExecutionInfo) ITEM_CONTENT else
          if (executionInfo[position] is MainThreadTasks) ITEM_MAIN_THREAD_TASKS else
            ITEM_GRAPH_TITLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
        ITEM_TITLE -> {
          val view: View = LayoutInflater.from(parent.context)
              .inflate(ChainInfoRowLayouts.chainTitleItem, parent, false)
          return ChainTitleHolder(view)
        }
        ITEM_CONTENT -> {
          val view: View = LayoutInflater.from(parent.context)
              .inflate(ChainInfoRowLayouts.contentItem, parent, false)
          return ContentHolder(view)
        }
        ITEM_GRAPH_TITLE -> {
          val view: View = LayoutInflater.from(parent.context)
              .inflate(ChainInfoRowLayouts.graphTitleItem, parent, false)
          return GraphTitleHolder(view)
        }
        ITEM_MAIN_THREAD_TASKS -> {
          val view: View = LayoutInflater.from(parent.context)
              .inflate(ChainInfoRowLayouts.mainThreadTasksItem, parent, false)
          return MainThreadTasksHolder(view)
        }
        else -> {
          val view: View = LayoutInflater.from(parent.context)
              .inflate(ChainInfoRowLayouts.graphTitleItem, parent, false)
          return GraphTitleHolder(view)
        }
      }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // Branches on the holder's class. That class matches the element's type because both come
      // from getItemViewType for the same position.
      if (holder is ChainTitleHolder) {
        val chainTitleInfo: ChainTitleInfo = executionInfo[position] as ChainTitleInfo
        val chainTitleHolder = holder
        chainTitleHolder.totalTime.text = chainTitleInfo.totalTime.toString() + " ms"
        chainTitleHolder.syncTime.text = chainTitleInfo.syncTime.toString() + " ms"
        chainTitleHolder.chainNum.text = "Chain" + chainTitleInfo.chainNum
      } else if (holder is ContentHolder) {
        val chainInfo: TaskExecutionInfo = executionInfo[position] as TaskExecutionInfo
        val contentHolder = holder
        // All times are shown as whole values followed by " ms".
        contentHolder.cpuCost.text = "${chainInfo.taskCPUTime.toString()} ms"
        contentHolder.totalCost.text = "${chainInfo.taskTotalExecutionTime.toString()} ms"
        contentHolder.dispatchCost.text = chainInfo.taskDispatchTime.toString() + " ms"
        contentHolder.threadId.text = chainInfo.threadId.toString()
        contentHolder.dispatcher.text = chainInfo.taskDispatcher.toString()
        contentHolder.taskName.text = chainInfo.taskName
        // The name is red when the task ran on the recorded main thread id and white otherwise. It
        // is set on every bind, so recycled rows never keep a stale colour.
        contentHolder.taskName.setTextColor(
            if (chainInfo.threadId == chainInfo.mainThreadId) Color.RED else Color.WHITE
        )
      } else if (holder is GraphTitleHolder) {
        val graphTitleInfo: GraphTitleInfo = executionInfo[position] as GraphTitleInfo
        val graphHolder = holder
        graphHolder.totalTime.text = "${graphTitleInfo.totalTime} ms"
        graphHolder.syncTime.text = "${graphTitleInfo.syncTime} ms"
        graphHolder.graphName.text = graphTitleInfo.graphName
      } else if (holder is MainThreadTasksHolder) {
        val mainThreadTasks: MainThreadTasks = executionInfo[position] as MainThreadTasks
        val mainThreadTasksHolder = holder
        // The entire wrapper goes to the bar view, which receives all main-thread tasks in one
        // row.
        mainThreadTasksHolder.barView.setData(mainThreadTasks)
      }
    }

    override fun getItemCount(): Int {
      return executionInfo.size
    }

    /**
     * Stores the caller's list without copying. notifyDataSetChanged then rebinds every row, since
     * no finer change is tracked.
     */
    fun setDate(objects: ArrayList<Any>) {
      executionInfo = objects
      notifyDataSetChanged()
    }

    /**
     * View references are looked up once per inflated row and reused on each rebind.
     */
    class ChainTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
      var totalTime: TextView = itemView.findViewById(R.id.tv_chain_total_time)
      var syncTime: TextView = itemView.findViewById(R.id.tv_chain_sync_time)
      var chainNum: TextView = itemView.findViewById(R.id.tv_chain_number)
    }

    class ContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var taskName: TextView = itemView.findViewById(R.id.tv_task_name)
      var totalCost: TextView = itemView.findViewById(R.id.tv_task_total_cost)
      var cpuCost: TextView = itemView.findViewById(R.id.tv_task_cpu_cost)
      var dispatchCost: TextView = itemView.findViewById(R.id.tv_task_dispatcher_cost)
      var threadId: TextView = itemView.findViewById(R.id.tv_task_thread_id)
      var dispatcher: TextView = itemView.findViewById(R.id.tv_task_dispatcher)
      var background: CardView = itemView.findViewById(R.id.background)
    }

    class MainThreadTasksHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var barView: TasksBarView = itemView.findViewById(R.id.barView)
    }

    class GraphTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var totalTime: TextView = itemView.findViewById(R.id.tv_graph_total_time)
      var syncTime: TextView = itemView.findViewById(R.id.tv_graph_sync_time)
      var graphName: TextView = itemView.findViewById(R.id.tv_graph_name)
    }
  }

  /**
   * These wrappers exist as distinct row markers so getItemViewType can tell the row kinds apart
   * by type.
   */
  data class MainThreadTasks(val tasks: ArrayList<TaskExecutionInfo>)
  data class GraphTitleInfo(val totalTime: Long, val syncTime: Long, val graphName: String)
  /**
   * chainNum is the 1-based index assigned per graph in initData, shown as "Chain" plus the
   * number.
   */
  data class ChainTitleInfo(val totalTime: Long, val syncTime: Long, val chainNum: Int)
}
