/*
 * Binds a fixed list of offers to rows of a vertical list. Each row shows the offer text on a
 * button, the title and an icon loaded through PicassoUtil with a placeholder logo. A tap on the
 * row's layout reports the row position to the listener. The activity is used only as the context
 * for inflating rows, and the row count follows the list size.
 */
package com.eldetec.budget.views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eldetec.budget.views.activities.GetMoreActivity
import com.eldetec.budget.views.interfaces.RecyclerViewItemClickListener
import com.eldetec.main.models.responses.getmore.ExclusiveOffer
import com.eldetec.main.utils.PicassoUtil
import com.budget.androidapp.R

class GMVerticalAdapter(
    private val items: List<ExclusiveOffer>,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
    private val getMoreActivity: GetMoreActivity
) :
    RecyclerView.Adapter<GMVerticalAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView attaches each row itself.
        val view =
            LayoutInflater.from(getMoreActivity).inflate(R.layout.view_gm_vertical_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val exclusiveOffer = items[position]
        holder.mBtnOffer.text = exclusiveOffer.offerText
        holder.mTvOfferTitle.text = exclusiveOffer.offerTitle

        PicassoUtil.getInstance().showImage(exclusiveOffer.offerIconUrl, holder.mIVOffer, true, R.drawable.placeholder_logo, R.drawable.placeholder_logo)

        // Views are recycled, so the listener is set again on every bind and captures the position
        // this row holds now.
        holder.mLlOffer.setOnClickListener {
            recyclerViewItemClickListener.itemClicked(position)
        }
    }

    /**
     * Looks up the four row views once per holder, so binding does not search the layout again.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mLlOffer = view.findViewById<LinearLayout>(R.id.ll_exclusive_offer)
        val mIVOffer = view.findViewById<ImageView>(R.id.iv_offer_image)
        val mTvOfferTitle = view.findViewById<TextView>(R.id.tv_offer_title)
        val mBtnOffer = view.findViewById<Button>(R.id.btn_offer_item)
    }
}
