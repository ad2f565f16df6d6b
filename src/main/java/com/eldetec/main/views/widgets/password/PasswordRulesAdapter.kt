/*
 * Shows each password rule as a list row with its text and a check or cross icon. The adapter
 * holds no rule data itself; counts and values come from the presenter. getItemCount asks the
 * presenter for the rule count. onBindViewHolder passes the row holder back to the presenter as an
 * IPasswordRulesView, and the presenter writes the text and chooses the icon.
 */
package com.eldetec.main.views.widgets.password

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.main.views.widgets.password.interfaces.IPasswordRulesView
import com.eldetec.main.views.widgets.password.presenter.PasswordWithStrengthIndicatorPresenter
import com.budget.androidapp.R

class PasswordRulesAdapter(private var passwordWithStrengthIndicatorPresenter: PasswordWithStrengthIndicatorPresenter?) :
    RecyclerView.Adapter<PasswordRulesAdapter.PasswordRuleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PasswordRuleViewHolder {
        return PasswordRuleViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_password_rule,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // Returns 0 when the presenter is null. It is also 0 until the presenter's
        // getPasswordRules has filled its list.
        return passwordWithStrengthIndicatorPresenter?.getPasswordRulesCount()?:0
    }

    override fun onBindViewHolder(holder: PasswordRuleViewHolder, position: Int) {
        // The presenter reads the rule at this position, sets its text, then calls exactly one of
        // the two icon setters.
        passwordWithStrengthIndicatorPresenter?.setPasswordRulesListData(holder, position)
    }

    class PasswordRuleViewHolder(view: View) : RecyclerView.ViewHolder(view),
        IPasswordRulesView {

        private var imgRuleCheck: ImageView = itemView.findViewById(R.id.img_rule_check)
        private var txtPasswordRule: TextView = itemView.findViewById(R.id.txt_password_rule)

        override fun setPasswordRule(passwordRule: String) {
            txtPasswordRule.text = passwordRule
        }

        /**
         * Each bind sets one icon or the other, so a recycled row never keeps the previous rule's
         * check mark.
         */
        override fun setPasswordRuleVerified() {
            imgRuleCheck.setImageResource(R.drawable.img_checkmark)
        }

        override fun setPasswordRuleNotVerified() {
            imgRuleCheck.setImageResource(R.drawable.img_close)
        }

    }


}
