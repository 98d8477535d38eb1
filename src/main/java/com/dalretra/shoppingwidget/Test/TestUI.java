package com.dalretra.shoppingwidget.Test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalretra.shoppingwidget.widget.PanoramaActivity;

import java.io.InputStream;

public class TestUI extends Activity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// 新建一个Intent对象
		Intent intent = new Intent();
		// 指定Intent的装载目标
		intent.setClass(TestUI.this, PanoramaActivity.class);

		// 程序数据
		String content = "";
		try {
			InputStream in = null;
			String fileName = "res://raw/json";
			fileName = fileName.trim();
			if (fileName.indexOf("res://") == 0) {
				// ok, it is in a known location
				int index = fileName.lastIndexOf("/");
				int id = context.getResources().getIdentifier(
						fileName.substring(index + 1),
						fileName.substring(6, index),
						context.getPackageName());
				in = context.getResources().openRawResource(id);

			} else {
				// read from local file
				in = context.openFileInput(fileName);
			}
			// Reads the stream in one call into a buffer sized by available().
			byte[] buff = new byte[in.available()];
			in.read(buff);
			in.close();
			content = new String(buff, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			// A read failure ends onCreate with an unchecked exception, and the activity is not
			// launched.
			throw new RuntimeException(e.getMessage(), e);
		}

		intent.putExtra("content", content);
		// 启动该Intent
		startActivity(intent);
	}
}
