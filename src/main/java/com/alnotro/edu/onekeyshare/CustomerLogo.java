/*
 * Plain holder for a custom logo entry: its label, enabled and disabled bitmaps, and click
 * listener.
 */
package com.alnotro.edu.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {

    public String label;
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public View.OnClickListener listener;
}
