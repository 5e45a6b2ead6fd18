/*
 * Click handler for a speaker's select button. Free speakers are chosen at once. Paid ones first
 * show a confirm dialog quoting the coin cost, whose confirm button gets this listener through
 * ConfirmClickListener so the same adapter and speaker are used.
 */
package com.prirara.voice.box.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.prirara.voice.box.R;
import com.prirara.voice.box.coin.CoinConsumeManager;
import com.prirara.voice.box.coin.CoinConsumeSpeeker;
import com.prirara.voice.box.entity.Speaker;
import com.prirara.voice.box.voice.purchase.SpeakerPurchaseChecker;

class SelectClickListener implements View.OnClickListener {

    final SelectSpeekerFragment.SpeakerAdapter adapter;
    final Speaker speaker;

    SelectClickListener(SelectSpeekerFragment.SpeakerAdapter adapter, Speaker speaker){
        this.adapter = adapter;
        this.speaker = speaker;
    }

    @Override
    public void onClick(View v) {
        // 如果是付费主播
        if (SpeakerPurchaseChecker.isPaidSpeaker(speaker.cloudVoiceValue)){
            // Falls back to a fresh CoinConsumeSpeeker when no cost response is cached, so the
            // message can still be built from that object's default needCoins.
            CoinConsumeSpeeker coinConsumeSpeeker = null;
            if (CoinConsumeManager.getInstance().coinConsumeResponse != null) {
                coinConsumeSpeeker = CoinConsumeManager.getInstance().coinConsumeResponse.speeker;
            }
            if (coinConsumeSpeeker == null)
                coinConsumeSpeeker = new CoinConsumeSpeeker();
            String message = "该主播合成需要" + coinConsumeSpeeker.needCoins + "声贝，是否确认使用";

            // The cancel handler does nothing, so pressing it only closes the dialog and no
            // speaker is chosen.
            AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.getFragment().getContext()).setIcon(R.drawable.login_center_icon).setTitle("提示").setMessage(message).setPositiveButton("确定", new ConfirmClickListener(this)).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }
        else {
            adapter.selectSpeaker(speaker);
        }
    }
}
