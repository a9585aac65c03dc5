/*
 * Shows a modal notice that the session has ended and, once the user confirms it, closes the app's
 * screens through ActivityManagers and opens LoginActivity. actionOpenActivity starts it with the
 * message passed as an extra under DIALOG_MESSAGE. onCreate reads that extra and falls back to a
 * default text when it is missing or empty.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.utils.ActivityManagers;

public class ForceOfflineActivity extends Activity {

	public final String DIALOG_MESSAGE = "dialog_message";

	public void actionOpenActivity(Context context, String dialogMessage) {
		Intent intent = new Intent(context, ForceOfflineActivity.class);
		// NEW_TASK lets the start succeed from a context that is not an Activity, such as a
		// service or the application.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(DIALOG_MESSAGE, dialogMessage);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.force_offline);

		String dialogMessage = getIntent().getStringExtra(DIALOG_MESSAGE);
		if (TextUtils.isEmpty(dialogMessage)) {
			dialogMessage = getString(R.string.you_are_offline);
		}
		showForceOfflineDialog(dialogMessage);
	}

	private void showForceOfflineDialog(String dialogMessage) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(
				ForceOfflineActivity.this);
		dialog.setTitle(getText(R.string.offline_title));
		dialog.setMessage(dialogMessage);
		// Back presses and outside taps cannot dismiss the dialog, so the confirm button is the
		// only way out.
		dialog.setCancelable(false);
		dialog.setPositiveButton(getText(R.string.Ensure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// close every open screen and return to login
						ActivityManagers.finishAll();
						dialog.dismiss();
						startActivity(new Intent(ForceOfflineActivity.this,
								LoginActivity.class));
						finish();
					}
				});
		dialog.show();
	}

}
