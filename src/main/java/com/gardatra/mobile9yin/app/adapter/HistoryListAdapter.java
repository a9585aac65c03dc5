/*
 * List adapter over strings of the form "money spent,faculty gained". Each row splits its string
 * at the first comma and fills two text views from formatted resources. The data list is read on
 * every getCount and getView call.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.YanWuActivity;

import java.util.List;

/**
 * 演武记录: 每条是 "花费的银两,获得的修为"
 */
public class HistoryListAdapter extends BaseAdapter {

    public List<String> data;
    private YanWuActivity context;

    public HistoryListAdapter(YanWuActivity context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int i) {
        return data.get(i);
    }

    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled row view; a new row is inflated only when none is passed in.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.history_list_item, viewGroup, false);
        }
        // 只按第一个逗号拆分
        String item = data.get(i);
        // "200,35" gives money "200" and faculty "35". "200,35,1" gives faculty "35,1". A string
        // with no comma becomes all money, with empty faculty.
        int comma = item.indexOf(',');
        String money = comma >= 0 ? item.substring(0, comma) : item;
        String faculty = comma >= 0 ? item.substring(comma + 1) : "";
        ((TextView) view.findViewById(R.id.history_money)).setText(context.getString(R.string.history_spent, money));
        ((TextView) view.findViewById(R.id.history_faculty)).setText(context.getString(R.string.history_gained, faculty));
        return view;
    }
}
