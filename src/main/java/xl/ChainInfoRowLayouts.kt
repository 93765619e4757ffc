package xl

import com.dalveren.foody.driver.th.R

/**
 * Row layouts of the init-chain screen (ChainInfoActivity).
 */
object ChainInfoRowLayouts {
    val chainTitleItem = R.layout.item_chain_title
    val contentItem = R.layout.item_chain_task
    val graphTitleItem = R.layout.item_chain_graph_title
    val mainThreadTasksItem = R.layout.item_chain_main_thread_tasks
}
