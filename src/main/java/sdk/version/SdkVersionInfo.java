/*
 * Holds the SDK version and build code as strings, so callers must parse the build code before
 * comparing numerically.
 */
package sdk.version;

/**
 * SDK 版本信息常量类
 */
public class SdkVersionInfo {
    public static final String SDK_VERSION = "1.2.0";
    public static final String SDK_BUILD_CODE = "1001";
}
