package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class DeviceInfoResult extends BaseResult {
	/**
	 * model starts with a fixed string, not null; ready starts false.
	 */
	public String model = "MP60";

	// 设备类型
	public TerminalDevice.DeviceType deviceType;

	// 硬件版本
	public String hardware;

	// 固件版本
	public String firmware;

	// 序列号
	public String serial;

	public boolean ready = false;


	public String label;

	// battery level, 0 (empty) to 5 (full)
	public byte batteryLevel;
	public TerminalDevice.KeyLoadState keyLoadState;

}
