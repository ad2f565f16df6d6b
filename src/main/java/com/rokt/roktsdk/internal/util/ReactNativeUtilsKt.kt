/*
 * Helpers for hosting a view inside React Native: a context check, two ways to re-measure and
 * re-lay out a view from native code, and senders that push height and margin changes to
 * JavaScript. Each sender builds a map of string values and emits it through RCTEventEmitter,
 * addressed by the view id.
 */
package com.rokt.roktsdk.internal.util

import android.content.Context
import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.uimanager.k0

/**
 * These keys and event names are the strings JavaScript receives, so renaming them changes the
 * events it sees.
 */
internal const val RN_FIELD_HEIGHT = "height"

internal const val RN_EVENT_HEIGHT_CHANGED = "onWidgetHeightChanged"

internal const val RN_FIELD_TOP = "marginTop"

internal const val RN_FIELD_LEFT = "marginLeft"

internal const val RN_FIELD_RIGHT = "marginRight"

internal const val RN_FIELD_BOTTOM = "marginBottom"

internal const val RN_EVENT_MARGIN_CHANGED = "onWidgetMarginChanged"

internal fun Context.isReactNativeContext() =
    this is k0

/**
 * Uses the view's current laid-out size for both specs, forcing a fresh pass without changing its
 * dimensions.
 */
internal fun View.measureExactlyAndLayout() {
    // measure and lay out the view again from the native side
    measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    )
    layout(left, top, right, bottom)
}

/**
 * Keeps the last measured width but lets the view choose its height. Layout reuses the old bounds,
 * so the new height appears in measuredHeight, not height.
 */
internal fun View.measureUnspecifiedAndLayout() {
    measure(
        View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.UNSPECIFIED)
    )
    layout(
        left,
        top,
        right,
        bottom
    )
}

internal fun notifyReactWidgetHeightChanged(reactContext: k0, id: Int, height: Int) {
    val params: WritableMap = Arguments.createMap()

    // Height is converted with pxToDp before being sent as text, whereas the margins below go out
    // unconverted.
    params.putString(RN_FIELD_HEIGHT, height.pxToDp().toString())

    val event = reactContext.getJSModule(RCTEventEmitter::class.java)
    event.receiveEvent(id, RN_EVENT_HEIGHT_CHANGED, params)
}

internal fun notifyReactWidgetMarginChanged(
    reactContext: k0,
    id: Int,
    marginLeft: Int,
    marginTop: Int,
    marginRight: Int,
    marginBottom: Int
) {

    val params: WritableMap = Arguments.createMap()
    params.putString(RN_FIELD_TOP, marginTop.toString())
    params.putString(RN_FIELD_LEFT, marginLeft.toString())
    params.putString(RN_FIELD_RIGHT, marginRight.toString())
    params.putString(RN_FIELD_BOTTOM, marginBottom.toString())

    // Emitted to the same view id that the height event uses.
    val event = reactContext.getJSModule(RCTEventEmitter::class.java)
    event.receiveEvent(id, RN_EVENT_MARGIN_CHANGED, params)
}
