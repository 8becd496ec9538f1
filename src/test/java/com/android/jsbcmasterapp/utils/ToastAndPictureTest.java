package com.android.jsbcmasterapp.utils;

import static com.android.jsbcmasterapp.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ToastAndPictureTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    /** Hands a toast to the notification service as Toast.show does; returns its TN. */
    private Object show(String text) throws Exception {
        Toast toast = new Toast(screens.app);
        LinearLayout root = new LinearLayout(screens.app);
        TextView message = new TextView(screens.app);
        message.setText(text);
        root.addView(message);
        Object service = ReflectionHelpers.getStaticField(Toast.class, "sService");
        Object tn = ReflectionHelpers.getField(toast, "mTN");
        ReflectionHelpers.setField(tn, "mNextView", root);
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals("enqueueToast")) {
                method.invoke(service, screens.app.getPackageName(), new Binder(), tn, Toast.LENGTH_SHORT, true, 0);
            }
        }
        return tn;
    }

    @Test
    public void toastsAreCentredInTheAppsOwnViewUnlessThePrefAsksForNormalOnes() throws Exception {
        Object tn = show("已收藏");
        View shown = ReflectionHelpers.getField(tn, "mNextView");
        assertEquals("已收藏", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(Gravity.CENTER, (int) ReflectionHelpers.getField(tn, "mGravity"));

        Utils.saveBooleanData(screens.app, "normalToast", true);
        View plain = ReflectionHelpers.getField(show("已取消"), "mNextView");
        assertTrue(plain instanceof LinearLayout);
        assertEquals("已取消", ((TextView) ((LinearLayout) plain).getChildAt(0)).getText().toString());
    }

    @Test
    public void aSavedPictureSaysWhetherItWasWritten() throws Exception {
        new SavePicUtils(screens.app).downloadAndSave(screens.app, screens.server.url() + "img/poster.png");
        await(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        File folder = new File(Environment.getExternalStorageDirectory(), "download_jsbcapp");
        assertTrue(new File(folder, "poster.png").length() > 0);

        // a file where the folder should be: nothing can be written
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        assertTrue(folder.createNewFile());
        new SavePicUtils(screens.app).downloadAndSave(screens.app, screens.server.url() + "img/cover.png");
        await(() -> "下载网络图片失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
