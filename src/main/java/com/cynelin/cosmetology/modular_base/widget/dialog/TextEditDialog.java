/*
 * Shows an edit dialog with a title, a text box, a length tip and cancel and confirm buttons,
 * built by the nested Builder. The Builder's setters only store values; create() inflates the
 * layout, applies the non-empty ones, and wires a watcher that disables confirm and shows a count
 * while the text is longer than maxLength. It then focuses the box and posts a message that opens
 * the soft keyboard. getDialog and showAt create the dialog once and reuse it, and showAt sizes
 * the window before showing.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.cosmetology.modular_base.R;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class TextEditDialog extends Dialog {

	private static final String TAG = "TranslateResultEditDialog";
	private Context context;
	public View contentView;
	/**
	 * Set by the first BACK key-down; while it is set, later BACK key-downs are consumed until
	 * show() clears it.
	 */
	private boolean backPressed;

	public TextEditDialog(Context context) {
		super(context, R.style.PluginDialog);
		this.context = context;
	}

	@Override
	public void dismiss() {
		// Makes dismiss a no-op on a dialog that is not showing, so dismiss2 can be called
		// repeatedly.
		if (!isShowing()) {
			return;
		}

		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backPressed)
			return true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
			backPressed = true;
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Kept in the public contentView field; the two-argument overload does the same.
		contentView = view;
	}

	@Override
	public void show() {
		try {
			// Only a non-finishing Activity context may show; anything else returns silently.
			if (context == null || !(context instanceof Activity)) {
				return;
			}
			Activity activity = (Activity) context;
			if(activity.isFinishing()){
				return;
			}
			super.show();
			// Cleared after showing, so the first BACK of each showing reaches the superclass.
			backPressed = false;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		contentView = view;
	}

	public static class Builder {

		private static final int MSG_FOCUS_EDIT = 1;
		public Context context;
		private String cancelText , confirmText , titleText, initialText, hint;
		private DialogInterface.OnCancelListener dismissListener;
		private View.OnClickListener cancelClickListener, confirmClickListener;

		private TextView cancelButton, confirmButton, titleView;
		public EditText editText;
		private int cancelBackground, confirmBackground;

		/**
		 * Set by create(); getDialog and showAt reuse it, but a direct create() call replaces it
		 * with a new dialog.
		 */
		private TextEditDialog dialog;

		private boolean cancelOnTouchOutside = true;
		public RelativeLayout lengthTipLayout;
		public TextView lengthText;
		public TextView maxLengthText;
		/**
		 * Becomes true on the first edit and is never reset, so onTextEdited fires at most once
		 * per Builder, even across several create() calls.
		 */
		public boolean textEdited;
		public TextChangeListener textChangeListener;
		public interface TextChangeListener {
			void onTextEdited();

			void onTextChanged2();
		}


		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTextChangeListener(TextChangeListener textChangeListener){
			 this.textChangeListener = textChangeListener;
			 return this;
		}

		public Builder setConfirmButton(String title, int background, View.OnClickListener onClick) {
			this.confirmText = title;
			this.confirmBackground = background;
			this.confirmClickListener = onClick;
			return this;
		}

		public Builder setTitle(String title) {
			this.titleText = title;
			return this;
		}

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_FOCUS_EDIT) {
					DensityUtils.showSoftInput(context, editText, 100);
				}
			}
		};

		public String getText() {
			// Needs create() first, since editText is assigned there; returns the trimmed text, or
			// an empty string.
			return !TextUtils.isEmpty(editText.getText()) ? editText.getText().toString().trim() : "";
		}

		public boolean isShowing2() {
			return dialog != null ? dialog.isShowing() : false;
		}

		public Builder setCancelButton(String title, int background, View.OnClickListener onClick) {
			this.cancelText = title;
			this.cancelBackground = background;
			this.cancelClickListener = onClick;
			return this;
		}

		public void dismiss2() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public Builder setHint(String text) {
			this.hint = text;
			return this;
		}

		public Builder setContent(String text) {
			this.initialText = text;
			return this;
		}

		private boolean alignEnd;

		public Builder setEndGravity(boolean alignEnd){
			this.alignEnd = alignEnd;
			return this;
		}

		/**
		 * Compared with the untrimmed length in the watcher; defaults to 200.
		 */
		public int maxLength = 200;

		public Builder setMaxLength(int maxLength){
			this.maxLength = maxLength;
			return this;
		}

		public TextEditDialog create() {
			dialog = new TextEditDialog(context);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_common_edit_dialog, null);
			cancelButton = layout.findViewById(R.id.result_edit_cancel);
			confirmButton = layout.findViewById(R.id.result_edit_sure);
			titleView = layout.findViewById(R.id.result_edit_title);
			editText = layout.findViewById(R.id.result_edit_text);
			lengthTipLayout = layout.findViewById(R.id.text_length_tip_layout);
			lengthText = layout.findViewById(R.id.text_length);
			maxLengthText = layout.findViewById(R.id.text_max_length);
			// Null or empty texts, and zero backgrounds below, keep the layout's defaults.
			if (!TextUtils.isEmpty(cancelText)) {
				cancelButton.setText(cancelText);
			}
			if (!TextUtils.isEmpty(confirmText)) {
				confirmButton.setText(confirmText);
			}
			if (!TextUtils.isEmpty(titleText)) {
				titleView.setText(titleText);
			}
			if(alignEnd){
				editText.setGravity(Gravity.RIGHT|Gravity.TOP);
			}
			if (!TextUtils.isEmpty(hint)) {
				editText.setHint(hint);
			}
			if (!TextUtils.isEmpty(initialText)) {
				editText.setText(initialText);
			}
			if (cancelBackground != 0) {
				cancelButton.setBackgroundResource(cancelBackground);
			}
			if (confirmBackground != 0) {
				confirmButton.setBackgroundResource(confirmBackground);
			}
			// Clicks go only to the caller's listeners; nothing here dismisses the dialog.
			cancelButton.setOnClickListener(cancelClickListener);
			confirmButton.setOnClickListener(confirmClickListener);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(layout,params);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
			// The stored listener is attached as a cancel listener, so it runs on a back press or
			// an outside touch, not on a plain dismiss.
			if (dismissListener != null) {
				dialog.setOnCancelListener(dismissListener);
			}
			//点击编辑框可编辑
			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editText.setCursorVisible(true);
				}
			});
			// INVISIBLE keeps the tip's space reserved while it is hidden.
			lengthTipLayout.setVisibility(View.INVISIBLE);
			// Added after setText(initialText), so the initial content does not count as an edit.
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(textChangeListener!=null){
						textChangeListener.onTextChanged2();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!textEdited) {
						if (textChangeListener!=null) {
							textChangeListener.onTextEdited();
						}
						textEdited = true;
					}
					// With maxLength 200, 201 characters show "201" and "/200" and disable
					// confirm; deleting one character hides the tip and enables confirm again.
					if (s.length() > maxLength) {
						lengthTipLayout.setVisibility(View.VISIBLE);
						lengthText.setText(String.valueOf(s.length()));
						maxLengthText.setText("/" + maxLength);
						confirmButton.setEnabled(false);
					} else {
						lengthTipLayout.setVisibility(View.INVISIBLE);
						confirmButton.setEnabled(true);
					}
				}
			});

			editText.setCursorVisible(true);
			// Puts the cursor after any initial text.
			editText.setSelection(editText.getText().toString().length());

			editText.requestFocus();
			//获取焦点
			editText.requestFocusFromTouch();
			// Sent rather than called directly, so the keyboard request runs on a later loop pass,
			// after create() has returned.
			handler.sendEmptyMessage(MSG_FOCUS_EDIT);
			return dialog;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public Builder setCancelOnTouchOutside(boolean enable) {
			this.cancelOnTouchOutside = enable;
			return this;
		}

		/**
		 * Creates the dialog only on the first call; later calls return the same one.
		 */
		public TextEditDialog getDialog() {
			if (dialog == null) {
				dialog = create();
			}

			return dialog;
		}

		/**
		 * An already-showing dialog is just returned unchanged; otherwise gravity 0 becomes BOTTOM
		 * and the window takes the full screen width, offset by x and y.
		 */
		public TextEditDialog showAt(int gravity, int x, int y) {
			if (dialog == null) {
				dialog = create();
			}

			Window window = dialog.getWindow();
			if (!dialog.isShowing() && window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				if (gravity == 0) {
					gravity = Gravity.BOTTOM;
				}
				lp.gravity = gravity;
				lp.width = com.bigkoo.convenientbanner.utils.ScreenUtil.getScreenWidth(context);
				lp.x = x;
				lp.y = y;
				dialog.show();
				window.setWindowAnimations(R.style.PopupAnimation);
			}

			return dialog;
		}
	}
}
