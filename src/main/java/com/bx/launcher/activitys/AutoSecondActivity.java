package com.bx.launcher.activitys;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Declared screen that SecondPageActivity opens when MyApplication.showAutoSecond is set.
 * Nothing describes what it shows, so it has no content of its own.
 */
public class AutoSecondActivity extends AppCompatActivity {
}
