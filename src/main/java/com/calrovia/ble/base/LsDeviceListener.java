package com.calrovia.ble.base;

import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

import app.upgrade.listener.CharacteristicOperation;

import java.util.List;
import java.util.UUID;

/**
 * 设备数据接收回调，所有方法默认为空实现
 */
public abstract class LsDeviceListener {

    /**
     * sdk初始化回调
     */
    public void onInit() {
    }

    /**
     * 手机蓝牙状态回调
     *
     * @param context 上下文
     * @param status  蓝牙状态枚举
     */
    public void onManagerStatusChanged(ManagerContext context, ManagerStatus status) {
    }

    /**
     * 发现设备回调
     *
     * @param deviceInfo 设备信息
     */
    public void onDeviceFound(LsDeviceInfo deviceInfo) {
    }


    /**
     * 远端无线可接收功率
     *
     * @param device 设备
     * @param rssi   返回的信号
     */
    public void onDeviceRssi(LsDeviceInfo device, int rssi) {
    }

    /**
     * 设备配置结果回调
     *
     * @param device       设备信息
     * @param result       配置结果枚举类型
     * @param fragmentSize 控制指令大小
     */
    public void onDeviceConfigResult(LsDeviceInfo device, DeviceConfigState result, int fragmentSize) {
    }

    /**
     * 用户设备回调
     *
     * @param device  设备信息
     * @param baseDev 用户信息
     * @param profile 设备协议包
     */
    public void onDataReceived(LsDeviceInfo device, BaseDeviceInfo baseDev, PacketProfile profile) {
    }

    /**
     * 设备测量回调
     *
     * @param device  设备信息
     * @param devOpe  设备字节流信息
     */
    public void onMeasurement(LsDeviceInfo device, CharacteristicOperation devOpe) {
    }

    /**
     * 设备数据回调
     *
     * @param device 设备信息
     * @param data   数据
     */
    public void onDeviceData(LsDeviceInfo device, Object data) {
    }

    /**
     * 设备包回调
     *
     * @param device  设备信息
     * @param mac     设备mac地址
     * @param profile 设备协议
     */
    public void onPacketReceived(LsDeviceInfo device, String mac, PacketProfile profile) {
    }

    /**
     * 用户信息回调
     *
     * @param device 设备信息
     * @param mac    设备mac地址
     * @param type   操作类型
     */
    public void onUserInfoResult(LsDeviceInfo device, String mac, ProductUserInfoType type) {
    }


    /**
     * 通知回调
     *
     * @param device             设备信息
     * @param mac                设备mac地址
     * @param serviceUUID        外部传递的是serviceID
     * @param characteristicUUID 外部传递的是characteristicCID
     */
    public void onCharacteristicChanged(LsDeviceInfo device, String mac, UUID serviceUUID, UUID characteristicUUID) {
    }

    /**
     * 获取用户信息回调
     *
     * @param result 扫描结果
     */
    public void onUserInfo(BleScanResults result) {
    }

    /**
     * 升级状态回调
     *
     * @param devOpe  设备字节流信息
     * @param mac     设备mac地址
     * @param status  升级状态枚举值
     * @param version 设备升级版本
     */
    public void onUpgradeStatus(CharacteristicOperation devOpe, String mac, DeviceUpgradeStatus status, int version) {
    }

    /**
     * 数据同步回调
     *
     * @param devOpe   设备字节流信息
     * @param nextPage 是否分页同步
     */
    public void onSyncResult(CharacteristicOperation devOpe, boolean nextPage) {
    }

    /**
     * 设备连接结果回调
     *
     * @param mac 设备mac地址
     */
    public void onConnected(String mac) {
    }

    /**
     * 远端无线设备可接收功率
     *
     * @param mac  设备mac地址
     * @param rssi 返回的信号
     */
    public void onRssiChanged(String mac, int rssi) {
    }

    /**
     * 设备信息数据回调
     *
     * @param mac    设备mac地址
     * @param device 设备信息
     */
    public void onDeviceInfoChanged(String mac, LsDeviceInfo device) {
    }

    /**
     * 应用消息回调
     *
     * @param mac     设备mac地址
     * @param message 应用信息
     */
    public void onActionChanged(String mac, AppMessage message) {
    }

    /**
     * 服务状态变更
     *
     * @param mac     服务mac地址
     * @param service 服务状态枚举
     */
    public void onServiceStateChanged(String mac, CallerServiceState service) {
    }

    /**
     * 设备信息回调
     *
     * @param mac        设备mac地址
     * @param deviceInfo 设备配置信息类型
     * @param status     设备状态
     */
    public void onConfigInfo(String mac, DeviceConfigInfoType deviceInfo, int status) {
    }

    /**
     * 设备状态改变回调
     *
     * @param mac    设备mac地址
     * @param status 连接状态
     * @param devOpe 设备字节流信息
     */
    public void onConnectStateChanged(String mac, DeviceConnectState status, CharacteristicOperation devOpe) {
    }

    /**
     * 列表数据回调
     *
     * @param mac  设备mac地址
     * @param list 返回列表信息
     */
    public void onListReceived(String mac, List list) {
    }

    /**
     * 设备数据回调
     *
     * @param mac  设备mac地址
     * @param data 设备信息
     * @param info 设备回调枚举值
     */
    public void onConfigValue(String mac, Object data, DeviceConfigInfoType info) {
    }

    /**
     * 设备指令回调
     *
     * @param mac 设备mac地址
     * @param cmd 指令枚举值
     */
    public void onCommand(String mac, OperationCommand cmd) {
    }

    /**
     * 设备包回调
     *
     * @param mac     设备mac地址
     * @param profile 设备协议
     */
    public void onPacket(String mac, PacketProfile profile) {
    }

    /**
     * 设备包进度回调
     *
     * @param mac      设备mac地址
     * @param profile  设备协议
     * @param progress 设备进度
     */
    public void onPacketProgress(String mac, PacketProfile profile, int progress) {
    }

    /**
     * 设备原始数据回调
     *
     * @param mac                设备mac地址
     * @param data               原始数据
     * @param serviceUUID        服务id
     * @param characteristicUUID 特征id
     * @param des                描述
     */
    public void onRawData(String mac, byte[] data, UUID serviceUUID, UUID characteristicUUID, String des) {
    }

    /**
     * 停止回调
     */
    public void onStop() {
    }

    /**
     * 设备错误回调
     *
     * @param device   设备信息
     * @param errorMsg 错误码
     */
    public void onDeviceError(LsDeviceInfo device, int errorMsg) {
    }

    /**
     * 设备断开回调
     *
     * @param device 设备mac地址
     */
    public void onDisconnected(String device) {
    }

    /**
     * 连接超时回调
     *
     * @param mac 设备mac地址
     */
    public void onTimeout(String mac) {
    }

}
