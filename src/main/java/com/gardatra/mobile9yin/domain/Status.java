/*
 * Holds a server status reply: status code, server and data versions, data checksum, server time,
 * delay and a dl string. It exposes them through public fields and getters and setters.
 */
package com.gardatra.mobile9yin.domain;

public class Status
{

    private int status;
    public String server_version;
    public String data_version;
    public String data_md5;
    public long server_time;
    public long delay;
    private String dl;

    public String getData_md5()
    {
        return data_md5;
    }

    public void setData_md5(String data_md5)
    {
        this.data_md5 = data_md5;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getServer_version()
    {
        return server_version;
    }

    public void setServer_version(String server_version)
    {
        this.server_version = server_version;
    }

    /**
     * Boxes the primitive field into a Long on the way out.
     */
    public Long getServer_time()
    {
        return server_time;
    }

    /**
     * Unboxes its argument when storing, so passing null throws NullPointerException.
     */
    public void setServer_time(Long server_time)
    {
        this.server_time = server_time;
    }

    public String getData_version()
    {
        return data_version;
    }

    public void setData_version(String data_version)
    {
        this.data_version = data_version;
    }

    public long getDelay()
    {
        return delay;
    }

    /**
     * Accepts only an int, which is widened to long when stored, so delays beyond the int range
     * cannot be set through this setter.
     */
    public void setDelay(int delay)
    {
        this.delay = delay;
    }

    public String getDl()
    {
        return dl;
    }

    public void setDl(String dl)
    {
        this.dl = dl;
    }

    @Override
    public String toString()
    {
        // Output is labelled DataInfo and leaves out data_md5 and dl.
        return "DataInfo{" + "status=" + status + ", server_version='" + server_version + '\'' + ", server_time=" + server_time + ", data_version='" + data_version + '\'' + ", delay=" + delay + '}';
    }
}
