/*
 * Supplies title buttons for a skill or weapon strip: nei-gong types when groupShow is
 * GROUP_NEI_GONG, arms otherwise. Counts and items come from the UserData taken from the app's
 * user manager at construction. On every bind, OnSelTitleCB is asked for the selected position to
 * decide each row's look.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.domain.GroupShow;
import com.gardatra.mobile9yin.domain.UserData;

/**
 * 描述：神功武器滑动列表的标题也就是武器背包的神功或武器的滑动标题列表
 *
 */
public class SkillAllTitleAdapter extends BaseAdapter {
    private NYApp app;
    private OnSelTitleCB selTitleCB;
    private static Button btn;
    private GroupShow groupShow;
    /**
     * Assigned only in the constructor. When it is null the adapter reports zero rows and getItem
     * returns null.
     */
    UserData userData;

    public SkillAllTitleAdapter(OnSelTitleCB selTitleCB, NYApp app, GroupShow groupShow) {
        this.app=app;
        this.selTitleCB =selTitleCB;
        this.groupShow=groupShow;
        userData=app.getUserManager().getUserData();
    }

    @Override
    public int getCount() {
        if(userData!=null){
            if (groupShow == GroupShow.GROUP_NEI_GONG) {
                return userData.getNeiGongTypeCount();
            } else {
                return userData.getArmsCount();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (userData != null) {
            if (groupShow == GroupShow.GROUP_NEI_GONG) {
                return userData.getNeiGongTypes(position);
            } else {
                return userData.getArms(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView==null ){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_title_many_item,null,true);
        }
        btn=(Button) convertView.findViewById(R.id.wuqi_btn);
        String types=userData.getNeiGongTypes(position);//查询出当前位置的神功类型
        String arms=userData.getArms(position);//查询出当前位置的武器类型
        // Both lookups run for every row, and readStr is applied to the one matching the group.
        // The button shows only the first two characters, so readStr must return at least two or
        // substring throws.
        String readstr=app.getUtils().readStr(groupShow==GroupShow.GROUP_NEI_GONG?types:arms);
        btn.setText(readstr.substring(0,2));
        // A row counts as selected when its position equals the fragment's selected title
        // position.
        setItemSelectedSta(convertView, btn, position==selTitleCB.getSelectTitlePos());
        return convertView;
    }

    /**
     * Supplies the position treated as selected when each row is bound.
     */
    public static interface OnSelTitleCB{
        public int getSelectTitlePos();
    }

    /**
     * 描述:设置Item的选中与非选中时状态
     */
    private void setItemSelectedSta(View convertView,Button btn,boolean isSelected){

        // Selected rows get the blackwuqi background and white text. Other rows lose the
        // background and use colour #45382B, so a recycled row never keeps its old state.
        if( isSelected ){
            convertView.setBackgroundResource(R.drawable.blackwuqi);
            btn.setTextColor(Color.WHITE);
        }else{
            convertView.setBackgroundDrawable(null);
            btn.setTextColor(Color.parseColor("#45382B"));
        }

    }

}
