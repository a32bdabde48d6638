/*
 * Holds the fixed values the app shares: reset defaults for device names, passwords, handheld and
 * host addresses and ports, the preference keys that name stored settings, MQTT connection
 * settings, and int codes for activity requests, results and firmware-update states. Ports are
 * kept as strings, so they can be stored and read with the same string calls as the addresses.
 */
package com.raltelio.app.android.xuanwuoperator.util;

/**
 * Every member is static. Most are final constants, but the MQTT user, password and server fields
 * are plain statics, so running code can replace them, and any later reader in the process sees
 * the change.
 */
public class ConstantUtil {
    /**
     * 复位 默认的设备名称
     */
    public static final String DEF_SSID = "Com720";
    /**
     * 复位 默认的密码
     */
    public static final String DEF_PWD = "";
    /**
     * 复位 默认的连接设备名称
     */
    public static final String DEF_CON_SSID = "";
    /**
     * 复位 默认的连接密码
     */
    public static final String DEF_CON_PWD = "";
    /**
     * 复位 默认的手持IP
     */
    public static final String LOCAL_IP = "0.0.0.0";
    /**
     * 复位 默认的手持端口
     */
    public static final String LOCAL_PORT = "8066";
    /**
     * 复位 默认的主机IP
     */
    public static final String TARGET_IP = "192.168.5.1";
    /**
     * 复位 默认的主机端口
     */
    public static final String TARGET_PORT = "8066";

    /**
     * 选择的国家
     */
    public static final String KEY_SELECT_COUNTRY = "key_select_country";

    /**
     * 手持IP key
     */
    public static final String KEY_LOCAL_IP = "key_local_ip";
    /**
     * 手持端口key
     */
    public static final String KEY_LOCAL_PROT = "key_local_port";
    /**
     * 主机IP key
     */
    public static final String KEY_TARGET_IP = "key_target_ip";
    /**
     * 主机端口 key
     */
    public static final String KEY_TARGET_PORT = "key_target_port";
    /**
     * 连接设备名称key
     */
    public static final String KEY_CONNECT_SSID = "key_connect_ssid";
    /**
     * 连接设备密码key
     */
    public static final String KEY_CONNECT_PWD = "key_connect_pwd";
    /**
     * 目标设备名称key
     */
    public static final String KEY_TARGET_SSID = "key_target_ssid";
    /**
     * 目标设备密码key
     */
    public static final String KEY_TARGET_PWD = "key_target_pwd";
    /**
     * mqtt 用户名key
     */
    public static final String KEY_MQTT_USERNAME = "key_mqtt_username";


    /**
     * 复位默认mqtt用户名
     */
    public static final String DEF_MQTT_USERNAME = "7204";

    /**
     * 用户名
     */
    public static  String mMqttUser = DEF_MQTT_USERNAME;
    /**
     * 密码
     */
    public static String mMqttPwd = "YOUR_MQTT_PASSWORD";

    /**
     * MQTT服务器地址
     */
    public static String mMqttServer = "SSL://mqtt.example:8883";

    /**
     * Names the same server and port as mMqttServer, written with the mqtts scheme instead of the
     * SSL prefix. Changing one does not update the other, so the two must be kept in step by hand.
     */
    public static String mMqttServermqtts="mqtts://mqtt.example:8883";


    /**
     * The request and result codes form one run of distinct ints, so a handler comparing against
     * them can tell each case apart. A new code must not reuse a value already in this list,
     * including the update states below.
     */
    public static final int REQUEST_CODE_ZBAR = 0x720;
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 0x721;
    public static final int REQUEST_CODE_QRCODE_PERMISSIONS = 0x722;
    /**
     * 打开SDK更新
     */
    public static final int RESULT_CODE_SET_UP_SUCCESSED = 0x723;
    /**
     * 取消SDK更新
     */
    public static final int RESULT_CODE_SET_UP_CANCEL = 0x724;
    /**
     * 打开SDK更新
     */
    public static final int REQUEST_CODE_SET_UP = 0x725;
    /**
     * 打开扫码
     */
    public static final int REQUEST_CODE_SCAN_SET_UP = 0x726;
    /**
     * 打开扫码更新
     */
    public static final int RESULT_CODE_SCAN_SET_UP_SUCCESSED = 0x727;
    /**
     * 取消扫码更新
     */
    public static final int RESULT_CODE_SCAN_SET_UP_CANCEL = 0x728;
    /**
     * 重试扫码更新
     */
    public static final int RESULT_CODE_SCAN_SET_UP_RETRY = 0x729;
    /**
     * 下载固件成功
     */
    public static final int DOWNLOAD_SUCCESS = 0x731;
    /**
     * 下载固件失败
     */
    public static final int DOWNLOAD_FAILED = 0x730;
    /**
     * 强制固件更新
     */
    public static final int FORCE_UPDATE = 0x732;
    /**
     * 普通固件更新
     */
    public static final int NORMAL_UPDATE = 0x733;
    /**
     * 固件版本高于比较版本返回提示
     */
    public static final int NO_NEW_VERSION = 0x734;
    /**
     * 固件下载进度
     */
    public static final int DOWNLOAD_PROGRESS = 0x735;
    /**
     * 打开gps 模块
     */
    public static final int OPEN_GPS = 0x736;
}
