/*
 * Holds the parts of a parsed sequence string. parseSequence fills gameServerId and sequenceId,
 * parseClient fills appId and version instead, and both set deviceType.
 */
package com.gardatra.mobile9yin.game;

import com.gardatra.mobile9yin.DeviceType;

/**
 * 描述: 请求序列号解析结果
 */
public class Sequence {

    public DeviceType deviceType;

    /**
     * 游戏服务编号
     */
    public String gameServerId;

    /**
     * 请求序列号
     */
    public String sequenceId = "";


    //=========客户端专用========
    // 注意: 与上面的gameServerId和sequence2个属性互斥

    /**
     * 替代 gameServerId
     */
    public String appId;

    /**
     * 也是替代gameServerId
     */
    public String version;


    public Sequence(DeviceType device) {
        this.deviceType = device;
    }


    @Override
    public String toString() {
        // A null gameServerId is taken as the client form, so version and app id are printed.
        return "[" + deviceType.name() + "]" +
                (gameServerId == null ? "-" + version + " " + appId : gameServerId);

    }
}
