/*
 * Binds News items to rows showing the title on the left and a short month/day date on the right.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.ZiXunActivity;
import com.gardatra.mobile9yin.domain.News;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    public List<News> data;

    ZiXunActivity context;

    public NewsListAdapter(List<News> data, ZiXunActivity context){
          this.data=data;
        this.context=context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so the News list is reached through the public data
        // field rather than getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        News newsModel = data.get(position);
        // A new row is inflated on every call; the passed convertView is overwritten rather than
        // reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.news_sub_view,null,true);

        TextView leftLab = (TextView)convertView.findViewById(R.id.leftLab);
        TextView rightLab = (TextView)convertView.findViewById(R.id.rightLab);

        leftLab.setText(newsModel.getTitle());

        // Keeps the "MM-dd" part of the publish date, shown as "MM/dd"
        String date = newsModel.getPublishDate();
        // Requires a publish date of at least 10 characters, or substring throws
        // StringIndexOutOfBoundsException; only characters 5 to 9 are kept.
        date = date.substring(5,10).replaceAll("-","/");
        rightLab.setText(date);

        return convertView;
    }
}
