/*
 * Loads circle-cropped avatars into ImageViews from data binding with Glide, using a default
 * drawable chosen by CalneRiaUtils.instance.isDriver().
 */
package app.dialog

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import res.DrawableRes

@BindingAdapter("bindAvatarUrl")
fun bindAvatarUrl(imageView: ImageView, string: String) {
    val placeHolderId = getDefaultAvatarRes()
    // A blank URL loads the default drawable itself; otherwise that drawable is only the
    // placeholder while the URL loads.
    if (string.isNotBlank()) {
        Glide.with(imageView)
            .load(string)
            .placeholder(placeHolderId)
            .circleCrop()
            .into(imageView)
    } else {
        Glide.with(imageView).load(placeHolderId).circleCrop().into(imageView)
    }
}

fun getDefaultAvatarRes(): Int {
    return if (CalneRiaUtils.instance.isDriver()) {
        DrawableRes.driverAvatar
    } else {
        DrawableRes.defaultAvatar
    }
}
