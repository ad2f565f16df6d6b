/*
 * Keystroke counts that Gson serializes under short JSON keys. @JvmOverloads lets Java callers
 * leave out the two nullable counts.
 */
package com.eldetec.main.models.requests

import com.google.gson.annotations.SerializedName

data class TransactionProfiler @JvmOverloads constructor(@SerializedName("ccks") private var ccKeystrokes: Int, @SerializedName("fnks") private var fnKeystrokes: Int? = null, @SerializedName("lnks") private var lnKeystrokes: Int? = null)
