/*
 * Account-style page with four entries that open other screens, two of which also send an
 * analytics event tagged with the device's mac value. It also reports page views to MobclickAgent,
 * pairing each onPageStart with one onPageEnd. setUserVisibleHint starts or ends the page when
 * visibility changes, and onResume and onPause restart or end it around lifecycle pauses.
 * lastVisible and pageStarted are the state these three methods share.
 */
package com.prirara.voice.box.me;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import unnamed.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MeFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = MeFragment.class.getSimpleName();

    private View aboutLayout;
    private View rootView;

    private void initViews(){
        aboutLayout = rootView.findViewById(R.id.me_about_layout);
        aboutLayout.setOnClickListener(this);
        rootView.findViewById(R.id.me_record_layout).setOnClickListener(this);
        rootView.findViewById(R.id.me_privacy_layout).setOnClickListener(this);
        rootView.findViewById(R.id.me_voice_output).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case that breaks sets intent, and unknown ids return early, so the final
        // startActivity never gets a null intent. The privacy entry starts its screen through the
        // activity and returns on its own.
        Intent intent = null;
        switch (view.getId()){
            case R.id.me_about_layout:
                // The about and record entries log an event whose map carries the mac from
                // MyApplication before opening their screen.
                Map<String, Object> map= new HashMap<>();
                map.put("mac", MyApplication.mac);
                MobclickAgent.onEventObject(getActivity(), "MeFragment_BUTTON_about", map);
                intent = new Intent(getContext(),AboutActivity.class);
                break;
            case R.id.me_record_layout:
                Map<String, Object> map2= new HashMap<>();
                map2.put("mac", MyApplication.mac);
                MobclickAgent.onEventObject(getActivity(), "MeFragment_BUTTON_record", map2);
                intent = new Intent(getContext(),AudioListActivity.class);
                break;
            case R.id.me_privacy_layout:
                intent = new Intent(getActivity(),PrivacyActivity.class);    // 隐私协议页面
                getActivity().startActivity(intent);
                return;
            case R.id.me_voice_output:
                intent = new Intent(getContext(),DeviceListActivty.class);    // 音频输出页面
                break;
            default:
                return;
        }
        startActivity(intent);
    }
    public MeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG,"onCreate");
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because the kept root view is reused, initViews reattaches the same listeners on every
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
        }
        initViews();
        return rootView;
    }

    String pageName = "MeFragment";
    /**
     * lastVisible is the last hint received. pageStarted is set whenever onPageStart is sent, and
     * a hint turning false or a pause that ends the page clears it.
     */
    boolean lastVisible = false;
    boolean pageStarted = false;

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause------hasInvokePageStart=" + pageStarted);
        // Ends the page only if one was started, so a hidden fragment that pauses sends no
        // unmatched onPageEnd.
        if (pageStarted) {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
        // Assumes the host is MainActivity.
        Logger.info("pyhz","MeFragment--onPause---postion="+((MainActivity)getActivity()).currentPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume------hasInvokePageStart=" + pageStarted + ", lastIsVisible=" + lastVisible);
        // After a pause, a fragment still marked visible starts its page again; pageStarted stops
        // a second start when the hint has already started it.
        if (lastVisible && !pageStarted) {
            MobclickAgent.onPageStart(pageName);
            pageStarted = true;
        }
        Logger.info("pyhz","MeFragment--onResume---postion="+((MainActivity)getActivity()).currentPosition);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG, "lastIsVisible = " + lastVisible + ", isVisibleToUser = " + isVisibleToUser);
        // Only transitions count: hidden to visible starts the page, visible to hidden ends it,
        // and a repeated hint with the same value sends nothing.
        if (!lastVisible && isVisibleToUser) {
            Logger.info(TAG, "不可见变可见----MobclickAgent.onPageStart");
            MobclickAgent.onPageStart(pageName);   // 统计页面
            pageStarted = true;
        }
        else if (lastVisible && !isVisibleToUser) {
            Logger.info(TAG, "不可见变可见-----MobclickAgent.onPageEnd");
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
        // Recorded after the checks so the next call compares against this hint.
        lastVisible = isVisibleToUser;
    }

}
