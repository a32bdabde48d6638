package com.raltelio.app.android.xuanwuoperator;

import com.raltelio.app.android.xuanwuoperator.util.DialogUtil;
import com.raltelio.app.android.xuanwuoperator.util.SharepreferencePlus;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app keeps its settings and dialog in statics that outlive one test's application.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void resetSingletons() {
        ReflectionHelpers.setStaticField(SharepreferencePlus.class, "mIkamboSharepreference", null);
        DialogUtil.mDialogUitl = null;
    }
}
