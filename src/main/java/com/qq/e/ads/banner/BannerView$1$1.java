/*
 * Runnable that, given a non-null POFactory, builds the banner delegate from the outer object's
 * stored arguments and attaches a listener and its view. It then reapplies any settings stored
 * before the delegate existed and issues the loadAD calls counted in j.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

class BannerView$1$1
  implements Runnable
{
  private BannerView$1 b;
  private POFactory val$a;

  BannerView$1$1(BannerView$1 outer, POFactory factory) {
    b = outer;
    val$a = factory;
  }

  @Override
  public void run()
  {
    try {
      if (val$a != null) {
        b.this$0.a = val$a.getBannerView(b.val$a, b.val$c, b.val$b, b.val$d);
        b.this$0.a.setAdListener(b.this$0.new ADListenerAdapter((byte)0));
        b.this$0.addView(b.this$0.a.getView());
        BannerView.access$1300(b.this$0, true);
        if (b.this$0.h != null) {
          b.this$0.setDownConfirmPilicy(b.this$0.h);
        }
        if (b.this$0.f != null) {
          b.this$0.setRefresh(b.this$0.f);
        }
        if (b.this$0.g != null) {
          b.this$0.setRollAnimation(b.this$0.g);
        }
        if (b.this$0.i != null) {
          b.this$0.setShowClose(b.this$0.i);
        }
        // Each pass tests then decrements j, so j = 2 gives two loadAD calls and leaves j at -1.
        while (b.this$0.j-- > 0)
          b.this$0.loadAD();
      }
    }
    catch (Throwable throwable) {
      GDTLogger.e("Exception while init Banner Core", throwable);
      GDTADManager.getInstance().getPM().autoRollbackPlugin(throwable.toString());
    } finally {
      // Reached after success, a null factory or a caught failure, so access$1300(true) runs in
      // every case, twice on success.
      BannerView.access$1300(b.this$0, true);
    }
  }
}
