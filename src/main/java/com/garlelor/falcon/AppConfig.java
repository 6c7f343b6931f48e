package com.garlelor.falcon;

/**
 * 客户端配置
 */
public final class AppConfig {

    /**
     * 是否是调试版本
     */
    public static final boolean DEBUG = false;

    /**
     * 应用包名
     */
    public static final String APPLICATION_ID = "com.garlelor.falcon";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 构建版本名称
     */
    public static final String VERSION_NAME = "2.6.4";

    /**
     * 构建版本号
     */
    public static final int VERSION_CODE = 32;

    /**
     * 渠道名称
     */
    public static final String FLAVOR = "";
}
