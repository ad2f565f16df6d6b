/*
 * Flags strings that are inline HTML data URLs beginning data:text/html.
 */
package com.rokt.roktsdk.internal.linkscreen

internal fun String.isCustomErrorMessage() = startsWith("data:text/html")
