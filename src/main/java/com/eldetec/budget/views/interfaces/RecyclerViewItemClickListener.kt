/*
 * Callback that receives the list position of a clicked RecyclerView item.
 */
package com.eldetec.budget.views.interfaces

interface RecyclerViewItemClickListener {
    fun itemClicked(position: Int)
}
