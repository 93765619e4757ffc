/*
 * Helpers for image views: a drawable lookup that turns a missing resource into null, a reader for
 * one float styled attribute, and a mapping from scale-type enum values to integer codes.
 */
package asyncimage

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.foody.android.image.service.EnumAsyncImageScaleType
import imageattrs.AsyncImageAttrs
import logging.Logger2

object AsyncViewHelper {

    /**
     * Holds the failing id and exception and builds the log text only when invoked.
     */
    private class DrawableNotFoundMessage(private val id: Int, private val e: Resources.NotFoundException) : Function0<String> {
        override fun invoke(): String {
            return "getDrawableSafely() >>> resource not found by id[$id]:${e}"
        }
    }

    /**
     * 获取drawable
     *
     * @receiver 上下文
     * @param id      drawable资源id
     * @return 获取到的drawable
     */
    fun Context.getDrawableSafely(id: Int): Drawable? {
        // An id of -1 means no drawable and returns null without a lookup; only
        // Resources.NotFoundException is caught, so any other exception propagates to the caller.
        if (id == -1) return null
        return try {
            this.getDrawable(id)
        } catch (e: Resources.NotFoundException) {
            Logger2.error("AsyncViewHelper", DrawableNotFoundMessage(id, e))
            null
        }
    }

    /**
     * 取得从xml中指定的float类型属性
     *
     * @param context 上下文
     * @param attrs   输入的attr集
     * @return 指定的float类型属性
     */
    fun getStyledFloat(context: Context?, attrs: AttributeSet?): Float {
        // A null context leaves typedArray null, so the method falls through and returns 0F.
        val typedArray: TypedArray? = context?.obtainStyledAttributes(attrs, AsyncImageAttrs.attrs)
        typedArray?.let {
            val index = AsyncImageAttrs.floatAttrIndex
            // The array is recycled on both paths, before the early return and after the block; an
            // absent attribute also yields 0F, so a missing value cannot be told apart from an
            // explicit 0.
            if (it.hasValue(index)) {
                val value = it.getFloat(index, 0F)
                it.recycle()
                return value
            }
        }
        typedArray?.recycle()
        return 0F
    }

    /**
     * 根据枚举值获取actual值
     *
     * @receiver 枚举值
     * @return 枚举值对应的actual值
     */
    fun EnumAsyncImageScaleType.getScaleTypeValue(): Int {
        // The when is exhaustive over the enum, so adding a constant needs a new branch; codes run
        // from -1 for NONE to 8, e.g. CENTER_CROP gives 6.
        val element: Int = when (this) {
            EnumAsyncImageScaleType.NONE -> -1
            EnumAsyncImageScaleType.FIT_XY -> 0
            EnumAsyncImageScaleType.FIT_START -> 1
            EnumAsyncImageScaleType.FIT_CENTER -> 2
            EnumAsyncImageScaleType.FIT_END -> 3
            EnumAsyncImageScaleType.CENTER -> 4
            EnumAsyncImageScaleType.CENTER_INSIDE -> 5
            EnumAsyncImageScaleType.CENTER_CROP -> 6
            EnumAsyncImageScaleType.FOCUS_CROP -> 7
            EnumAsyncImageScaleType.FIT_BOTTOM_START -> 8
        }
        return element
    }
}
