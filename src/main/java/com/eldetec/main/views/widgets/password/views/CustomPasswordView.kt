/*
 * A password entry widget that inflates layout_password, then wires a show/hide toggle, a masking
 * transformation and a blank-input check when focus is lost. Clicking the toggle area compares the
 * toggle label's current text to pick the next state, then swaps both the label and the field's
 * transformation method. The focus listener and the callers of showErrorMessage share the error
 * label and the card background, so the last call decides what is shown. The header text gets an
 * info-icon marker unless setCurrentPassField(true) was called before
 * setCustomTextForPasswordHeader.
 */
package com.eldetec.main.views.widgets.password.views

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.views.widgets.CustomEditText
import com.eldetec.main.views.widgets.CustomTextView
import com.eldetec.main.views.widgets.TextViewWithInfoIcon
import com.budget.androidapp.R

class CustomPasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs, 0), TextView.OnEditorActionListener {
    private var edtPassword:CustomEditText
    private var txtShowHidePwd: TextView
    lateinit var txtPassword:TextViewWithInfoIcon
    private var txtErrorMsg:CustomTextView
    private var clShowHidePwd:ConstraintLayout
    private var imgShowHidePassword:ImageView
    private var cvPassword:ConstraintLayout
    /**
     * Read only by setCustomTextForPasswordHeader, so it must be set before that call to drop the
     * info marker.
     */
    private var isCurrentPassField =false // default false for new password

    init {
        inflate(context, R.layout.layout_password, this)
        cvPassword = findViewById(R.id.cv_password)
        edtPassword = findViewById(R.id.edt_password)
        txtShowHidePwd = findViewById(R.id.tv_show_hide_pwd)
        txtErrorMsg = findViewById(R.id.tv_incorrect_pwd)
        clShowHidePwd = findViewById(R.id.cv_show_hide_pwd)
        txtPassword = findViewById(R.id.tv_pwd)
        imgShowHidePassword = findViewById(R.id.iv_show_hide_pwd)
        // The flag is still false at this point, so the initial header always carries the
        // info-icon marker.
        txtPassword.setText(context.getString(R.string.txt_password) + " " + "[img src=ic_info/]",R.style.PasswordLabel)
        initUI()
    }

    private fun initUI() {
        setListeners()
    }

    private fun setListeners() {
        clShowHidePwd.setOnClickListener{
            when {
                // The label is compared to txt_show_pwd ignoring case. A match switches to plain
                // text, and any other label text re-masks the field.
                txtShowHidePwd.text.toString()
                    .equals(context.getString(R.string.txt_show_pwd), true) -> {
                    txtShowHidePwd.text = context.getString(R.string.txt_hide)
                    edtPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Resets the cursor to the end of the text after the transformation is
                    // swapped, so typing continues at the end.
                    edtPassword.setSelection(edtPassword.length())
                }
                else -> {
                    txtShowHidePwd.text = context.getString(R.string.txt_show)
                    edtPassword.transformationMethod = MyPasswordTransformationMethod()
                    edtPassword.setSelection(edtPassword.length())
                }
            }
        }
        // The field starts masked, matching the else branch of the toggle.
        edtPassword.transformationMethod = MyPasswordTransformationMethod()

        // The listener keeps a reference to this view so it can reach the private field and error
        // label.
        edtPassword.onFocusChangeListener = PasswordFocusChangeListener(this)
    }

    fun setCustomTextForPasswordHeader(text: String){
        txtPassword.setText(if (isCurrentPassField) text else "$text [img src=ic_info/]", R.style.PasswordLabel)
    }

    fun setCustomHintText(hintText:String){
        edtPassword.hint = hintText
    }

    fun setCurrentPassField(currentPassField: Boolean){
        isCurrentPassField = currentPassField
    }

    fun showErrorMessage(showError:Boolean){
        txtErrorMsg.visibility = if (showError) View.VISIBLE else View.GONE
        cvPassword.setBackgroundResource(if (showError) R.drawable.border_red else R.drawable.cardview_border)
        // The message text is only replaced when the field is empty. Otherwise it keeps whatever
        // text was set before, and this also happens when hiding the error.
        if(TextUtils.isEmpty(edtPassword.text.toString())){
            txtErrorMsg.setText(R.string.txt_pwd_inline_empty_error)
        }
    }

    /**
     * Only IME_ACTION_DONE is consumed. Any other action returns false so the default editor
     * handling still runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when(actionId){
            EditorInfo.IME_ACTION_DONE->{
                edtPassword.imeOptions = EditorInfo.IME_ACTION_DONE
                return true
            }
        }
       return false
    }

    fun getText(): Editable {
        // Throws if the field's editable is null.
        return edtPassword.text!!
    }

    fun setMoreInfoClickListener(mTextClickListener: TextViewWithInfoIcon.IOnInfoIconClickListener) {
        txtPassword.setonInfoIconClickListener(mTextClickListener)
    }

    private class PasswordFocusChangeListener(private val parentView: CustomPasswordView) :
        OnFocusChangeListener{
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if(!hasFocus){
                // Trims every character up to and including space, so "  " becomes "" and counts
                // as empty.
                val password = parentView.edtPassword.text.toString().trim{it <= ' '}
                if(TextUtils.isEmpty(password)){
                    // Writes the trimmed empty string back, clearing whitespace-only input.
                    parentView.edtPassword.setText(password)
                    parentView.txtErrorMsg.setText(R.string.txt_pwd_inline_empty_error)
                    parentView.showErrorMessage(true)
                    return
                }
            }
            // Reached when focus is gained or when non-blank text loses focus, and either case
            // clears the error state.
            parentView.showErrorMessage(false)
        }
    }

    private class MyPasswordTransformationMethod : PasswordTransformationMethod() {

        override fun getTransformation(source: CharSequence, view: View?): CharSequence {
            return PasswordCharSequence(source)
        }

        inner class PasswordCharSequence(source: CharSequence) : CharSequence {
            private val mSource: CharSequence = source
            /**
             * Matches the source length so that selection and caret positions stay consistent with
             * the real text.
             */
            override val length: Int
                get() = mSource.length

            // Every character is masked with the asterisk resource
            override fun get(index: Int): Char {
                // Looks up the resource on every call and uses only its first character.
                return AppUtil.getAppResources().getString(R.string.asterisk).toCharArray()[0]
            }

            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                return mSource.subSequence(startIndex, endIndex)
            }
        }
    }
}
