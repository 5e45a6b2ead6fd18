package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jieli.bluetooth_connect.data.BtConnectDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备缓存管理器
 *
 * 负责将蓝牙设备记录保存到 BtConnectDatabase 中。
 * 采用单例模式，写操作在单线程执行器中异步执行。
 */
public class DeviceCacheManager {
    /**
     * Lint is suppressed because a static field holds the singleton, which keeps the database
     * opened from a Context.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile DeviceCacheManager instance;
    /**
     * Set by init() and cleared by release(). getInstance() reads it to build the singleton.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Created once per instance. Every read and write below goes through its DAO from g().
     */
    public final BtConnectDatabase database;
    /** 单线程异步执行器，保证数据库操作顺序性 */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 构造函数，初始化数据库
     *
     * @param context 上下文
     */
    public DeviceCacheManager(Context context) {
        // If getInstance() runs before init(), appContext is null and this throws. instance then
        // stays null, so a call after init() can still succeed.
        Objects.requireNonNull(context, "Please call initDb method at first!");
        database = BtConnectDatabase.f(context);
    }

    /**
     * 获取单例实例
     * 必须先调用 init() 方法初始化
     *
     * @return DeviceCacheManager 实例
     */
    public static DeviceCacheManager getInstance() {
        // Double-checked locking. It relies on instance being volatile so that other threads see a
        // fully constructed object.
        if (instance == null) {
            synchronized (DeviceCacheManager.class) {
                if (instance == null) {
                    // 使用保存的应用上下文创建实例
                    instance = new DeviceCacheManager(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法，保存应用上下文
     * 必须在获取实例之前调用
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // This only stores the context and does not build an instance. Calling it again after the
        // singleton exists does not rebuild it.
        appContext = AppContextProvider.getAppContext(context);
    }

    /**
     * 检查是否已初始化
     *
     * @return true 已初始化，false 未初始化
     */
    public static boolean isInitialized() {
        // This reports only whether a context was stored, not whether the singleton has been
        // created.
        return appContext != null;
    }

    /**
     * 异步更新或插入设备
     * 如果设备不存在则插入，存在则更新
     *
     * @param device 蓝牙设备
     * @param rssi   信号强度
     * @param name   有效时作为设备地址写入的蓝牙地址
     */
    public void asyncUpsertDevice(BluetoothDevice device, int rssi, String name) {
        // A null device is dropped before queueing. Tasks run one at a time in submission order.
        if (device == null) return;
        // upsertDevice takes name before rssi, the reverse of this method's order.
        executor.submit(() -> upsertDevice(device, name, rssi));
    }

    /**
     * 异步同步缓存设备与已连接设备
     */
    public void asyncSync() {
        executor.submit(() -> syncCachedDevices());
    }

    /**
     * 异步更新设备信号信息
     *
     * @param device  蓝牙设备
     * @param rssi    信号强度
     * @param txPower 发射功率
     * @param flags   标志
     */
    public void asyncUpdateSignal(BluetoothDevice device, int rssi, int txPower, int flags) {
        if (device == null) return;
        // 异步更新信号信息
        executor.submit(() -> updateSignal(device, rssi, txPower, flags));
    }

    /**
     * 异步更新设备状态
     *
     * @param device 蓝牙设备
     * @param status 状态码
     * @param text   状态描述
     */
    public void asyncUpdateStatus(BluetoothDevice device, int status, String text) {
        if (device == null) return;
        // 异步更新设备状态
        executor.submit(() -> updateStatus(device, status, text));
    }


    /**
     * 同步更新或插入设备
     *
     * @param device 蓝牙设备
     * @param name   有效时作为设备地址写入的蓝牙地址
     * @param rssi   信号强度
     */
    private void upsertDevice(BluetoothDevice device, String name, int rssi) {
        // 尝试查找已存在的设备
        DeviceRecord entity = findDevice(device);
        // The record is looked up by device.getAddress(). The same flag later chooses between
        // insert and update.
        boolean isNewDevice = (entity == null);

        // 如果是新设备，创建新的 DeviceRecord 对象
        if (isNewDevice) {
            entity = new DeviceRecord();
            entity.setName(device.getName());
            entity.setAddress(device.getAddress());
            entity.setType(device.getType());
        }

        // 更新设备地址和信号强度
        if (BluetoothAdapter.checkBluetoothAddress(name))
            entity.setAddress(name);
        // Signal strength and last-seen time are refreshed on every upsert, for new and existing
        // records alike.
        entity.setSignalStrength(rssi);
        entity.setLastSeen(System.currentTimeMillis());

        // 插入或更新数据库
        if (isNewDevice) {
            insertDevice(entity);
        } else {
            updateDevice(entity);
        }
    }

    /**
     * 将缓存中未处于已连接状态的设备记录批量写回数据库
     */
    private void syncCachedDevices() {
        // Without Bluetooth support, nothing is read or written.
        if (!BluetoothHelper.isSupported()) {
            return;
        }
        final List<DeviceRecord> cachedDevices = getAllDevices();
        if (cachedDevices == null) return;
        final List<BluetoothDevice> connectedDevices = BluetoothHelper.getConnectedDevices();
        final List<DeviceRecord> offlineDevices = new ArrayList<>();

        for (final DeviceRecord deviceRecord : cachedDevices) {
            // Records with status 0 and a null name are never written back.
            if (deviceRecord.getStatus() != 0 || deviceRecord.getName() != null) {
                boolean isOnline = false;
                if (connectedDevices != null) {
                    for (BluetoothDevice device : connectedDevices) {
                        // Matching goes through isSameDevice, which can query the database up to
                        // twice per pair. The cost grows with cached times connected devices.
                        if (isSameDevice(deviceRecord.getAddress(), device.getAddress())) {
                            isOnline = true;
                            break;
                        }
                    }
                }
                if (!isOnline) {
                    offlineDevices.add(deviceRecord);
                }
            }
        }
        // 保存到数据库
        if (!offlineDevices.isEmpty()) {
            insertDevices(offlineDevices);
        }
    }

    /**
     * 同步方法：更新设备信号信息
     *
     * @param device  蓝牙设备
     * @param rssi    信号强度
     * @param txPower 发射功率
     * @param flags   标志
     */
    private void updateSignal(BluetoothDevice device, int rssi, int txPower, int flags) {
        // This never creates a record. Queue asyncUpsertDevice before this, or the update is
        // silently skipped.
        DeviceRecord entity = findDevice(device);
        if (entity == null) return;
        // 更新信号信息
        entity.setRssi(rssi);
        entity.setTxPower(txPower);
        entity.setFlags(flags);
        updateDevice(entity);
    }

    /**
     * 同步方法：更新设备状态
     *
     * @param device 蓝牙设备
     * @param status 状态码
     * @param text   状态描述
     */
    private void updateStatus(BluetoothDevice device, int status, String text) {
        // Same as updateSignal: if no record exists yet, this is a no-op.
        DeviceRecord entity = findDevice(device);
        if (entity == null) return;
        // 更新设备状态和描述
        entity.setStatus(status);
        entity.setStatusText(text);
        updateDevice(entity);
    }

    /**
     * 批量插入设备记录
     *
     * @param entities 设备实体列表
     */
    public void insertDevices(List<DeviceRecord> entities) {
        if (entities == null) return;
        // 批量插入到数据库
        database.g().c(entities);
    }

    /**
     * 删除设备记录
     *
     * @param entity 要删除的设备实体
     */
    public void removeDevice(DeviceRecord entity) {
        if (entity == null) return;
        // 从数据库中删除
        database.g().b(entity);
    }

    /**
     * 释放资源
     * 关闭异步执行器并清空单例
     */
    public void release() {
        // 关闭执行器
        if (!executor.isShutdown()) {
            // shutdownNow interrupts the running write and discards any queued ones. Later submit
            // calls on this instance are rejected with RejectedExecutionException.
            executor.shutdownNow();
        }
        // 清空静态引用
        appContext = null;
        // After this, getInstance() needs init() again, because appContext is null and the
        // constructor would throw.
        instance = null;
    }

    /**
     * 查找设备
     *
     * @param device 蓝牙设备
     * @return 设备实体，如果不存在则返回 null
     */
    public DeviceRecord findDevice(BluetoothDevice device) {
        if (device == null) return null;
        return findDeviceByAddress(device.getAddress());
    }

    /**
     * 根据地址查找单个设备（使用 DAO 的查询方法）
     *
     * @param address 设备地址
     * @return 设备实体，如果不存在则返回 null
     */
    public DeviceRecord findDeviceByAddress(String address) {
        // checkBluetoothAddress accepts only the uppercase form, e.g. "00:11:22:AA:BB:CC". Null,
        // lowercase or malformed input returns null without touching the database.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return null;
        // 使用 DAO 的精确查询
        return getDeviceDao().f(address);
    }

    /**
     * 获取设备 DAO 接口
     * 用于直接执行数据库操作
     *
     * @return DAO 接口
     */
    public DeviceDao getDeviceDao() {
        return database.g();
    }

    /**
     * 获取所有设备（同步方法）
     * 仅在后台线程中使用
     *
     * @return 所有设备实体列表
     */
    public List<DeviceRecord> getAllDevices() {
        // This runs the query on the calling thread.
        return getDeviceDao().e();
    }

    /**
     * 根据地址查找记录并返回与之对应的另一个标识
     * 传入地址等于记录地址时返回 getName()，否则返回记录地址
     *
     * @param address 设备地址
     * @return 对应的标识，找不到记录时返回 null
     */
    public String getDisplayName(String address) {
        // 查找设备
        final DeviceRecord deviceRecord = findDeviceByAddress(address);
        if (deviceRecord == null) return null;
        // address is non-null here, because findDeviceByAddress returned a record only for a valid
        // address. Example: a record with address A and name B gives B for lookup A.
        if (address.equals(deviceRecord.getAddress())) return deviceRecord.getName();
        return deviceRecord.getAddress();
    }

    /**
     * 判断两个地址是否指向同一设备
     * 两个地址都必须有效；直接相等或经缓存记录对应后相等即视为同一设备
     *
     * @param id1 地址 1
     * @param id2 地址 2
     * @return true 如果指向同一设备，否则 false
     */
    public boolean isSameDevice(String id1, String id2) {
        // Null or malformed input on either side is never a match.
        if (!BluetoothAdapter.checkBluetoothAddress(id1) || !BluetoothAdapter.checkBluetoothAddress(id2))
            return false;
        // Example: a record with address A and name B makes isSameDevice(A, B) true through
        // getDisplayName(A).
        boolean result = id1.equals(id2); // 先尝试直接比较

        if (!result) {
            // 如果不匹配，取 id1 对应的地址进行比较
            String name1 = getDisplayName(id1);
            // getDisplayName may return null or a plain name. Only a valid address is compared.
            if (BluetoothAdapter.checkBluetoothAddress(name1))
                result = name1.equals(id2);
        }

        if (!result) {
            // 反向尝试
            String name2 = getDisplayName(id2);
            if (BluetoothAdapter.checkBluetoothAddress(name2))
                result = name2.equals(id1);
        }

        return result;
    }

    /**
     * 同步插入设备
     *
     * @param deviceRecord 要插入的设备实体
     */
    public void insertDevice(DeviceRecord deviceRecord) {
        if (deviceRecord == null) return;
        // 插入到数据库
        database.g().d(deviceRecord);
    }

    /**
     * 同步更新设备
     *
     * @param deviceRecord 要更新的设备实体
     */
    public void updateDevice(DeviceRecord deviceRecord) {
        if (deviceRecord == null) return;
        // 更新数据库
        database.g().a(deviceRecord);
    }
}
