/*
 * Keeps one user's session state: account, skill data, login response, client token, message
 * sequence and ticket count. filterSkill fills userData from the AppConfig singleton, which must
 * already be loaded. setClientToken must come before getClientToken and setSequence, because both
 * read the token. getSequence encodes the sequence through MessageCodecs, or returns an empty
 * string if setSequence has not run. isBackground is a static check, separate from the rest, of
 * whether this app's process is in the background.
 */
package com.gardatra.mobile9yin;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.domain.Account;
import com.gardatra.mobile9yin.domain.ClientToken;
import com.gardatra.mobile9yin.domain.LoginResp;
import com.gardatra.mobile9yin.domain.UserData;
import com.gardatra.mobile9yin.game.MessageCodecs;
import com.gardatra.mobile9yin.game.Sequence;

import java.util.List;

public class UserManager {
    private Account account;
    private UserData userData;
    private LoginResp loginResp;
    private ClientToken clientToken;
    private Sequence sequence;
    private int ticketCount;

    public int getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public void setClientToken(String appVersion, String deviceId){
        this.clientToken = new ClientToken(appVersion, deviceId);
    }

    /**
     * Throws NullPointerException if setClientToken has not run.
     */
    public String getClientToken() {
        return clientToken.toString();
    }

    /**
     * With NYApp.DEBUG set, the given ids are ignored and the fixed list below is filtered
     * instead. Its repeated id counts once, because AppConfig.filterSkill drops duplicates.
     */
    public void filterSkill(String[] skillIds){
        if(NYApp.DEBUG){
            String[] skillsMock = {
                    "ng_sl_001",
                    "ng_sl_002",
                    "ng_sl_003",
                    "ng_jh_001",
                    "ng_tm_003",
                    "ng_wd_003",
                    "ng_wd_001",
                    "ng_wd_002",
                    "ng_gb_002",
                    "ng_gb_001",
                    "ng_gb_003",
                    "ng_em_003",
                    "ng_em_002",
                    "ng_em_001",
                    "CS_light_rad_81",
                    "CS_base_pgd03",
                    "CS_base_pgd04",
                    "CS_jh_cqgf01",
                    "CS_jh_cqgf04",
                    "CS_jh_cqgf06",
                    "CS_base_zfj01",
                    "CS_base_zfj02",
                    "CS_base_zfj03",
                    "CS_base_zfj04",
                    "CS_base_pgd01",
                    "CS_base_pgd02",
                    "CS_jh_jwdf02",
                    "CS_jh_jwdf02",
                    "CS_jh_jwdf03",
                    "CS_jh_jwdf04",
                    "CS_jh_jwdf05",
                    "CS_jh_jwdf06",
                    "CS_jh_jwdf07",
                    "CS_jh_jwdf08"};

            this.userData = AppConfig.getInstance().filterSkill(skillsMock);
        }else{
            this.userData = AppConfig.getInstance().filterSkill(skillIds);
        }

    }

    public LoginResp getLoginResp() {
        return loginResp;
    }

    public void setLoginResp(LoginResp loginResp) {
        this.loginResp = loginResp;
    }

    /**
     * Always tags the sequence as ANDROID. clientToken must already be set, or the getAppVersion
     * call throws NullPointerException.
     */
    public void setSequence(String gameServerId){
        this.sequence = new Sequence(DeviceType.ANDROID);
        this.sequence.gameServerId = gameServerId;
        this.sequence.version = clientToken.getAppVersion();
    }

    public String getSequence(){
        return this.sequence != null?MessageCodecs.toSequence(this.sequence):"";
    }

    /**
     * Looks up the process named after the package and returns true only when its importance is
     * exactly IMPORTANCE_BACKGROUND; any other level, or no matching process, gives false.
     */
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.d("TAG", "当前应用处于后台运行");
                    return true;
                } else {
                    Log.d("TAG", "当前应用处于前台运行");
                }
                // Only the first process bearing the package's name is examined.
                break;
            }
        }
        return false;
    }
}
