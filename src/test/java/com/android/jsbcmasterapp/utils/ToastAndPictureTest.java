package com.android.jsbcmasterapp.utils;

import static com.android.jsbcmasterapp.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.compat.Compatibility;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.flags.FakeFeatureFlagsImpl;
import android.widget.flags.FeatureFlagsImpl;
import android.widget.flags.Flags;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ToastAndPictureTest {
    private Screens screens;
    private Object toastProxy;
    private Object system;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @After
    public void tearDown() {
        // Undoes the three changes asOnADevice makes, so later tests get Robolectric's toasts.
        // mService is only restored if asOnADevice ran.
        Compatibility.clearBehaviorChangeDelegate();
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new FeatureFlagsImpl());
        if (toastProxy != null) {
            ReflectionHelpers.setField(toastProxy, "mService", system);
        }
        screens.server.stop();
    }

    @ForType(Toast.class)
    interface ToastReflector {
        /** The platform's Toast.makeText, which ToastUtils calls. */
        @Static
        @Direct
        Toast makeText(Context context, CharSequence text, int duration);

        /** The platform's Toast.show, which hands the toast to the notification service. */
        @Direct
        void show();
    }

    /** Makes and shows an app toast with the platform's code, past Robolectric's; returns its TN. */
    private Object show(String text) {
        // @Direct calls skip Robolectric's shadows and run the platform code.
        Toast toast = reflector(ToastReflector.class).makeText(screens.app, text, Toast.LENGTH_SHORT);
        reflector(ToastReflector.class, toast).show();
        return ReflectionHelpers.getField(toast, "mTN");
    }

    /**
     * Runs the platform as a device at the manifest's target level does, where Robolectric does
     * not: text toasts are drawn by the system, with no view, only above level 29 (Q); the TN
     * keeps the toast's view in mNextView (on level 35 only with its toast_no_weakref flag on);
     * and the notification service queues the toast (Robolectric's refuses it, and Toast.show
     * then drops the view).
     */
    private void asOnADevice() {
        final int target = screens.app.getApplicationInfo().targetSdkVersion;
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != 147798919L /* CHANGE_TEXT_TOASTS_IN_THE_SYSTEM */ || target > Build.VERSION_CODES.Q;
            }
        });
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_TOAST_NO_WEAKREF, true);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // sService is a Proxy. Its handler's mService is Robolectric's notification service, which
        // is saved here and wrapped.
        toastProxy = Proxy.getInvocationHandler(ReflectionHelpers.getStaticField(Toast.class, "sService"));
        system = ReflectionHelpers.getField(toastProxy, "mService");
        ReflectionHelpers.setField(toastProxy, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                system.getClass().getInterfaces(), new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Reporting enqueueToast as accepted lets Toast.show keep the view. Every
                        // other call goes through to the saved service.
                        return method.getName().equals("enqueueToast") ? Boolean.TRUE : method.invoke(system, args);
                    }
                }));
    }

    @Test
    public void appToastsAreCentredInTheAppsOwnViewUnlessThePrefAsksForNormalOnes() {
        asOnADevice();
        // An app toast uses the app's own layout with tv_content and is centred.
        Object tn = show("点赞成功");
        View shown = ReflectionHelpers.getField(tn, "mNextView");
        assertEquals("点赞成功", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(Gravity.CENTER, (int) ReflectionHelpers.getField(tn, "mGravity"));

        // With normalToast set, the plain platform toast is shown: it has no tv_content, but its
        // text is still in the view.
        Utils.saveBooleanData(screens.app, "normalToast", true);
        View plain = ReflectionHelpers.getField(show("已取消"), "mNextView");
        assertNull(plain.findViewById(R.id.tv_content));
        assertTrue(Screens.texts(plain).contains("已取消"));
    }

    @Test
    public void aSavedPictureSaysWhetherItWasWritten() throws Exception {
        // The picture is saved under download_jsbcapp, named after the last part of the URL.
        new SavePicUtils(screens.app).downloadAndSave(screens.app, screens.server.url() + "img/poster.png");
        await(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        File folder = new File(Environment.getExternalStorageDirectory(), "download_jsbcapp");
        assertTrue(new File(folder, "poster.png").length() > 0);

        // a file where the folder should be: nothing can be written
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        // A plain file in the folder's place leaves nowhere to write, so the save must report
        // failure.
        assertTrue(folder.createNewFile());
        new SavePicUtils(screens.app).downloadAndSave(screens.app, screens.server.url() + "img/cover.png");
        await(() -> "下载网络图片失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
