/*
 * Drives a Bluetooth sleep-monitoring device through one shared instance. Most public calls first
 * check readiness, then build a SleepFrame request; the asynchronous ones run on
 * DeviceManager.executor and report through notifyCallback with a numeric type code. Incoming
 * bytes go to onDataReceived, which finds a frame header in a ring buffer and fills a ByteBuffer
 * with the rest of the frame. It then checks the frame and either turns frames pushed by the
 * device into callbacks or queues replies in packQueue for the waiting request. Login stores the
 * firmware major and minor numbers, which later choose the detail query command, and history
 * download chains querySummarySync, queryDetailSync and SleepReport.buildAnalysis.
 */
package app.device;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.medica.xiangshui.jni.AlgorithmUtils;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.RingBuffer;
import com.pelrerex.sdk.manager.ble.BaseBleManager;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.p200a.domain.Analysis;
import com.pelrerex.sdk.p200a.domain.BatteryBean;
import com.pelrerex.sdk.p200a.domain.Detail;
import com.pelrerex.sdk.p200a.domain.HistoryData;
import com.pelrerex.sdk.p200a.domain.LoginBean;
import com.pelrerex.sdk.p200a.domain.OriginalData;
import com.pelrerex.sdk.p200a.domain.RealTimeData;
import com.pelrerex.sdk.p200a.domain.Summary;

import app.device.callback.DeviceControl;
import app.device.callback.ResultCallback;
import app.sleep.report.SleepReport;
import app.sleep.core.util.DateFormatUtil;
import app.util.TimeUtil;
import sdk.logging.core.util.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepDevice extends BaseBleManager implements DeviceControl {

	/**
	 * Shared instance, created lazily by getInstance and cleared by release so that the next
	 * getInstance builds a new one.
	 */
	private static SleepDevice instance;

	/**
	 * Frame being assembled; a new one is created at each accepted header and parsed once buf is
	 * full.
	 */
	private SleepFrame f;

	/**
	 * A 9-byte sliding window used by parseFrameHeader; headBuf receives the first capacity-1 (8)
	 * bytes of a matching window.
	 */
	private RingBuffer rb;
	private byte[] headBuf;
	private SleepFrame.FrameHeader fh = new SleepFrame.FrameHeader();
	/**
	 * Sized to the header's frameLength; the header bytes are written into it first, so it holds
	 * the whole frame for parsing and the checksum check.
	 */
	private ByteBuffer buf;
	/**
	 * Set on the first raw-data frame so that AlgorithmUtils.filterInit runs once. The field is
	 * public, so setting it back to false makes the next raw frame run filterInit again.
	 */
	public boolean filterReady;
	public float firmwareVersion;
	/**
	 * Both stay 0 until a login succeeds, so querySummaryDetail picks command 35 before then.
	 */
	private int firmwareMajor;
	private int firmwareMinor;

	/**
	 * Private; callers obtain the object through getInstance.
	 */
	private SleepDevice(Context context) {
		super(context);
		rb = new RingBuffer(9);
		headBuf = new byte[8];
	}

	@Override
	public BaseBleManager getDeviceApi() {
		return this;
	}


	@Override
	public void setDeviceParams(final String deviceId, final int memberId, final int timestamp,
			final int timezone) {
		// Bad input is reported at once on the caller's thread with status -3, and nothing is sent
		// to the device.
		if(TextUtils.isEmpty(deviceId) || memberId<=0){
			CallbackData cd = new CallbackData();
			cd.type = 1001;
			cd.status = -3;
			notifyCallback(cd);
			return;
		}
		if(!checkReady((short) 1001)){
			return;
		}
		// Runs on the executor so the caller is not blocked by the 1 s pause and up to 6 login
		// tries, each followed by up to 6 product-info reads.
		DeviceManager.executor.execute(new Runnable() {
			
			@Override
			public void run() {
				SystemClock.sleep(1000);
				Logger2.log((Object) (tag+" login deviceId:"+deviceId+",memId:"+memberId+",timezone:"+timezone+",timestamp:"+timestamp+",date:"+DateFormatUtil.format(timestamp)));
				// login fields: type 2 carries the member id, type 3 the timezone
				SleepFrame.LoginFields lf=new SleepFrame.LoginFields(new SleepFrame.LoginFields.LoginField[]{
						new SleepFrame.LoginFields.LoginField((byte) 2, (byte) 4), 
						new SleepFrame.LoginFields.LoginField((byte) 3, (byte) 4)});
				// Values are filled in the same order as lf.fields, so LoginRequest can pair each
				// field with its value by index.
				Object[] values=new Object[lf.fields.length];
				for(int i=0; i<values.length; i++){
					switch(lf.fields[i].type){
					case 2:
						values[i]=memberId;
						break;
					case 3:
						values[i]=timezone;
						break;
				}
				}

				// The id is padded or cut to 13 bytes with the platform default charset: a
				// 10-character ASCII id gives 10 bytes and 3 zero bytes, and a 20-character one
				// keeps only its first 13.
				byte[] idBytes=new byte[13];
				byte[] ids=deviceId.getBytes();
				System.arraycopy(ids, 0 , idBytes, 0, ids.length>idBytes.length? idBytes.length: ids.length);
				SleepFrame.LoginRequest loginData = new SleepFrame.LoginRequest(idBytes, timestamp, lf, values);
				// When login succeeds but all 6 product-info reads return null, the outer loop
				// sends the login again.
				for(int i=0; i<6; i++){
					CallbackData res = request((byte) 0, loginData);
					res.type = 1001;
					Logger2.log((Object) (tag+" login i:"+i+",res:"+res));
					if(res.isSuccess()){
						for(int j=0; j<6; j++){
							SleepFrame.ProductInfo pi = getProductInfo();
							Logger2.log((Object) (tag+" login getProductInfo j:"+j+",info:"+pi));
							if(pi!=null){
								// The version is built as the text "major.minor". For example, 1
								// and 16 give 1.16. Minor 9 gives 1.9, so major and minor are
								// also kept apart for comparison.
								firmwareVersion=Float.valueOf(pi.firmwareMajor+"."+pi.firmwareMinor);
								firmwareMajor=pi.firmwareMajor;
								firmwareMinor=pi.firmwareMinor;
								LoginBean lb=new LoginBean();
								lb.setDeviceId(pi.deviceId);
								// The hardware type byte is shown as a character, and the hardware
								// number follows it.
								lb.setHardwareVersion((char)pi.hardwareType+""+pi.hardwareNumber);
								res.result = lb;
								notifyCallback(res);
								return;
							}
						}
					}
				}
				
				// Reached only when no attempt produced product info: the failure is reported with
				// -3 and the link is dropped.
				CallbackData cd = new CallbackData();
				cd.type = 1001;
				cd.status = -3;
				notifyCallback(cd);
				disconnect2(false);
				
				
			}
		});
	}

	/**
	 * Blocks until the reply arrives or times out; it returns null when the device is not ready or
	 * the request fails.
	 */
	public SleepFrame.ProductInfo getProductInfo() {
		if(!checkReady()){
			return null;
		}
		CallbackData res = request((byte) 27, new SleepFrame.ProductInfo());
		if(res.isSuccess()){
			return (SleepFrame.ProductInfo)res.result;
		}
		
		return null;
	}
	
	// sends a command stamped with the current time in seconds
	public CallbackData sendTimedCommand(byte command, int timeout) {
		// Seconds since the epoch, masked to 32 bits and cast to int, so the bit pattern is kept
		// even when the signed value would turn negative.
		int time = (int) (System.currentTimeMillis() / 1000 & 0xFFFFFFFFL);
		return sendWithTimeout((byte) 25, new SleepFrame.TimestampedCommand(time, command), timeout);
	}



	/**
	 * startSleepTrack, stopSleepTrack, startSync, setSleepMode and setSleepReminder differ only in
	 * the monitor value (0, 1, 2, 3, 16), the type byte and the callback code passed to
	 * sendSimpleCommand.
	 */
	@Override
	public void startSleepTrack(final int timeout) {
		if(!checkReady((short) 2006)){
			return;
		}
		sendSimpleCommand((byte) 0, (byte) 0, (short) 2006, timeout);
	}

	@Override
	public void stopSleepTrack(int timeout) {
		if(!checkReady((short) 2007)){
			return;
		}
		sendSimpleCommand((byte) 1, (byte) 0, (short) 2007, timeout);
	}

	/**
	 * Stays set between calls, so one frame can span several BLE notifications.
	 */
	private boolean inFrame=false;
	@Override
	public void onDataReceived(byte[] datas) {
		super.onDataReceived(datas);
		for (byte t:datas) {
			if (!inFrame) {
				// A frameLength below 8 could not hold the header, so such a match is ignored and
				// the search goes on.
				if (parseFrameHeader(rb, headBuf, t, fh) && fh.frameLength >= headBuf.length) {
					inFrame=true;
					f = new SleepFrame();
					buf = ByteBuffer.allocate(fh.frameLength).order(ByteOrder.BIG_ENDIAN);
					((Buffer) buf).limit(fh.frameLength);
					((Buffer) buf).position(0);
					((SleepFrame.FrameHeader) f.frameData).matchHeader(headBuf);
					// After this, every following byte goes into buf until position reaches
					// frameLength.
					buf.put(headBuf);
				}
			} else {
				if(buf.position() < buf.limit()){
					buf.put(t);
				}
				if (buf.position() == buf.limit()) {
					inFrame=false;
					((Buffer) buf).position(0);
					// Both the parse and the checksum read from position 0. A frame that fails
					// either check is dropped with no callback and no queue entry.
					boolean right = f.parse(buf);
					boolean rightSum=f.verifyChecksum(buf);
					if (right && rightSum) {
						DataPacket pd = f;
						// flag 1: frame pushed by the device, otherwise a reply to a pending request
						if (pd.frameData.flag == 1) {
							CallbackData cd = new CallbackData();
							cd.status = 0;
							cd.flag = f.frameData.flag;
							cd.payload = f.packetHeader.payload;
							byte conmmand = f.packetHeader.command;
							cd.command = conmmand;

							// Command 5 is answered with an acknowledgement carrying bytes 0 and
							// 0. Its callback still goes out, with no type set here.
							if(conmmand == 5){
								sendPacket(pd.frameData.command, conmmand, ((SleepFrame.ReplyFrame)f.packetHeader).length
								, new DataPacket.Reply((byte) 0, (byte) 0));
							} else if(conmmand == 28){
								SleepFrame.BatteryReply be = (SleepFrame.BatteryReply)f.packetHeader.body;
								cd.type = 2009;
								cd.result = be.quantity;
							}else if(conmmand == 26) {
								SleepFrame.StatusFrame sf=(SleepFrame.StatusFrame)f.packetHeader.body;
								cd.type = 2003;
								// A state of 1 maps to 1, and every other state maps to 0.
								cd.result = (byte)(sf.state==1? 1: 0);
							}else if(conmmand == 7){
								SleepFrame.RealTimeFrame rf=(SleepFrame.RealTimeFrame) f.packetHeader.body;
								if (rf!=null) {
									RealTimeData realTimeData = new RealTimeData();
									// Only the first row of values is used; column i is read as
									// the field type at the same index i, and types not listed are
									// ignored.
									int[] data = rf.values[0];
									for (int i=0; i<data.length; i++) {
										switch (rf.fieldList.fields[i].type) {
										case 0:
											realTimeData.setBreathRate((short) (data[i] & 0xFFFF));
											break;
										case 1:
											realTimeData.setHeartRate((short) (data[i] & 0xFFFF));
											break;
										case 2:
											realTimeData.setStatus((byte) (data[i] & 0xFF));
											break;
										case 3:
											realTimeData.setStatusValue(data[i]);
											break;
										case 17:
											realTimeData.setHumidity(data[i] & 0xFFFF);
											break;
										case 16:
											// The raw temperature is multiplied by 100: a raw 25
											// becomes 2500.
											realTimeData.setTemp((data[i] & 0xFFFF)* 100);
											break;
										case 6:
											realTimeData.setWakeFlag(data[i] & 0xFFFF);
											break;
										case 5:
											realTimeData.setSleepFlag(data[i] & 0xFFFF);
											break;
										}
									}
									// A wake or sleep flag of 1 sends an extra 2002 event before
									// the normal 2008 callback.
									if (realTimeData.getWakeFlag() == 1 || realTimeData.getSleepFlag()==1) {
										CallbackData sleepEvent = new CallbackData();
										sleepEvent.type = 2002;
										sleepEvent.status = 0;
										sleepEvent.result = realTimeData;
										notifyCallback(sleepEvent);
									}
									cd.type = 2008;
									cd.result = realTimeData;
								}
							}else if(conmmand == 29){
								SleepFrame.OriginalFrame of=(SleepFrame.OriginalFrame) f.packetHeader.body;
								// A missing body or missing raw data gives a count of 0, so the
								// filter is skipped and only the null raw data is reported.
								int count = (of==null||of.rawData==null)? 0: of.rawData.length;
								OriginalData originalData=new OriginalData();
								originalData.setRawData(of==null? null: of.rawData);
								if (count>0) {
									if (!filterReady) {
										filterReady=true;
										AlgorithmUtils.filterInit();
									}
									// the filter returns 4 values per sample: breath rate, heart rate, ...
									float[] filtered = AlgorithmUtils.filterParse(of.rawData, 0);
									// Integer division by 4: 10 floats make 2 samples, and the
									// last 2 floats are dropped. Only the first two values of each
									// sample are kept.
									int size=(filtered==null?0:filtered.length)/4;
									float[] breath=new float[size];
									float[] heart=new float[size];
									int j=0;
									for (int i=0; i<size; i++) {
										j=i*4;
										breath[i] = filtered[j + 0];
										heart[i] = filtered[j + 1];
									}
									originalData.setBreathRate(breath);
									originalData.setHeartRate(heart);
								}
								cd.type = 2012;
								cd.result = originalData;
							}else {
								// Any other command is passed on as is, with the command number as
								// the type.
								cd.type = conmmand;
								cd.result = f.packetHeader.body;
							}

							notifyCallback(cd);
						} else {
							// Replies are queued under the frame command so that the blocked
							// request call can take the matching one.
							packQueue.offer(pd, pd.frameData.command);
						}
					}
				}
			}
		}
	}

	/**
	 * Always sends command 6 on the executor; a requestType of 0 keeps whatever type the request
	 * result already carries.
	 */
	private void sendSimpleCommand(final byte value, final byte type, final short requestType, final int timeout){
		DeviceManager.executor.execute(new Runnable() {
			
			@Override
			public void run() {
				SleepFrame.MonitorCommand.MonitorParams mp=new SleepFrame.MonitorCommand.MonitorParams(value, type);
				SleepFrame.MonitorCommand monitorCommand = new SleepFrame.MonitorCommand(mp);
				CallbackData res = request((byte) 6, monitorCommand, timeout);
				if(requestType!=0){
					res.type = requestType;
				}
				notifyCallback(res);
			}
		});

	}

	/**
	 * Blocks the caller; true means only that the query with value 0 got a successful reply.
	 * isMonitoring does the same with value 1.
	 */
	@Override
	public boolean isSleepTracking() {
		if(!checkReady()){
			return false; 
		}
		SleepFrame.MonitorCommand.MonitorParams mp=new SleepFrame.MonitorCommand.MonitorParams((byte) 0, (byte) 0);

		SleepFrame.MonitorCommand monitorCommand = new SleepFrame.MonitorCommand(mp);
		CallbackData res = sendRequest((byte) 6, monitorCommand);
		if(res.isSuccess()){
			return true;
		}
		return false;
	}

	@Override
	public boolean isMonitoring() {
		if(!checkReady()){
			return false; 
		}
		SleepFrame.MonitorCommand.MonitorParams mp=new SleepFrame.MonitorCommand.MonitorParams((byte) 1, (byte) 0);

		SleepFrame.MonitorCommand monitorCommand = new SleepFrame.MonitorCommand(mp);
		CallbackData res = sendRequest((byte) 6, monitorCommand);
		if(res.isSuccess()){
			return true;
		}
		return false;
	}

	@Override
	public boolean isAlarmOn() {
		return true;
	}

	/**
	 * A blocking timed command 0 with a 5-second timeout, which reports whether the device
	 * answered successfully.
	 */
	@Override
	public boolean isSyncing() {
		if(checkReady()){
			CallbackData cd = sendTimedCommand((byte) 0, 5000);
			return cd.isSuccess();
		}
		return false;
	}

	@Override
	public void startCalibrate(int timeout) {
	}

	@Override
	public void startSync(final int timeout) {
		if(!checkReady((short) 2010)){
			return;
		}
		sendSimpleCommand((byte) 2, (byte) 0, (short) 2010, timeout);
	}

	@Override
	public void setSleepMode(final int timeout) {
		if(!checkReady((short) 2011)){
			return;
		}
		sendSimpleCommand((byte) 3, (byte) 0, (short) 2011, timeout);
	}

	// looks for a frame header: 0x12 0xEF, type byte 0 at index 4
	private boolean parseFrameHeader(RingBuffer rb, byte[] buf, byte sb, SleepFrame.FrameHeader fh) {
		// Each byte is pushed into the window, and the window is checked only once it holds 9
		// bytes.
		rb.write(sb);
		if (rb.isFull()) {
			if (rb.peekAt(0) == 18
					&& rb.peekAt(1) == -17) {
				int index=4;
				int type=rb.peekAt(index);
				if(type==0){
					// Copies bytes 0 to 7; the ninth byte is not part of the header and is dropped
					// by the clear.
					for (int i = 0; i < rb.getCapacity() - 1; i++) {
						buf[i] = rb.peekAt(i);
					}
					if (fh.matchHeader(buf)) {
						// Clearing makes the next search start with an empty window once this
						// frame is done.
						rb.clear();
						return true;
					}
					// Two bytes are dropped when the sync bytes and type match but the header is
					// rejected; in every other case one byte is dropped. For example, one stray
					// byte before 0x12 costs one slide, and the next full window starts at 0x12.
					rb.read();
					rb.read();
				}else {
					rb.read();
				}
			} else {
				rb.read();
			}
		}

		return false;
	}

	private CallbackData querySummaryDetail(int startTime, int idx, int count) {
		SleepFrame.DetailRequest dr = new SleepFrame.DetailRequest(startTime, idx, (short) (count & 0xFFFF), null);
		// Firmware 1.16 or later uses 38, and older firmware uses 35: 1.9 gives 35 and 2.0 gives
		// 38.
		byte type=(firmwareMajor>1 || (firmwareMajor==1 && firmwareMinor>=16))? (byte) 38: (byte) 35;
		return request(type, dr);
	}

	/**
	 * Returns the total count of command 9 query type 1, or -1 when the request fails or the
	 * result is null.
	 */
	private int queryHistoryRange(int startTime, int endTime) {
		SleepFrame.HistoryRangeRequest rr = new SleepFrame.HistoryRangeRequest(startTime, endTime);
		CallbackData res = request((byte) 9, new SleepFrame.QueryRequest((byte) 1, rr));
		Logger2.log((Object) (tag+" queryHistoryRange cd:"+res));
		if (res.isSuccess()) {
			SleepFrame.HistoryRangeResult rr2 = (SleepFrame.HistoryRangeResult) res.result;
			if (rr2 != null) {
				return rr2.total;
			}
		}
		return -1;
	}

	/**
	 * Pages through num records into four parallel arrays. Each request passes startIndex and the
	 * full num as its count, and any failure returns null with nothing partial. For example, with
	 * num 100 and a first page of 60, startIndex becomes 60 and the next page fills 60 to 99.
	 */
	public Detail queryDetailSync(int startTime, int startIndex, int num) {
		if(!checkReady()){
			return null;
		}
		if(num < 0 || startIndex < 0){
			return null;
		}
		int[] breatheRates=new int[num];
		int[] heartRates=new int[num];
		int[] status=new int[num];
		int[] statusValue=new int[num];
		while (true) {
			SleepFrame.DetailPage dp = null;
			// Up to 6 tries per page, 100 ms apart; if all fail, the method returns null.
			int t=3;
			for (int i = 0; i < t*2; i++) {
				CallbackData cd = querySummaryDetail(startTime, startIndex, num);
				Logger2.log((Object) (tag+" queryDetailSync i:"+i+",startTime:"+startTime+",startIndex:"+startIndex+",count:"+num+",callbackData:"+cd));
				if (cd.isSuccess()) {
					dp = (SleepFrame.DetailPage) cd.result;
					break;
				}
				SystemClock.sleep(100);
			}
			if (dp != null) {
				// A page can never write past the arrays: with num 100, startIndex 60 and a
				// reported count of 70, only 40 rows are copied.
				int received = Math.min(dp.count, num - startIndex);
				if (dp.values == null) {
					return null;
				}
				received = Math.max(0, Math.min(received, dp.values.length));
				for (int i = 0; i < received; i++) {
					int[] values = dp.values[i];
					// A single row with fewer than 4 values ends the whole query with null.
					if (values == null || values.length < 4) {
						return null;
					}
					int index = startIndex + i;
					breatheRates[index] = values[0];
					heartRates[index] = values[1];
					status[index] = values[2];
					statusValue[index] = values[3];
				}
				startIndex += received;
				if (startIndex >= num) {
					break;
				}
				// A page that adds nothing ends the query, which would otherwise loop forever.
				if (received == 0) {
					return null;
				}
			} else {
				return null;
			}
			SystemClock.sleep(100);
		}
		
		Detail d=new Detail();
		d.setBreathRate(breatheRates);
		d.setHeartRate(heartRates);
		d.setStatus(status);
		d.setStatusValue(statusValue);
		return d;
	}

	/**
	 * Up to 6 tries, 500 ms apart. It returns null when the device is not ready or the last try
	 * fails, and an empty list when the reply has no result.
	 */
	public List<Summary> querySummarySync(int startTime, int endTime) {
		if(!checkReady()){
			return null;
		}
		SleepFrame.HistoryRangeRequest rr = new SleepFrame.HistoryRangeRequest(startTime, endTime);
		SleepFrame.QueryRequest qr = new SleepFrame.QueryRequest((byte) 0, rr);
		CallbackData res = null;
		for (int i = 0; i < 6; i++) {
			res = request((byte) 36, qr);
			Logger2.log((Object) (tag+" querySummarySync i:"+i+",data:"+res));
			if (res.isSuccess()) {
				break;
			}
			SystemClock.sleep(500);
		}
		Logger2.log((Object) (tag+" querySummary stime:"+DateFormatUtil.dateFormat.format(new Date(startTime * 1000L))
				+",etime:"+DateFormatUtil.dateFormat.format(new Date(endTime * 1000L))+",cd:"+res));
		// res is never null here, because the loop always runs at least once.
		if (res.status != 0) {
			return null;
		}
		ArrayList<Summary> list = new ArrayList<>();
		SleepFrame.HistoryRangeResult result = (SleepFrame.HistoryRangeResult) res.result;
		if (result == null) {
			return list;
		}
		SleepFrame.SummaryItem[] items = (SleepFrame.SummaryItem[]) result.items;
		int count = items == null ? 0 : items.length;
		for (int i = 0; i < count; i++) {
			Summary summary = new Summary();
			summary.setStartTime(items[i].startTime);
			// The timezone comes from the phone, not from the device record.
			summary.setTimezone(TimeUtil.getTimeZoneOffset());
			summary.setRecordCount(items[i].recordCount);
			summary.setStopMode(items[i].stopMode);
			summary.setArithmeticVer(items[i].arithmeticVer);
			list.add(summary);
		}
		return list;
	}

	/**
	 * Asynchronous; it reports type 2014 once, with a list of HistoryData or a status of -3.
	 */
	public void downHistory(final int startTime, final int endTime, final int analysisOption) {
		if(!checkReady((short) 2014)){
			return;
		}
		DeviceManager.executor.execute(new Runnable() {

			@Override
			public void run() {
				Logger2.log((Object) (tag+" downHistory stime:"+DateFormatUtil.dateFormat.format(new Date(startTime * 1000L))
						+",etime:"+DateFormatUtil.dateFormat.format(new Date(endTime * 1000L))));
				List<Summary> list = querySummarySync(startTime, endTime);
				// -1 marks a failed summary query, so it stays apart from an empty but successful
				// one.
				int size = list == null ? -1 : list.size();
				Logger2.log((Object) (tag+" downHistory querySummarySync size:"+size+",dType:"+deviceType+",ver:"+firmwareVersion));
				CallbackData cd = new CallbackData();
				cd.type = 2014;
				if (size == -1) {
					cd.status = -3;
					notifyCallback(cd);
					return;
				}
				cd.status = 0;
				List<HistoryData> historyList = new ArrayList<>();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						Summary summary = list.get(i);
						Detail detail = queryDetailSync(summary.getStartTime(), 0, summary.getRecordCount());
						Logger2.log((Object) (tag+" downHistory i:"+i+",summ:"+summary+",detail:"+detail));
						// A summary whose detail query fails is left out, and the callback still
						// reports status 0.
						if (detail != null) {
							Analysis analysis = SleepReport.buildAnalysis(summary, detail, analysisOption);
							Logger2.log((Object) (tag+" downHistory i:"+i+",analys:"+analysis));
							HistoryData data = new HistoryData();
							data.setSummary(summary);
							data.setDetail(detail);
							data.setAnalysis(analysis);
							historyList.add(data);
						}
					}
				}
				cd.result = historyList;
				notifyCallback(cd);
			}
		});
	}

	@Override
	public byte[] getRawData() {
		return null;
	}

	@Override
	public void release() {
		// The singleton is cleared after the base release, so the next getInstance builds a fresh
		// object.
		super.release();
		instance=null;
	
	}

	/**
	 * Synchronized lazy creation; the context is used only on the first call.
	 */
	public static synchronized SleepDevice getInstance(Context context) {
		if (instance == null) {
			instance = new SleepDevice(context);
		}
		return instance;
	}

	/**
	 * Blocks for up to 6 sends of command 21 with frame type 0, 500 ms apart. Success needs a
	 * reply code of exactly 1, while sendUpdateDetail accepts any code above 0.
	 */
	@Override
	public boolean validateFrame(final DataPacket.RequestFrame frame, final int timeout) {
		if(checkReady()){
			SleepFrame.UpdateRequest up = new SleepFrame.UpdateRequest((byte) 0, frame);
			for (int i = 0; i < 6; i++) {
				CallbackData res = sendWithTimeout((byte) 21
						, up, timeout);
				SleepFrame.UpdateResult ur = (SleepFrame.UpdateResult) res.result;
				if (res.isSuccess() && ur.code == 1) {
					return true;
				} else {
					SystemClock.sleep(500);
				}
			}
			return false;
		}
		return false;

	
	}

	@Override
	public boolean sendUpdateDetail(final DataPacket.DetailFrame frame, final int timeout) {
		if(checkReady()){
			SleepFrame.UpdateRequest up = new SleepFrame.UpdateRequest((byte) 1, frame);
			for (int i = 0; i < 6; i++) {
				CallbackData res = sendWithTimeout((byte) 21
						, up, timeout);
				SleepFrame.UpdateResult ur = (SleepFrame.UpdateResult) res.result;
				Logger2.log((Object) (tag+" sendUpdateDetail i:"+i+",data:"+res));
				if (res.isSuccess() && ur.code > 0) {
					return true;
				} else {
					SystemClock.sleep(500);
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Async wrappers around validateFrame and sendUpdateDetail that report 1005 or 1006 with
	 * status 0 or -3.
	 */
	@Override
	public void validateFrameAsync(final DataPacket.RequestFrame frame, final int timeout) {
		if(!checkReady((short) 1005)){
			return;
		}
		DeviceManager.executor.execute(new Runnable() {

			@Override
			public void run() {
				boolean ok = validateFrame(frame, timeout);
				CallbackData cd = new CallbackData();
				cd.type = 1005;
				cd.status = ok ? (short) 0 : (short) -3;
				notifyCallback(cd);
			}
		});
	}

	@Override
	public void sendUpdateDetailAsync(final DataPacket.DetailFrame frame, final int timeout) {
		if(!checkReady((short) 1006)){
			return;
		}
		DeviceManager.executor.execute(new Runnable() {

			@Override
			public void run() {
				boolean ok = sendUpdateDetail(frame, timeout);
				CallbackData cd = new CallbackData();
				cd.type = 1006;
				cd.status = ok ? (short) 0 : (short) -3;
				notifyCallback(cd);
			}
		});
	}

	@Override
	public void setVolume(int timeout) {
	}

	@Override
	public void onStatusChanged(final int timeout) {
		if(!checkReady((short) 1002)){
			return;
		}
		DeviceManager.executor.execute(new Runnable() {
			
			@Override
			public void run() {
				// Command 20; on success the result is replaced by the config state alone.
				CallbackData cd = request((byte) 20, timeout);
				cd.type = 1002;
				if (cd.isSuccess()) {
					SleepFrame.ConfigResult cr= (SleepFrame.ConfigResult)cd.result;
					cd.result = cr.state;
				}
				notifyCallback(cd);
			}
		});

	
	}

	@Override
	public void setBrightness(final int timeout) {
		if(!checkReady((short) 2005)){
			return;
		}
		DeviceManager.executor.execute(new Runnable() {
			
			@Override
			public void run() {
				// Sends timed command 0 and reports its reply as type 2005.
				CallbackData cd = sendTimedCommand((byte) 0, timeout);
				cd.type = 2005;
				notifyCallback(cd);
			}
		});
	
	}

	@Override
	public void startAlarm(final int timeout) {
		if(!checkReady((short) 2009)){
			return;
		}
		
		DeviceManager.executor.execute(new Runnable() {
			@Override
			public void run() {
				// Command 28 on success gives a BatteryBean with charging state and quantity.
				// Battery frames pushed by the device also use type 2009, but carry only the
				// quantity.
				CallbackData cd = request((byte) 28, timeout);
				cd.type = 2009;
				if (cd.isSuccess()) {
					SleepFrame.BatteryReply be = (SleepFrame.BatteryReply)cd.result;
					BatteryBean bean=new BatteryBean();
					bean.setChargingState(be.chargingState);
					bean.setQuantity(be.quantity);
					cd.result = bean;
				}
				notifyCallback(cd);
			}
		});
	}

	@Override
	public void stopAlarm(int timeout) {
	}

	public void setSleepReminder(int timeout) {
		if(!checkReady((short) 2013)){
			return;
		}

		sendSimpleCommand((byte) 16,
	(byte) 1,(short) 2013, timeout);
	}

	@Override
	public void deviceOperAsync(final byte frameType,final byte commmand,final byte[] packetByte,final int timeout,final ResultCallback callback) {
		// Runs deviceOper on the executor; the callback may be null, in which case the result is
		// discarded.
		DeviceManager.executor.execute(new Runnable() {
			
			@Override
			public void run() {
				CallbackData callbackData = deviceOper(frameType,commmand, packetByte,timeout);
				if(callback!=null){
					callback.onResult(callbackData);
				}
				
			}
		});
		
	}

	/**
	 * Sends raw bytes with a caller-chosen frame type and command and reports type 1008. It gives
	 * status -4 when unavailable and -1 when not connected; otherwise only the reply's status and
	 * payload are copied.
	 */
	@Override
	public CallbackData deviceOper(byte frameType,byte commmand,byte[] packetByte,int timeout) {
		
		CallbackData callbackData=new CallbackData();
		callbackData.type = 1008;
		callbackData.command = commmand;

		if(!isAvailable()){
			callbackData.status = -4;
			return callbackData;
		}

		if(!isConnected()){
			callbackData.status = -1;
			return callbackData;
		}
		
		DataPacket.RawPacket rp = new DataPacket.RawPacket(packetByte);
		Logger2.log((Object) (tag+" deviceOper frameType:"+frameType+",msgType:"+commmand+",packet:"+rp+",timeout:"+timeout));
		CallbackData data=request(frameType, commmand, rp, timeout);
		Logger2.log((Object) (tag+" deviceOper sync data:"+data));
		callbackData.status = data.status;
		callbackData.payload = data.payload;
		return callbackData;
	}
	
	@Override
	public DataPacket buildPacket(byte frameType, byte msgType,
			DataPacket.Request requestData) {
		// Uses the default body type and the ReplyFrame default length, then builds the frame with
		// the full overload.
		return buildPacket(frameType,((DataPacket.FrameData)null).defaultBodyType(),msgType,SleepFrame.ReplyFrame.defaultLength(),requestData);
	}
	
	@Override
	public DataPacket buildPacket(byte frameType, byte bodyType,byte msgType,short length,
			DataPacket.Request requestData) {
		
		// Wraps the request in a ReplyFrame with the message type and length, then sets the frame
		// and body types.
		SleepFrame sf = new SleepFrame();
		sf.packetHeader = new SleepFrame.ReplyFrame(msgType, length, requestData);
		sf.setFrameType(frameType, bodyType);
		return sf;
	}

	@Override
	public void onConnectionStateChanged(CONNECTION_STATE status) {
		super.onConnectionStateChanged(status);
	}

}
