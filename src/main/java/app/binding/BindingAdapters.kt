/*
 * Data-binding adapters that turn bound layout values into view state. They cover formatted money,
 * order status, category and count text, image loading, loading indicators, chip rows in flexbox
 * layouts, and listener wiring. Generated binding code calls each adapter when its bound value
 * changes, and the adapters share no state apart from TAG and the application context from
 * AppContextHolder. Some adapters return early on null or empty input, so the view keeps its
 * previous value. Others, such as the chip lists, clear the view and rebuild it, so each rebinding
 * replaces the old content instead of adding to it.
 */
package app.binding

import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.databinding.BindingAdapter
import app.delivery.OrderLabelChipBuilder
import app.foreground.AppContextHolder
import asyncimage.ImageResizeConfig
import benefit.BenefitOrder
import com.airbnb.lottie.LottieAnimationView
import com.foody.android.image.service.AsyncImageView
import com.foody.android.image.service.EnumImageResizeOpts
import com.google.android.flexbox.FlexboxLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.account.deletion.view.DeletionFailedConditionsView
import com.dalveren.foody.driver.account.deletion.view.DeletionRequirementsView
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderStatus
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.ui.LoadableSwitchCompat
import com.dalveren.foody.driver.user.EnumFleetType
import com.dalveren.foody.driver.widgets.CommonButton
import com.dalveren.foody.driver.widgets.CountDownView
import com.dalveren.foody.driver.widgets.LoadingImageView
import consent.ConsentSwitchState
import consent.PendingConsentSetting
import date.utils.DensityUtils
import deletion.DeletionFailedCondition
import deletion.DeletionRequirement
import logging.Logger2
import money.MoneyFormatter
import date.utils.TimeFormatter
import views.debounceClick
import views.debounceTouch
import views.hide
import views.show

/**
 * Used only to tag the log line written by applyCommonButtonLoading.
 */
private const val TAG = "BindingAdapter"

@BindingAdapter("loadUrl")
fun AsyncImageView.bindImageUrl(url: String?) {
    // A null or blank URL skips loading entirely, so the view keeps whatever image it last showed
    // instead of being cleared.
    url?.takeIf { it.isNotBlank() }?.let { validUrl ->
        loadUrl(validUrl)
    }
}

@BindingAdapter("loading")
fun LottieAnimationView.bindLottieLoading(loading: Boolean) {
    if (loading)
        playAnimation()
    else
        cancelAnimation()
}

@BindingAdapter("benefitOrderStatus")
fun RobotoTextView.bindBenefitOrderStatus(order: BenefitOrder) {
    // The when is used as an expression, so its branches must cover every possible status; a new
    // status value needs a branch here. A null status gives empty text.
    text = when (order.status) {
        null -> ""
        EnumOrderStatus.CREATED -> AppContextHolder.appContext.getString(R.string.benefits_order_created)
        EnumOrderStatus.PAID -> AppContextHolder.appContext.getString(R.string.benefits_order_paid)
        EnumOrderStatus.EXPIRED -> AppContextHolder.appContext.getString(R.string.benefits_order_expired)
        EnumOrderStatus.CANCELLED -> AppContextHolder.appContext.getString(R.string.benefits_order_cancelled)
        EnumOrderStatus.FULFILLED -> AppContextHolder.appContext.getString(R.string.benefits_order_fulfilled)
        EnumOrderStatus.COMPLETED -> AppContextHolder.appContext.getString(R.string.benefits_order_completed)
        EnumOrderStatus.REFUNDED -> AppContextHolder.appContext.getString(R.string.benefits_order_refund)
    }
}

@BindingAdapter("benefitOrderCategory")
fun RobotoTextView.bindBenefitOrderCategory(order: BenefitOrder) {
    // Any other category, including null, gives empty text, unlike the icon adapter below, which
    // falls back to the prepaid icon.
    text = when (order.category) {
        EnumOrderCategory.PHONE_CREDIT -> AppContextHolder.appContext.getString(R.string.benefits_prepaid)
        EnumOrderCategory.DATA_PLAN -> AppContextHolder.appContext.getString(R.string.benefits_data_package)
        else -> ""
    }
}

@Suppress("DEPRECATION")
@BindingAdapter("modifiedString")
fun TextView.bindModifiedString(text: String?) {
    // API 24 and later use the overload that takes a mode, and older devices use the deprecated
    // single-argument form covered by the Suppress annotation. A null input is parsed as an empty
    // string.
    this.text =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text ?: "")
        }
}

@BindingAdapter("loading")
fun CommonButton.bindCommonButtonLoading(loading: Boolean) {
    applyCommonButtonLoading(loading)
}

/**
 * Used both by the binding adapter above and by direct callers. True delegates to showLoading, and
 * false only sets isEnabled back to true.
 */
fun CommonButton.applyCommonButtonLoading(loading: Boolean) {
    Logger2.log(TAG) { "bindCommonBtnLoading: $loading" }
    if (loading) showLoading()
    else {
        isEnabled = true
    }
}

@BindingAdapter("spannableMoneyText")
fun RobotoTextView.bindSpannableMoney(text: String) {
    // The symbol comes first with no space between it and the amount.
    val currencySymbol = MoneyFormatter.currencySymbol()
    val formattedText = MoneyFormatter.formatMoney(text, false)

    val source = "$currencySymbol$formattedText"

    val ssb = SpannableString(source)

    // Only the symbol range [0, symbol length) is set to 16 dp, with true meaning the size is in
    // dp; the amount keeps the view's own text size.
    ssb.setSpan(AbsoluteSizeSpan(16, true), 0, currencySymbol.length, 0)

    this.text = ssb
}

@BindingAdapter("spannableMoneyWithLowPrecision")
fun RobotoTextView.bindSpannableMoneyWithLowPrecision(text: String) {
    val currencySymbol = MoneyFormatter.currencySymbol()
    // Same layout as spannableMoneyText, but the amount comes from the low-precision formatter.
    val formattedText = MoneyFormatter.formatMoneyWithLowPrecision(text, false)

    val source = "$currencySymbol$formattedText"

    val ssb = SpannableString(source)

    ssb.setSpan(AbsoluteSizeSpan(16, true), 0, currencySymbol.length, 0)

    this.text = ssb
}

@BindingAdapter("benefitOrderCategoryIcon")
fun ImageView.bindBenefitOrderCategoryIcon(order: BenefitOrder) {
    setImageResource(
            when (order.category) {
                EnumOrderCategory.PHONE_CREDIT -> R.drawable.ic_prepaid_credit
                EnumOrderCategory.DATA_PLAN -> R.drawable.ic_data_package
                else -> R.drawable.ic_prepaid_credit
            }
    )
}

@BindingAdapter("bindConsentSetting")
fun LoadableSwitchCompat.bindConsentSetting(settings: ConsentSwitchState?) {
    // A null state or null consentSetting leaves the switch untouched. The switch is the child
    // with id switch_check_in inside this LoadableSwitchCompat.
    settings?.consentSetting?.let { consentSetting ->
        val switch = findViewById<SwitchCompat>(R.id.switch_check_in)

        // Only AGREE shows as checked; every other status shows unchecked.
        switch.isChecked = consentSetting.status == ConsentStatus.AGREE
        switch.isEnabled = consentSetting.enabled
        // The loading state is shown only while the setting is a PendingConsentSetting.
        isLoading = consentSetting is PendingConsentSetting
    }
}

@BindingAdapter("bindErrorTipsIcon")
fun TextView.bindErrorTipsIcon(showIcon: Boolean) {
    if (showIcon)
        // The relative variant puts the icon on the start side, so it moves to the right in
        // right-to-left layouts.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.getDrawable(R.drawable.ic_slc_error), null, null, null
        )
    else
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
}

@BindingAdapter("loading")
fun LoadingImageView.bindLoadingImage(loading: Boolean) {
    // The view is shown or hidden first, then the animation is started or stopped to match.
    setVisibility(if (loading) View.VISIBLE else View.GONE)
    if (loading) startLoading()
    else {
        stopLoading()
    }
}

@BindingAdapter("incentiveList")
fun FlexboxLayout.bindIncentiveList(list: List<Int?>?) {
    // Null or empty input hides the layout and returns before removeAllViews, so old chips stay
    // attached while it is hidden.
    if (list == null || list.isEmpty()) {
        hide(this)
        return
    } else {
        show(this)
    }
    // Removing old children first makes each rebinding replace the chips rather than add to them.
    removeAllViews()
    list.forEach {
        // Null entries are skipped. A list holding only nulls leaves the layout visible but empty.
        if (it == null) return@forEach
        addView(RobotoTextView(context).apply {
            setBackgroundResource(R.drawable.bg_incentive)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_incentive, 0, 0, 0)
            // A 4 dp gap between the icon and the number, converted to pixels for this screen's
            // density.
            compoundDrawablePadding = DensityUtils.dpToPx(context, 4.0f)
            setPadding(
                resources.getDimensionPixelOffset(R.dimen.label_horizontal_padding),
                0,
                resources.getDimensionPixelOffset(R.dimen.label_horizontal_padding),
                0
            )
            text = it.toString()
            setTextColor(resources.getColor(R.color.incentive_text_color))
            setFontStyle(2)
            layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // A flexShrink of 0 keeps each chip at its full content width instead of letting
                // the row squeeze it.
                flexShrink = 0.0f
            }
        })
    }
}

@BindingAdapter("labelList")
fun FlexboxLayout.bindLabelList(list: List<Pair<Int, String>>?) {
    // Same rule as incentiveList: null or empty input hides the layout and keeps its old children.
    if (list == null || list.isEmpty()) {
        hide(this)
        return
    } else {
        show(this)
    }
    removeAllViews()
    list.forEach {
        // OrderLabelChipBuilder builds one chip view from each pair.
        addView(OrderLabelChipBuilder(context).bind(it).build())
    }
}

@BindingAdapter("bindProgressRotationVisibility")
fun AppCompatImageView.bindProgressRotationVisibility(visible: Boolean) {
    setVisibility(if (visible) View.VISIBLE else View.GONE)
    if (visible) {
        // The rotation animation is loaded again and restarted each time true is bound.
        val animation = AnimationUtils.loadAnimation(this.context, R.anim.rotation)
        this.startAnimation(animation)
    } else {
        this.clearAnimation()
    }
}

@BindingAdapter("bindSelector")
fun RobotoTextView.bindSelectorColor(isSelected: Boolean) {
    // Selected text uses the brand color and font style 2. Unselected text uses neutral6 and style
    // 1.
    setTextColor(
        AppContextHolder.appContext.resources.getColor(
            if (isSelected) R.color.brand else R.color.neutral6
        )
    )
    setFontStyle(
        if (isSelected) 2
        else 1
    )
}

@BindingAdapter("fleetType")
fun RobotoTextView.bindFleetType(fleetType: Int) {
    // The raw int is compared with each fleet type's value; any value that matches neither clears
    // the text.
    when (fleetType) {
        EnumFleetType.REGULAR.value -> {
            setText(R.string.regular)
        }
        EnumFleetType.HALAL.value -> {
            setText(R.string.halal)
        }
        else -> {
            setText("")
        }
    }
}

@BindingAdapter("formatMoney")
fun bindFormatMoney(textView: TextView, money: String?) {
    val sb = StringBuilder()
    // Null, empty or whitespace-only input shows a plain "0" without going through the formatter.
    if (money.isNullOrBlank()) {
        sb.append("0")
    } else {
        sb.append(MoneyFormatter.formatMoney(money, true))
    }
    textView.text = sb.toString()
}

@BindingAdapter("formatMoneyWithLowPrecision")
fun bindFormatMoneyWithLowPrecision(textView: TextView, money: String?) {
    val sb = StringBuilder()
    // Same rule as formatMoney, using the low-precision formatter.
    if (money.isNullOrBlank()) {
        sb.append("0")
    } else {
        sb.append(MoneyFormatter.formatMoneyWithLowPrecision(money, true))
    }
    textView.text = sb.toString()
}

@BindingAdapter("formatOrdersCompleted")
fun TextView.bindOrdersCompleted(count: Int?) {
    // Null counts as 0. Counts of 0 and 1 use the singular format and 2 or more use the plural
    // one, so 3 is formatted into the plural string.
    val ordersCompleted = count ?: 0
    if (ordersCompleted <= 1) {
        val plurZero = context.resources.getString(R.string.order_completed_format_singular)
        text = String.format(plurZero, ordersCompleted)
    } else {
        val plurZero = context.resources.getString(R.string.order_completed_format_plural)
        text = String.format(plurZero, ordersCompleted)
    }
}

@BindingAdapter("baseShippingFee", "surgeFee", "largerStyle")
fun RobotoTextView.bindBaseShippingFee(baseShippingFee: String, surgeFee: String?, largerStyle: Boolean) {
    // The early return leaves the previous text in place. An empty surgeFee does not trigger it,
    // so the base fee is still drawn.
    if (baseShippingFee.isEmpty() && surgeFee == null) {
        return
    }

    val sb = SpannableStringBuilder()

    // Unlike spannableMoneyText, the symbol here is followed by a space.
    val currencySymbol = "${MoneyFormatter.currencySymbol()} "
    val formattedText = MoneyFormatter.formatMoneyWithLowPrecision(baseShippingFee, false)

    // Sizes are in dp. Without a surge fee, or with largerStyle, the symbol is 16 and the fee 38.
    // With a surge fee and largerStyle false they are 14 and 30, the " + " is 20, the surge amount
    // 30 and the suffix 12. The zero sizes are never applied, because the surge block runs only
    // for a non-blank surgeFee.
    val currencySpanSize = if (surgeFee.isNullOrEmpty() || largerStyle) 16 else 14
    val feeSpanSize = if (surgeFee.isNullOrEmpty() || largerStyle) 38 else 30
    val surgeLabelSpanSize = if (surgeFee.isNullOrEmpty()) 0 else if (largerStyle) 24 else 20
    val surgeFeeSpanSize = if (surgeFee.isNullOrEmpty()) 0 else if (largerStyle) 38 else 30
    val surgeFeeSuffixSize = if (surgeFee.isNullOrEmpty()) 0 else 12


    val source = currencySymbol + formattedText
    val ssb = SpannableString(source)
    // The symbol is one size and the amount another, and the whole base part is bold.
    ssb.setSpan(AbsoluteSizeSpan(currencySpanSize, true), 0, currencySymbol.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    ssb.setSpan(AbsoluteSizeSpan(feeSpanSize, true), currencySymbol.length, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    ssb.setSpan(StyleSpan(Typeface.BOLD), 0, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    sb.append(ssb)

    // A blank surgeFee skips this block, so only the base fee is shown.
    surgeFee?.takeIf { it.isNotBlank() }?.let { _surgeFee ->
        val surgeFormattedText = MoneyFormatter.formatMoneyWithLowPrecision(_surgeFee, false)
        val surgePrefix = " + "
        val surgeFeeSuffix = " " + context.getString(R.string.surge_fee_text)
        val surgeText = surgePrefix + surgeFormattedText + surgeFeeSuffix

        // For example, if the prefix " + " is 3 characters and the formatted surge is 1 character,
        // the label span covers [0,3), the amount [3,4) and bold [0,4). The suffix runs from 4 to
        // the end in the subtitle color at 12 dp.
        val suffixStart = surgeText.length - surgeFeeSuffix.length

        val ssb1 = SpannableString(surgeText)
        ssb1.setSpan(
            AbsoluteSizeSpan(surgeLabelSpanSize, true),
            0,
            surgePrefix.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb1.setSpan(
            AbsoluteSizeSpan(surgeFeeSpanSize, true),
            surgePrefix.length,
            surgePrefix.length + surgeFormattedText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb1.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            surgePrefix.length + surgeFormattedText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb1.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.subtitle)),
            suffixStart,
            surgeText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb1.setSpan(
            AbsoluteSizeSpan(surgeFeeSuffixSize, true),
            suffixStart,
            surgeText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        sb.append(ssb1)
    }

    // Replaces any earlier text with the combined base and surge spans.
    setText(sb)
}

@BindingAdapter("isViewGroupEnable")
fun bindViewGroupEnabled(v: View, enabled: Boolean) {
    // Only v itself is enabled or disabled; its children keep their own enabled state.
    v.isEnabled = enabled
}

@BindingAdapter("loadFile")
fun bindFile(v: AsyncImageView, path: String?) {
    // The path is passed through unchanged, including null, and the image is resized with
    // SCREEN_WIDE.
    v.loadFile(path, ImageResizeConfig(resizeOpts = EnumImageResizeOpts.SCREEN_WIDE))
}


@BindingAdapter("rotate")
fun bindRotate(v: AsyncImageView, rotate: Int) {
    v.rotate(rotate)
}

@BindingAdapter("setChecked")
fun bindChecked(v: Switch, checked: Boolean?) {
    // Null shows as unchecked.
    v.isChecked = checked ?: false
}

@BindingAdapter("setNavigationOnClickListener")
fun bindNavigationOnClickListener(v: Toolbar, l: View.OnClickListener?) {
    // A null listener leaves any listener already set in place.
    l?.let { v.setNavigationOnClickListener(it) }
}

@BindingAdapter("setOnCheckedChangeListener")
fun bindOnCheckedChangeListener(v: Switch, l: CompoundButton.OnCheckedChangeListener?) {
    // Unlike the debounce adapters, null here clears the existing listener.
    v.setOnCheckedChangeListener(l)
}

@BindingAdapter("setOnDebounceClickedListener")
fun bindOnDebounceClickListener(v: View, l: View.OnClickListener?) {
    // A null listener is ignored, so any earlier debounced listener stays.
    l?.let { v.debounceClick(it) }
}

@BindingAdapter("setOnDebounceTouchListener")
fun bindOnDebounceTouchListener(v: View, l: View.OnTouchListener?) {
    l?.let { v.debounceTouch(it) }
}

@BindingAdapter("setOnItemSelectedListener")
fun bindOnItemSelectedListener(
    v: AdapterView<out Adapter>,
    l: AdapterView.OnItemSelectedListener?
) {
    // Null clears the current listener.
    v.onItemSelectedListener = l
}

@BindingAdapter("textWithLogin")
fun bindTextWithLogin(tg: ToggleButton, isLogin: Boolean) {
    // These labels are fixed literals rather than string resources.
    tg.text = if (isLogin) "Login" else "Logout"
}

@BindingAdapter("appVersion")
fun TextView.bindAppVersion(version: String?) {
    // The version is prefixed with "v.", so "1.2" is shown as "v.1.2".
    text = String.format("v.%s", version)
}

@BindingAdapter("bindCountDownText")
fun bindCountDownText(totalDurationView: CountDownView, s: String?) {
    // Null leaves the current countdown text unchanged.
    s?.let { totalDurationView.setCountDownText(it) }
}

@BindingAdapter("bindRequirements")
fun bindRequirements(requirementView: DeletionRequirementsView, list: List<DeletionRequirement>?) {
    // A null list leaves the view's current data in place.
    list?.let { requirementView.setData(it) }
}

@BindingAdapter("bindFailedConditions")
fun bindFailedConditions(requirementView: DeletionFailedConditionsView, list: List<DeletionFailedCondition>?) {
    // A null list leaves the view's current data in place.
    list?.let { requirementView.setData(it) }
}

@BindingAdapter("bindImgSrc")
fun ImageView.bindImageSource(iconId: Int){
    this.setImageResource(iconId)
}

@BindingAdapter("bindLongClick")
fun bindLongClick(view: View, block: () -> Unit) {
    view.setOnLongClickListener { v ->
        block.invoke()
        // Returning true marks the long click as consumed.
        true
    }
}

@BindingAdapter("formatMoney")
fun TextView.bindFormatMoney(money: Long) {
    // Reuses the String adapter. A Long's string form is never blank, so even 0 goes through the
    // formatter as "0" rather than the plain "0" fallback.
    bindFormatMoney(this, money.toString())
}

@BindingAdapter("formatTime")
fun bindFormatTime(textView: TextView,seconds: Int) {
    // The seconds are widened to Long before multiplying, so large values such as 3,000,000
    // seconds do not overflow Int; 90 seconds becomes 90000 ms.
    textView.text = TimeFormatter.formatDuration(seconds * 1000L)
}
