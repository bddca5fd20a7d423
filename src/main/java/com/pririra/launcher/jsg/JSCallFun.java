package com.pririra.launcher.jsg;

import android.content.Context;

/**
 * JavaScript bridge object of the VDP panel's WebView. The calls a page makes into it are not in the files.
 */
public class JSCallFun {
    public final Context context;

    public JSCallFun(final Context context) {
        this.context = context;
    }
}
