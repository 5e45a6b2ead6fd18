/*
 * One-method callback interface that hands an Android Bundle to its implementer.
 */
package com.prirara.voice.box.util;

import android.os.Bundle;

public interface CallbackBundle {
    void onCallback(Bundle bundle);
}
