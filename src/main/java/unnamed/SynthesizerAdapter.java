/*
 * Abstract SynthesizerListener from the com.iflytek.cloud speech library with empty bodies for six
 * callbacks, so a subclass overrides only the events it handles. Any listener method not defined
 * here is left to the subclass.
 */
package unnamed;

import android.os.Bundle;

import com.iflytek.cloud.SynthesizerListener;

public abstract class SynthesizerAdapter implements SynthesizerListener
{
    @Override
    public void onSpeakBegin()
    {
    }

    ;

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info)
    {
    }

    ;

    @Override
    public void onSpeakPaused()
    {
    }

    ;

    @Override
    public void onSpeakResumed()
    {
    }

    ;

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos)
    {
    }

    ;

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
    {
    }

    ;
}
