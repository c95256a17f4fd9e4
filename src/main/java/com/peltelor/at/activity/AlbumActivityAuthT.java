package com.peltelor.at.activity;

import com.app.activity.BaseActivity;

/**
 * Adds nothing; all behaviour comes from BaseActivity.
 */
public class AlbumActivityAuthT extends BaseActivity {
}
