package com.miratro.alert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.miratro.reader.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public interface OnButtonClickListener {
		void onClick(ConfirmDialog dialog);
	}

	private TextView titleText;
	private TextView contentText;
	private Button firstButton;
	private Button secondButton;
	private OnButtonClickListener firstListener;
	private OnButtonClickListener secondListener;

	public ConfirmDialog(Context context, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_dialog);
		titleText = (TextView) findViewById(R.id.confirm_title);
		contentText = (TextView) findViewById(R.id.confirm_content);
		firstButton = (Button) findViewById(R.id.confirm_first);
		secondButton = (Button) findViewById(R.id.confirm_second);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
	}

	public ConfirmDialog setTitleText(String text) {
		titleText.setText(text);
		return this;
	}

	public ConfirmDialog setContentText(String text) {
		contentText.setText(text);
		return this;
	}

	public ConfirmDialog setFirstButtonText(String text) {
		firstButton.setText(text);
		return this;
	}

	public ConfirmDialog setSecondButtonText(String text) {
		secondButton.setText(text);
		return this;
	}

	public ConfirmDialog showSecondButton(boolean show) {
		secondButton.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public ConfirmDialog setFirstButtonListener(OnButtonClickListener listener) {
		firstListener = listener;
		return this;
	}

	public ConfirmDialog setSecondButtonListener(OnButtonClickListener listener) {
		secondListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v == firstButton) {
			firstListener.onClick(this);
		} else {
			secondListener.onClick(this);
		}
	}
}
