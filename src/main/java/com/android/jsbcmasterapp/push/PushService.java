/*
 * The app's own subclass of JPush's JCommonService, adding no behaviour.
 */
package com.android.jsbcmasterapp.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
