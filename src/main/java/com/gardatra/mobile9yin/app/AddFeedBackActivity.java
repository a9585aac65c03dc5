/*
 * Feedback form that posts the typed text, together with account and role details from the app's
 * user manager, to a server path built from NYApp.URL and a string resource. Submit sends nothing
 * while the text is empty. On success it shows a toast and closes the screen; on failure it shows
 * a toast and stays open, so the text is kept for another try.
 */
package com.gardatra.mobile9yin.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.utils.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddFeedBackActivity extends BaseActivity {

    private EditText editText;
    private Button submit;
    private NYApp app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because that call runs initViews and sets the content
        // view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate has built the views; this works because app is read only
        // inside the click handler, which runs later.
        app = (NYApp) getApplication();
    }
    
    @Override
    protected void initViews() {
        setContentView(R.layout.user_feed_back);
        super.initViews();
        
        // The home button is hidden but keeps its space in the title bar, since it is INVISIBLE
        // rather than GONE.
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleText().setText(getString(R.string.add_feed_back_title));
        editText = (EditText) findViewById(R.id.editText);
        submit = (Button) findViewById(R.id.subBtn);
        
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Empty text skips the request entirely and shows no message.
                if (!TextUtils.isEmpty(content)) {
                    String userName = app.getUserManager().getAccount().getPassport();
                    String roleName = app.getUserManager().getAccount().getRoleName();
                    String roleId   = app.getUserManager().getAccount().getRoleId();
                    String serverId = app.getUserManager().getAccount().getServerId();
                    String client   = app.getUserManager().getClientToken();
                    // Builds an application/x-www-form-urlencoded body; for example, content "a&b"
                    // becomes content=a%26b. A null field is encoded as the text "null" by
                    // String.valueOf.
                    String params = "user_name=" + encode(userName) + "&role_name=" + encode(roleName) + 
                            "&role_id=" + encode(roleId) + "&server_id=" + encode(serverId) + 
                            "&content=" + encode(content) + "&client=" + encode(client);
                    String url = NYApp.URL + getString(R.string.add_feed_back);
                    HttpUtil.post(url, params, new HttpUtil.HttpCallbackListener() {
                        @Override
                        public void onSuccess(String result) {                    
                            showToast(getString(R.string.add_feed_back_succeeded));
                            // Closes the form only after the server has accepted it.
                            finish();
                        }

                        @Override
                        public void onFailure(String errorMsg, Throwable tr) {
                            // The activity stays open, so the user can submit again.
                            showToast(getString(R.string.add_feed_back_failed));
                        }
                        
                    });
                }
            }
            
        });
    }

    /** A form value, URL encoded (UTF-8), so that "&" or "=" in it stays part of it. */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
