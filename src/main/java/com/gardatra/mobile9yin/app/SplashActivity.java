/*
 * Launch screen. A background GenericTask asks the server for the current game data version. It
 * downloads and unzips data.zip when that version differs from the one stored in preferences, or
 * when config.json or desc.txt is missing. It then loads AppConfig from those two files and stores
 * the version. On success it opens LoginActivity and finishes; on any failure it shows a toast and
 * stays on this screen.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.gardatra.fishnet.utils.Compressions;
import com.gardatra.mobile9yin.AppConfig;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.Status;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.FileHelper;
import com.gardatra.mobile9yin.utils.LogUtil;

import java.io.File;

/**
 * 启动页: 检查游戏数据版本, 有新版本时下载并解压 data.zip, 载入 AppConfig 后进入登录页
 */
public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";
	/**
	 * Both files live in FileHelper's base path and come from the unzipped data archive.
	 */
	static final String CONFIG_FILE = "config.json";
	static final String DESC_FILE = "desc.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new GenericTask() {
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				try {
					loadData();
					return TaskResult.OK;
				} catch (Exception e) {
					LogUtil.e(TAG, "load data failed", e);
					return TaskResult.FAILED;
				}
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				if (result == TaskResult.OK) {
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					finish();
				} else {
					// The splash screen stays open and nothing retries here.
					Toast.makeText(SplashActivity.this, R.string.data_load_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	private void loadData() throws Exception {
		NYApp app = (NYApp) getApplication();
		Status status = app.getApi().checkDBVersion(getString(R.string.baseUrl) + getString(R.string.dataVersion),
				app.getUserManager().getClientToken());
		File dir = FileHelper.getBasePath();
		File config = new File(dir, CONFIG_FILE);
		File desc = new File(dir, DESC_FILE);
		SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
		// On first run nothing is stored, so the stored value is null, current is false and a
		// download follows.
		boolean current = status.data_version.equals(prefs.getString("data_version", null));
		// Example: the version matches but desc.txt was deleted, so the archive is downloaded and
		// unpacked again.
		if (!current || !config.exists() || !desc.exists()) {
			app.getApi().downloadDB(status.getDl());
			// Unpacks the data.zip in the base directory into that same directory.
			Compressions.unzip(new File(dir, "data.zip"), dir);
		}
		AppConfig.getInstance().load(config, desc);
		// Stored only after the load succeeds, so a failed download or load keeps the old version
		// and the next launch tries again.
		prefs.edit().putString("data_version", status.data_version).commit();
	}
}
