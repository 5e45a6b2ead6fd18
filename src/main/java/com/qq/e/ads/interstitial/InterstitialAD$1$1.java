/*
 * Runnable that, given a non-null POFactory, builds the interstitial delegate, attaches a listener
 * and issues the loadAD calls counted in f, with access$1300(true) always run in finally.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

class InterstitialAD$1$1
  implements Runnable
{
  private InterstitialAD$1 b;
  private POFactory val$a;

  InterstitialAD$1$1(InterstitialAD$1 outer, POFactory factory) {
    b = outer;
    val$a = factory;
  }

  @Override
  public void run()
  {
    try {
      if (val$a != null) {
        b.this$0.a = val$a.getIADView(b.val$a, b.val$b, b.val$c);
        b.this$0.a.setAdListener(b.this$0.new ADListenerAdapter((byte)0));
        InterstitialAD.access$1300(b.this$0, true);
        // Each check reads then decrements f, so a count of 2 yields two loadAD calls.
        while (b.this$0.f.getAndDecrement() > 0)
          b.this$0.loadAD();
      }
    }
    catch (Throwable throwable) {
      GDTLogger.e("Exception while init IAD Core", throwable);
      GDTADManager.getInstance().getPM().autoRollbackPlugin(throwable.toString());
    } finally {
      InterstitialAD.access$1300(b.this$0, true);
    }
  }
}
