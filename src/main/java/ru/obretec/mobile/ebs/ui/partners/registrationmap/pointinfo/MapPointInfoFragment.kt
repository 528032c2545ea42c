/*
 * Shows a bottom panel with a partner place's name, hours and address, and lets the user switch it
 * between a compact and an expanded layout. The host creates it through newInstance, gives it the
 * parent ConstraintLayout and callbacks through the setters, and the fragment reports route,
 * close, report and expand/collapse events back through them. Taps on the peek area and vertical
 * swipes call expand or collapse. Those rewrite constraints on a cloned ConstraintSet, start fade
 * animations and, when a parent container is set, animate the change with an AutoTransition. The
 * route button's rounded corners are animated in step with that transition through a shared corner
 * animator field.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.google.android.gms.maps.model.LatLng
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.utils.SwipeTouchListener

class MapPointInfoFragment : Fragment() {

    companion object {

        /**
         * Stores the place in the arguments bundle, which the framework keeps when it recreates
         * the fragment, so onCreateView reads it from there instead of from a field.
         */
        fun newInstance(partnerPlace: PartnerPlace): MapPointInfoFragment {
            val xNewInstance = MapPointInfoFragment()
            val xArguments = Bundle()
            xArguments.putParcelable(PARTNER_PLACE_KEY, partnerPlace)
            xNewInstance.arguments = xArguments
            return xNewInstance
        }

        private const val PARTNER_PLACE_KEY = "PARTNER_PLACE_KEY"
    }

    /**
     * Current panel state. It lives on the fragment rather than the view, so a recreated view is
     * rebuilt in the same state; only expand and collapse change it, as their last step.
     */
    private var mExpanded = false

    /**
     * Scene root for the delayed transition. While it is null, expand and collapse jump to the new
     * layout with no bounds animation, and the corner animator is never started.
     */
    private var mContainer: ConstraintLayout? = null

    /**
     * Background of the route button, kept so corner radius animators can target it; set in
     * setupBuildRouteBackground and cleared in onDestroy.
     */
    private var mButtonBackground: Drawable? = null

    /**
     * Most recent corner animator. The constrain*BuildRoute methods only build it, and
     * runTransition starts it when the transition begins.
     */
    private var mCornerAnimator: Animator? = null

    private val mDurationLong = 200L

    private val mDurationShort = 100L

    /**
     * Fade timing when collapsing: the button text fades out from 100 ms to 200 ms (mDelay plus
     * mDurationShort), while the fail texts fade over 0 to 200 ms.
     */
    private val mDelay = 100L

    /**
     * Callbacks default to no-op objects, so events that arrive before the host sets them are
     * ignored instead of failing.
     */
    private var mOnExpandOrCollapseAction: (Boolean) -> Unit = NoOpExpandAction

    private var mOnBuildRouteAction: (LatLng) -> Unit = NoOpBuildRouteAction

    private var mOnCloseAction: () -> Unit = NoOpCloseAction

    private var mOnReportClickAction: () -> Unit = NoOpReportAction

    /**
     * fillAfter keeps the final alpha after the animation ends, so faded-out texts stay invisible
     * until the next fade-in.
     */
    private val mFadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
        duration = mDurationShort
        startOffset = mDelay
        fillAfter = true
    }

    private val mFadeOutAnimation = AlphaAnimation(1.0f, 0.0f).apply {
        duration = mDurationShort
        startOffset = mDelay
        fillAfter = true
    }

    private val mFadeInAnimation2 = AlphaAnimation(0.0f, 1.0f).apply {
        duration = mDurationLong
        startOffset = mDelay
        fillAfter = true
    }

    /**
     * Unlike the other three fades, this one has no start offset, so the fail texts start fading
     * at once when collapsing.
     */
    private val mFadeOutAnimation2 = AlphaAnimation(1.0f, 0.0f).apply {
        duration = mDurationLong
        fillAfter = true
    }

    /**
     * Wires every listener, fills the texts from the arguments, then applies the current state
     * without animation. The !! lookups require every referenced view to exist in the inflated
     * layout.
     */
    override fun onCreateView(perInflater: LayoutInflater, perContainer: ViewGroup?, perSavedInstanceState: Bundle?): View {
        val xReturnedView = perInflater.inflate(R.layout.fragment_map_point_info, perContainer, false)
        xReturnedView.findViewById<AppCompatImageView>(Id.vMapPointInfoCloseImage)!!.setOnClickListener {
            requestClose()
        }
        // Without arguments or a stored place, the texts keep their layout values and the route
        // button gets no click listener, so tapping it does nothing.
        arguments?.let {
            val xPartnerPlace: PartnerPlace? = it.getParcelable(PARTNER_PLACE_KEY)
            xPartnerPlace?.let { xPlace ->
                xReturnedView.findViewById<AppCompatTextView>(Id.vMapPointInfoPartnerName)!!.text = xPlace.name
                xReturnedView.findViewById<AppCompatTextView>(Id.vMapPointInfoWorkingHours)!!.text = xPlace.workingHours
                xReturnedView.findViewById<AppCompatTextView>(Id.vMapPointInfoAddress)!!.text = xPlace.address
                xReturnedView.findViewById<LinearLayout>(Id.vMapPointInfoBuildRouteLayout)!!.setOnClickListener {
                    mOnBuildRouteAction(xPlace.position)
                }
            }
        }
        xReturnedView.findViewById<LinearLayout>(Id.vMapPointInfoBuildRouteLayout)!!.also {
            setupBuildRouteBackground(it)
        }
        // Tapping the peek area switches the state; the content view is looked up on each tap
        // rather than captured.
        xReturnedView.findViewById<FrameLayout>(Id.vMapPointInfoPeekLayout)!!.setOnClickListener {
            val xView = xReturnedView.findViewById<ConstraintLayout>(Id.vMapPointInfoContent)!!
            if (mExpanded) {
                collapse(xView)
            } else {
                expand(xView)
            }
        }
        xReturnedView.findViewById<AppCompatTextView>(Id.vMapPointInfoRegistrationFailReportText)!!.setOnClickListener {
            mOnReportClickAction()
        }
        // Swipe handling is attached only when the fragment has a context. Swiping down from the
        // collapsed state closes the panel, and swiping up when already expanded is ignored.
        context?.let {
            xReturnedView.setOnTouchListener(object : SwipeTouchListener(it) {
                override fun onSwipeDown() {
                    if (mExpanded) {
                        val xView = xReturnedView.findViewById<ConstraintLayout>(Id.vMapPointInfoContent)!!
                        collapse(xView)
                    } else {
                        requestClose()
                    }
                }

                override fun onSwipeUp() {
                    if (!mExpanded) {
                        val xView = xReturnedView.findViewById<ConstraintLayout>(Id.vMapPointInfoContent)!!
                        expand(xView)
                    }
                }
            })
        }
        // Sets the layout to match mExpanded without a transition; this also calls the
        // expand/collapse callback once during view creation.
        xReturnedView.findViewById<ConstraintLayout>(Id.vMapPointInfoContent)!!.also {
            if (mExpanded) {
                expand(it, true)
            } else {
                collapse(it, true)
            }
        }
        return xReturnedView
    }

    fun setParentContainer(perContainer: ConstraintLayout) {
        mContainer = perContainer
    }

    fun setOnCloseAction(perAction: () -> Unit) {
        mOnCloseAction = perAction
    }

    fun setOnBuildRouteAction(perAction: (LatLng) -> Unit) {
        mOnBuildRouteAction = perAction
    }

    fun setOnExpandOrCollapseAction(perAction: (Boolean) -> Unit) {
        mOnExpandOrCollapseAction = perAction
    }

    fun setOnReportClickAction(perAction: () -> Unit) {
        mOnReportClickAction = perAction
    }

    /**
     * Restores the rounded corners before telling the host, so the button background is back at
     * its rounded radius however the panel was left.
     */
    private fun requestClose() {
        resetCornerAnimation()
        mOnCloseAction()
    }

    /**
     * Loads the route button background from resources and installs it on the layout; the drawable
     * is kept in mButtonBackground for the corner animators.
     */
    private fun setupBuildRouteBackground(perLayout: LinearLayout) {
        context?.let {
            mButtonBackground = ContextCompat.getDrawable(it, R.drawable.v2_bg_build_route_button)
            perLayout.background = mButtonBackground
            val xBackground = mButtonBackground
            // In the expanded state the button has square corners right away
            if (mExpanded && xBackground != null) {
                val xCornerAnimator = ObjectAnimator.ofFloat(
                    xBackground,
                    "cornerRadius",
                    resources.getDimension(R.dimen.v2_map_build_route_button_corner_radius), 0f
                ).apply {
                    duration = 0L
                    startDelay = 0L
                }
                // Starting and then ending a zero-length animator sets its end value
                // synchronously, here a radius of 0.
                xCornerAnimator.start()
                xCornerAnimator.end()
                mCornerAnimator = xCornerAnimator
            }
        }
    }

    /**
     * Jumps the background's cornerRadius to the rounded dimension with the same start-then-end
     * step, and stores that finished animator as the current one.
     */
    private fun resetCornerAnimation() {
        mButtonBackground?.also {
            val xCornerAnimator = ObjectAnimator.ofFloat(
                it,
                "cornerRadius",
                0f, resources.getDimension(R.dimen.v2_map_build_route_button_corner_radius)
            ).apply {
                duration = 0L
                startDelay = 0L
            }
            xCornerAnimator.start()
            xCornerAnimator.end()
            mCornerAnimator = xCornerAnimator
        }
    }

    /**
     * Order matters: the ConstraintSet is cloned from the current layout, edited, and applied only
     * after runTransition, so beginDelayedTransition records the old bounds and animates to the
     * new ones. With perNoAnimate the change applies at once.
     */
    private fun collapse(perLayout: ConstraintLayout, perNoAnimate: Boolean = false) {
        // The host receives false before any layout change is made.
        mOnExpandOrCollapseAction(false)
        val xConstraintSet = ConstraintSet()
        xConstraintSet.clone(perLayout)
        view?.findViewById<AppCompatTextView>(Id.vMapPointBuildRouteButtonText)?.also {
            // Hidden only once the 200 ms fade-out has ended; the mExpanded check keeps the text
            // if the panel was expanded again within that delay.
            it.postDelayed({ if (!mExpanded) it.toGone() }, mDelay + mDurationShort)
        }
        // The divider disappears at once, with no fade.
        view?.findViewById<View>(Id.vMapPointInfoRouteDivider)?.also {
            it.toGone()
        }
        setPeekArrow(perLayout)
        constrainCollapsedFail(xConstraintSet)
        constrainCollapsedBuildRoute(xConstraintSet)
        constrainCollapsedAddress(perLayout, xConstraintSet)
        perLayout.findViewById<AppCompatTextView>(Id.vMapPointBuildRouteButtonText)?.also {
            it.startAnimation(mFadeOutAnimation)
        }
        perLayout.findViewById<AppCompatTextView>(Id.vMapPointInfoRegistrationFailText)?.also {
            it.startAnimation(mFadeOutAnimation2)
        }
        perLayout.findViewById<AppCompatTextView>(Id.vMapPointInfoRegistrationFailReportText)?.also {
            it.startAnimation(mFadeOutAnimation2)
        }
        if (!perNoAnimate) {
            runTransition()
        }
        xConstraintSet.applyTo(perLayout)
        mExpanded = false
    }

    /**
     * The collapsed state shows the arrow image; expand swaps in the line image.
     */
    private fun setPeekArrow(perLayout: ConstraintLayout) {
        val xImageView = perLayout.findViewById<AppCompatImageView>(Id.vMapPointInfoPeekImage)!!
        xImageView.setImageResource(R.drawable.v2_vd_map_bottom_view_peek_arrow)
    }

    /**
     * Switches the fail texts from WRAP_CONTENT to MATCH_CONSTRAINT and removes their top margins,
     * so their size comes from the layout's constraints. It also widens the gap above the bottom
     * margin view to space_big_1_3.
     */
    private fun constrainCollapsedFail(perConstraintSet: ConstraintSet) {
        perConstraintSet.constrainHeight(R.id.vMapPointInfoRegistrationFailText, ConstraintSet.MATCH_CONSTRAINT)
        perConstraintSet.constrainHeight(R.id.vMapPointInfoRegistrationFailReportText, ConstraintSet.MATCH_CONSTRAINT)
        perConstraintSet.constrainWidth(R.id.vMapPointInfoRegistrationFailReportText, ConstraintSet.MATCH_CONSTRAINT)
        perConstraintSet.setMargin(R.id.vMapPointInfoRegistrationFailText, ConstraintSet.TOP, 0)
        perConstraintSet.setMargin(R.id.vMapPointInfoRegistrationFailReportText, ConstraintSet.TOP, 0)
        perConstraintSet.setMargin(R.id.vMapPointInfoBottomMargin, ConstraintSet.TOP, resources.getDimensionPixelSize(R.dimen.space_big_1_3))
    }

    /**
     * Builds, without starting, an animator from 0 to the rounded radius, then anchors the button
     * below the working hours at its content width so the address can sit beside it.
     */
    private fun constrainCollapsedBuildRoute(perConstraintSet: ConstraintSet) {
        mButtonBackground?.also {
            val xCornerAnimator = ObjectAnimator.ofFloat(
                it,
                "cornerRadius",
                0f, resources.getDimension(R.dimen.v2_map_build_route_button_corner_radius)
            ).apply {
                duration = mDurationShort
                startDelay = mDelay
            }
            mCornerAnimator = xCornerAnimator
        }
        // In the expanded layout the top points at the address; it is cleared and reattached to
        // the working hours.
        perConstraintSet.clear(R.id.vMapPointInfoBuildRouteLayout, ConstraintSet.TOP)
        perConstraintSet.connect(R.id.vMapPointInfoBuildRouteLayout, ConstraintSet.TOP, R.id.vMapPointInfoWorkingHours, ConstraintSet.BOTTOM)
        perConstraintSet.constrainWidth(R.id.vMapPointInfoBuildRouteLayout, ConstraintSet.WRAP_CONTENT)
        perConstraintSet.setMargin(R.id.vMapPointInfoBuildRouteLayout, ConstraintSet.TOP, resources.getDimensionPixelSize(R.dimen.space_big_1))
    }

    /**
     * Narrows the address so it ends at the button's start with a space_big_1_3 gap, and limits it
     * to 4 lines. When expanded, it gets 9 lines and the full content width instead.
     */
    private fun constrainCollapsedAddress(perLayout: ConstraintLayout, perConstraintSet: ConstraintSet) {
        perLayout.findViewById<AppCompatTextView>(Id.vMapPointInfoAddress)?.also {
            it.maxLines = 4
        }
        perConstraintSet.clear(R.id.vMapPointInfoAddress, ConstraintSet.END)
        perConstraintSet.connect(R.id.vMapPointInfoAddress, ConstraintSet.END, R.id.vMapPointInfoBuildRouteLayout, ConstraintSet.START)
        perConstraintSet.setMargin(R.id.vMapPointInfoAddress, ConstraintSet.END, resources.getDimensionPixelSize(R.dimen.space_big_1_3))
    }

    /**
     * Mirrors collapse with the same clone, edit, transition and apply order, and the host is told
     * true first. The button text and divider become visible before fading in.
     */
    private fun expand(perLayout: ConstraintLayout, perNoAnimate: Boolean = false) {
        mOnExpandOrCollapseAction(true)
        val xConstraintSet = ConstraintSet()
        xConstraintSet.clone(perLayout)
        setPeekLine(perLayout)
        constrainExpandedFail(xConstraintSet)
        constrainExpandedBuildRoute(xConstraintSet)
        constrainExpandedAddress(perLayout, xConstraintSet)
        // The text must be visible before the fade-in starts, because collapse may have set it to
        // GONE after its delay.
        perLayout.findViewById<AppCompatTextView>(Id.vMapPointBuildRouteButtonText)?.also {
            it.toVisible()
        }
        perLayout.findViewById<View>(Id.vMapPointInfoRouteDivider)?.also {
            it.toVisible()
        }
        perLayout.findViewById<AppCompatTextView>(Id.vMapPointBuildRouteButtonText)?.also {
            it.startAnimation(mFadeInAnimation)
        }
        perLayout.findViewById<AppCompatTextView>(Id.vMapPointInfoRegistrationFailText)?.also {
            it.startAnimation(mFadeInAnimation2)
        }
        perLayout.findViewById<AppCompatTextView>(Id.vMapPointInfoRegistrationFailReportText)?.also {
            it.startAnimation(mFadeInAnimation2)
        }
        if (!perNoAnimate) {
            runTransition()
        }
        xConstraintSet.applyTo(perLayout)
        mExpanded = true
    }

    private fun setPeekLine(perLayout: ConstraintLayout) {
        val xImageView = perLayout.findViewById<AppCompatImageView>(Id.vMapPointInfoPeekImage)!!
        xImageView.setImageResource(R.drawable.v2_vd_map_bottom_view_peek_line)
    }

    /**
     * Restores WRAP_CONTENT sizes, gives the fail text a space_big_2 top margin and shrinks the
     * bottom gap to space_small_2.
     */
    private fun constrainExpandedFail(perConstraintSet: ConstraintSet) {
        perConstraintSet.constrainHeight(R.id.vMapPointInfoRegistrationFailText, ConstraintSet.WRAP_CONTENT)
        perConstraintSet.constrainHeight(R.id.vMapPointInfoRegistrationFailReportText, ConstraintSet.WRAP_CONTENT)
        perConstraintSet.constrainWidth(R.id.vMapPointInfoRegistrationFailReportText, ConstraintSet.WRAP_CONTENT)
        perConstraintSet.setMargin(R.id.vMapPointInfoRegistrationFailText, ConstraintSet.TOP, resources.getDimensionPixelSize(R.dimen.space_big_2))
        perConstraintSet.setMargin(R.id.vMapPointInfoBottomMargin, ConstraintSet.TOP, resources.getDimensionPixelSize(R.dimen.space_small_2))
    }

    /**
     * Builds an animator that flattens the corners from the rounded radius to 0, and moves the
     * button below the address at full constrained width.
     */
    private fun constrainExpandedBuildRoute(perConstraintSet: ConstraintSet) {
        mButtonBackground?.also {
            val xCornerAnimator = ObjectAnimator.ofFloat(
                it,
                "cornerRadius",
                resources.getDimension(R.dimen.v2_map_build_route_button_corner_radius), 0f
            ).apply {
                duration = mDurationShort
                startDelay = mDelay
            }
            mCornerAnimator = xCornerAnimator
        }
        perConstraintSet.clear(R.id.vMapPointInfoBuildRouteLayout, ConstraintSet.TOP)
        perConstraintSet.connect(R.id.vMapPointInfoBuildRouteLayout, ConstraintSet.TOP, R.id.vMapPointInfoAddress, ConstraintSet.BOTTOM)
        perConstraintSet.constrainWidth(R.id.vMapPointInfoBuildRouteLayout, ConstraintSet.MATCH_CONSTRAINT)
        perConstraintSet.setMargin(R.id.vMapPointInfoBuildRouteLayout, ConstraintSet.TOP, resources.getDimensionPixelSize(R.dimen.space_big_1_3))
    }

    /**
     * Lets the address stretch to the content's end and show up to 9 lines.
     */
    private fun constrainExpandedAddress(perLayout: ConstraintLayout, perConstraintSet: ConstraintSet) {
        perLayout.findViewById<AppCompatTextView>(Id.vMapPointInfoAddress)?.also {
            it.maxLines = 9
        }
        perConstraintSet.clear(R.id.vMapPointInfoAddress, ConstraintSet.END)
        perConstraintSet.connect(R.id.vMapPointInfoAddress, ConstraintSet.END, R.id.vMapPointInfoContent, ConstraintSet.END)
        perConstraintSet.setMargin(R.id.vMapPointInfoAddress, ConstraintSet.END, resources.getDimensionPixelSize(R.dimen.space_big_1_3))
    }

    /**
     * Records the current bounds under mContainer so the next constraint change animates over
     * mDurationLong. On start it launches the latest corner animator, whose 100 ms delay and 100
     * ms duration finish together with the 200 ms transition.
     */
    private fun runTransition(perOnTransitionEnd: () -> Unit = NoOpTransitionEndAction) {
        mContainer?.also { container ->
            val xAutoTransition = AutoTransition().apply {
                duration = mDurationLong
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {
                        mCornerAnimator?.start()
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        perOnTransitionEnd()
                    }

                    override fun onTransitionCancel(transition: Transition) {}
                    override fun onTransitionPause(transition: Transition) {}

                    override fun onTransitionResume(transition: Transition) {}
                })
            }
            // Must run before applyTo, because only changes made after this call are animated.
            TransitionManager.beginDelayedTransition(container, xAutoTransition)
        }
    }

    /**
     * Resets the corners, then drops the drawable, the container and the host callbacks. The
     * callbacks are replaced by separate reset no-op objects, so events arriving after destruction
     * reach none of the host's lambdas.
     */
    override fun onDestroy() {
        resetCornerAnimation()
        mCornerAnimator = null
        mButtonBackground = null
        mContainer = null
        mOnCloseAction = NoOpCloseResetAction
        mOnBuildRouteAction = NoOpBuildRouteResetAction
        mOnExpandOrCollapseAction = NoOpExpandResetAction
        mOnReportClickAction = NoOpReportResetAction
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
