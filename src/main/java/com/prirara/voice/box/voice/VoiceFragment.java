/*
 * Lists voice features on one screen: each of five tappable views logs a MobclickAgent event
 * carrying MyApplication.mac and then opens a matching activity, except one that only shows a
 * toast. Page-view tracking pairs MobclickAgent.onPageStart with onPageEnd through two flags
 * shared by setUserVisibleHint, onResume and onPause, so visibility changes and lifecycle pauses
 * close or reopen the same page record.
 */
package com.prirara.voice.box.voice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class VoiceFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = VoiceFragment.class.getSimpleName();
	String pageName = "VoiceFragment";

	/**
	 * Visibility passed to the last setUserVisibleHint call; false until the first hint arrives,
	 * so onResume starts no page before then.
	 */
	boolean lastIsVisible = false;
	/**
	 * True while an onPageStart has been sent without its matching onPageEnd, which keeps starts
	 * and ends paired when hints and lifecycle calls interleave.
	 */
	boolean hasInvokePageStart = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(TAG, "onCreate");
		if (getArguments() != null) {
			String mParam1 = getArguments().getString("param1");
			String mParam2 = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_voice, container, false);

		bindClickListeners(fragmentView);
		return fragmentView;
	}

	/**
	 * Every view registered here needs a case in onClick; an unlisted id falls to default and does
	 * nothing.
	 */
	private void bindClickListeners(View fragmentView) {
		fragmentView.findViewById(R.id.syn_voice_img).setOnClickListener(this);
		fragmentView.findViewById(R.id.syn_person_img).setOnClickListener(this);
		fragmentView.findViewById(R.id.online_layout).setOnClickListener(this);
		fragmentView.findViewById(R.id.try_layout).setOnClickListener(this);
		fragmentView.findViewById(R.id.save_layout).setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		// Stays null for any branch that opens nothing, which the check after the switch relies
		// on.
		Intent intent = null;
		Map<String, Object> param = new HashMap<>();
		switch (view.getId()) {
			case R.id.syn_voice_img:
				// 语音合成能力
				param.put("mac",MyApplication.mac);
				MobclickAgent.onEventObject(getActivity(),"VoiceFragment_BUTTON_syn_voice_img",param);
				intent = new Intent(this.getContext(), TtsActivity.class);
				break;
			// This branch records the event and shows a toast but sets no intent, so no activity
			// starts.
			case R.id.syn_person_img:
				// 个性合成能力
				param.put("mac",MyApplication.mac);
				MobclickAgent.onEventObject(getActivity(),"VoiceFragment_BUTTON_syn_person_img",param);
				Toast.makeText(getActivity(), "开发中，敬请期待...", Toast.LENGTH_LONG).show();
				break;
			case R.id.online_layout:
				// 创建上线
				param.put("mac",MyApplication.mac);
				MobclickAgent.onEventObject(getActivity(),"VoiceFragment_BUTTON_online_layout",param);
				intent = new Intent(this.getContext(), OnlineActivity.class);
				break;
			case R.id.try_layout:
				// 先听为快
				param.put("mac",MyApplication.mac);
				MobclickAgent.onEventObject(getActivity(),"VoiceFragment_BUTTON_try_layout",param);
				intent = new Intent(this.getContext(), ListenActivity.class);
				break;
			case R.id.save_layout:
				// 保存生成的声音
				param.put("mac",MyApplication.mac);
				MobclickAgent.onEventObject(getActivity(),"VoiceFragment_BUTTON_save_layout",param);
				intent = new Intent(this.getContext(), SaveActivity.class);
				break;
			default:
				break;
		}
		// Skipped for the toast branch and for unknown ids.
		if (intent != null)
			startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();

		LogUtil.debug(TAG,"onPause------hasInvokePageStart="+hasInvokePageStart);
		// Ends the page only if a start was recorded, and clears the flag so resume can start it again.
		if (hasInvokePageStart) {
			MobclickAgent.onPageEnd(pageName);
			hasInvokePageStart = false;
		}
		// The host must be a MainActivity, or the cast throws; the position is read only for
		// logging.
		int pos =((MainActivity)getActivity()).currentPosition;
		LogUtil.debug("pyhz","VoiceFragment--onPause---postion="+pos);
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.debug(TAG,"onResume------hasInvokePageStart="+hasInvokePageStart+", lastIsVisible="+lastIsVisible);
		// Starts the page only when the last hint was visible and no start is open. The flag is
		// set here or on a visible hint, and it is cleared by a hidden hint or by onPause.
		if (lastIsVisible && !hasInvokePageStart) {
			MobclickAgent.onPageStart(pageName);
			hasInvokePageStart = true;
		}
		int pos =((MainActivity)getActivity()).currentPosition;
		LogUtil.debug("pyhz","VoiceFragment--onResuse---postion="+pos);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.debug(TAG,"lastIsVisible = "+lastIsVisible+", isVisibleToUser = "+isVisibleToUser);
		if (!lastIsVisible && isVisibleToUser) {
			LogUtil.debug(TAG,"不可见变可见----MobclickAgent.onPageStart");
			MobclickAgent.onPageStart(pageName);
			hasInvokePageStart = true;
		} else if (lastIsVisible && !isVisibleToUser) {
			LogUtil.debug(TAG,"不可见变可见-----MobclickAgent.onPageEnd");
			MobclickAgent.onPageEnd(pageName);
			hasInvokePageStart = false;
		}
		// Saved after the comparison so the next call and onResume compare against this value.
		lastIsVisible = isVisibleToUser;
	}

}
