/*
 * Handles the select button for one speaker row. A professional speaker under an active speaker
 * rule first gets a confirmation dialog showing the coin cost; any other speaker is returned at
 * once.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prirara.voice.box.R;
import com.prirara.voice.box.coin.CoinConsumeManager;
import com.prirara.voice.box.coin.CoinConsumeSpeeker;
import com.prirara.voice.box.entity.Speaker;

class SelectClickListener implements View.OnClickListener {
    final SelectSpeakerFragment.SpeakerAdapter speakerAdapter;
    final Speaker speaker;

    SelectClickListener(SelectSpeakerFragment.SpeakerAdapter speakerAdapter, Speaker speaker) {
        this.speakerAdapter = speakerAdapter;
        this.speaker = speaker;
    }

    @Override
    public void onClick(View view) {
        if (CoinConsumeHelper.hasEnoughSpeakerCoin(speaker.cloudVoiceValue)) {
            CoinConsumeSpeeker speekerInfo = CoinConsumeManager.getInstance().coinConsumeResponse == null ? null : CoinConsumeManager.getInstance().coinConsumeResponse.speeker;
            // If the rules are missing, a fresh CoinConsumeSpeeker is used so the message can
            // still be built with its default needCoins.
            if (speekerInfo == null) {
                speekerInfo = new CoinConsumeSpeeker();
            }
            String msg = "该主播合成需要" + speekerInfo.needCoins + "声贝，是否确认使用";
            // Confirm returns the speaker through ConfirmClickListener; cancel does nothing.
            new AlertDialog.Builder(speakerAdapter.getFragment().getContext()).setIcon(R.drawable.login_center_icon).setTitle("提示").setMessage(msg).
                    setPositiveButton("确定", new ConfirmClickListener(this)).
                    setNegativeButton("取消", new CancelClickListener(this)).
                    show();
        } else {
            speakerAdapter.returnSpeakerResult(speaker);
        }

    }
}
