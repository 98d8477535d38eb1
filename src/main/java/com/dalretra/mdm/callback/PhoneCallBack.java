package com.dalretra.mdm.callback;

import android.content.Context;

import com.dalretra.mdm.component.BaseComponent;
import com.dalretra.mdm.component.PhoneComponent;

public class PhoneCallBack extends BaseCallBack {

	public PhoneCallBack(Context context, BaseComponent baseComponent) {
		super(context, baseComponent);
	}

	public void dial(final String phone) {
		PhoneComponent tmpPhoneCpt = (PhoneComponent)baseComponent;
		tmpPhoneCpt.dial(phone);
	}
	
}
