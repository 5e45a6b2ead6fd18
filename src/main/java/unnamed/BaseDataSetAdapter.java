package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class BaseDataSetAdapter {

    public final DataSetObservable observable = new DataSetObservable();


    /**
     * 获取数量
     * @return 页数
     */
    public abstract int getCount();


    /**
     * 比例，用来定义页面宽度
     * @param context 上下文对象
     * @param position 页面位置下标
     * @return 页面宽度
     */
    public float getPageWidth(Context context, int position) {
        // The default is a full page. Override it to return a fraction per position; for example,
        // 0.5 gives half width.
        return 1.f;
    }



    /**
     * 在指定位置创建视图
     * @param context 上下文对象
     * @param position 位置
     * @return 视图
     */
    public abstract IPagerTitleView createViewAt(Context context, int position);


    /**
     * 创建默认视图
     * @param context 上下文对象
     * @return 视图
     */
    public abstract IPagerIndicator createDefaultView(Context context);


    /**
     * 通知数据集已经改变
     */
    public final void notifyChanged() {
        // Observers are notified synchronously on the calling thread.
        observable.notifyChanged();
    }


    public final void registerObserver(DataSetObserver observer) {
        // DataSetObservable throws if an observer is registered twice or removed when not
        // registered.
        observable.registerObserver(observer);
    }


    public final void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
