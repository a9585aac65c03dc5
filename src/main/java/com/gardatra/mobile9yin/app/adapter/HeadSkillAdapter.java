package com.gardatra.mobile9yin.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.ChooseSkillActivity;
import com.gardatra.mobile9yin.domain.ViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives one radio button per string in data. Checking a button passes its tag, which is the same
 * string, to the activity's refreshTitle.
 */
public class HeadSkillAdapter extends BaseAdapter {

    public List<String> data;
    public ViewType titleType;
    private List<Button> titleBtns;
    private ChooseSkillActivity context;
    private RadioGroup rg;

    public HeadSkillAdapter(ViewType type, List<String> data, ChooseSkillActivity context) {
        this.titleType = type;
        this.data = data;
        this.context = context;
        this.titleBtns = new ArrayList<Button>();
        rg = new RadioGroup(context);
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

        RadioButton radioBtn;

        // The listener is set only on new buttons; text and tag follow the position each time, so
        // a recycled button shows and reports its new item.
        if (view == null) {
            radioBtn = new RadioButton(context);
            radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only the change to checked reports a title, so the button that becomes
                    // unchecked does not trigger a second refresh.
                    if (isChecked)
                        context.refreshTitle(compoundButton.getTag().toString());
                }
            });
            rg.addView(radioBtn);
        } else {
            radioBtn = (RadioButton) view;
        }
        radioBtn.setText(data.get(i));
        radioBtn.setTag(data.get(i));
        // The background is set for a selected button but never reset otherwise.
        if (radioBtn.isSelected()) {
            radioBtn.setBackgroundResource(R.drawable.blackwuqi);
        }
        return radioBtn;

    }

    public void notifyDataSetChanged() {
        this.titleBtns.clear();
        super.notifyDataSetChanged();
    }


}
