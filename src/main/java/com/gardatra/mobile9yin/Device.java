/*
 * Describes one endpoint by DeviceType, id, name, host, port and version, plus further address
 * fields and a start time. getInfo and toString share buildInfo, so both begin with the same
 * type-key prefix; toString then adds host:port and the version if present.
 */
package com.gardatra.mobile9yin;

public class Device {

    public DeviceType type;
    public String id;
    public String name;
    public String version;
    public int port;
    public String host;
    public String with;
    public String withHost;
    public int withPort;
    public long start_date;

    public String getInfo(){
        return buildInfo(new StringBuilder()).toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        buildInfo(builder);
        builder.append(",");

        builder.append(host).append(":").append(port);

        if (version != null){
            builder.append(",");
            builder.append(version);
        }
        return builder.toString();
    }

    /**
     * type must be set; id and name are appended only when non-null. Example: ANDROID, id 7, no
     * name, host h, port 80, no version makes toString print AN.7,h:80.
     */
    private StringBuilder buildInfo(StringBuilder builder) {
        builder.append(type.key);
        if (id != null){
            builder.append(".").append(id);
        }
        if (name != null){
            builder.append("(").append(name).append(")");
        }
        return builder;
    }
}
