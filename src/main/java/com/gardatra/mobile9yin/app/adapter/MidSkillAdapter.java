/*
 * List adapter showing each string of data as one row in mid_skill_item. It reuses recycled row
 * views and uses the position as the item id.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.ChooseSkillActivity;

import java.util.List;

/**
 * 每个字符串一行
 */
public class MidSkillAdapter extends BaseAdapter {

    public List<String> data;
    private ChooseSkillActivity context;

    public MidSkillAdapter(List<String> data, ChooseSkillActivity context) {
        this.data = data;
        this.context = context;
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
        // A new row is inflated only when there is no recycled view to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mid_skill_item, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.mid_skill_text)).setText(data.get(i));
        return view;
    }
}
