/*
 * A bottom bar that inflates its own layout, shows how many items are selected out of a maximum
 * and offers a next button. Callers push the current selection count through setSize. The limit
 * comes from viewModel, which buildSelectionText reads on every call. The button's label and click
 * action are set separately, and clicks on the bar itself are consumed.
 */
package com.dalveren.sz.drc.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import selector.FolderDataSource
import selector.StringResources
import viewbinding.SelectorBottomBarBinding

class SelectorBottomBarView : RelativeLayout {

    private lateinit var binding: SelectorBottomBarBinding

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context?) {
        binding = SelectorBottomBarBinding.inflate(LayoutInflater.from(context),this,true)
        // Consumes clicks on the bar so they do not reach the views below it
        setOnClickListener {

        }
    }

   /**
    * With count 2 and a max of 6, this formats selected_count_of_max with (2, 6). With count 0 or
    * less it shows select_only_one when the max is 1, otherwise select_up_to_max with the max.
    */
   private fun buildSelectionText(count: Int): String {
        return if (count > 0) {
            context.getString(StringResources.selected_count_of_max, *arrayOf(count, viewModel.maxSelectCount()))
        } else {
            if (viewModel.maxSelectCount() == 1) {
                context.getString(StringResources.select_only_one)
            } else {
                context.getString(StringResources.select_up_to_max, *arrayOf(viewModel.maxSelectCount()))
            }
        }
    }

    /**
     * A size of 0 or less hides the next button with GONE, so it takes no layout space until
     * something is selected.
     */
    fun setSize(size: Int) {
        binding.tvSelectCount.text = buildSelectionText(size)
        binding.btnNext.visibility = if (size > 0) VISIBLE else GONE
    }

    fun setNextButton(text: String) {
        binding.btnNext.text = text
    }

    fun setOnNextClickListener(listener: () -> Unit) {
        binding.btnNext.setOnClickListener {
            listener()
        }
    }

    /**
     * The limit shown by setSize is read from this object, so replace it before the first setSize
     * call.
     */
    var viewModel = FolderDataSource()
}
