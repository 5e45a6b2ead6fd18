/*
 * Base activity with one way to switch the fragment shown in a container, reusing a fragment found
 * by its class-name tag or creating one by reflection.
 */
package com.jieli.watchtesttool.ui.base;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    public final String simpleName = getClass().getSimpleName();

    public void showFragment(@IdRes int id, String fragmentCls, Bundle bundle) {
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(fragmentCls);
        if (targetFragment == null && fragmentCls != null) {
            try {
                // Reflection needs a public no-argument constructor; on any failure the stack
                // trace is printed and the target stays null, so nothing is shown.
                targetFragment = (Fragment) Class.forName(fragmentCls).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (targetFragment != null) {
            targetFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Every attached fragment, including the target, is hidden first; the later show in
            // the same transaction leaves only the target visible.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragmentTransaction.hide(fragment);
            }
            if (!targetFragment.isAdded()) {
                fragmentTransaction.add(id, targetFragment, fragmentCls);
            }
            if (bundle != null) {
                targetFragment.setArguments(bundle);
            }
            fragmentTransaction.show(targetFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
