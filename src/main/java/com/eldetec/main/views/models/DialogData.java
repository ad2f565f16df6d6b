/*
 * Mutable bag of options for one custom alert dialog. The caller creates an instance, fills only
 * the setters it needs and passes it on, and the dialog code reads the values back through the
 * getters. Unset references stay null, unset flags false and unset numbers 0, except isCancelable,
 * which starts true. Text fields take CharSequence so styled spans survive. Click handlers come in
 * two kinds: DialogInterface listeners receive the dialog and a button index, and View listeners
 * receive the tapped view. Every setter only assigns its argument, so nothing is validated or
 * copied.
 */
package com.eldetec.main.views.models;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.eldetec.main.views.interfaces.ICustomAlertDialog;

import java.util.List;

public class DialogData {

    /**
     * Icon as an int, 0 until setIcon is called.
     */
    private int icon;
    /**
     * Starts true, so the dialog counts as cancelable unless setCancelable(false) is called
     * explicitly.
     */
    private boolean isCancelable = true;
    /**
     * Title, centred subtitle, message and button labels are CharSequence rather than String, so
     * spanned or styled text can be passed without losing its formatting.
     */
    private CharSequence title;
    private CharSequence subTitleCentered;
    private CharSequence message;
    private CharSequence positiveBtnText;
    private CharSequence negativeBtnText;
    /**
     * DialogInterface form of the button handlers, whose onClick receives the dialog and the index
     * of the pressed button rather than a View.
     */
    private DialogInterface.OnClickListener positiveBtnClick;
    private DialogInterface.OnClickListener negativeBtnClick;
    /**
     * Both colours are set to 0 explicitly, the same as an int's default, so a reader gets 0 when
     * no colour was chosen.
     */
    private int positiveButtonColor = 0;
    private int negativeButtonColor = 0;

    /**
     * Seek bar group: a flag, the maximum, the current progress and a message. Values are stored
     * exactly as given, so keeping progress between 0 and the maximum is the caller's job.
     */
    private boolean showSeekBar;
    private int seekBarMaximumValue;
    private int seekBarCurrentProgressValue;
    private String seekBarMessage;
    /**
     * Web view flag paired with the URL string that goes with it; the URL stays null until
     * setWebViewURL is called.
     */
    private boolean isShowWebView;
    private String webViewURL;
    private int titleIcon;
    /**
     * Accept handler in View form, so it receives the tapped view, not the dialog.
     */
    private View.OnClickListener acceptClick;
    /**
     * Written through setCheckboxEnabled and read through isCheckBoxEnabled, two different
     * spellings for this one field.
     */
    private boolean isCheckboxEnabled;
    /**
     * Three View handlers, one for each rate choice: now, no thanks and remind me.
     */
    private View.OnClickListener rateNowClick;
    private View.OnClickListener rateNoThanksClick;
    private View.OnClickListener rateRemindMeClick;
    private boolean showExtraButton;
    private String extraBtnText;

    /**
     * Confirm-detail group: a flag, an icon, a title, a message and two button labels. Their View
     * handlers are onDetailPositiveButtonClick and onDetailNegativeButtonClick further down.
     */
    private boolean isGravity;
    private boolean isShowConfirmDetails;
    private int confirmDetailDialogIcon;
    private String confirmDialogTitle;
    private String confirmDialogMessage;
    private String detailPositiveButtonTxt;
    private String detailsNegativeButtonTxt;
    private boolean isBulletVisible;
    private int selectedPosition;
    /**
     * isShowCheckbox says whether the checkbox appears, while isShowCheckboxValue holds its
     * checked state; both start false.
     */
    private boolean isShowCheckbox;
    private boolean isShowCheckboxValue;
    /**
     * With the flag set, customView holds a View the caller built; the reference is kept as is, so
     * the dialog and its creator share the same View instance.
     */
    private boolean isShowCustomView;
    private View customView;
    private int progressValue;

    /**
     * Contact details, name and wizard number as plain Strings, null until set.
     */
    private String mEmailId;
    private String mPhoneNumber;
    /**
     * Detail-button handlers in View form, unlike positiveBtnClick and negativeBtnClick, which use
     * DialogInterface.
     */
    private View.OnClickListener onDetailPositiveButtonClick;
    private View.OnClickListener onDetailNegativeButtonClick;
    private String userName;
    private String wizardNumber;

    /**
     * Progress animation flag, then the LWA flag with its two View handlers, onClickLWA and
     * onClickWithoutPrime.
     */
    private boolean showProgressAnimation;
    private boolean isLWAShow;
    private View.OnClickListener onClickLWA;
    private View.OnClickListener onClickWithoutPrime;

    /**
     * Multiple-AWD group: the flag, the entry list and a header list, the selected entry as a
     * String, and positive and negative View handlers.
     */
    private boolean isShowMultipleAwd;
    /**
     * Lists are stored by reference, so later changes to the caller's list also show through
     * getawdData and getAwdHeaderData.
     */
    private List<String> awdData;
    private List<String> awdHeaderData;
    private String selectedAwd;
    private View.OnClickListener positiveClick;
    private View.OnClickListener negativeClick;

    /**
     * Rate-option flag, used alongside the three rate handlers declared above.
     */
    private boolean showRateOption;

    /**
     * Further AWD and button appearance options: a disabled entry, a caps flag, two button
     * drawables and a flag for the AWD background colour.
     */
    private String disabledAwd;
    private boolean isCapsDisable;
    private Drawable positiveButtonDrawable;
    private Drawable negativeButtonDrawable;
    private boolean removeAWDBackgroundColor;
    /**
     * Callback interface passed through to the dialog, null unless setiCustomAlertDialog is
     * called.
     */
    private ICustomAlertDialog iCustomAlertDialog;

    /**
     * CharSequence, like the title, so a styled subtitle keeps its spans.
     */
    public CharSequence getSubTitleCentered() {
        return subTitleCentered;
    }

    public void setSubTitleCentered(CharSequence subTitleCentered) {
        this.subTitleCentered = subTitleCentered;
    }

    /**
     * Accessor names keep the field's m prefix, so callers must use getmEmailId and setmEmailId,
     * and likewise getmPhoneNumber and setmPhoneNumber.
     */
    public String getmEmailId() {
        return mEmailId;
    }

    public void setmEmailId(String mEmailId) {
        this.mEmailId = mEmailId;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public View.OnClickListener getOnDetailPositiveButtonClick() {
        return onDetailPositiveButtonClick;
    }

    public void setOnDetailPositiveButtonClick(View.OnClickListener onDetailPositiveButtonClick) {
        this.onDetailPositiveButtonClick = onDetailPositiveButtonClick;
    }

    public View.OnClickListener getOnDetailNegativeButtonClick() {
        return onDetailNegativeButtonClick;
    }

    public void setOnDetailNegativeButtonClick(View.OnClickListener onDetailNegativeButtonClick) {
        this.onDetailNegativeButtonClick = onDetailNegativeButtonClick;

    }

    /**
     * Detail icon as an int, stored exactly as given and 0 until set.
     */
    public void setConfirmDetailDialogIcon(int confirmDetailDialogIcon) {
        this.confirmDetailDialogIcon = confirmDetailDialogIcon;
    }

    public String getConfirmDialogTitle() {
        return confirmDialogTitle;
    }

    public void setConfirmDialogTitle(String confirmDialogTitle) {
        this.confirmDialogTitle = confirmDialogTitle;
    }

    public String getConfirmDialogMessage() {
        return confirmDialogMessage;
    }

    public void setConfirmDialogMessage(String confirmDialogMessage) {
        this.confirmDialogMessage = confirmDialogMessage;
    }

    public String getDetailPositiveButtonTxt() {
        return detailPositiveButtonTxt;
    }

    public void setDetailPositiveButtonTxt(String detailPositiveButtonTxt) {
        this.detailPositiveButtonTxt = detailPositiveButtonTxt;
    }

    public String getDetailsNegativeButtonTxt() {
        return detailsNegativeButtonTxt;
    }

    public void setDetailsNegativeButtonTxt(String detailsNegativeButtonTxt) {
        this.detailsNegativeButtonTxt = detailsNegativeButtonTxt;
    }

    public boolean isShowConfirmDetails() {
        return isShowConfirmDetails;
    }

    public void setShowConfirmDetails(boolean showConfirmDetails) {
        isShowConfirmDetails = showConfirmDetails;
    }

    public boolean isBulletVisible() {
        return isBulletVisible;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The matching getter is isCheckBoxEnabled, with a capital B, further down; both read and
     * write the single isCheckboxEnabled field.
     */
    public void setCheckboxEnabled(boolean checkboxEnabled) {
        isCheckboxEnabled = checkboxEnabled;
    }

    public boolean isShowCheckboxValue() {
        return isShowCheckboxValue;
    }

    public void setShowCheckboxValue(boolean showCheckboxValue) {
        isShowCheckboxValue = showCheckboxValue;
    }

    public boolean isShowCheckbox() {
        return isShowCheckbox;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        isShowCheckbox = showCheckbox;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Returns true unless setCancelable(false) was called, because of the field's initial value.
     */
    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public CharSequence getPositiveBtnText() {
        return positiveBtnText;
    }

    public void setPositiveBtnText(CharSequence positiveBtnText) {
        this.positiveBtnText = positiveBtnText;
    }

    public CharSequence getNegativeBtnText() {
        return negativeBtnText;
    }

    public void setNegativeBtnText(CharSequence negativeBtnText) {
        this.negativeBtnText = negativeBtnText;
    }

    /**
     * Returns null when no handler was set, so a caller must null-check before invoking it.
     */
    public DialogInterface.OnClickListener getPositiveBtnClick() {
        return positiveBtnClick;
    }

    public void setPositiveBtnClick(DialogInterface.OnClickListener positiveBtnClick) {
        this.positiveBtnClick = positiveBtnClick;
    }

    public DialogInterface.OnClickListener getNegativeBtnClick() {
        return negativeBtnClick;
    }

    public void setNegativeBtnClick(DialogInterface.OnClickListener negativeBtnClick) {
        this.negativeBtnClick = negativeBtnClick;
    }

    /**
     * Returns 0 when no positive colour was chosen, from the explicit initial value.
     */
    public int getPositiveButtonColor() {
        return positiveButtonColor;
    }

    public int getNegativeButtonColor() {
        return negativeButtonColor;
    }

    public void setNegativeButtonColor(int negativeButtonColor) {
        this.negativeButtonColor = negativeButtonColor;
    }

    public boolean isShowSeekBar() {
        return showSeekBar;
    }
    public void setShowSeekBar(boolean showSeekBar) {
        this.showSeekBar = showSeekBar;
    }
    /**
     * Returned exactly as stored, with no clamping: a maximum of 10 and a current progress of 15
     * reads back as 10 and 15.
     */
    public int getSeekBarMaximumValue() {
        return seekBarMaximumValue;
    }
    public void setSeekBarMaximumValue(int seekBarMaximumValue) {
        this.seekBarMaximumValue = seekBarMaximumValue;
    }
    /**
     * Not clamped against getSeekBarMaximumValue; the caller must keep the two consistent.
     */
    public int getSeekBarCurrentProgressValue() {
        return seekBarCurrentProgressValue;
    }
    public void setSeekBarCurrentProgressValue(int seekBarCurrentProgressValue) {
        this.seekBarCurrentProgressValue = seekBarCurrentProgressValue;
    }
    public String getSeekBarMessage() {
        return seekBarMessage;
    }
    public void setSeekBarMessage(String seekBarMessage) {
        this.seekBarMessage = seekBarMessage;
    }
    public boolean isShowWebView() {
        return isShowWebView;
    }
    public void setShowWebView(boolean showWebView) {
        isShowWebView = showWebView;
    }
    /**
     * Null until setWebViewURL is called, even when isShowWebView is true.
     */
    public String getWebViewURL() {
        return webViewURL;
    }
    public void setWebViewURL(String webViewURL) {
        this.webViewURL = webViewURL;
    }
    public int getTitleIcon() {
        return titleIcon;
    }
    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }
    public View.OnClickListener getAcceptClick() {
        return acceptClick;
    }
    public void setAcceptClick(View.OnClickListener acceptClick) {
        this.acceptClick = acceptClick;
    }
    /**
     * Spelled with a capital B, unlike the setter setCheckboxEnabled.
     */
    public boolean isCheckBoxEnabled(){
        return isCheckboxEnabled;
    }
    public View.OnClickListener getRateNowClick() {
        return rateNowClick;
    }
    public void setRateNowClick(View.OnClickListener rateNowClick) {
        this.rateNowClick = rateNowClick;
    }
    public boolean isShowExtraButton() {
        return showExtraButton;
    }
    public String getExtraBtnText() {
        return extraBtnText;
    }
    public boolean isGravity() {
        return isGravity;
    }
    public void setGravity(boolean gravity) {
        isGravity = gravity;
    }
    public boolean isShowCustomView() {
        return isShowCustomView;
    }
    public void setShowCustomView(boolean showCustomView) {
        isShowCustomView = showCustomView;
    }
    /**
     * Returns the same View instance that was passed in, not a copy.
     */
    public View getCustomView() {
        return customView;
    }
    /**
     * Stores only the reference; building and configuring the View stays with the caller.
     */
    public void setCustomView(View customView) {
        this.customView = customView;
    }
    public int getProgressValue() {
        return progressValue;
    }
    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getWizardNumber() {
        return wizardNumber;
    }
    public void setWizardNumber(String wizardNumber) {
        this.wizardNumber = wizardNumber;
    }
    public boolean isShowProgressAnimation() {
        return showProgressAnimation;
    }
    public void setShowProgressAnimation(boolean showProgressAnimation) {
        this.showProgressAnimation = showProgressAnimation;
    }
    public boolean isLWAShow() {
        return isLWAShow;
    }
    public void setLWAShow(boolean LWAShow) {
        isLWAShow = LWAShow;
    }
    public View.OnClickListener getOnClickLWA() {
        return onClickLWA;
    }
    public void setOnClickLWA(View.OnClickListener onClickLWA) {
        this.onClickLWA = onClickLWA;
    }
    public View.OnClickListener getOnClickWithoutPrime() {
        return onClickWithoutPrime;
    }
    public void setOnClickWithoutPrime(View.OnClickListener onClickWithoutPrime) {
        this.onClickWithoutPrime = onClickWithoutPrime;
    }
    /**
     * Turns on the multiple-AWD layout; the lists and the selection are set separately through
     * their own setters.
     */
    public boolean isShowMultipleAwd() {
        return isShowMultipleAwd;
    }
    public void setShowMultipleAwd(boolean showMultipleAwd) {
        isShowMultipleAwd = showMultipleAwd;
    }
    /**
     * The lowercase a in getawdData and setawdData follows the field name, and the returned list
     * is the caller's own instance.
     */
    public List<String> getawdData() {
        return awdData;
    }
    public void setawdData(List<String> awdData) {
        this.awdData = awdData;
    }
    /**
     * Selected entry as a String, held apart from the list, so nothing here checks that it appears
     * in awdData.
     */
    public String getSelectedAwd() {
        return selectedAwd;
    }
    public void setSelectedAwd(String selectedAwd) {
        this.selectedAwd = selectedAwd;
    }
    public List<String> getAwdHeaderData() {
        return awdHeaderData;
    }
    public void setAwdHeaderData(List<String> awdHeaderData) {
        this.awdHeaderData = awdHeaderData;
    }
    /**
     * View-form handlers for the multiple-AWD layout, separate from the DialogInterface
     * positiveBtnClick and negativeBtnClick.
     */
    public View.OnClickListener getPositiveClick() {
        return positiveClick;
    }
    public void setPositiveClick(View.OnClickListener positiveClick) {
        this.positiveClick = positiveClick;
    }
    public View.OnClickListener getNegativeClick() {
        return negativeClick;
    }
    public void setNegativeClick(View.OnClickListener negativeClick) {
        this.negativeClick = negativeClick;
    }
    /**
     * Drawables are returned by reference, so the same Drawable object is shared with whoever
     * supplied it.
     */
    public Drawable getPositiveButtonDrawable() {
        return positiveButtonDrawable;
    }
    public Drawable getNegativeButtonDrawable() {
        return negativeButtonDrawable;
    }
    /**
     * Flag defaults to false, so the AWD background colour is kept unless this is set to true.
     */
    public boolean isRemoveAWDBackgroundColor() {
        return removeAWDBackgroundColor;
    }
    public void setRemoveAWDBackgroundColor(boolean removeAWDBackgroundColor) {
        this.removeAWDBackgroundColor = removeAWDBackgroundColor;
    }
    public boolean isShowRateOption() {
        return showRateOption;
    }
    public void setShowRateOption(boolean showRateOption) {
        this.showRateOption = showRateOption;
    }
    public View.OnClickListener getRateNoThanksClick() {
        return rateNoThanksClick;
    }
    public void setRateNoThanksClick(View.OnClickListener rateNoThanksClick) {
        this.rateNoThanksClick = rateNoThanksClick;
    }
    public View.OnClickListener getRateRemindMeClick() {
        return rateRemindMeClick;
    }
    public void setRateRemindMeClick(View.OnClickListener rateRemindMeClick) {
        this.rateRemindMeClick = rateRemindMeClick;
    }
    public String getDisabledAwd() {
        return disabledAwd;
    }
    public void setDisabledAwd(String disabledAwd) {
        this.disabledAwd = disabledAwd;
    }
    /**
     * Caps flag defaults to false until setCapsDisable(true) is called.
     */
    public boolean isCapsDisable() {
        return isCapsDisable;
    }
    public void setCapsDisable(boolean capsDisable) {
        isCapsDisable = capsDisable;
    }
    /**
     * Accessor names keep the i prefix, so callers use getiCustomAlertDialog and
     * setiCustomAlertDialog.
     */
    public ICustomAlertDialog getiCustomAlertDialog() {
        return iCustomAlertDialog;
    }
    public void setiCustomAlertDialog(ICustomAlertDialog iCustomAlertDialog) {
        this.iCustomAlertDialog = iCustomAlertDialog;
    }
}
