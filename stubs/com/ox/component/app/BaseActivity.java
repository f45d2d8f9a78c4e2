// Stand-in for the com.ox.component base library: its base activity.
package com.ox.component.app;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
