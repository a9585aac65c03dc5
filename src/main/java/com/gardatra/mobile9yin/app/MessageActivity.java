/*
 * Shows a message screen titled from its launching intent: actionChat and actionGroupChat build
 * the same intent carrying the MESSAGE_TITLE extra, and initViews sets the base activity's title
 * text from that extra after the layout is set.
 */
package com.gardatra.mobile9yin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.gardatra.mobile9yin.R;

public class MessageActivity extends BaseActivity
{
	public static final String MESSAGE_TITLE = "message_title";

	public static void actionChat(Context context, String message_title)
	{
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra(MESSAGE_TITLE, message_title);
		context.startActivity(intent);
	}

	public static void actionGroupChat(Context context, String message_title)
	{
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra(MESSAGE_TITLE, message_title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The title bar is removed before super.onCreate, because Android requires window features
		// to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.message_layout);
		super.initViews();
		getTitleText().setText(getIntent().getStringExtra(MESSAGE_TITLE));
	}
}
