// Stand-in for Anko (org.jetbrains.anko), the layout DSL that MainActivity, LaunchActivity,
// SettingActivity and SettingLayout call. No registry reachable here serves Anko, so this file holds
// only the members the app calls, written from those calls, building real Android views.
@file:Suppress("ClassName")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import org.jetbrains.anko.internals.AnkoInternals

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** Converts dp to pixels by the screen density of the view's context. */
fun View.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** Builds a view tree for an owner of type T. */
interface AnkoComponent<T> {
    fun createView(ui: AnkoContext<T>): View
}

/**
 * Where a component puts its root view: with [setContentView] set, the root added to it becomes the
 * content of the activity given as [ctx].
 */
class AnkoContext<T>(val ctx: Context, val owner: T, private val setContentView: Boolean) : ViewManager {
    /** The root view added last, or null. */
    var view: View? = null
        private set

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        this.view = view
        if (setContentView) {
            val activity = ctx as Activity
            if (params == null) activity.setContentView(view) else activity.setContentView(view, params)
        }
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        view?.layoutParams = params
    }

    override fun removeView(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
        if (view === this.view) this.view = null
    }
}

/** Builds this component with [activity] as owner and makes its root the activity's content. */
fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
    createView(AnkoContext(activity, activity, true))

/** A LinearLayout whose children take LinearLayout params through [lparams]. */
open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

/** A RelativeLayout whose children take RelativeLayout params (with rules) through [lparams]. */
open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: RelativeLayout.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

object `$$Anko$Factories$CustomViews` {
    val VERTICAL_LAYOUT_FACTORY = { ctx: Context -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }
}

object `$$Anko$Factories$Sdk15View` {
    val BUTTON = { ctx: Context -> Button(ctx) }
    val IMAGE_BUTTON = { ctx: Context -> ImageButton(ctx) }
    val TEXT_VIEW = { ctx: Context -> TextView(ctx) }
    val TOGGLE_BUTTON = { ctx: Context -> ToggleButton(ctx) }
    val VIEW = { ctx: Context -> View(ctx) }
}

object `$$Anko$Factories$Sdk15ViewGroup` {
    val LINEAR_LAYOUT = { ctx: Context -> _LinearLayout(ctx) }
    val RELATIVE_LAYOUT = { ctx: Context -> _RelativeLayout(ctx) }
}

/** Makes a view in this manager's context, runs [init] on it, then adds it to the manager. */
private fun <T : View> ViewManager.build(factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.getContext(this))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    build(`$$Anko$Factories$Sdk15ViewGroup`.LINEAR_LAYOUT, init)

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): _RelativeLayout =
    build(`$$Anko$Factories$Sdk15ViewGroup`.RELATIVE_LAYOUT, init)

fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = build(::ImageView, init)

fun ViewManager.webView(init: WebView.() -> Unit = {}): WebView = build(::WebView, init)

fun ViewManager.progressBar(init: ProgressBar.() -> Unit = {}): ProgressBar = build(::ProgressBar, init)

/** Builds a LinearLayout and makes it this activity's content. */
fun Activity.linearLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    AnkoContext(this, this, true).linearLayout(init)

/** Builds a RelativeLayout and makes it this activity's content. */
fun Activity.relativeLayout(init: _RelativeLayout.() -> Unit = {}): _RelativeLayout =
    AnkoContext(this, this, true).relativeLayout(init)

/** The background as a colour; reads 0 unless the background is a plain colour. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

/** Write-only: a drawable resource id can't be read back from a view. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource can only be set")
    set(value) = setBackgroundResource(value)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
