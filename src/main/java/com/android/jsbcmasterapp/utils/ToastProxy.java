/*
 * Wraps an object's interfaces in a dynamic proxy that rewrites toasts before they are queued.
 * newProxyInstance binds the target and context and must run before the proxy is used. invoke logs
 * every call, and for enqueueToast it finds the Toast$TN argument through reflection. Unless the
 * "normalToast" preference is true, it centres the toast with zero offsets and replaces its view
 * with an inflated layout that carries the same text. The original method then always runs on the
 * target.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.application.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastProxy implements InvocationHandler {
    private static final String TAG = "ToastProxy";

    /**
     * Receives every forwarded call; it stays null until newProxyInstance runs.
     */
    private Object mService; //被代理的NotificationManagerService对象
    private Context mContext;

    /**
     * 绑定被代理的对象，并返回声明的接口，供调用者使用
     *
     * @param context
     * @param ob
     * @return
     */
    public Object newProxyInstance(Context context, Object ob) {
        // The proxy implements only the interfaces declared directly by the target's class, so
        // methods from interfaces inherited through superclasses are not intercepted.
        this.mService = ob; //被代理的对象
        this.mContext = context;


        //返回代理对象（实现了mService所实现的接口）
        return Proxy.newProxyInstance(mService.getClass().getClassLoader(), mService.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {
        Log.i(TAG, "invoke: method == " + method.getName());
        // The toast's TN object is read through its private fields mNextView, mGravity, mX and mY;
        // missing fields throw NoSuchFieldException to the caller.
        int tn = -1;
        for (int i = 0; args != null && i < args.length; i++) {
            // When several arguments are TN objects, the last one wins; tn stays -1 when there are
            // none.
            if (args[i] != null && "android.widget.Toast$TN".equals(args[i].getClass().getName())) tn = i;
        }
        // Rewrites only when the TN argument sits at an index above zero; other calls pass
        // straight through.
        if ("enqueueToast".equals(method.getName()) && tn > 0) {
            Field field = args[tn].getClass().getDeclaredField("mNextView");
            field.setAccessible(true);

            // 如果不是普通吐司, 则居中显示
            if (!Utils.obtainBooleanData(mContext, "normalToast", false)) {
                // android.widget.Toast$TN --> mNextView, mGravity, mX, mY
                Field gravity = args[tn].getClass().getDeclaredField("mGravity");
                gravity.setAccessible(true);
                // Centres the toast and resets both offsets, so any position the caller set is
                // dropped.
                gravity.set(args[tn], Gravity.CENTER); // 设置居中

                Field mX = args[tn].getClass().getDeclaredField("mX");
                mX.setAccessible(true);
                mX.set(args[tn], 0);
                Field mY = args[tn].getClass().getDeclaredField("mY");
                mY.setAccessible(true);
                mY.set(args[tn], 0);
            }

            //字段获取系统Toast的View : mTN.mNextView
            View originRootView = (View) field.get(args[tn]);
            // Only a LinearLayout root is rewritten, and its first child is read as the TextView
            // that holds the message.
            if (originRootView != null && originRootView instanceof LinearLayout) {
                // 要获取吐司的内容, 就必须去拿到TextView, 然后从TextView取值
                TextView tv = (TextView) ((LinearLayout) originRootView).getChildAt(0);
                String content = tv.getText().toString();

                // 现在需要构建一个自己的View, 显示在系统的Toast上
                View myCustomToastView = LayoutInflater.from(mContext).inflate(R.layout.toast_general_notice_single, null);

                TextView tvContent = myCustomToastView.findViewById(R.id.tv_content);
                tvContent.setText(content);


                // 自定义View的宽度为屏幕宽度减去80dp
                myCustomToastView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ViewGroup.LayoutParams layoutParams = myCustomToastView.getLayoutParams();
                // Fixes the width at screen width minus 80dp. For example, with
                // BaseApplication.width 1080 and 80dp equal to 240px, the width is 840px.
                layoutParams.width = BaseApplication.width - Utils.dip2px(mContext, 80.0F);
                myCustomToastView.setLayoutParams(layoutParams);


                //字段赋值mNextView(吐司要显示的 View 对象)
                if (Utils.obtainBooleanData(mContext, "normalToast", false)) {
                    // With "normalToast" true the original view is put back, so the toast shows as
                    // the system built it.
                    field.set(args[tn], originRootView);
                } else {
                    field.set(args[tn], myCustomToastView);
                }
            }
        }
        //调用被代理对象的原方法
        return method.invoke(mService, args);
    }

}
