/*
 * Drives the JavaScript bridge of the web page screen the way a page script would, then reads each
 * reply from the last script the shadowed web view evaluated. setUp signs in as a user, opens the
 * web screen on a page served by the test server and takes the bridge object registered under
 * WebJsAssist.NAME. Each test calls a bridge method with a JSON string holding params and a
 * callback name, and answer waits until the view has run that callback.
 */
package com.android.jsbcmasterapp.activity.common;

import static com.android.jsbcmasterapp.Screens.await;
import static com.android.jsbcmasterapp.Screens.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.webkit.WebView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.service.uploadFileService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private Screens screens;
    private Activity page;
    private ShadowWebView web;
    private WebJsAssist bridge;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
        screens.signIn("user");
        // The url extra names the page the screen loads, and it is built from the test server's
        // address.
        page = screens.start(new Intent(screens.app, WebJSActivity.class).putExtra("url", screens.server.url() + "h5/info/about/index.html"));
        web = shadowOf((WebView) page.findViewById(Res.getWidgetID("webview")));
        // The bridge is taken from the shadow's registered JavaScript interfaces, so calls here
        // reach the same object the page script would call.
        bridge = (WebJsAssist) web.getJavascriptInterface(WebJsAssist.NAME);
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    /** Calls the bridge as the page does and returns the argument of the page's callback. */
    private JSONObject answer(String callback) throws Exception {
        // Each round lets screens.follow() move pending work along, then checks whether the last
        // evaluated script calls this callback; a reply to an earlier callback does not count, so
        // every call in a test uses its own callback name.
        await(() -> {
            screens.follow();
            String js = web.getLastEvaluatedJavascript();
            return js != null && js.startsWith(callback + "(");
        });
        String js = web.getLastEvaluatedJavascript();
        // Strips the callback name and its parentheses: for callback "a" and script
        // a({"result":true}) the substring runs from index 2 to the length minus one, leaving the
        // JSON object.
        return new JSONObject(js.substring(callback.length() + 1, js.length() - 1));
    }

    @Test
    public void canIUseWalksNestedAttributes() throws Exception {
        // The apiName is walked through nested attributes: the method, then object, then schema;
        // the same walk gives false for quality under uploadImage's object.
        bridge.jsbcJSSDKCanIUse("{\"params\":{\"apiName\":\"jsbcJSSDKCanIUse.object.schema\"},\"callback\":\"a\"}");
        assertTrue(answer("a").getBoolean("result"));
        bridge.jsbcJSSDKCanIUse("{\"params\":{\"apiName\":\"uploadImage.object.quality\"},\"callback\":\"b\"}");
        assertEquals(false, answer("b").getBoolean("result"));
        bridge.jsbcJSSDKCanIUse("{\"params\":{\"apiName\":\"getWebToken\"},\"callback\":\"c\"}");
        assertTrue(answer("c").getBoolean("result"));
    }

    @Test
    public void thePageGetsATokenUploadsAnImageSharesAndCloses() throws Exception {
        bridge.getWebToken("{\"callback\":\"token\"}");
        String token = answer("token").getString("token");
        // The token handed to the page must map, as a Bearer credential, to the session of the
        // signed-in user u1001.
        assertEquals("u1001", screens.server.sessionOf("Bearer " + token).uid);

        File picture = new File(screens.app.getCacheDir(), "photo.png");
        // Bytes 0 through 255 give every byte value once, so the download comparison catches any
        // byte changed on the way.
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(picture.toPath(), bytes);
        bridge.uploadImage("{\"params\":{\"localId\":\"" + picture.getPath() + "\",\"isShowProgressTips\":1},\"callback\":\"up\"}");
        JSONObject uploaded = answer("up");
        assertTrue(uploaded.getString("serverId").length() > 0);
        // snapshot is a URL of the stored upload, and reading it back must give exactly the bytes
        // written.
        try (InputStream in = new URL(uploaded.getString("snapshot")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // Appending .lost names a file that does not exist, so the reply carries no serverId.
        bridge.uploadImage("{\"params\":{\"localId\":\"" + picture.getPath() + ".lost\"},\"callback\":\"lost\"}");
        assertFalse(answer("lost").has("serverId"));
        // Runs the upload service's start command with a null intent and the retry flag; nothing
        // is asserted, so the call only has to complete without throwing.
        Robolectric.setupService(uploadFileService.class).onStartCommand(null, Service.START_FLAG_RETRY, 2);

        // The share platform list is static and shared, so it is cleared before entry 2 is added
        // for this share.
        HomBiz.sharePlatform.clear();
        HomBiz.sharePlatform.add(2);
        bridge.onMenuShareQQ("{\"params\":{\"title\":\"活动报名\",\"link\":\"" + screens.server.url() + "h5/a.html\"},\"callback\":\"s\"}");
        assertTrue(answer("s").getBoolean("result"));
        // The title passed through the bridge must reach the share platform unchanged.
        assertEquals("活动报名", ShareSDK.getPlatform(QQ.NAME).getLastShare().get("title"));

        bridge.closePage("{}");
        // Time is advanced 10 ms so a delayed finish can run before the check.
        tick(10);
        assertTrue(page.isFinishing());
    }
}
