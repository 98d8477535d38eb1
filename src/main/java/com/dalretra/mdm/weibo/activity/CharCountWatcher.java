/*
 * Keeps the remaining-character hint of a ShareActivity in step with its content field, recounting
 * after every edit against a 140-character limit.
 */
package com.dalretra.mdm.weibo.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class CharCountWatcher implements TextWatcher {
	
	private ShareActivity activity;
	
	CharCountWatcher(ShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		// Counts the activity's content field, not the passed Editable; 30 characters typed gives
		// 110, and 150 typed gives -10, shown as is.
		int remain = 140 - activity.contentEdit.getText().toString().length();
		activity.hintView.setText("您还可以输入" + String.valueOf(remain) + "字");
	}

	@Override
	public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
	}
}
