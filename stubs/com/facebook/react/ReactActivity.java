// Stand-in for React Native's ReactActivity (the host of com.obmeno): the real class needs the
// React Native runtime with its native libraries and JS engine. Here it is a plain AppCompatActivity.
package com.facebook.react;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {
}
