/*
 * Shows a full-screen overlay of offers and passes its lifecycle events to an injected
 * RoktWidgetViewModel. onCreate builds a Dagger component with the execute id from the launching
 * intent, injects the view model, inflates the subclass's layout and sets up the background,
 * title, offer pages and footer. It then observes the view model's offer-change and
 * configuration-change streams. Two flags and the current offer index are saved and restored, so a
 * recreated activity does not report the widget load or first interaction a second time.
 * Subclasses supply the layout and a configuration-change hook.
 */
package com.rokt.roktsdk.internal.overlay

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.text.HtmlCompat

import com.rokt.roktsdk.R
import com.rokt.roktsdk.Rokt
import com.rokt.roktsdk.internal.dagger.widget.DaggerWidgetComponent
import com.rokt.roktsdk.internal.dagger.widget.WidgetModule
import com.rokt.roktsdk.internal.util.setBackgroundColorMap
import com.rokt.roktsdk.internal.util.setTextStyleViewData
import com.rokt.roktsdk.internal.util.setTintColor
import com.rokt.roktsdk.internal.viewmodel.RoktWidgetViewModel
import com.rokt.roktsdk.internal.views.FooterView
import com.rokt.roktsdk.internal.views.setupOfferView

import javax.inject.Inject

/**
 * The subclass layout must contain every view id looked up here, because each findViewById result
 * is used without a null check.
 */
internal abstract class OverlayActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key read by executeId and passed to WidgetModule.
         */
        const val EXECUTE_ID_KEY = "EXECUTE_ID"
        private const val KEY_CURRENT_OFFER_INDEX = "OfferIndex"
        private const val KEY_NOTIFIED_WIDGET_SHOW = "NotifiedWidgetShow"
        private const val KEY_NOTIFIED_WIDGET_INTERACTION = "NotifiedWidgetInteraction"
    }

    @get:LayoutRes
    abstract val layoutResource: Int

    /**
     * Read lazily on first use in onCreate; an intent without this extra yields an empty string
     * instead of null.
     */
    private val executeId: String by lazy {
        intent.getStringExtra(EXECUTE_ID_KEY) ?: ""
    }

    /**
     * Set during onCreate; any callback that reads it before injection throws, which is why
     * onConfigurationChanged checks isInitialized.
     */
    @Inject
    lateinit var roktWidgetViewModel: RoktWidgetViewModel

    /**
     * Both flags go into the saved state, so they survive recreation.
     */
    private var alreadyNotifiedOfWidgetShow = false
    private var alreadyNotifiedOfFirstUserInteraction = false

    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The view model may not be injected yet
        if (this::roktWidgetViewModel.isInitialized) {
            roktWidgetViewModel.onConfigurationChanged()
        }
    }

    override fun finish() {
        // super.finish() makes isFinishing true, so a repeated finish (e.g. two taps on close)
        // calls onFinish only the first time.
        if (!isFinishing) {
            roktWidgetViewModel.onFinish()
        }

        super.finish()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Android calls this after onCreate, so the view model and offer pages already exist; a
        // saved index of 2 reopens on the third page.
        roktWidgetViewModel.currentOfferIndex = savedInstanceState.getInt(KEY_CURRENT_OFFER_INDEX, 0)
        alreadyNotifiedOfWidgetShow = savedInstanceState.getBoolean(KEY_NOTIFIED_WIDGET_SHOW, false)
        alreadyNotifiedOfFirstUserInteraction = savedInstanceState.getBoolean(KEY_NOTIFIED_WIDGET_INTERACTION, false)
        val container = findViewById<ViewAnimator>(R.id.offers_container)
        container.displayedChild = roktWidgetViewModel.currentOfferIndex
    }

    override fun onResume() {
        super.onResume()

        // onResume runs on every return to the foreground; the flag limits onWidgetLoaded to the
        // first one.
        if (!alreadyNotifiedOfWidgetShow) {
            roktWidgetViewModel.onWidgetLoaded()
            alreadyNotifiedOfWidgetShow = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_OFFER_INDEX, roktWidgetViewModel.currentOfferIndex)
        outState.putBoolean(KEY_NOTIFIED_WIDGET_SHOW, alreadyNotifiedOfWidgetShow)
        outState.putBoolean(KEY_NOTIFIED_WIDGET_INTERACTION, alreadyNotifiedOfFirstUserInteraction)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        // onUserInteraction fires for every touch or key event; only the first is reported.
        if (!alreadyNotifiedOfFirstUserInteraction) {
            roktWidgetViewModel.onFirstUserInteraction()
            alreadyNotifiedOfFirstUserInteraction = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that vector resources are enabled before any views are
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)

        // Injection must precede setContentView and setupView, since both read the view model.
        DaggerWidgetComponent.builder()
            .appComponent(Rokt.appComponent)
            .widgetModule(WidgetModule(this, executeId))
            .build()
            .inject(this)

        setContentView(layoutResource)
        setupView()

        // Each emission advances the container by exactly one page.
        roktWidgetViewModel.offerChangedStatus.observeForever {
            findViewById<ViewAnimator>(R.id.offers_container).showNext()
        }

        // The subclass hook runs first, then background, title and footer are rebuilt; offer pages
        // receive this stream directly in setupOfferViews.
        roktWidgetViewModel.configurationChangedStatus.observeForever {
            onConfigurationChange()
            // Update changes
            setupModuleBackground()
            setupTitleView()
            setupFooterView()
        }
    }

    @CallSuper
    override fun onDestroy() {
        // Unload is sent only when the activity is really closing, not when it is destroyed for
        // recreation.
        if (isFinishing) {
            roktWidgetViewModel.sendUnloadCallback()
        }
        super.onDestroy()
    }

    private fun setupView() {
        setupModuleBackground()

        val offersContainer = findViewById<ViewAnimator>(R.id.offers_container)
        offersContainer.inAnimation = AnimationUtils.loadAnimation(this, R.anim.offer_fade_in)
        offersContainer.outAnimation = AnimationUtils.loadAnimation(this, R.anim.offer_fade_out)
        // The first page appears without a fade-in, and the container is measured from the visible
        // page alone.
        offersContainer.animateFirstView = false
        offersContainer.measureAllChildren = false

        setSupportActionBar(findViewById(R.id.toolbar))
        setupTitleView()
        setupOfferViews()
        setupFooterView()
    }

    abstract fun onConfigurationChange()

    private fun setupModuleBackground() {
        val widgetParent = findViewById<View>(R.id.widgetParent)
        widgetParent.setBackgroundColorMap(roktWidgetViewModel.placementBackgroundColor, roktWidgetViewModel.errorHandler)
    }

    private fun setupTitleView() {
        // With no title data, the toolbar keeps its inflated look and the close button gets no
        // click listener.
        roktWidgetViewModel.titleViewData?.let { titleViewData ->
            val toolbarContainer = findViewById<View>(R.id.toolbarContainer)
            toolbarContainer.setBackgroundColorMap(titleViewData.backgroundColor, roktWidgetViewModel.errorHandler)

            val toolbarCloseButtonBackground = findViewById<ImageView>(R.id.imgCloseButtonBackground)
            toolbarCloseButtonBackground.visibility = roktWidgetViewModel.closeButtonCircleVisibility()
            toolbarCloseButtonBackground.setTintColor(titleViewData.closeButtonCircleColor, roktWidgetViewModel.errorHandler)

            val toolbarClose = findViewById<ImageView>(R.id.close)
            toolbarClose.setOnClickListener { finish() }
            toolbarClose.setTintColor(titleViewData.closeButtonColor, roktWidgetViewModel.errorHandler)

            val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
            toolbarTitle.setTextStyleViewData(titleViewData.textStyleViewData, roktWidgetViewModel.errorHandler)
            // Legacy HTML mode, so the title text may carry markup.
            toolbarTitle.text = HtmlCompat.fromHtml(titleViewData.text, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
        }
    }

    private fun setupOfferViews() {
        val offersContainer = findViewById<ViewAnimator>(R.id.offers_container)
        // setupOfferView is called once for each offer view model, in list order, with the
        // full-screen offer layout.
        roktWidgetViewModel.offerViewModels.forEach { offerViewModel ->
            offersContainer.setupOfferView(R.layout.v_fullscreen_offer, offerViewModel, roktWidgetViewModel.errorHandler, roktWidgetViewModel.linkClickHandler, roktWidgetViewModel.configurationChangedStatus)
        }
    }

    private fun setupFooterView() {
        // Called again on configuration changes, so the footer is re-bound to the view model's
        // current footerViewModel.
        findViewById<FooterView>(R.id.footerView)
            .let {
                it.viewModel = roktWidgetViewModel.footerViewModel
            }
    }
}
