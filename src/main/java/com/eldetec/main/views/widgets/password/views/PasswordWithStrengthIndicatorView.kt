/*
 * A ConstraintLayout that inflates a password field with three stacked strength bars, a strength
 * label, a collapsible list of rules and an inline error message, and hands the rule and strength
 * logic to PasswordWithStrengthIndicatorPresenter. Each edit goes through
 * PasswordTextChangeListener to the presenter's onPasswordInputTextChanged, whose count is passed
 * to showPasswordStrengthProgress. That method clears the bars and calls the presenter's
 * getStrengthRange. The overridden show*Progress methods then fill the bars cumulatively. Focus
 * changes show the rules while editing, and on leaving the field they hide the rules and show any
 * error. Header, hint, editor-action and info-icon calls are forwarded to the nested
 * CustomPasswordView.
 */
package com.eldetec.main.views.widgets.password.views

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.views.widgets.CustomEditText
import com.eldetec.main.views.widgets.CustomTextView
import com.eldetec.main.views.widgets.TextViewWithInfoIcon
import com.eldetec.main.views.widgets.password.PasswordRulesAdapter
import com.eldetec.main.views.widgets.password.interfaces.IPasswordWithStrengthIndicatorView
import com.eldetec.main.views.widgets.password.presenter.PasswordWithStrengthIndicatorPresenter
import com.budget.androidapp.R

class PasswordWithStrengthIndicatorView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs, 0), IPasswordWithStrengthIndicatorView {
    //add other constructors if this view is used programmatically
    private lateinit var etPassword: CustomEditText
    private lateinit var pbWeak: ProgressBar
    private lateinit var pbFair: ProgressBar
    private lateinit var pbStrong: ProgressBar
    private lateinit var txtPasswordStrength: TextView
    private lateinit var rvPasswordRules: RecyclerView
    private lateinit var txtShowHidePasswordRules: TextView
    private lateinit var clPasswordRules: ConstraintLayout
    private lateinit var clShowHidePwd: ConstraintLayout
    private lateinit var txtShowHidePwd: TextView
    private lateinit var txtErrorMsg: CustomTextView
    private lateinit var cvPassword: ConstraintLayout
    private lateinit var cvPasswordRules: CardView
    lateinit var txtPasswordHeader: TextViewWithInfoIcon

    /**
     * Nullable, but set in initUI and never cleared, so the later !! uses hold once construction
     * ends. The `= null` initializer must stay above the init block, because Kotlin runs
     * initializers and init blocks in declaration order, and a later `= null` would wipe the
     * presenter.
     */
    private var passwordWithStrengthIndicatorPresenter: PasswordWithStrengthIndicatorPresenter? = null
    private var passwordRulesAdapter: PasswordRulesAdapter? = null

    private lateinit var viewCustomPassword: CustomPasswordView

    private val hundredProgress = 100

    /**
     * Inflating first is required: every lateinit view field is assigned by findViewById in initUI
     * and throws if read before that.
     */
    init {
        View.inflate(context, R.layout.layout_password_with_strength_indicator, this)
        initUI()
    }

    private fun initUI() {
        etPassword = findViewById(R.id.edt_password)
        pbWeak = findViewById(R.id.pb_weak_strength)
        pbFair = findViewById(R.id.pb_fair_strength)
        pbStrong = findViewById(R.id.pb_strong_strength)
        txtPasswordStrength = findViewById(R.id.txt_label_password_strength)
        rvPasswordRules = findViewById(R.id.rv_password_rules)
        txtShowHidePasswordRules = findViewById(R.id.txt_label_password_rules)
        clPasswordRules = findViewById(R.id.cl_password_rules)
        clShowHidePwd = findViewById(R.id.cv_show_hide_pwd)
        txtShowHidePwd = findViewById(R.id.tv_show_hide_pwd)
        txtErrorMsg = findViewById(R.id.tv_incorrect_pwd)
        cvPassword = findViewById(R.id.cv_password)
        cvPasswordRules = findViewById(R.id.cv_password_rules)
        txtPasswordHeader = findViewById(R.id.tv_pwd)
        viewCustomPassword = findViewById(R.id.view_custom_password)
        // On IME_ACTION_NEXT, moves focus to the next view below. The event is consumed (true)
        // only when that focus request fails; otherwise false lets the keyboard's default handling
        // run.
        etPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    val editText = v?.focusSearch(View.FOCUS_DOWN)
                    if (!editText!!.requestFocus(View.FOCUS_FORWARD)) {
                        return true
                    }
                }
                return false
            }

        })
        passwordWithStrengthIndicatorPresenter = PasswordWithStrengthIndicatorPresenter(this)
        // Starts the presenter's strength range at a count of 0 before any text is typed.
        passwordWithStrengthIndicatorPresenter?.getStrengthRange(0)
        setListeners()
        initPassStrengthAdapter()
    }
    /**
     * Checks run in order, and the first failure shows the error and returns false: blank after
     * trimming chars <= ' ', then trimmed length below MINIMUM_PASSWORD_LENGTH, then the
     * presenter's rule check on the untrimmed text. The message finally shown is decided inside
     * showErrorMessage, which may replace the text set here.
     */
    fun isPasswordValid(): Boolean{
        if (TextUtils.isEmpty(etPassword.text.toString().trim {it <= ' '})){
            txtErrorMsg.text = AppUtil.getAppResources().getString(R.string.txt_pwd_inline_empty_error)
            showErrorMessage(true)
            return false
        }
        if(etPassword.text.toString().trim().length < PasswordWithStrengthIndicatorPresenter.MINIMUM_PASSWORD_LENGTH){
            txtErrorMsg.text = AppUtil.getAppResources().getString(R.string.password_length_error)
            showErrorMessage(true)
            return false
        }
        if(!passwordWithStrengthIndicatorPresenter!!.isPasswordValid(getText().toString())){
            showErrorMessage(true)
            return false
        }
        return true
    }

    private fun setListeners() {
        etPassword.addTextChangedListener(PasswordTextChangeListener(this))
        txtShowHidePasswordRules.setOnClickListener(ShowHidePasswordRulesListener(this))
        etPassword.onFocusChangeListener = PasswordFocusChangeListener(this)
    }

    private fun initPassStrengthAdapter() {
        // The presenter is asked for the rules before the adapter is built on top of it.
        passwordWithStrengthIndicatorPresenter?.getPasswordRules()
        passwordRulesAdapter = PasswordRulesAdapter(passwordWithStrengthIndicatorPresenter)
        rvPasswordRules.layoutManager = LinearLayoutManager(context)
        rvPasswordRules.adapter = passwordRulesAdapter
    }

    private fun showPasswordRules() {
        // Refreshes the adapter so each rule's row matches the text typed while the list was
        // hidden.
        passwordRulesAdapter?.notifyDataSetChanged()
        txtShowHidePasswordRules.text = AppUtil.getAppResources().getString(R.string.hide_pwd_rules)
        cvPasswordRules.visibility = View.VISIBLE
    }

    private fun hidePasswordRules() {
        txtShowHidePasswordRules.text = AppUtil.getAppResources().getString(R.string.show_pwd_rules)
        cvPasswordRules.visibility = View.GONE
    }

    private fun isPasswordRulesViewVisible(): Boolean {
        return cvPasswordRules.visibility == View.VISIBLE
    }

    /**
     * The bars are cleared first, because the show*Progress methods only raise the bars up to
     * their own level. Without the reset, a bar filled by a stronger earlier value would stay
     * filled.
     */
    private fun showPasswordStrengthProgress(strengthCount: Int) {
        pbWeak.progress = 0
        pbFair.progress = 0
        pbStrong.progress = 0

        passwordWithStrengthIndicatorPresenter?.getStrengthRange(strengthCount)
    }

    override fun getPasswordRules(): List<String> {
        // Rule texts come from a string-array resource, in the array's order.
        return AppUtil.getAppResources().getStringArray(R.array.password_strength_rules).toList()
    }
    /**
     * Fails if the presenter rejects the text, or if the text equals value while ignoring case.
     * For example, "Admin1" against "admin1" returns false and shows the error.
     */
    fun isSameAsUsernameOrWizard(value : String): Boolean {
        if(!passwordWithStrengthIndicatorPresenter!!.isPasswordValid(getText().toString())){
            showErrorMessage(true)
            return false
        }
        if(getText().toString().equals(value,true)){
            showErrorMessage(true)
            return  false
        }
        return true
    }
    private class ShowHidePasswordRulesListener (passwordWithStrengthIndicatorView: PasswordWithStrengthIndicatorView): View.OnClickListener{
        private val parentView = passwordWithStrengthIndicatorView
        override fun onClick(v: View?) {
            if (parentView != null && parentView.isPasswordRulesViewVisible()) {
                parentView.hidePasswordRules()
            } else {
                parentView?.showPasswordRules()
            }
        }
    }

    private class PasswordTextChangeListener (passwordWithStrengthIndicatorView: PasswordWithStrengthIndicatorView): TextWatcher {
        private val parentView = passwordWithStrengthIndicatorView
        override fun afterTextChanged(s: Editable?) {
            // The presenter's count for the new text drives the bars. 10 is used only when the
            // presenter is null.
            val passwordStrengthCount = parentView?.passwordWithStrengthIndicatorPresenter?.onPasswordInputTextChanged(s.toString()) ?: 10
            parentView?.showPasswordStrengthProgress(passwordStrengthCount)
            // The open rules list is refreshed on every edit so each rule's state follows the
            // typed text.
            if(parentView!=null && parentView.isPasswordRulesViewVisible()){
                parentView.passwordRulesAdapter?.notifyDataSetChanged()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Any shown error is hidden as soon as the user starts changing the text.
            parentView?.showErrorMessage(false)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
    /**
     * Asserts the field's Editable is non-null. The text is returned as typed, without trimming.
     */
    fun getText() : Editable{
        return etPassword.text!!
    }
   /**
    * Sets the error label's visibility and the red or normal border first, then picks the message
    * even when hiding. Empty raw text gives the empty message. Trimmed length below the minimum
    * gives the length message. Otherwise the generic error is used, only if the presenter rejects
    * the text. The empty test here does not trim, so "   " falls to the length branch.
    */
   private fun showErrorMessage(showError : Boolean) {
       txtErrorMsg.visibility = if (showError) View.VISIBLE else View.GONE
       cvPassword.setBackgroundResource(if (showError) R.drawable.border_red else R.drawable.cardview_border)
       val isValidPwd = if (TextUtils.isEmpty(etPassword.text.toString())) {
           txtErrorMsg.text = AppUtil.getAppResources().getString(R.string.txt_pwd_inline_empty_error)
           true
       }else if(etPassword.text.toString().trim().length < PasswordWithStrengthIndicatorPresenter.MINIMUM_PASSWORD_LENGTH){
           txtErrorMsg.text = AppUtil.getAppResources().getString(R.string.password_length_error)
           true
       } else passwordWithStrengthIndicatorPresenter?.isPasswordValid(etPassword.text.toString()) ?: true
       if (!isValidPwd) {
           txtErrorMsg.text = AppUtil.getAppResources().getString(R.string.txt_pwd_error)
       }
    }

    class PasswordFocusChangeListener(customPasswordView: PasswordWithStrengthIndicatorView): View.OnFocusChangeListener{
        private val parentView = customPasswordView
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus.not()) {
                //hide rules view
                parentView.hidePasswordRules()
                // Text made only of spaces and control chars, such as "   ", is cleared. setText
                // fires the text watcher, which hides the error. So the clear must run before the
                // check below, which shows the empty-field error again.
                if (parentView.etPassword.text.toString().contains(" ")) {
                    if(TextUtils.isEmpty(parentView.etPassword.text.toString().trim(){it <= ' '})){
                        parentView.etPassword.setText("")
                    }
                }
            if(TextUtils.isEmpty(parentView.etPassword.text.toString().trim(){it <= ' '})){
                parentView.txtErrorMsg.text = AppUtil.getAppResources().getString(R.string.txt_pwd_inline_empty_error)
                parentView.showErrorMessage(true)
            }else{
                // The presenter check here is given the trimmed text.
                if (!parentView.passwordWithStrengthIndicatorPresenter!!.isPasswordValid(parentView.etPassword.text.toString().trim {it <= ' '})) {
                    parentView.txtErrorMsg.text = AppUtil.getAppResources().getString(R.string.txt_pwd_error)
                    parentView.showErrorMessage(true)
                }
            }
            } else {
                // show rules view
                parentView.showPasswordRules()
                // Entering the field shows the rules and hides any error shown from the last focus
                // loss.
                parentView.showErrorMessage(false)
            }
        }
    }
    /**
     * Only the first bar is filled, to the given progress, with the weak drawable.
     */
    override fun showWeakProgress(progress: Int) {
        txtPasswordStrength.text = AppUtil.getAppResources().getString(R.string.weak)
        pbWeak.setProgressDrawableTiled(ContextCompat.getDrawable(
            context,
            R.drawable.bg_progress_bar_weak
        ))
        pbWeak.progress = progress
    }

    override fun showFairProgress(progress: Int) {
        txtPasswordStrength.text = AppUtil.getAppResources().getString(R.string.fair)
        // The first bar is recoloured with the fair drawable and set full. The second bar takes
        // the given progress, so showFairProgress(40) leaves bars at 100, 40 and 0.
        pbWeak.setProgressDrawableTiled(ContextCompat.getDrawable(
            context,
            R.drawable.bg_progress_bar_fair
        ))
        pbFair.setProgressDrawableTiled(ContextCompat.getDrawable(
            context,
            R.drawable.bg_progress_bar_fair
        ))
        pbWeak.progress = hundredProgress
        pbFair.progress = progress
    }

    /**
     * All three bars take the strong drawable. The first two are set full and the third takes the
     * given progress.
     */
    override fun showStrongProgress(progress: Int) {
        txtPasswordStrength.text = AppUtil.getAppResources().getString(R.string.strong)
        pbWeak.setProgressDrawableTiled(ContextCompat.getDrawable(
            context,
            R.drawable.bg_progress_bar_strong
        ))
        pbFair.setProgressDrawableTiled(ContextCompat.getDrawable(
            context,
            R.drawable.bg_progress_bar_strong
        ))
        pbStrong.setProgressDrawableTiled(ContextCompat.getDrawable(
            context,
            R.drawable.bg_progress_bar_strong
        ))
        pbWeak.progress = hundredProgress
        pbFair.progress = hundredProgress
        pbStrong.progress = progress
    }
    /**
     * Goes to the nested CustomPasswordView, not to the txtPasswordHeader field, which is looked
     * up separately.
     */
    fun setCustomTextForPasswordHeader(text: String){
        viewCustomPassword.setCustomTextForPasswordHeader(text)
    }
    fun setCustomHintText(hintText : String){
        viewCustomPassword.setCustomHintText(hintText)
    }

    /**
     * Forwards the editor action to the nested CustomPasswordView. It does not pass through the
     * listener set on etPassword in initUI.
     */
    fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?) {
        viewCustomPassword.onEditorAction(v, actionId, event)
    }
    fun setMoreInfoClickListener(mTextClickListener: TextViewWithInfoIcon.IOnInfoIconClickListener){
        viewCustomPassword.setMoreInfoClickListener(mTextClickListener)
    }


}
