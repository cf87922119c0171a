package app.web;

import androidx.annotation.NonNull;

public interface WebPluginApi {

    // 获取自定义的cp参数
    String getCpCustomParams();

    // js端获取设备信息
    String getDeviceInfo();

    // js端获取平台app信息
    String getPlatAppInfo();

    /**
     * 使用webView加载的H5页面中可以调用的函数
     *
     * @param text 需要显示的文字内容
     */
    void showToastForJS(String text);

    /**
     * 检查网络状态的接口，H5页面可调用
     */
    void startCheckNet(@NonNull String KEY_arg1, @NonNull String KEY_arg2);

    /**
     * 获取内容并复制到剪贴板
     *
     * @param copyText 要复制的内容
     */
    void toCopy(String copyText);

    /**
     * 上传日志
     *
     * @param KEY_arg1 questionId
     * @param KEY_arg2 questionMessagesId
     */
    @Deprecated
    void uploadLog(@NonNull String KEY_arg1, @NonNull String KEY_arg2, String KEY_arg3);

    /**
     * Adds a time range to the log upload; in PlatWebPlugin the last two arguments are the start
     * and end time.
     */
    void uploadLog(@NonNull String KEY_arg1, @NonNull String KEY_arg2, String KEY_arg3, String KEY_arg4);

    /**
     * 关闭页面
     */
    void webClose();
}
