/*
 * Base for plain activities. Each instance is registered with ActivityManagers from onCreate until
 * onDestroy. onCreate calls initViews, so a subclass must set its content view inside its own
 * initViews override before calling super.initViews, which then wires up the optional title bar.
 * The class also holds one reusable progress dialog and one reusable toast.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.utils.ActivityManagers;

public class BaseActivity extends Activity implements View.OnClickListener {
	
	private Button rightButton;
	private Button leftButton;
	private TextView titleText;
	private View titleLayout;
	private ProgressDialog mProgressDialog;

	private Toast toast;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removed again in onDestroy, so the registry only holds activities that have not yet been
		// destroyed.
		ActivityManagers.add(this);
		initViews();
	}

	protected void initViews() {
	    titleLayout = findViewById(R.id.title_layout);
          // The title bar is optional. Without a title_layout in the layout, the title and button
          // getters return null.
          if (titleLayout != null) {
              titleText = (TextView) findViewById(R.id.title_text);
              leftButton = (Button) findViewById(R.id.title_left);
              rightButton = (Button) findViewById(R.id.title_right);
              leftButton.setOnClickListener(this);
              rightButton.setOnClickListener(this);
          }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing, so it does not outlive its window.
		closeProgressDialog();
		ActivityManagers.remove(this);
	}
        
	protected void showProgressDialog(String message) {
		createProgressDialog(message);
		mProgressDialog.show();
	}

	protected void showProgressDialog(String message, boolean cancelable) {
		createProgressDialog(message);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}
        
    /**
     * A single Toast is reused, so rapid calls replace its text instead of queuing new toasts. A
     * null or empty message shows nothing, although the first such call still creates the Toast.
     */
    public synchronized void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        }
        if (!TextUtils.isEmpty(message)) {
            toast.setText(message);
            toast.show();
        }
    }

	protected void closeProgressDialog() {
	    if(mProgressDialog != null){
	        mProgressDialog.dismiss();
	        mProgressDialog = null;
	    }
	}
        
        protected View getTitleLayout() {
            return titleLayout;
        }

    protected Button getLeftButton() {
        return leftButton;
    }

    protected Button getRightButton() {
        return rightButton;
    }

    protected TextView getTitleText() {
        return titleText;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			onBack();
			break;
		case R.id.title_right:
			onHome();
			break;
		default:
			break;
		}
	}

	protected void onBack() {
		finish();
	}

	/**
	 * Opens the function chooser on top of the current screen without finishing it.
	 */
	protected void onHome() {
		Intent intent = new Intent(this, ChooseFunctionActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * The dialog is reused until closeProgressDialog clears it. When this activity is embedded in
	 * a parent, the dialog is attached to the parent.
	 */
	private void createProgressDialog(String message) {
		if (mProgressDialog == null) {
			if (getParent() != null){
				mProgressDialog = new ProgressDialog(getParent());
			}
			else {
				mProgressDialog = new ProgressDialog(this);
			}
		}
		mProgressDialog.setMessage(message);
		// Touching outside the dialog does not dismiss it.
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

}
