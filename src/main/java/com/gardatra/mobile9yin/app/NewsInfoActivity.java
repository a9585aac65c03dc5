/*
 * Detail screen for one News object passed as the serializable extra news_model. It fills the
 * title, author, date and HTML content. It loads the image in the background only when there is an
 * image path, and shows the outside link only when there is one; otherwise each view is hidden
 * with GONE.
 */
package com.gardatra.mobile9yin.app;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.News;
import com.gardatra.mobile9yin.widget.LoadImageAsyncTask;

/**
 * 资讯详情: 由 ZiXunActivity 以 news_model 传入
 */
public class NewsInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate; Android rejects window features once initViews has set
		// the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.news_info);
		super.initViews();
		getTitleText().setText(getString(R.string.news_info_title));

		// The caller must supply this extra; the code uses news without checking for null.
		News news = (News) getIntent().getSerializableExtra("news_model");
		((TextView) findViewById(R.id.news_info_title)).setText(news.getTitle());
		((TextView) findViewById(R.id.news_info_author)).setText(getString(R.string.news_info_author, news.getAuthor()));
		((TextView) findViewById(R.id.news_info_date)).setText(news.getPublishDate());
		// 内容可能是 HTML
		((TextView) findViewById(R.id.news_info_content)).setText(Html.fromHtml(news.getContent()));

		ImageView image = (ImageView) findViewById(R.id.news_info_image);
		// TextUtils.isEmpty is true for both null and an empty string, and either hides the image
		// view.
		if (!TextUtils.isEmpty(news.getImagePath())) {
			// Each screen gets its own task, which loads the image into this view.
			LoadImageAsyncTask task = new LoadImageAsyncTask();
			task.setImageView(image);
			task.execute(news.getImagePath());
		} else {
			image.setVisibility(View.GONE);
		}

		TextView outlink = (TextView) findViewById(R.id.news_info_outlink);
		if (!TextUtils.isEmpty(news.getOutlink())) {
			outlink.setText(getString(R.string.news_info_outlink, news.getOutlink()));
		} else {
			outlink.setVisibility(View.GONE);
		}
	}
}
