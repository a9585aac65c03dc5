/*
 * List adapter with one row per region name. At construction it reads up to two newest server
 * names from the servernews preferences. The first row shows them above its name; every other row
 * hides that label.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.ServerBigQuActivity;

import java.util.List;

/**
 * 大区列表, 每个大区一行. 第一行上方显示最新服务器的名字 (ServerBigQuActivity 刚存入 servernews)
 */
public class ServerListAdapter extends BaseAdapter {

    public List<String> data;
    private ServerBigQuActivity context;
    private String newServers;

    public ServerListAdapter(List<String> data, ServerBigQuActivity context) {
        this.data = data;
        this.context = context;
        // Read once here, so later changes to the preferences appear only in a new adapter.
        SharedPreferences sp = context.getSharedPreferences("servernews", Activity.MODE_PRIVATE);
        String one = sp.getString("serverNewOne", "");
        String two = sp.getString("serverNewTwo", "");
        // one "A" with two "B" gives "A、B". Only one name set gives that name alone. Both empty
        // gives "", and no label is shown.
        newServers = TextUtils.isEmpty(two) ? one : TextUtils.isEmpty(one) ? two : one + "、" + two;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int i) {
        return data.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.server_area_item, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.server_area_name)).setText(data.get(i));
        TextView newText = (TextView) view.findViewById(R.id.server_area_new);
        // The label is hidden with GONE on every other row. This matters because a recycled
        // first-row view can come back for a later position.
        if (i == 0 && !TextUtils.isEmpty(newServers)) {
            newText.setText(context.getString(R.string.server_new_names, newServers));
            newText.setVisibility(View.VISIBLE);
        } else {
            newText.setVisibility(View.GONE);
        }
        return view;
    }
}
