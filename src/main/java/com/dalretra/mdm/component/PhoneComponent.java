/*
 * Opens the system dialer with a number filled in; ACTION_DIAL shows it without placing the call.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话组件
 */
public class PhoneComponent extends BaseComponent {

    public PhoneComponent(Context context) {
        super(context);
    }

    /**
     * 打开拨号界面，号码已填好
     * @param phone
     */
    public void dial(String phone) {
        // The number is appended as given: 12345 gives tel:12345.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
