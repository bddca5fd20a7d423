/*
 * Builds the settings screen in code as one vertical LinearLayout holding stacked rows: a title
 * bar with a back button, three grey section headers (account, push settings, app info), a login
 * row, a push-notification row with a toggle and a hidden overlay, and current and latest version
 * rows, with thin divider Views between them. Each child is created from its parent's context and
 * attached with AnkoInternals.addView before its layoutParams are cast and edited. The ids in the
 * companion object are what let a caller find the rows it must fill, show or wire up later. The
 * Suppress lets the file refer to Anko members that are otherwise not visible to it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.settings.ui

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import au.com.alnotra.asn_android.R
import au.com.alnotra.asn_android.SettingActivity

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.`$$Anko$Factories$CustomViews`.VERTICAL_LAYOUT_FACTORY
import org.jetbrains.anko.`$$Anko$Factories$Sdk15View`.BUTTON
import org.jetbrains.anko.`$$Anko$Factories$Sdk15View`.IMAGE_BUTTON
import org.jetbrains.anko.`$$Anko$Factories$Sdk15View`.TEXT_VIEW
import org.jetbrains.anko.`$$Anko$Factories$Sdk15View`.TOGGLE_BUTTON
import org.jetbrains.anko.`$$Anko$Factories$Sdk15View`.VIEW
import org.jetbrains.anko.`$$Anko$Factories$Sdk15ViewGroup`.LINEAR_LAYOUT
import org.jetbrains.anko.`$$Anko$Factories$Sdk15ViewGroup`.RELATIVE_LAYOUT
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

/**
 * An AnkoComponent whose only job is createView. It holds no state between calls, so every call
 * builds a fresh, independent view tree.
 */
class SettingLayout: AnkoComponent<SettingActivity>{

    /**
     * Fixed view ids given to the views that a caller needs to reach by id. Each value is used
     * once in createView, so each id names exactly one view in a built tree.
     */
    companion object {
        val backBtnId = 1
        val loginTextId = 2
        val currentVerisionId = 3
        val lastestVerisionId = 4
        val pushToggleBtnId = 5
        val updateBtnId = 6
        val loginAreaId = 7
        /**
         * Despite its name, this is an id and not a view. It is assigned to the overlay placed on
         * top of the push-notification row.
         */
        val pushView = 8

    }

    /**
     * Returns the root LinearLayout and also registers it with ui. The step repeated for every
     * child is: create the child from the parent's context, add it to the parent, then edit its
     * layoutParams. The order matters because the params only exist, with the parent's
     * LayoutParams type, once the child has been added. The edits take effect without a
     * requestLayout because nothing has been measured yet.
     */
    override fun createView(ui: AnkoContext<SettingActivity>): LinearLayout {
        // A theme id of 0 means no theme wrapper is applied, so every child here shares the
        // context of ui.
        var layoutView = VERTICAL_LAYOUT_FACTORY(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ui), 0))
        layoutView.backgroundColor = Color.WHITE
        //title
        var  titilePart = RELATIVE_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))

        // Hex colour literals with the top bit set are Long in Kotlin, so toInt() is needed to
        // pass them as the Int colour that textColor expects.
        var titletext = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(titilePart), 0)).apply {
            setText(R.string.setting_title)
            textSize = 15F
            textColor = 0xff191919.toInt()
            gravity = Gravity.CENTER
        }
        // addView gives the child the parent's default params, here RelativeLayout.LayoutParams.
        // That is why the cast on the next statement succeeds; made before this call, layoutParams
        // would still be null.
        AnkoInternals.addView(titilePart, titletext)

        (titletext.layoutParams as RelativeLayout.LayoutParams).apply {
            width = matchParent
            // dip converts dp to pixels using the screen density. For example, at a density of
            // 2.0, dip(53) gives 106 px for the bar height.
            height = titilePart.dip(53)
        }

        //back button
        var backBtn = IMAGE_BUTTON(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(titilePart), 0)).apply {
            // Both the title and the back button sit in the same RelativeLayout with no rules
            // relating them. The title therefore spans the full bar width and stays centred, while
            // the button is drawn on top of its left edge because it was added later.
            id = backBtnId
            backgroundResource = R.drawable.btn_back
        }
        AnkoInternals.addView(titilePart, backBtn)
        (backBtn.layoutParams as RelativeLayout.LayoutParams).apply {
            // The button has a fixed 20×16 dp size, so its drawable is scaled to that size.
            // CENTER_VERTICAL centres it within the 53 dp bar height that the title text gives the
            // bar.
            width = titilePart.dip(20)
            height = titilePart.dip(16)
            leftMargin = titilePart.dip(17)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }

        // Passing the current typeface keeps its family and changes only the style to bold.
        titletext.setTypeface(titletext.typeface, Typeface.BOLD)
        AnkoInternals.addView(layoutView, titilePart)

        //mid line
        var devideLineLayout = VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        // A divider is a plain View whose height comes from its params; it holds no content.
        devideLineLayout.backgroundColor = 0xfff72faa.toInt()
        AnkoInternals.addView(layoutView, devideLineLayout)
        (devideLineLayout.layoutParams as LinearLayout.LayoutParams).apply {
            width = matchParent
            height = devideLineLayout.dip(2)
        }


        var  accountPart = RELATIVE_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        accountPart.backgroundColor = 0xfff1f1f1.toInt()

        var accountTextView = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(accountPart), 0)).apply {
            setText(R.string.setting_accoount_title)
            textSize = 11F
            textColor = 0xffaaaaaa.toInt()
        }
        AnkoInternals.addView(accountPart, accountTextView)
        (accountTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            width = matchParent
            height = wrapContent
            // Inside this apply block, the padding calls set the padding of the parent
            // RelativeLayout, not margins on the text. The header's height is therefore its text
            // height plus 19 dp above and 9 dp below.
            accountPart.leftPadding = accountPart.dip(17)
            accountPart.rightPadding = accountPart.dip(17)
            accountPart.topPadding = accountPart.dip(19)
            accountPart.bottomPadding = accountPart.dip(9)
        }
        accountTextView.setTypeface(accountTextView.typeface, Typeface.BOLD)
        AnkoInternals.addView(layoutView, accountPart)

        //mid line
        var devideLineLayout2 = VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        devideLineLayout2.backgroundColor = 0xffc6c6c6.toInt()
        AnkoInternals.addView(layoutView, devideLineLayout2)
        (devideLineLayout2.layoutParams as LinearLayout.LayoutParams).apply {
            width = matchParent
            height = devideLineLayout2.dip(1)
        }

        //login
        var  loginPart = RELATIVE_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        // The whole login row carries an id, not just its text, so the full row can be found and
        // given a click handler.
        loginPart.id = loginAreaId

        var loginText = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(loginPart), 0)).apply {
            id = loginTextId
            setText(R.string.setting_login_message)
            textSize = 11F
            textColor = 0xff333333.toInt()
        }
        AnkoInternals.addView(loginPart, loginText)
        (loginText.layoutParams as RelativeLayout.LayoutParams).apply {
            width = matchParent
            height = wrapContent
            loginPart.leftPadding = loginPart.dip(17)
            loginPart.topPadding = loginPart.dip(12)
            loginPart.bottomPadding = loginPart.dip(12)
        }

        AnkoInternals.addView(layoutView, loginPart)



        //mid line
        var devideLineLayout3 = VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        devideLineLayout3.backgroundColor = 0xffc8c8c8.toInt()
        AnkoInternals.addView(layoutView, devideLineLayout3)
        (devideLineLayout3.layoutParams as LinearLayout.LayoutParams).apply {
            width = matchParent
            height = devideLineLayout3.dip(1)
        }

        //push setting
        var  pushSettingPart = RELATIVE_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        // This header uses the same layout as the account header, except for its 30 dp top
        // padding, which leaves a larger gap above the push section.
        pushSettingPart.backgroundColor = 0xfff1f1f1.toInt()

        var pushSettingTextView = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(pushSettingPart), 0)).apply {
            setText(R.string.setting_push_setting_title)
            textSize = 11F
            textColor = 0xffaaaaaa.toInt()
        }
        AnkoInternals.addView(pushSettingPart, pushSettingTextView)
        (pushSettingTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            width = matchParent
            height = wrapContent
            pushSettingPart.leftPadding = pushSettingPart.dip(17)
            pushSettingPart.rightPadding = pushSettingPart.dip(17)
            pushSettingPart.topPadding = pushSettingPart.dip(30)
            pushSettingPart.bottomPadding = pushSettingPart.dip(9)

        }
        pushSettingTextView.setTypeface(pushSettingTextView.typeface, Typeface.BOLD)
        AnkoInternals.addView(layoutView, pushSettingPart)

        //mid line
        var devideLineLayout4 = VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        devideLineLayout4.backgroundColor = 0xffc6c6c6.toInt()
        AnkoInternals.addView(layoutView, devideLineLayout4)
        (devideLineLayout4.layoutParams as LinearLayout.LayoutParams).apply {
            width = matchParent
            height = devideLineLayout4.dip(1)
        }


        // The nesting is RelativeLayout, then a horizontal LinearLayout row, then a LinearLayout
        // column for the label. The toggle sits in the row, and the overlay is a second child of
        // the RelativeLayout.
        var pushSwitchPart = RELATIVE_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        var pushSwitchLineLayout = LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(pushSwitchPart), 0))
        var pushSettingLineLayout1 = LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(pushSwitchLineLayout), 0))
        var pushSettingTextView2 = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(pushSettingLineLayout1), 0))
        pushSettingTextView2.apply {
            setText(R.string.setting_push_notification)
            textSize = 11F
            textColor = 0xff191919.toInt()
        }
        AnkoInternals.addView(pushSettingLineLayout1, pushSettingTextView2)
        var push1layout = pushSettingTextView2.layoutParams as LinearLayout.LayoutParams
        push1layout.height = wrapContent
        pushSettingLineLayout1.topPadding =  pushSettingLineLayout1.dip(6)
        // The params object is edited and then set back on the view. Setting it also requests a
        // new layout. The width keeps the wrap_content default of a horizontal LinearLayout.
        pushSettingTextView2.layoutParams = push1layout
        AnkoInternals.addView(pushSwitchLineLayout, pushSettingLineLayout1)
        (pushSettingLineLayout1.layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = wrapContent
            // A weight of 1 gives the label column all the width the row has left over, which
            // pushes the toggle to the right edge. For example, in a 360 dp row with 17 dp padding
            // on each side and a 41 dp toggle, the column gets 285 dp.
            weight = 1F
            pushSwitchLineLayout.leftPadding =  pushSwitchLineLayout.dip(17)
        }

        var pushSwitchBtn = TOGGLE_BUTTON(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(pushSwitchLineLayout), 0))
        pushSwitchBtn.apply {
            id = pushToggleBtnId
            backgroundResource = R.drawable.toggle_selector
            // A ToggleButton shows its textOn or textOff text whenever its checked state changes.
            // Setting all three to empty keeps the button to the selector drawable alone, in
            // either state.
            setText("")
            textOff = ""
            textOn = ""
        }
        AnkoInternals.addView(pushSwitchLineLayout, pushSwitchBtn)
        (pushSwitchBtn.layoutParams as LinearLayout.LayoutParams).apply {
            width = pushSwitchLineLayout.dip(41)
            height = pushSwitchLineLayout.dip(27)
            // These paddings belong to the row. If the label column is shorter than the toggle,
            // the row's height is 6 + 27 + 4 = 37 dp.
            pushSwitchLineLayout.rightPadding = pushSwitchLineLayout.dip(17)
            pushSwitchLineLayout.topPadding = pushSwitchLineLayout.dip(6)
            pushSwitchLineLayout.bottomPadding = pushSwitchLineLayout.dip(4)
        }
        AnkoInternals.addView(pushSwitchPart, pushSwitchLineLayout)
        (pushSwitchLineLayout.layoutParams as RelativeLayout.LayoutParams).apply {
            width = matchParent
            height = wrapContent
        }


        // The overlay has no RelativeLayout rules, so it sits at the top-left of the push row.
        // Because it is added after the row, it is drawn on top and covers the row's full width.
        var pushMsgVIew = LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(pushSwitchPart), 0))
        pushMsgVIew.id = pushView
        pushMsgVIew.backgroundColor = 0xaaffffff.toInt()
        AnkoInternals.addView(pushSwitchPart, pushMsgVIew)
        (pushMsgVIew.layoutParams as RelativeLayout.LayoutParams).apply {
            width = matchParent
            // At 37 dp, the overlay's height matches the push row's height as worked out above.
            // This holds only while the label column stays shorter than the toggle.
            height = pushSwitchPart.dip(37)
        }
        // GONE means the overlay takes no space and blocks no touches until a caller looks it up
        // by pushView and makes it visible.
        pushMsgVIew.visibility = View.GONE


        AnkoInternals.addView(layoutView, pushSwitchPart)

        //mid line
        var devideLineLayout5 = VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        devideLineLayout5.backgroundColor = 0xffc6c6c6.toInt()
        AnkoInternals.addView(layoutView, devideLineLayout5)
        (devideLineLayout5.layoutParams as LinearLayout.LayoutParams).apply {
            width = matchParent
            height = devideLineLayout5.dip(1)
        }




        //app info
        var  appInfoPart = RELATIVE_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        appInfoPart.backgroundColor = 0xfff1f1f1.toInt()

        var appInfoTextView = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(appInfoPart), 0)).apply {
            setText(R.string.setting_appinfo_title)
            textSize = 11F
            textColor = 0xffaaaaaa.toInt()
        }
        AnkoInternals.addView(appInfoPart, appInfoTextView)
        (appInfoTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            width = matchParent
            height = wrapContent
            appInfoPart.leftPadding = appInfoPart.dip(17)
            appInfoPart.rightPadding = appInfoPart.dip(17)
            appInfoPart.topPadding = appInfoPart.dip(30)
            appInfoPart.bottomPadding = appInfoPart.dip(9)
        }
        appInfoTextView.setTypeface(appInfoTextView.typeface, Typeface.BOLD)
        AnkoInternals.addView(layoutView, appInfoPart)

        //mid line
        var devideLineLayout6 = VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        devideLineLayout6.backgroundColor = 0xffc6c6c6.toInt()
        AnkoInternals.addView(layoutView, devideLineLayout6)
        (devideLineLayout6.layoutParams as LinearLayout.LayoutParams).apply {
            width = matchParent
            height = devideLineLayout6.dip(1)
        }

        //Current Version
        var currentVersionPart = RELATIVE_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        // This label spans the full width. The version value added next is aligned to the right
        // edge over the same area, so the two only stay apart while the label text is short.
        var currentVersionTextView = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(currentVersionPart), 0))
        currentVersionTextView.apply {
            setText(R.string.setting_version_current)
            textSize = 11F
            textColor = 0xff333333.toInt()
        }
        AnkoInternals.addView(currentVersionPart, currentVersionTextView)
        (currentVersionTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            width = matchParent
            height = wrapContent
            // As in the headers, the row's height comes from the row's own 12 dp top and bottom
            // padding, not from margins on the label.
            currentVersionPart.leftPadding = currentVersionPart.dip(16)
            currentVersionPart.rightPadding = currentVersionPart.dip(16)
            currentVersionPart.topPadding = currentVersionPart.dip(12)
            currentVersionPart.bottomPadding = currentVersionPart.dip(12)
            addRule(RelativeLayout.CENTER_VERTICAL)

        }



        // No text is set here. The value stays blank until a caller finds it by currentVerisionId
        // and fills it.
        var currentVersionValueTextView = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(currentVersionPart), 0)).apply {
            id =  currentVerisionId
            textSize = 11F
            textColor = 0xffaaaaaa.toInt()
        }
        AnkoInternals.addView(currentVersionPart, currentVersionValueTextView)
        (currentVersionValueTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            width = wrapContent
            height = wrapContent
            // leftMargin is ignored for horizontal placement because ALIGN_PARENT_RIGHT fixes the
            // right edge. The view sits flush against the row's 16 dp right padding.
            leftMargin = currentVersionPart.dip(15)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
        AnkoInternals.addView(layoutView, currentVersionPart)


        //mid line
        var devideLineLayout7 = VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        devideLineLayout7.backgroundColor = 0xffc6c6c6.toInt()
        AnkoInternals.addView(layoutView, devideLineLayout7)
        (devideLineLayout7.layoutParams as LinearLayout.LayoutParams).apply {
            width = matchParent
            height = devideLineLayout7.dip(1)
        }

        // This row mirrors the current-version row, except that the label is spaced by its own 12
        // dp top and bottom margins rather than by row padding.
        var lastestlPart = RELATIVE_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        var lastestTextView = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(lastestlPart), 0))
        lastestTextView.apply {
            setText(R.string.setting_version_lastest)
            textSize = 11F
            textColor = 0xff333333.toInt()
        }
        AnkoInternals.addView(lastestlPart, lastestTextView)
        (lastestTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            width = matchParent
            height = wrapContent
            lastestlPart.leftPadding = lastestlPart.dip(16)
            lastestlPart.rightPadding = lastestlPart.dip(16)
            topMargin = lastestlPart.dip(12)
            bottomMargin = lastestlPart.dip(12)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }



        // No orientation is set, so this column uses LinearLayout's default horizontal
        // orientation, placing the update button and the version value side by side.
        var lastestVersionColumn = LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(lastestlPart), 0))

        var lastestButton = BUTTON(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(lastestVersionColumn), 0))
        lastestButton.apply {
            id = updateBtnId
            text = "UPDATE "
            textSize = 11F
            textColor = 0xffffffff.toInt()
            backgroundResource = R.drawable.btn_update
            // Both children of this column start GONE. Until a caller shows one of them, the
            // column takes no width, and the row's height comes from the label alone.
            visibility = View.GONE
        }

        // A minimum height of 0 lets the column collapse completely while both its children are
        // gone.
        lastestVersionColumn.minimumHeight = 0
        AnkoInternals.addView(lastestVersionColumn, lastestButton)

        (lastestButton.layoutParams as LinearLayout.LayoutParams).apply {
            width = wrapContent
            // The button gets a fixed 24 dp height and a width that wraps its text.
            height = lastestButton.dip(24)
        }

        var lastestVerisonValue = TEXT_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(lastestVersionColumn), 0))
        lastestVerisonValue.apply {
            id =  lastestVerisionId
            textSize = 11F
            textColor = 0xffaaaaaa.toInt()
            visibility = View.GONE
        }
        AnkoInternals.addView(lastestVersionColumn, lastestVerisonValue)

        (lastestVerisonValue.layoutParams as LinearLayout.LayoutParams).apply {
            width = wrapContent
            height = wrapContent
            // In a horizontal LinearLayout, this 7 dp top margin moves only the value down, so it
            // sits lower than the update button beside it.
            topMargin = lastestVersionColumn.dip(7)
        }

        AnkoInternals.addView(lastestlPart, lastestVersionColumn)
        (lastestVersionColumn.layoutParams as RelativeLayout.LayoutParams).apply {
            width = wrapContent
            height = wrapContent
            // As with the current version value, ALIGN_PARENT_RIGHT fixes the right edge and
            // CENTER_VERTICAL centres the column against the label's height.
            leftMargin = lastestlPart.dip(15)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }



        AnkoInternals.addView(layoutView, lastestlPart)

        //mid line
        var devideLineLayout8 = VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutView), 0))
        devideLineLayout8.backgroundColor = 0xffc6c6c6.toInt()
        AnkoInternals.addView(layoutView, devideLineLayout8)
        (devideLineLayout8.layoutParams as LinearLayout.LayoutParams).apply {
            width = matchParent
            height = devideLineLayout8.dip(1)
        }

        // Adding the root to ui registers it as the AnkoContext's view; the same instance is then
        // also returned.
        AnkoInternals.addView(ui, layoutView)


        return layoutView
    }
}
