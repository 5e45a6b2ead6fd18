/*
 * Groups a ViewStore and two pools with a Handler bound to the main looper, so work can be posted
 * to the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadDispatcher {
  public final ViewStore store;
  public final BitmapPool router;
  public final ArrayPool logger;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public MainThreadDispatcher(ViewStore store, BitmapPool router, ArrayPool context) {
    this.store = store;
    this.router = router;
    this.logger = context;
  }
}
