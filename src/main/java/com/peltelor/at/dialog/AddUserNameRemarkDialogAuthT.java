/*
 * Shows a non-cancelable, full-width dialog with a user's avatar, nickname and an editable remark
 * prefilled from that user, and reports the outcome through the RemarkCallback given to
 * setListener. Cancel and close both call cancel() and then dismiss the dialog. Confirm passes the
 * current input text to onConfirm() but leaves the dialog open, so the callback owner decides when
 * to dismiss it. Showing the dialog also schedules the soft keyboard for the remark field.
 */
package com.peltelor.at.dialog;

import app.ui.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.peltelor.main.at.R;

public class AddUserNameRemarkDialogAuthT extends BaseDialog {
  public ImageLoader avatarLoader;
  public ImageView avatarView;
  public ImageView closeButton;
  public TextView nameText;
  public EditText remarkInput;
  public TextView cancelButton;
  public TextView confirmButton;
  public RemarkCallback listener;
  /**
   * The cancel and close checks are separate if statements, but a view has only one id, so at most
   * one branch acts per click. Every callback call is guarded because setListener may never be
   * called.
   */
  public View.OnClickListener clickListener =
      new View.OnClickListener() {
        public void onClick(View view) {
          if (view.getId() == R.id.tv_cancel) {
            if (AddUserNameRemarkDialogAuthT.this.listener != null) AddUserNameRemarkDialogAuthT.this.listener.cancel();
            AddUserNameRemarkDialogAuthT.this.dismiss();
          }
          if(view.getId() == R.id.iv_close){
              if (AddUserNameRemarkDialogAuthT.this.listener != null) AddUserNameRemarkDialogAuthT.this.listener.cancel();
              AddUserNameRemarkDialogAuthT.this.dismiss();
          }
          else if (view.getId() == R.id.tv_confirm) {
            // The text is passed on exactly as typed, so an empty string or surrounding spaces
            // reach onConfirm unchanged.
            String remark = AddUserNameRemarkDialogAuthT.this.remarkInput.getText().toString();
            if (AddUserNameRemarkDialogAuthT.this.listener != null) {
              AddUserNameRemarkDialogAuthT.this.listener.onConfirm(remark);
            }
          }
        }
      };

  public AddUserNameRemarkDialogAuthT(
      Context context, User user) {
    this(context, R.style.base_dialog, user);
  }

  public AddUserNameRemarkDialogAuthT(
          Context context, int themeResId, User user) {
    super(context, themeResId);
    setContentView(R.layout.dialog_edit_remark_auth_t);
    Window window = getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // -1 and -2 are the platform values for match-parent and wrap-content, so the dialog spans the
    // window width and is only as tall as its content.
    layoutParams.width = -1;
    layoutParams.height = -2;
    window.setAttributes(layoutParams);
    // Back presses and outside taps are ignored, which leaves the three buttons as the only ways
    // out.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    this.nameText = ((TextView) findViewById(R.id.tv_name));
    this.cancelButton = ((TextView) findViewById(R.id.tv_cancel));
    this.confirmButton = ((TextView) findViewById(R.id.tv_confirm));
    this.avatarView = ((ImageView) findViewById(R.id.iv_avatar));
    closeButton=findViewById(R.id.iv_close);
    this.remarkInput = ((EditText) findViewById(R.id.et_remark));
    this.cancelButton.setOnClickListener(this.clickListener);
    this.confirmButton.setOnClickListener(this.clickListener);
    closeButton.setOnClickListener(clickListener);
    this.avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    this.avatarLoader.displayImage(user.getAvatar_url(), this.avatarView);
    this.nameText.setText(user.getNickname());
    // An existing remark is prefilled, and the cursor is moved to its end so that typing appends
    // to it.
    if (!TextUtils.isEmpty(user.getRemark())) {
      this.remarkInput.setText(user.getRemark());
      this.remarkInput.setSelection(this.remarkInput.getText().length());
    }
  }

  public void setListener(AddUserNameRemarkDialogAuthT.RemarkCallback listener) {
    this.listener = listener;
  }

  public synchronized void dismiss() {
    if (this.avatarLoader != null) {
      this.avatarLoader = null;
    }
    super.dismiss();
  }

   public void showSoftKeyboard() {
    InputMethodManager imm =
            (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    if (imm == null) {
      return;
    }
    imm.showSoftInput(remarkInput, 0);
  }

  @Override
  public synchronized void show() {
    super.show();
    if(remarkInput==null)
      return;
    // The 200 ms delay lets the window and its input field attach before the keyboard is
    // requested. showSoftKeyboard returns quietly if the input service is unavailable.
    remarkInput.postDelayed(new Runnable() {
      @Override
      public void run() {
        showSoftKeyboard();
      }
    },200);
  }

  public interface RemarkCallback {
    void cancel();

    void onConfirm(String remark);
  }
}
