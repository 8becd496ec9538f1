/* Stand-in for JPush's JCommonService (a push service; not served, not rebuilt): the service the push SDK binds. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
