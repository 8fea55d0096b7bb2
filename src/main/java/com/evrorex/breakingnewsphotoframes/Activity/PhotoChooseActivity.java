package com.evrorex.breakingnewsphotoframes.Activity;

import android.app.Activity;

public class PhotoChooseActivity extends Activity {
}
