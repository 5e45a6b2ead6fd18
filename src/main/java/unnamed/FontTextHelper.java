/*
 * Keeps a TextPaint styled by a Material TextAppearance and caches the width of measured text.
 * setTextAppearance applies measure and draw state to the paint and marks the cached width stale.
 * The font callback does the same when a font arrives asynchronously or fails to load. Changes are
 * pushed to a view through a weakly held ViewStateCallback, so the helper does not keep the view
 * alive, and getTextWidth re-measures only while the dirty flag is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FontTextHelper {
  @NonNull
  public final TextPaint textPaint = new TextPaint(1);
  public final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
    @Override
    public void onFontRetrievalFailed(int paramInt) {

      FontTextHelper.this.textWidthDirty = true;
      FontTextHelper.ViewStateCallback view = FontTextHelper.this.viewCallbackRef.get();
      if (view != null) {
        view.onTextSizeChange();
      }
    }

    @Override
    public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
      // A synchronous result is reported during the updateMeasureState or updateDrawState call
      // itself, so only asynchronous arrivals need to dirty the width and notify the view here.
      if (fontResolvedSynchronously) {
        return;
      }
      FontTextHelper.this.textWidthDirty = true;
      FontTextHelper.ViewStateCallback view = FontTextHelper.this.viewCallbackRef.get();
      if (view != null) {
        view.onTextSizeChange();
      }
    }
  };
  /**
   * Starts dirty so that the first getTextWidth call measures.
   */
  public boolean textWidthDirty = true;
  @Nullable
  public WeakReference<FontTextHelper.ViewStateCallback> viewCallbackRef = new WeakReference<>(null);
  @Nullable
  public TextAppearance textAppearance;
  public float textWidth;

  public FontTextHelper(@Nullable FontTextHelper.ViewStateCallback viewCallback) {
    this.setViewCallback(viewCallback);
  }

  public final float measureText(@Nullable CharSequence text) {
    return text == null ? 0.0F : this.textPaint.measureText(text, 0, text.length());
  }

  @Nullable
  public TextAppearance getTextAppearance() {
    return this.textAppearance;
  }

  @NonNull
  public TextPaint getTextPaint() {
    return this.textPaint;
  }

  /**
   * The text argument is ignored while the cache is clean, so a different string returns the
   * previous width until something sets textWidthDirty. Callers must mark it dirty when the text
   * changes.
   */
  public float getTextWidth(String text) {
    if (!this.textWidthDirty) {
      return this.textWidth;
    } else {
      this.textWidth = this.measureText(text);
      this.textWidthDirty = false;
      return this.textWidth;
    }
  }

  public void setViewCallback(@Nullable FontTextHelper.ViewStateCallback viewCallback) {
    this.viewCallbackRef = new WeakReference<>(viewCallback);
  }

  public void setTextAppearance(@Nullable TextAppearance textAppearance, Context context) {
    // This is an identity comparison: passing the same TextAppearance instance again does nothing,
    // not even a view notification.
    if (this.textAppearance != textAppearance) {
      this.textAppearance = textAppearance;
      if (textAppearance != null) {
        textAppearance.updateMeasureState(context, this.textPaint, this.fontCallback);
        FontTextHelper.ViewStateCallback viewCallback = this.viewCallbackRef.get();
        if (viewCallback != null) {
          // The view's drawable state is copied into the paint before updateDrawState, so
          // state-dependent text colours resolve against the current view state.
          this.textPaint.drawableState = viewCallback.getState();
        }

        textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
        this.textWidthDirty = true;
      }

      // Also runs when the appearance is set to null, so the view still gets a size change and a
      // state refresh.
      FontTextHelper.ViewStateCallback viewCallback1 = this.viewCallbackRef.get();
      if (viewCallback1 != null) {
        viewCallback1.onTextSizeChange();
        viewCallback1.onStateChange(viewCallback1.getState());
      }
    }
  }

  public void setTextWidthDirty(boolean textWidthDirty) {
    this.textWidthDirty = textWidthDirty;
  }

  public void updateTextPaintDrawState(Context context) {
    // Requires a non-null textAppearance; calling this before setTextAppearance has set one throws
    // NullPointerException.
    this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
  }

  public interface ViewStateCallback {
    void onTextSizeChange();

    @NonNull
    int[] getState();

    boolean onStateChange(int[] state);
  }

  /**
   * Assigns the flag and returns the assigned value, so a caller can set and test it in one
   * expression.
   */
  public static boolean applyDirty(FontTextHelper helper, boolean dirty) {
    return helper.textWidthDirty = dirty;
  }

  public static WeakReference getViewCallbackRef(FontTextHelper helper) {
    return helper.viewCallbackRef;
  }
}
