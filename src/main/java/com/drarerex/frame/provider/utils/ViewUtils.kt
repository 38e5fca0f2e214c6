package com.drarerex.frame.provider.utils

import android.view.View

/**
 * View visibility and sizing.
 */
class ViewUtils {
    companion object {
        /**
         * VISIBLE when true, GONE otherwise; a null view is ignored.
         */
        @JvmStatic
        fun setVisible(view: View?, isVisible: Boolean) {
            view?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun setVisibility(view: View?, isVisible: Boolean) = setVisible(view, isVisible)

        fun g(view: View?, isShown: Boolean) = setVisible(view, isShown)

        /**
         * Sizes the view to the largest size of the width:height ratio that fits in the container.
         */
        @JvmStatic
        fun resizeToFit(view: View, width: Int, height: Int, container: View) {
            if (width <= 0 || height <= 0) return
            val containerWidth = container.width
            val containerHeight = container.height
            val layoutParams = view.layoutParams
            if (containerWidth.toLong() * height <= containerHeight.toLong() * width) {
                layoutParams.width = containerWidth
                layoutParams.height = (containerWidth.toLong() * height / width).toInt()
            } else {
                layoutParams.height = containerHeight
                layoutParams.width = (containerHeight.toLong() * width / height).toInt()
            }
            view.layoutParams = layoutParams
        }
    }
}
