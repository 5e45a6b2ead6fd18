package unnamed;

/**
 * 蓝牙数据回调接口
 */
public interface BtDataCallback {
    /**
     * 收到数据时调用。
     *
     * @param data 原始字节数据
     */
    void onDataReceived(byte[] data);

    /**
     * 状态变化时调用。
     *
     * @param state 新状态
     */
    void onStateChanged(int state);
}
