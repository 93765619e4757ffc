/*
 * Draws a circular progress ring: a full background circle, then an arc that starts at the top and
 * runs clockwise over progress percent of 360 degrees. Styled attributes read at construction set
 * the colours, the stroke width, the starting progress and an optional animation duration.
 * onMeasure fits a centred square, inset by the stroke width, into the view, and onDraw paints
 * into it. With a non-zero duration the first draw starts a ValueAnimator that sweeps the arc up
 * from 0 and redraws on each frame, while setProgress changes the angle directly.
 */
package com.dalveren.foody.driver.widgets.circleprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dalveren.foody.driver.th.R

class CircleProgressView(
  context: Context, attrs: AttributeSet
) : View(context, attrs) {

  private var viewWidth: Int = 0
  private var viewHeight: Int = 0
  /**
   * Sweep in degrees derived from progress, for example progress 25 gives 90.
   */
  private var progressAngle: Float = 0.0f
  private var progress: Int = 0

  var circleLineBackColor: Int = resources.getColor(R.color.circle_progress_view_normal_color)
  var circleLineFrontColor: Int = resources.getColor(R.color.circle_progress_view_progress_color)
  var circleLineCompleteColor: Int = resources.getColor(R.color.circle_progress_view_complete_color)
  var strokeWidth: Float = resources.getDimension(R.dimen.circle_progress_view_stroke_width)
  var animationDuration = 0
    set(value) {
      animationPending = value != 0
      field = value
    }
  private var animationPending = false

  private var progressRect = RectF()
  private val paint = Paint()

  /**
   * Built on first access, so it animates from 0 to whatever progressAngle holds at that moment;
   * each frame writes the animated value back into progressAngle and invalidates, which drives
   * onDraw.
   */
  private val mProgressAnim: ValueAnimator? by lazy {
    ValueAnimator.ofFloat(0f, progressAngle).apply {
      addUpdateListener {
        progressAngle = it.animatedValue as Float
        invalidate()
      }
    }
  }

  init {
    initAttributes(attrs, 0)
  }

  private fun initAttributes(attributeSet: AttributeSet?, defStyle: Int) {
    val attr = context.obtainStyledAttributes(attributeSet, R.styleable.CircleProgressView, defStyle, 0)
    // The stroke width is read before setupPaint so the paint picks up the styled width; the
    // colours are applied per draw in onDraw.
    strokeWidth = attr.getDimension(5, strokeWidth)
    setupPaint()
    circleLineBackColor = attr.getColor(1, circleLineBackColor)
    circleLineFrontColor = attr.getColor(3, circleLineFrontColor)
    circleLineCompleteColor = attr.getColor(2, circleLineCompleteColor)

    progress = attr.getInt(4, progress)
    progressAngle = 360.0f * progress / 100.0f
    animationDuration = attr.getInt(0, animationDuration)
    animationPending = animationDuration != 0

    attr.recycle()
  }

  private fun setupPaint() {
    paint.color = circleLineBackColor
    paint.isAntiAlias = true
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = strokeWidth
  }

  fun startAnimation(duration: Long) {
    mProgressAnim?.duration = duration
    mProgressAnim?.start()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    mProgressAnim?.cancel()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // A pending animation is started on this draw instead of drawing the arcs
    if (animationPending) {
      startAnimation(animationDuration.toLong())
      animationPending = false
    } else {
      paint.color = circleLineBackColor
      canvas.drawArc(progressRect, 270f, 360f, false, paint)

      // The complete colour is used only when the sweep is exactly 360, that is at progress 100.
      paint.color = if (progressAngle == 360f) circleLineCompleteColor else circleLineFrontColor
      paint.strokeCap = Paint.Cap.ROUND
      canvas.drawArc(progressRect, 270f, progressAngle, false, paint)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    viewHeight = MeasureSpec.getSize(heightMeasureSpec)
    viewWidth = MeasureSpec.getSize(widthMeasureSpec)

    // Each branch centres a square with a side equal to the shorter dimension and insets it by
    // strokeWidth; for 200x300 the top is 300/2 - 200/2 = 50, giving (sw, 50+sw, 200-sw, 250-sw)
    // with integer halves.
    if (viewHeight > viewWidth) {
      progressRect.set(
        strokeWidth,
        viewHeight / 2 - viewWidth / 2 + strokeWidth,
        viewWidth - strokeWidth,
        viewHeight / 2 + viewWidth / 2 - strokeWidth
      )
    } else if (viewWidth > viewHeight) {
      progressRect.set(
        viewWidth / 2 - viewHeight / 2 + strokeWidth,
        strokeWidth,
        viewWidth / 2 + viewHeight / 2 - strokeWidth,
        viewHeight - strokeWidth
      )
    } else {
      progressRect.set(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth)
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  fun setProgress(progress: Int) {
    // Values outside 0..100 are ignored; postInvalidate allows the call from a thread other than
    // the UI thread.
    if (progress in 0..100) {
      this.progress = progress
      progressAngle = progress * 360.0f / 100.0f
      postInvalidate()
    }
  }

  companion object
}
