/*
 * Declares the 2000-range control codes and the device-side requests for sleep mode, time sync,
 * data streams, battery, status sync and reset. The boolean methods report current device state.
 * The request methods return nothing, so any reply must arrive some other way, as DeviceManager2
 * receives them through its listener by code.
 */
package app.device.callback;

public interface DeviceControl {
	 public final static short CTRL_2004 = 2004;
	 public final static short CTRL_2005 = 2005;
	 /**
	  * DeviceManager2 stores its real-time callback under a code named CTRL_2006 and forwards
	  * frames coded 2006, 2008 and 2002 to it.
	  */
	 public final static short CTRL_2006 = 2006;
	 public final static short CTRL_2007 = 2007;
	 public final static short CTRL_2008 = 2008;
	 public final static short CTRL_2009 = 2009;
     /**
      * DeviceManager2 keeps its raw-data callback under a code named CTRL_2010 for frames coded
      * 2010 and 2012, and drops it on 2011.
      */
     public final static short CTRL_2010 = 2010;
     public final static short CTRL_2011 = 2011;
     public final static short CTRL_2012 = 2012;
     public final static short CTRL_2013 = 2013;
     public final static short CTRL_2014 = 2014;
     public final static short CTRL_2015 = 2015;
     public final static short CTRL_2016 = 2016;
     public final static short CTRL_2017 = 2017;
     public final static short CTRL_2018 = 2018;
     public final static short CTRL_2019 = 2019;
     public final static short CTRL_2020 = 2020;
     public final static short CTRL_2021 = 2021;
     public final static short CTRL_2022 = 2022;
     public final static short CTRL_2023 = 2023;
     public final static short CTRL_2024 = 2024;
     public final static short CTRL_2025 = 2025;
     public final static short CTRL_2026 = 2026;

     /**
      * Listed after the rest; a code named CTRL_2002 is among those DeviceManager2 forwards to the
      * real-time callback.
      */
     public final static short CTRL_2000 = 2000;
     public final static short CTRL_2001 = 2001;
     public final static short CTRL_2002 = 2002;
     public final static short CTRL_2003 = 2003;



	public void setSleepMode(int action);

     /**
      * Takes seconds and a zone offset as ints; DeviceManager2 calls this once per connect
      * attempt.
      */
     public void syncTime(String deviceAddress, int deviceType, int time, int timeZone);

	public void startOriginalData(int seconds);

	public boolean isMonitoring();

	public void startRealTimeData(int freq);

	public boolean isSleepTracking();

	public void startCalibrate(int action);

	public boolean isSyncing();
	
	public void getBattery(int timeout);

	public boolean isAlarmOn();

	public void setVolume(int volume);

 	public void startStatusSync(int freq);

	public void startReset(int action);




}
