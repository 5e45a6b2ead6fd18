package com.jieli.watchtesttool.tool.test;

import com.jieli.watchtesttool.ui.base.BaseActivity;

/**
 * 测试页面基类
 */
public abstract class TestActivity extends BaseActivity {
}
