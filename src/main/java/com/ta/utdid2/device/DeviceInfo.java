/*
 * Holds a device's utdid, IMSI, IMEI and device ID plus first and last timestamps. The string
 * getters are public, but every setter and the firstTime getter are package-private, so only code
 * in this package can fill these values or read firstTime.
 */
package com.ta.utdid2.device;

public class DeviceInfo {
    private long firstTime;
    private long lastTime;
    /**
     * The string fields start as empty rather than null, so each getter returns "" until its
     * setter runs.
     */
    private String utdid = "";
    private String imsi = "";
    private String deviceId = "";
    private String imei = "";
    
    public String getUtdid()
    {
      return this.utdid;
    }
    
    public String getImei()
    {
      return this.imei;
    }
    
    public String getDeviceId()
    {
      return this.deviceId;
    }
    
    public String getImsi()
    {
      return this.imsi;
    }
    
    long getFirstTime()
    {
      return this.firstTime;
    }
    
    void setLastTime(long lastTime)
    {
      this.lastTime = lastTime;
    }
    
    void setFirstTime(long firstTime)
    {
      this.firstTime = firstTime;
    }
    
    void setDeviceId(String deviceId)
    {
      this.deviceId = deviceId;
    }
    
    void setImsi(String imsi)
    {
      this.imsi = imsi;
    }
    
    void setImei(String imei)
    {
      this.imei = imei;
    }
    
    void setUtdid(String utdid)
    {
      this.utdid = utdid;
    }
}
