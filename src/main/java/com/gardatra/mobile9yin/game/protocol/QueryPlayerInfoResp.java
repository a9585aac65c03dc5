/*
 * Reply with ID 85 describing one player as a flat argument list: sixteen single values, with a
 * counted list of IDs spliced in right after the count. decodeMsg reads every field whatever
 * jieGuo holds, so the wire order must match the field order exactly. encodeMsg writes the same
 * fields in the same order, passing listZhiYe to write as one argument. toString prints each field
 * with a label.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

import java.util.ArrayList;
import java.util.List;

public class QueryPlayerInfoResp extends LogicMessage {
    /**
     * Read first but never checked: decoding continues through every field even when this is not a
     * success code.
     */
    public Long jieGuo;

    public WString xingMing; // 姓名

    public Long chengHao;// 称号

    public String dengJi;// 等级

    public String touXiang;// 头像

    public Long xingGe;// 性格

    public Long xingGeShuZhi;// 性格属值

    public String changJing;// 场景

    public String menPai;// 门派

    public WString bangHuiMing;// 帮会名称

    public WString bangHuiZhiWei;// 职位

    public Long zhiYeGeShu;// 职业个数

    /**
     * Null unless the decoded count is at least 1; decodeMsg never clears it, so a reused instance
     * keeps an earlier list.
     */
    public List<String> listZhiYe;// 职业id

    public Long mingJun;// 明军

    public WString shiCheng;// 师承

    public WString hunPei;// 婚配

    public Long haoYou;// 是否添加好友0是没有1有

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(jieGuo, xingMing, chengHao, dengJi, touXiang, xingGe, xingGeShuZhi, changJing, menPai, bangHuiMing,
                bangHuiZhiWei, zhiYeGeShu, listZhiYe, mingJun, shiCheng, hunPei, haoYou);
    }

    public static final long ID = 85;

    @Override
    protected long getId() {

        return ID;
    }

    @Override
    protected void decodeMsg(Message resp) {

        jieGuo = (Long) resp.nextArg();
        xingMing = (WString) resp.nextArg();
        chengHao = (Long) resp.nextArg();
        dengJi = (String) resp.nextArg();
        touXiang = (String) resp.nextArg();
        xingGe = (Long) resp.nextArg();
        xingGeShuZhi = (Long) resp.nextArg();
        changJing = (String) resp.nextArg();
        menPai = (String) resp.nextArg();
        bangHuiMing = (WString) resp.nextArg();
        bangHuiZhiWei = (WString) resp.nextArg();
        zhiYeGeShu = (Long) resp.nextArg();

        // A null or non-positive count reads no list entries, so mingJun follows straight after
        // the count. Example: with a count of 2, the entries are arguments 13 and 14 and mingJun
        // is argument 15.
        if ((null != zhiYeGeShu && zhiYeGeShu.intValue() >= 1)) {
            listZhiYe = new ArrayList<String>();

            for (int i = 0; i < zhiYeGeShu.intValue(); i++) {
                Object tempObj = resp.nextArg();
                // String.valueOf accepts any argument type, so a Long becomes its digits and a
                // null becomes the text "null".
                listZhiYe.add(String.valueOf(tempObj));
            }
        }

        mingJun = (Long) resp.nextArg();
        shiCheng = (WString) resp.nextArg();
        hunPei = (WString) resp.nextArg();
        haoYou = (Long) resp.nextArg();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("jieGuo: ").append(jieGuo).append(" , ");
        sb.append("xingMing: ").append(xingMing).append(" , ");
        sb.append("chengHao: ").append(chengHao).append(" , ");
        sb.append("dengJi: ").append(dengJi).append(" , ");
        sb.append("touXiang: ").append(touXiang).append(" , ");
        sb.append("xingGe: ").append(xingGe).append(" , ");
        sb.append("xingGeShuZhi: ").append(xingGeShuZhi).append(" , ");
        sb.append("changJing: ").append(changJing).append(" , ");
        sb.append("menPai: ").append(menPai).append(" , ");
        sb.append("bangHuiMing: ").append(bangHuiMing).append(" , ");
        sb.append("bangHuiZhiWei: ").append(bangHuiZhiWei).append(" , ");
        sb.append("zhiYeGeShu: ").append(zhiYeGeShu).append(" , ");
        // The list is printed under the label strs, and shows as null when no count was decoded.
        sb.append("strs: ").append(listZhiYe).append(" , ");
        sb.append("mingJun: ").append(mingJun).append(" , ");
        sb.append("shiCheng: ").append(shiCheng).append(" , ");
        sb.append("hunPei: ").append(hunPei).append(" , ");
        sb.append("haoYou: ").append(haoYou);
        return sb.toString();
    }

}
