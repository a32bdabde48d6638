package com.raltelio.app.android.xuanwuoperator;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 配网页面的公共父类
 */
public class BaseActivity extends AppCompatActivity {
}
