/*
 * Renders a delivery route summary by inflating one of four binding layouts into this
 * ConstraintLayout, chosen by how many points the route has. bindOrder fills each layout's name,
 * detail and distance fields from the list in order, with the first entry as the start and the
 * last as the end. The helpers below handle the new-address tag prefix, fall back from address to
 * name, format distances, and switch labels when the service type is 5. For 5 or more points the
 * middle stops collapse into a single count line and a summed distance.
 */
package com.dalveren.foody.driver.widgets.orderdialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import format.formatDouble
import resource.getResString
import databinding.DeliveryRoutes1Binding
import databinding.DeliveryRoutes2Binding
import databinding.DeliveryRoutes3Binding
import databinding.DeliveryRoutes4Binding
import app.ui.spans.NewTagTitle
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.order.data.bean.DeliveryUIInfo
import com.dalveren.foody.driver.th.R
import util.LazyFactory

class DeliveryRoutesView : ConstraintLayout {

  /**
   * Span prepended to names and details of points flagged isStackedNewAddress, obtained once
   * through LazyFactory.
   */
  private val mNewTagSpan by LazyFactory.create {
    NewTagTitle.instance
  }

  constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

  constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attributeSet,
    defStyleAttr
  )

  fun bindOrder(order: List<DeliveryUIInfo>) {
    // An empty list falls back to service type 1; only the first point's type is used for the
    // whole route.
    val serviceType = order.firstOrNull()?.serviceType ?: 1
    when (getLayoutType(order)) {
      // Two points: the first is shown by name and address, the last by detail text only.
      1 -> DeliveryRoutes1Binding.inflate(LayoutInflater.from(context), this, true).apply {
        p1Name.text = order.firstOrNull()?.name ?: ""
        p1Detail.text = order.firstOrNull()?.address ?: ""
        setDetailText(d1Detail, order.lastOrNull())
        // The pickup address line is shown only for service type 1.
        p1Detail.visibility = if (serviceType == 1) View.VISIBLE else View.GONE
        setDistance(distance1, order.firstOrNull()?.distance)
        setDistance(distance2, order.lastOrNull()?.distance)
        setStartPointLabel(startPointLabel, serviceType)
        setEndPointLabel(endPointLabel, serviceType)
        // Type 5 shows the warehouse tip and hides every distance block after the first.
        warehouseTips.visibility = if (serviceType == 5) View.VISIBLE else View.GONE
        distanceContainer2.visibility = if (serviceType == 5) View.GONE else View.VISIBLE
      }
      2 -> DeliveryRoutes2Binding.inflate(LayoutInflater.from(context), this, true).apply {
        p1Name.text = order.firstOrNull()?.name ?: ""
        p1Detail.text = order.firstOrNull()?.address ?: ""
        p1Detail.visibility = if (serviceType == 1) View.VISIBLE else View.GONE
        // Three points: index 1 and the last entry are both rendered as drop points.
        setDetailText(d1Detail, order.getOrNull(1))
        setDetailText(d2Detail, order.lastOrNull())
        setDistance(distance1, order.firstOrNull()?.distance)
        setDistance(distance2, order.getOrNull(1)?.distance)
        setDistance(distance3, order.lastOrNull()?.distance)
        setStartPointLabel(startPointLabel, serviceType)
        setEndPointLabel(endPointLabel, serviceType)
        warehouseTips.visibility = if (serviceType == 5) View.VISIBLE else View.GONE
        distanceContainer2.visibility = if (serviceType == 5) View.GONE else View.VISIBLE
        distanceContainer3.visibility = if (serviceType == 5) View.GONE else View.VISIBLE
      }
      3 -> DeliveryRoutes3Binding.inflate(LayoutInflater.from(context), this, true).apply {
        val p1 = order.firstOrNull()
        val p2 = order.getOrNull(1)
        val d1 = order.getOrNull(2)
        val d2 = order.lastOrNull()
        setNameText(p1Name, p1)
        p1Detail.text = p1?.address ?: ""
        p1Detail.visibility = if (serviceType == 1) View.VISIBLE else View.GONE
        // A missing second point or routesType 1 renders it as a second pickup with the pick
        // background; any other value renders it as a drop point with only its detail text.
        val p2RouteType = p2?.routesType ?: 1
        if (p2RouteType == 1) {
          setNameText(p2Name, p2)
          p2Detail.text = p2?.address ?: ""
          p2Detail.visibility = if (serviceType == 1) View.VISIBLE else View.GONE
          p2Background.setBackgroundResource(R.drawable.bg_pick_point)
        } else {
          setDetailText(p2Name, p2)
          p2Detail.visibility = View.GONE
          p2Background.setBackgroundResource(R.drawable.bg_drop_point)
        }
        setDetailText(d1Detail, d1)
        setDetailText(d2Detail, d2)
        setDistance(distance1, p1?.distance)
        setDistance(distance2, p2?.distance)
        setDistance(distance3, d1?.distance)
        setDistance(distance4, d2?.distance)
        setStartPointLabel(startPointLabel, serviceType)
        setEndPointLabel(endPointLabel, serviceType)
        warehouseTips.visibility = if (serviceType == 5) View.VISIBLE else View.GONE
        distanceContainer2.visibility = if (serviceType == 5) View.GONE else View.VISIBLE
        distanceContainer3.visibility = if (serviceType == 5) View.GONE else View.VISIBLE
        distanceContainer4.visibility = if (serviceType == 5) View.GONE else View.VISIBLE
      }
      4 -> DeliveryRoutes4Binding.inflate(LayoutInflater.from(context), this, true).apply {
        p1Name.text = order.firstOrNull()?.name ?: ""
        p1Detail.text = order.firstOrNull()?.address ?: ""
        p1Detail.visibility = if (serviceType == 1) View.VISIBLE else View.GONE
        setDetailText(d1Detail, order.lastOrNull())
        setDistance(distance1, order.firstOrNull()?.distance)
        // The second distance is the sum over every point after the first, with nulls counted as
        // 0; for distances 500, 1200, 800, 300 it is 2300.
        var distance = 0
        order.drop(1).forEach {
          distance += (it.distance ?: 0)
        }
        setDistance(distance2, distance)
        setStartPointLabel(startPointLabel, serviceType)
        setEndPointLabel(endPointLabel, serviceType)
        warehouseTips.visibility = if (serviceType == 5) View.VISIBLE else View.GONE
        distanceContainer2.visibility = if (serviceType == 5) View.GONE else View.VISIBLE
        setIncludingLocations(
          xLocationsLabel,
          order.size - 2
        )
        // The red dot flags a new-address tag on any of the collapsed middle points.
        redDot.visibility = if (order.hasAnyNewTag()) View.VISIBLE else View.GONE
      }
    }
  }

  private fun setEndPointLabel(textView: RobotoTextView, serviceType: Int?) {
    textView.text = when (serviceType) {
      5 -> {
        // Service type 5 labels the end as the warehouse delivery area instead of the generic end
        // point.
        getResString(R.string.spx_warehouse_delivery_area)
      }
      else -> {
        getResString(R.string.label_end_point)
      }
    }
  }

  // Layout chosen by the number of route points: 2, 3, 4, or more
  private fun getLayoutType(order: List<DeliveryUIInfo>) = when (order.size) {
    // Sizes 0, 1 and anything above 4 all fall through to the condensed layout 4.
    2 -> 1
    3 -> 2
    4 -> 3
    else -> 4
  }

  // Whether any point between the first and the last one carries the new-address tag
  private fun List<DeliveryUIInfo>.hasAnyNewTag(): Boolean = when {
    // With fewer than 3 points there is no middle point, so subList is never built on an empty or
    // inverted range.
    this.size < 3 -> false
    else -> {
      val middleData = this.subList(1, this.size - 1)
      middleData.any {
        it.isStackedNewAddress
      }
    }
  }

  private fun setNameText(textView: RobotoTextView, data: DeliveryUIInfo?) {
    val builder = SpannableStringBuilder()
    // The tag is followed by a space so it stays apart from the name.
    if (data?.isStackedNewAddress == true) {
      builder.append(mNewTagSpan).append(" ")
    }
    builder.append(data?.name)
    textView.text = builder
  }

  private fun setDetailText(textView: RobotoTextView, data: DeliveryUIInfo?) {
    var content = data?.address

    // A null or blank address falls back to the name, then to an empty string.
    if (content.isNullOrBlank()) {
      content = data?.name ?: ""
    }

    val builder = SpannableStringBuilder()
    if (data?.isStackedNewAddress == true) {
      builder.append(mNewTagSpan).append(" ")
    }
    builder.append(content)
    textView.text = builder
  }

  private fun setIncludingLocations(textView: RobotoTextView, locations: Int) {
    // The count is formatted into the string resource, then its digits are located so that only
    // they are coloured.
    val stringBuilder = textView.context.getString(R.string.including_n_locations, locations)

    val spanString = SpannableString(stringBuilder)

    // indexOf finds the first match, so with 3 locations the first "3" in the formatted text
    // receives the colour span.
    val startStringPosition = stringBuilder.indexOf(locations.toString())
    val endStringPosition = startStringPosition + locations.toString().length
    spanString.setSpan(
      ForegroundColorSpan(Color.parseColor("#EE4D2D")),
      startStringPosition,
      endStringPosition,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    textView.text = spanString
  }

  private fun setDistance(textView: RobotoTextView, distance: Int?) {
    // The value is divided by 1000.0 before formatting, so 2500 becomes 2.5 and a null distance
    // becomes 0.0.
    textView.text = ((distance ?: 0) / 1000.0).formatDouble(1)
  }

  private fun setStartPointLabel(textView: RobotoTextView, serviceType: Int?) {
    // Service type 5 labels the start as the warehouse address; every other type, null included,
    // uses the generic start label.
    textView.text = when (serviceType) {
      5 -> {
        getResString(R.string.spx_warehouse_address)
      }
      else -> {
        getResString(R.string.label_start_point)
      }
    }
  }

  companion object
}
