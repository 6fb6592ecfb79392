package com.brirara.apiservice.aidl;

/**
 * 模块名称
 */

public interface ModuleName {

    /** LED指示灯模块 */
    String INDICATOR_LIGHT = "IndicatorLight";

    /** IC/ID/Swipe模块 */
    String IDCARD_READER = "idCardReader";

    /** 磁卡模块 */
    String MAGCARD_READER = "magCardReader";

    /** 网络管理模块 */
    String NETWORK_MANAGER = "NetWorkManager";

    /** 设备管理模块 */
    String DEVICE_ADMIN = "DeviceAdmin";

    /** 升级模块 */
    String UPDATE = "update";

    /** 虚拟USB设备模块 */
    String VIRTUAL_USB_DEVICE = "virtualUsbDevice";

    /** 外接打印模块 */
    String EXTERNAL_PRINTER = "ExtPrinter";

}
