/*
 * Shows fragments in an activity container, reusing any instance registered under its class's
 * simple name and otherwise creating one by reflection. showFragment gets or builds the fragment
 * and makes sure the container exists. In one transaction it then adds the fragment if needed,
 * hides the topmost visible fragment and shows the target. popBackStack undoes transactions that
 * were pushed to the back stack. Failures are logged and reported, not thrown.
 */
package app.fragment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui.BaseActivity
import com.dalveren.foody.driver.th.R
import logging.Logger2
import report.ErrorReporter

class FragmentNavigator(val activity: BaseActivity) {
    companion object {
        private const val TAG = "FragmentManagerWrapper"
    }

    val fragmentManager: FragmentManager = activity.supportFragmentManager

    /**
     * 切换fragment
     */
    fun showFragment(
        clazz: Class<out Fragment>,
        containerId: Int = R.id.fragment_container_view,
        data: Bundle? = null,
        toBackStack: Boolean = false,
        anim: Boolean = true
    ) {
        try {
            // An existing fragment keeps its old arguments, so data only reaches a newly created
            // one.
            val fragment = getOrCreateFragment(clazz, data)
            // 确保fragment容器存在
            ensureContainerView(containerId)

            // 通过fragmentManager执行fragment操作
            fragmentManager.beginTransaction().apply {
                // 添加切换动画
                if (anim) {
                    setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                    )
                }
                val tag = getFragmentTag(clazz)
                if (!fragment.isAdded) {
                    // 添加到指定布局，并指定标签
                    add(containerId, fragment, tag)
                }
                // 隐藏当前显示的fragment
                val topVisibleFragment = findTopVisibleFragment()
                // This lookup runs before the commit, so it finds the previously shown fragment,
                // not the one being added here.
                topVisibleFragment?.let {
                    hide(it)
                }
                // 显示目标fragment
                show(fragment)
                if (toBackStack) {
                    addToBackStack(tag)
                }
                // Commits even after the activity state is saved, so the change may be lost on
                // restore instead of throwing.
                commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            Logger2.e(TAG) { "show fragment error. exception = ${e.message}" }
            ErrorReporter.report(e)
        }
    }

    /**
     * 返回
     */
    fun popBackStack(): Boolean {
        // Returns false when nothing was pushed with toBackStack or when popping throws. Otherwise
        // it pops synchronously and returns that result.
        return if (fragmentManager.backStackEntryCount > 0) {
            try {
                fragmentManager.popBackStackImmediate()
            } catch (e: Exception) {
                Logger2.e(TAG) { "pop back fragment error. exception = ${e.message}" }
                ErrorReporter.report(e)
                false
            }
        } else {
            false
        }
    }

    /**
     * 确保容器布局存在，不存在时创建
     */
    fun ensureContainerView(containerId: Int) {
        // Non-positive ids are skipped. A missing container is added as a FrameLayout filling the
        // content area, where -1 is MATCH_PARENT.
        if (containerId > 0 && activity.findViewById<FrameLayout>(containerId) == null) {
            val fl = FrameLayout(activity)
            // 使用传入的容器id
            fl.id = containerId
            activity.addContentView(fl, ViewGroup.LayoutParams(-1, -1))
        }
    }

    /**
     * 获取或创建目标fragment
     */
    fun getOrCreateFragment(clazz: Class<out Fragment>, bundle: Bundle?): Fragment {
        return findFragmentByClass(clazz) ?: createFragment(clazz, bundle)
    }

    /**
     * 创建目标fragment
     */
    fun createFragment(clazz: Class<out Fragment>, bundle: Bundle?): Fragment {
        // Needs a public no-argument constructor. Otherwise the exception lands in showFragment's
        // catch.
        val fragment = clazz.newInstance()
        fragment.arguments = bundle
        return fragment
    }

    /**
     * 获取指定类型fragment标签
     */
    fun getFragmentTag(clazz: Class<out Fragment>): String? {
        // This name is both the lookup tag and the back-stack name, so each class maps to a single
        // instance.
        return clazz.simpleName
    }

    /**
     * 寻找指定类型的fragment
     */
    fun findFragmentByClass(clazz: Class<out Fragment>): Fragment? {
        val tag = getFragmentTag(clazz)
        return fragmentManager.findFragmentByTag(tag)
    }

    /**
     * 获取当前显示的fragment
     */
    fun findTopVisibleFragment(): Fragment? {
        val fragments = fragmentManager.fragments
        val listIterator = fragments.listIterator(fragments.size)
        // Walks from the end of the list so the last visible fragment wins. Returns null when none
        // is visible.
        while (listIterator.hasPrevious()) {
            val fragment = listIterator.previous()
            if (fragment.isVisible) {
                return fragment
            }
        }
        return null
    }
}
