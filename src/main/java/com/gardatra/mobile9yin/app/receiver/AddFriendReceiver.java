/*
 * Answers an incoming friend request. When the add-friend broadcast arrives, it shows a dialog
 * over the top activity naming the requester from the msg extra. Each button sends an
 * AddFriendAnswer over the app socket, carrying result 1 to agree or 0 to refuse, with both
 * answers built from the same user manager state. The reply is handled inside the button's click
 * callback. On agree, the AddFriendAnswerResp result code is mapped to a success, failure or
 * no-such-player toast. On refuse, one toast is shown for any response of that type.
 */
package com.gardatra.mobile9yin.app.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.alipay.Constant;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.AddFriendAnswer;
import com.gardatra.mobile9yin.game.protocol.AddFriendAnswerResp;
import com.gardatra.mobile9yin.utils.ActivityManagers;

/**
 * 同意拒绝加为好友的广播接收器
 *
 */
public class AddFriendReceiver extends BroadcastReceiver {
    // 同意加为好友
    private final long AGREE_RESULT = 1;
    // 拒绝加为好友
    private final long REFUSE_RESULT = 0;
    // 广播消息
    private final String RECEIVE_ADDFRIEND_MESSAGE = "com.gardatra.mobile9yin.net.RECEIVE_ADDFRIEND_MESSAGE";
    // 应用
    private NYApp app;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because the anonymous click listeners read it later, after onReceive has
        // returned.
        app = (NYApp) context.getApplicationContext();
        // Any other action is ignored.
        if (intent.getAction().equals(RECEIVE_ADDFRIEND_MESSAGE)) {
            // 返回过来的加好友的广播
            final String msg = intent.getStringExtra("msg");
            // 接收到消息的提示dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityManagers.getTopActivity());
            // The title wraps the requester's name between two string resources: title_friend,
            // then the name, then question_friend.
            builder.setTitle(context.getResources().getString(R.string.title_friend)
                    + msg + context.getString(R.string.question_friend));

            Log.e("返回添加好友的值--", "是否同意");
            builder.setPositiveButton(R.string.agreed_friend, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The answer echoes the requester's name in heName. The account field is
                    // filled from the passport as well.
                    AddFriendAnswer addFriendToServer = new AddFriendAnswer();
                    addFriendToServer.sequence = app.getUserManager().getSequence();
                    addFriendToServer.roleName = new WString(app.getUserManager().getAccount().
                            getRoleName());
                    addFriendToServer.passport = app.getUserManager().getAccount().getPassport();
                    addFriendToServer.account = app.getUserManager().getAccount().getPassport();
                    addFriendToServer.heName = new WString(msg);
                    addFriendToServer.result = AGREE_RESULT;
                    // The server's reply is the return value of sendMsg inside this click
                    // callback. If it is null or of another message type, no toast is shown.
                    LogicMessage res = app.getSocket().sendMsg(addFriendToServer);

                    if (res instanceof AddFriendAnswerResp) {
                        AddFriendAnswerResp addFriendToServerResp = (AddFriendAnswerResp) res;
                        Log.d("同意加为好友", "加为好友成功");
                        // Both not-online codes show the same failure text. A result matching none
                        // of the four codes shows nothing.
                        if (addFriendToServerResp.result == Constant.RESULT_ADD_FRIEND_ANSWER_SUCCEED) {
                            // 添加好友成功
                            Toast.makeText(ActivityManagers.getTopActivity(),
                                    R.string.add_friend_success, Toast.LENGTH_SHORT).show();
                        } else if (addFriendToServerResp.result == Constant.RESULT_ADD_FRIEND_FAILED_NOT_ONLINE) {
                            // 添加好友失败
                            Toast.makeText(ActivityManagers.getTopActivity(),
                                    R.string.add_frined_failed, Toast.LENGTH_SHORT).show();
                        } else if (addFriendToServerResp.result == Constant.RESULT_ADD_FRIEND_ANSWER_FAILED_NO_PLAYER) {
                            // 没有此好友
                            Toast.makeText(ActivityManagers.getTopActivity(),
                                    R.string.none_frined, Toast.LENGTH_SHORT).show();
                        } else if (addFriendToServerResp.result == Constant.RESULT_ADD_FRIEND_ANSWER_FAILED_NOT_ONLINE) {
                            // 添加好友失败
                            Toast.makeText(ActivityManagers.getTopActivity(),
                                    R.string.add_frined_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            builder.setNegativeButton(context.getResources().getString(R.string.refused_friend),
                    new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    AddFriendAnswer addFriendToServer = new AddFriendAnswer();
                    addFriendToServer.sequence = app.getUserManager().getSequence();
                    addFriendToServer.roleName = new WString(app.getUserManager().getAccount().
                            getRoleName());
                    addFriendToServer.passport = app.getUserManager().getAccount().getPassport();
                    addFriendToServer.account = app.getUserManager().getAccount().getPassport();
                    addFriendToServer.heName = new WString(msg);
                    // Identical to the agree message except for result 0.
                    addFriendToServer.result = REFUSE_RESULT;
                    LogicMessage res = app.getSocket().sendMsg(addFriendToServer);

                    if (res instanceof AddFriendAnswerResp) {
                        AddFriendAnswerResp addFriendToServerResp = (AddFriendAnswerResp) res;
                        Log.d("拒绝加为好友", "resp is " + addFriendToServerResp.toString());

                        // Shows the refusal-success toast for any AddFriendAnswerResp, whatever
                        // its result code.
                        Toast.makeText(ActivityManagers.getTopActivity(),
                                R.string.refuse_frined_success, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.create().show();
        }

    }
}
