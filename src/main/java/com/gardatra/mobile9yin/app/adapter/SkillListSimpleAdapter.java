/*
 * Feeds a ListView from the user's data, showing one of three string lists chosen by a
 * ListShowOptions object that the adapter shares with its caller: the GROUP_NEI_GONG entries under
 * the selected title position, the skills of one skill type, or the skill types under the selected
 * arms entry. getCount, getItem and getView each take the same three-way branch in the same order,
 * so they always agree on which list is shown. The constructor also removes, from the user data
 * itself, any skill type whose display text is missing. refList lets the host fragment move the
 * selected title position before the list is redrawn.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatra.mobile9yin.AppConfig;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.app.NeiXiuListInfoFragment;
import com.gardatra.mobile9yin.domain.GroupShow;
import com.gardatra.mobile9yin.domain.UserData;
import com.gardatra.mobile9yin.utils.Logger;

/**
 * 技能简单列表的适配器Adapter
 *
 */
public class SkillListSimpleAdapter extends BaseAdapter implements
        NeiXiuListInfoFragment.OnRefListCB {
    /**
     * Shared and mutable. The adapter reads these options again on every call, so a change the
     * caller makes appears once the list is redrawn.
     */
    ListShowOptions listShowOptions;
    /**
     * Read once in the constructor. It may be null, and getCount then reports an empty list.
     */
    UserData userData;
    NYApp app;

    @SuppressWarnings("unused")
    private int count = 0;

    public SkillListSimpleAdapter(NYApp app,
                                  ListShowOptions listShowOptions) {
        super();
        this.app = app;
        this.userData = app.getUserManager().getUserData();
        this.listShowOptions = listShowOptions;
        // Passes the options' own position back through refList, which leaves the value as it is.
        refList(listShowOptions.getSelectTitlePos());

        // 删除没有对应文字的心法类型; 用户数据未载入时没有可删的
        int count = userData == null ? 0 : userData.getArmsCount();
        // The loop runs zero times when no user data is loaded.
        for (int i = 0; i < count; i++) {
            int typeCount = userData.getSkillTypeCount(userData.getArms(i));
            int delCount = 0;
            for (int j = 0; j < typeCount; j++) {
                // Removing a type shrinks the list it is read from, so the read index is offset by
                // delCount. Example: with types A, B and C where B has no text, j=1 removes B, and
                // then j=2 reads index 1, which now holds C.
                String skillName = userData.getSkillType(
                        userData.getArms(i), j - delCount);
                String skillNameStr = app.getUtils().readStr(skillName);
                // A type is treated as missing when readStr returns null or an empty string for
                // its key.
                if (skillNameStr == null || skillNameStr.equals("")) {
                    userData.deleteSkillType(userData.getArms(i), skillName);
                    delCount++;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when there is no user data. The arms branch also needs at least one arms
        // entry, because it indexes getArms by the selected title position.
        int count = 0;
        if (userData != null) {
            // GROUP_NEI_GONG is tested before the data type, so a SKILLS data type is ignored
            // while that group is shown.
            if (listShowOptions.getGroupShow() == GroupShow.GROUP_NEI_GONG) {
                count = userData.getNeiGongDetailCount(userData
                        .getNeiGongTypes(listShowOptions.getSelectTitlePos()));
            } else if (listShowOptions.getListDataType() == NeiXiuListInfoFragment.SKILLS) {
                count = userData.getSkillCount(listShowOptions.getSkillType());
            } else if (userData.getArmsCount() != 0) {
                count = userData.getSkillTypeCount(userData
                        .getArms(listShowOptions.getSelectTitlePos()));
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (listShowOptions.getGroupShow() == GroupShow.GROUP_NEI_GONG) {
            return userData.getNeiGong(userData.getNeiGongTypes(listShowOptions
                    .getSelectTitlePos()), position);
        } else if (listShowOptions.getListDataType() == NeiXiuListInfoFragment.SKILLS) {
            return userData.getSkill(listShowOptions.getSkillType(), position);
        } else {
            return userData.getSkillType(userData.getArms(listShowOptions
                    .getSelectTitlePos()), position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's slot and not its item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses a recycled row when the list supplies one. Otherwise it inflates
        // skill_list_simple_item without attaching it to a parent.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.skill_list_simple_item, null, true);
        } else {
            view = convertView;
        }

        String skillName;
        // Holds a string-table key, not display text. The first two branches build desc_ plus the
        // lowercased name, so a name Foo gives desc_foo. Skill types use the AppConfig menpai key
        // instead, or JIANG_HU_KEY when none is configured.
        String skillHomeKey = "";
        if (listShowOptions.getGroupShow() == GroupShow.GROUP_NEI_GONG) {
            skillName = userData.getNeiGong(userData.getNeiGongTypes(listShowOptions
                    .getSelectTitlePos()), position);
            skillHomeKey = "desc_" + skillName.toLowerCase();
        } else if (listShowOptions.getListDataType() == NeiXiuListInfoFragment.SKILLS) {
            skillName = userData
                    .getSkill(listShowOptions.getSkillType(), position);
            skillHomeKey = "desc_" + skillName.toLowerCase();
        } else {
            skillName = userData.getSkillType(userData.getArms(listShowOptions
                    .getSelectTitlePos()), position);
            if (app.getAppConfig().getMenpai(skillName) == null) {
                skillHomeKey = AppConfig.JIANG_HU_KEY;
            } else {
                skillHomeKey = app.getAppConfig().getMenpai(skillName);
            }
        }
        // 门派
        TextView skillHomeTv = (TextView) view.findViewById(R.id.skill_home);
        // 心法的名字
        TextView skillNameTv = (TextView) view.findViewById(R.id.skill_name);
        String skillNameStr = app.getUtils().readStr(skillName);
        // 设置心法的名字
        skillNameTv.setText(skillNameStr);
        Logger.d("当前显示的内容   " + skillHomeKey.toLowerCase() + " name = " + skillName + "  "
                + app.getUtils().readStr(skillName));
        // 设置门派的名字
        String skillHome = app.getUtils().readStr(skillHomeKey);
        // In the two detail lists, a row shows text only when its name is in
        // AppConfig.querySkillsList. Other rows hide both views with INVISIBLE rather than GONE,
        // so they keep their space.
        if (listShowOptions.getListDataType() == NeiXiuListInfoFragment.SKILLS
                || listShowOptions.getGroupShow() == GroupShow.GROUP_NEI_GONG) {
            if (AppConfig.querySkillsList.contains(skillName)) {
                skillHomeTv.setTextSize(10);
                skillHomeTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                skillHomeTv.setText(skillHome == null ? "" : skillHome);
                skillHomeTv.setVisibility(View.VISIBLE);
                skillNameTv.setVisibility(View.VISIBLE);
            } else {
                skillHomeTv.setVisibility(View.INVISIBLE);
                skillNameTv.setVisibility(View.INVISIBLE);
            }
        } else {
            // In the skill-type list, the home label is styled large and centered with the first
            // two characters of its text, but it stays INVISIBLE, so only the name shows.
            skillHomeTv.setTextSize(20);
            skillHomeTv.setGravity(Gravity.CENTER);
            skillHomeTv.setText(skillHome == null ? "" : skillHome.substring(0, 2));
            skillHomeTv.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Options for Skill List <br/>
     * getSelectTitlePos : 选中ListView的第多少行<br/>
     * getGroupShow : 显示装备或内功<br/>
     * getListDataType 显示心法或详细, 配合getGroupShow实用
     */
    public static class ListShowOptions {
        /**
         * Defaults are position 0, GROUP_SKILL, data type 0 and no skill type. skillType is read
         * only in the SKILLS branch.
         */
        private int selectTitlePos = 0;
        private GroupShow groupShow = GroupShow.GROUP_SKILL;
        private int listDataType = 0;
        private String skillType;

        /**
         * 创建
         *
         * @return ListShowOptions
         */
        public static ListShowOptions create() {
            return new ListShowOptions();
        }

        public int getSelectTitlePos() {
            return selectTitlePos;
        }

        public void setSelectTitlePos(int selectTitlePos) {
            this.selectTitlePos = selectTitlePos;
        }

        public GroupShow getGroupShow() {
            return groupShow;
        }

        public void setGroupShow(GroupShow groupShow) {
            this.groupShow = groupShow;
        }

        public int getListDataType() {
            return listDataType;
        }

        public void setListDataType(int listDataType) {
            this.listDataType = listDataType;
        }

        public String getSkillType() {
            return skillType;
        }

        public void setSkillType(String skillType) {
            this.skillType = skillType;
        }
    }

    /**
     * 改变当前选中的标题位置
     */
    @Override
    public void refList(int selTitlePos) {
        // Only stores the new position. It does not notify the list, so the host has to trigger
        // the redraw.
        listShowOptions.setSelectTitlePos(selTitlePos);
    }
}
