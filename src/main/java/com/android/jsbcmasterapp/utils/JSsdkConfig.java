/*
 * Holds the table of JS-API names a web page may call and which nested properties each accepts,
 * answers dotted capability queries against it, and checks the table against the bridge class. The
 * static block fills configMap once at class load. canIUse walks the table one path segment at a
 * time. initCheck uses getMethodsWithAnnotation to reflect over the JavascriptInterface methods of
 * WebJsAssist and compares their names with the table's keys. configMap is public, static and
 * mutable, so any change to it is seen by every later canIUse and initCheck call.
 */
package com.android.jsbcmasterapp.utils;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.android.jsbcmasterapp.activity.common.WebJsAssist;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

//JS-API配置：方法名及其可用的级联属性
public class JSsdkConfig {

    /**
     * Raw map from API name to one of two values: Boolean true, meaning the name has no listed
     * properties, or a MyMap whose single key "object" holds a MyMap of property names mapped to
     * true. canIUse relies on this shape, where a Boolean ends a path and a Map lets it go deeper,
     * so a value of any other type would fail the cast in canIUse.
     */
    public static final Map configMap = new MyMap();

    static {
        // Example of the nested shape: "jsbcJSSDKCanIUse.object.schema" passes three levels and is
        // supported, while "jsbcJSSDKCanIUse.schema" fails because the property map sits under
        // "object".
        configMap.put("jsbcJSSDKCanIUse", new MyMap().putVal("object", new MyMap().putVal("schema", true)));
        // A plain true leaf: "getSystemInfo" is supported, but any longer path such as
        // "getSystemInfo.x" is not.
        configMap.put("getSystemInfo", true);
        configMap.put("getNetworkType", true);
        configMap.put("getUserInfo", new MyMap().putVal("object", new MyMap().putVal("showSecret", true)));
        configMap.put("getUserInfoForce", new MyMap().putVal("object", new MyMap().putVal("showSecret", true)));
        configMap.put("verifyIDCard", true);
        configMap.put("getUserMobile", true);
        configMap.put("updateTimelineShareData", new MyMap().putVal("object", new MyMap().putVal("title",true).putVal("desc",true).putVal("link",true).putVal("imgUrl",true)));
        configMap.put("updateAppMessageShareData", new MyMap().putVal("object", new MyMap().putVal("title",true).putVal("desc",true).putVal("link",true).putVal("imgUrl",true)));
        configMap.put("onMenuShareTimeline", new MyMap().putVal("object", new MyMap().putVal("title",true).putVal("desc",true).putVal("link",true).putVal("imgUrl",true)));
        configMap.put("onMenuShareAppMessage", new MyMap().putVal("object", new MyMap().putVal("title",true).putVal("desc",true).putVal("link",true).putVal("imgUrl",true).putVal("type",true).putVal("dataUrl",true)));
        configMap.put("onMenuShareSina", new MyMap().putVal("object", new MyMap().putVal("title",true).putVal("desc",true).putVal("link",true).putVal("imgUrl",true).putVal("type",true).putVal("dataUrl",true)));
        configMap.put("onMenuShareQQ", new MyMap().putVal("object", new MyMap().putVal("title",true).putVal("desc",true).putVal("link",true).putVal("imgUrl",true).putVal("type",true).putVal("dataUrl",true)));
        configMap.put("chooseVideo", new MyMap().putVal("object", new MyMap().putVal("maxDuration",true).putVal("sourceType",true).putVal("camera",true)));
        configMap.put("chooseImage", new MyMap().putVal("object", new MyMap().putVal("count",true).putVal("sourceType",true).putVal("sizeType",true)));
        configMap.put("previewImage", new MyMap().putVal("object", new MyMap().putVal("current",true).putVal("urls",true).putVal("x",true).putVal("y",true).putVal("w",true).putVal("h",true)));
        configMap.put("startRecord", true);
        configMap.put("stopRecord", true);
        configMap.put("onVoiceRecordEnd", true);
        configMap.put("playVoice", new MyMap().putVal("object", new MyMap().putVal("localId",true)));
        configMap.put("pauseVoice", new MyMap().putVal("object", new MyMap().putVal("localId",true)));
        configMap.put("stopVoice", new MyMap().putVal("object", new MyMap().putVal("localId",true)));
        configMap.put("onVoicePlayEnd", true);
        configMap.put("getLocation", new MyMap().putVal("object", new MyMap().putVal("type",true)));
        configMap.put("openAPP", new MyMap().putVal("object", new MyMap().putVal("urlSchemes",true)));
        configMap.put("openArticle", new MyMap().putVal("object", new MyMap().putVal("type",true).putVal("sourceid",true)));
        configMap.put("readArticle", true);
        configMap.put("jumpPublish", true);
        configMap.put("getCommand", true);
        configMap.put("parseWebText", true);
        configMap.put("getWebToken", true);
        configMap.put("uploadImage", new MyMap().putVal("object", new MyMap().putVal("localId",true).putVal("isShowProgressTips",true)));
        configMap.put("uploadVideo", new MyMap().putVal("object", new MyMap().putVal("localId",true).putVal("isShowProgressTips",true)));
        configMap.put("uploadVoice", new MyMap().putVal("object", new MyMap().putVal("localId",true).putVal("isShowProgressTips",true)));
        configMap.put("jsbcPay", new MyMap().putVal("object", new MyMap().putVal("type",true).putVal("orderInfo",true)));
        configMap.put("scanQRCode", new MyMap().putVal("object", new MyMap().putVal("sourceType",true).putVal("autoPushWeb",true)));
        configMap.put("closePage", true);
        configMap.put("needShowClosePage", true);
        configMap.put("needShowNavBar", new MyMap().putVal("object", new MyMap().putVal("isShow",true)));
        configMap.put("goToMainPage", true);
        configMap.put("addPlayer", new MyMap().putVal("object", new MyMap().putVal("tag",true).putVal("type",true).putVal("url",true).putVal("thumb",true)
                .putVal("isAutoPlay",true).putVal("hideProgressbar",true).putVal("roomId",true).putVal("isLive",true).putVal("ads",true)
                .putVal("x",true).putVal("y",true).putVal("w",true).putVal("h",true)));
        configMap.put("removePlayer", new MyMap().putVal("object", new MyMap().putVal("tag",true)));
        configMap.put("playerSetUrl", new MyMap().putVal("object", new MyMap().putVal("tag",true)));
        configMap.put("playerSetVol", new MyMap().putVal("object", new MyMap().putVal("tag",true).putVal("vol",true)));
        configMap.put("playerGetInfo", new MyMap().putVal("object", new MyMap().putVal("tag",true)));
        configMap.put("playerPlay", new MyMap().putVal("object", new MyMap().putVal("tag",true)));
        configMap.put("playerSetScreenMode", new MyMap().putVal("object", new MyMap().putVal("tag",true).putVal("screenMode",true)));
        configMap.put("playerStop", new MyMap().putVal("object", new MyMap().putVal("tag",true)));
        configMap.put("playerStateChanged", true);
        configMap.put("setPlayerStateListener", new MyMap().putVal("object", new MyMap().putVal("tag",true)));
        configMap.put("pushToGovPay", new MyMap().putVal("object", new MyMap().putVal("mtdCd",true).putVal("clCd",true)));
        configMap.put("setMenu", new MyMap().putVal("object", new MyMap().putVal("tag",true).putVal("hideProgressbar",true)
                .putVal("resolution",true).putVal("resolutionSelectIndex",true).putVal("line",true).putVal("lineSelectIndex",true)
                .putVal("subScreen",true).putVal("subScreenSelectIndex",true).putVal("resolutionSelect",true)
                .putVal("lineSelect",true).putVal("subScreenSelect",true)));
        configMap.put("addDanmaku", new MyMap().putVal("object", new MyMap().putVal("tag",true).putVal("danmaku",true)));
        configMap.put("setHalfScreenTopItems", new MyMap().putVal("object", new MyMap().putVal("tag",true).putVal("leftImage",true).putVal("leftSelect",true)
                .putVal("rightImage",true).putVal("rightSelect",true)));
        configMap.put("openLocation", new MyMap().putVal("object", new MyMap().putVal("latitude",true).putVal("longitude",true).putVal("name",true)
                .putVal("address",true).putVal("scale",true).putVal("infoUrl",true)));
    }

    /**
     * 判断是否支持某方法（可用"."连接级联属性）
     */
    public static boolean canIUse(final String method) {
        // Null and empty both count as unsupported before split is reached.
        if (TextUtils.isEmpty(method)) {
            return false;
        }
        // Splits on literal dots; the regex escape is required because a bare "." would match
        // every character. Trailing empty segments are dropped, so "." yields no segments at all.
        String[] attrs = method.split("\\.");
        // Fast path for a bare API name; it accepts the name whatever its value is, map or
        // Boolean.
        if (attrs.length == 1 && configMap.containsKey(attrs[0])) {
            return true;
        }
        // tmpMap is null only while the first segment is processed; after that it is the map in
        // which the next segment is looked up.
        Map tmpMap = null;
        Object tmpVal = null;
        for (int i = 0; i < attrs.length; i++) {
            String key = attrs[i];
            // Top level. An unknown method is not supported, whatever follows it.
            if (tmpMap == null) {
                if (configMap.containsKey(key)) {
                    tmpVal = configMap.get(key);
                } else {
                    return false;
                }
            } else {
                if (tmpMap.containsKey(key)) {
                    // A known key at the last segment is supported even when its value is still a
                    // map, so "getUserInfo.object" returns true here.
                    if (i == attrs.length - 1) {
                        return true;
                    }
                    tmpVal = tmpMap.get(key);
                } else {
                    return false;
                }
            }
            // A Boolean cannot be descended into: it is a match only as the last segment, so extra
            // segments after a leaf make the whole path unsupported.
            if (tmpVal instanceof Boolean) {
                if (i == attrs.length - 1) {
                    return true;
                } else {
                    return false;
                }
            }
            // Descend one level; every non-Boolean value in the current table is a MyMap, so this
            // cast holds for the entries shown.
            tmpMap = (Map) tmpVal;
        }
        // Reached when the path runs out while still inside a map, e.g. "getUserInfo.object".
        return false;
    }

    /**
     * 检查js-api是否都实现了：
     * WebJsAssist中带JavascriptInterface注解的方法与JSsdkConfig.configMap是否完全一致
     */
    public static void initCheck() throws Exception {
        // getDeclaredMethods covers only methods declared on WebJsAssist itself, so annotated
        // methods inherited from a superclass are not compared.
        List<Method> methods = getMethodsWithAnnotation(WebJsAssist.class,JavascriptInterface.class);
        Set jsmethods = configMap.keySet();
        List cutPoint = new ArrayList();
        List addPoint = new ArrayList();
        // cutPoint starts as every configured name and loses each one that has a matching method;
        // whatever remains has no implementation.
        cutPoint.addAll(Arrays.asList(jsmethods.toArray()));
        for (Method m : methods) {
            String method = m.getName();
            // A method name has no dots, so canIUse reduces to a top-level key lookup here.
            boolean cans = canIUse(method);
            if (cans) {
                // method is a String, so this is remove(Object), not removal by index; a second
                // overload with the same name finds nothing left to remove and changes nothing.
                cutPoint.remove(method);
            } else {
                addPoint.add(method);
                // Only methods missing from the table are printed; names left in cutPoint are
                // reported solely as a count.
                System.out.println("JSsdkConfig." + method + ":" + String.valueOf(cans));
            }
        }
       // Fails if either direction mismatches, e.g. one extra table entry and no missing methods
       // gives counts 1 and 0.
       if (!cutPoint.isEmpty() || !addPoint.isEmpty()) {
           throw new Exception("已删除js方法:" + String.valueOf(cutPoint.size()) + "个，未添加方法：" + String.valueOf(addPoint.size()) + "个");
       }
    }

    /**
     * 检查反射类某注解方法
     *
     * @param clazz           实现方法所在类
     * @param AnnotationClass 查找的注解
     */
    public static List<Method> getMethodsWithAnnotation(final Class<?> clazz, final Class<? extends Annotation> AnnotationClass) {
        // The reflective scan and the setAccessible calls run inside doPrivileged, whose result
        // list is returned directly.
        return AccessController.doPrivileged(new PrivilegedAction<List<Method>>() {
            @Override
            public List<Method> run() {
                List<Method> methods = new ArrayList<>();
                // Declared methods include private ones; their order is unspecified, so the
                // returned list has no guaranteed order.
                for (Method method : clazz.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(AnnotationClass)) {
                        // Inaccessible methods are made accessible so the returned Method objects
                        // can be invoked without further access checks.
                        if (!method.isAccessible()) {
                            method.setAccessible(true);
                        }
                        methods.add(method);
                    }
                }
                return methods;
            }
        });
    }
}
