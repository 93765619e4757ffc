/*
 * Runs a debug form for searching user-behaviour tracking records, with one inner listener
 * handling both spinner selections and button clicks through the data-bound layout. Changes to the
 * spinners toggle the custom time view and fill the time input with today's or yesterday's date.
 * The search button gathers the text inputs and spinner values into a TrackingSearchInfo and opens
 * TrackingListActivity with it. The clean button asks the debug service to clear tracking data on
 * an IO dispatcher.
 */
package com.dalveren.foody.driver.test.tracker.view

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import dispatchers.AppDispatchers
import app.datetime.DateUtils2
import service.ServiceLocator
import app.ui.BaseActivity
import app.ui.binding.ActivityTrackingBinding
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.test.tracker.data.TrackingSearchInfo
import com.dalveren.foody.driver.test.tracker.data.UserBehaviorTrackingInfo
import com.dalveren.foody.driver.th.R
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TrackingActivity :BaseActivity() {

    lateinit var binding:ActivityTrackingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the exception is logged, the activity is finished,
        // and onCreate returns before binding is assigned or init runs.
        val viewBinding: ActivityTrackingBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_tracking)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        val listener = ClickAndSelectListener()
        viewBinding.listener = listener
        // binding must be set before init, because reading a lateinit property before assignment
        // throws.
        binding = viewBinding
        title = "Tracking Info"
        init()
    }

    fun init() {
        // Position 1 matches the branch in onItemSelected that writes today's date into the time
        // input.
        binding.timeSpinner?.setSelection(1)
    }

    inner class ClickAndSelectListener: AdapterView.OnItemSelectedListener,
        View.OnClickListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The dispatch uses the id of the spinner that changed, so a null parent or any other
            // id does nothing.
            when (parent?.id) {
                // The custom time view is shown only while both type spinners select their second entry
                R.id.tracking_type_argument -> {
                    // Each branch checks the other spinner's current position, so whichever
                    // spinner changes last decides the visibility.
                    if (position == 1 && binding.clientTypeSpinner.selectedItemPosition == 1) {
                        binding.customTimeView?.visibility = View.VISIBLE
                    } else {
                        binding.customTimeView?.visibility = View.GONE
                    }
                }
                R.id.client_type_argument -> {
                    if (position == 1 && binding.trackingTypeSpinner.selectedItemPosition == 1) {
                        binding.customTimeView?.visibility = View.VISIBLE
                    } else {
                        binding.customTimeView?.visibility = View.GONE
                    }
                }
                R.id.tracking_time_argument -> {
                    when(position) {
                        // With the pattern yyyy-MM-dd, the date is a four-digit year, two-digit
                        // month and two-digit day joined by hyphens.
                        1 -> binding.timeInput.setText(DateUtils2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))
                        2 -> {
                            val calendar = Calendar.getInstance()
                            // Subtracting a day rolls the month and year back as needed, so on the
                            // first of a month the input shows the last day of the previous month.
                            calendar.add(Calendar.DAY_OF_MONTH,-1)
                            binding.timeInput.setText(DateUtils2.formatDate(calendar.timeInMillis, "yyyy-MM-dd"))
                        }
                        else -> binding.timeInput.setText("")
                    }
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            // This hides the view whichever spinner lost its selection.
            binding.customTimeView?.visibility = View.GONE
        }

        override fun onClick(v: View?) {
            when(v?.id) {
                R.id.tracking_search_btn -> {
                    // Null text becomes an empty string, so the search info never holds null
                    // fields.
                    val pageType = binding.pageTypeInput.text?.toString()?:""
                    val pageSection = binding.pageSectionInput.text?.toString()?:""
                    val targetType = binding.targetTypeInput.text?.toString()?:""
                    val operation = binding.operationInput.text?.toString()?:""
                    val userInfo = UserBehaviorTrackingInfo(pageType, pageSection, targetType, operation)

                    // A missing selection or a non-String item becomes an empty string.
                    val trackingType = (binding.trackingTypeSpinner?.selectedItem as? String)?:""
                    val clientType = (binding.clientTypeSpinner?.selectedItem as? String)?:""
                    // The typed text is sent as it stands, so manual edits override the date the
                    // spinner filled in.
                    val time = binding.timeInput.text?.toString()?:""
                    TrackingListActivity.Navigator.start(this@TrackingActivity, TrackingSearchInfo(trackingType, clientType, time, userInfo))
                }
                R.id.tracking_clean_btn -> {
                    GlobalScope.launch(AppDispatchers.io()) {
                        // The safe call skips the cleanup when the locator returns no service.
                        ServiceLocator.get(IDriverDebugOnly::class.java)?.cleanTrackingData()
                    }
                }
            }
        }
    }
}
