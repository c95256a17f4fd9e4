/*
 * An AppCompatActivity base for BaseView that shows short toasts, skipping empty text or a
 * finishing activity, and forwards each activity result to a single registered fragment while that
 * fragment is added.
 */
package com.app.activity;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import base.BaseView;

/**
 * The plainest activity of the app: toasts, and fragments that registered to receive the activity
 * results.
 */
public class SimpleCoreActivity extends AppCompatActivity implements BaseView {

    /**
     * Only one fragment is held; registering another replaces it, and a fragment that is no longer
     * added is skipped rather than cleared.
     */
    private Fragment resultFragment;

    public void registerActivityResult(Fragment fragment) {
        resultFragment = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultFragment != null && resultFragment.isAdded()) {
            resultFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showToast(String message) {
        // Skipping while finishing avoids toasting on a screen that is going away; a null or empty
        // message is dropped silently.
        if (message == null || message.length() == 0 || isFinishing()) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
