/*
 * Splash screen that waits for write and phone-state permissions, loads the app configuration,
 * shows a start image with a countdown and then opens the guide or main screen. When the network
 * is up, the configuration comes from a server request handled by continueAppVersion; with no
 * network or no data, getCache reads a cached JSON string and cacheAppVersion parses it. Both
 * paths fill global settings, may add the start image, and post the first PASS_TIME tick to the
 * countdown Handler. The isFirst and isFirstShowImage flags keep the countdown and the start image
 * to one start each. redirect ends the screen when the countdown reaches zero, when redirecting_tv
 * is tapped, or on resume after the start image was tapped.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ThemeBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.service.LoginService;
import com.android.jsbcmasterapp.service.ParseAreaService;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.SecretDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseCompatActivity {

	/**
	 * Message code for countdown ticks; removeMessages uses the same code to cancel ticks that are
	 * still queued.
	 */
	private final static int PASS_TIME=500;
	private ColorFilterImageView ad_view;
	private ViewGroup top_layout;
	private TextView passtime_tv;
	private LinearLayout redirecting_tv;
	private ColorFilterImageView bottom_img;
	private ColorFilterImageView bottom_img_bg;
	private ViewGroup bottom_layout;
	/**
	 * Seconds left on the countdown, shown as "Ns". It is set from the server's loadingTime, or to
	 * 3 when that is 0, when data is null or when the cache path is used.
	 */
	public int adTime=2;
	/**
	 * Height in pixels of the bottom logo strip, computed once in initData and reused by
	 * isHalfStartPhoto.
	 */
	private int bottomHeight;
	/**
	 * Cleared on the first real run of showStartImage, so top_layout never gets a second ad_view.
	 */
	public boolean isFirstShowImage=true;
	/**
	 * Set when the start image is tapped; onResume reads it to move on after the user comes back
	 * from the image's target.
	 */
	private boolean isClickAd;
	/**
	 * Copied from the server bean in continueAppVersion and compared in checkNavUpdate with the
	 * stored nav time; it stays 0 when no bean arrived.
	 */
	private long NavUpdateTime;
    private int IsNavUpdated;
	private TextView version_tv;
    /**
     * Guards the first countdown post, so getCache and continueAppVersion cannot both start the
     * ticking.
     */
    public boolean isFirst=true;
	/**
	 * Raw intent extra that redirect passes unchanged to whichever activity it opens.
	 */
	private String pushdata;
	private String publishId;
	private boolean isShortCut;
	/**
	 * Only the base class runs here; views and data come from the overridden getContentViews,
	 * initViews, initListener and initData hooks.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Drives the countdown on the main thread. Each PASS_TIME message shows adTime, posts the
	 * next tick one second later and then decrements. When adTime reaches 0 it redirects; a tick
	 * that arrives once the activity is finishing does nothing. With adTime=3 the label reads 3s,
	 * 2s, 1s, and redirect() runs about four seconds after the first post.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==PASS_TIME){
				if(adTime>0&&!isFinishing()){
					passtime_tv.setText(adTime+"s");
					handler.sendEmptyMessageDelayed(PASS_TIME,1000);
					adTime--;
				}else if(!isFinishing()){
					redirect();
				}
			}
			super.handleMessage(msg);
		};
	};

	
	@Override protected int getContentViews() {
		Log.i("TAG","JINLAILE");
		// A window feature has to be requested before content is added to the window, so it is set
		// here, where the layout id is handed back.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		isImageTranslucentTheme=true;
		return Res.getLayoutID("welcome");
	}

	/**
	 * The bottom_img found here is replaced in initData by a newly created view, and later code
	 * works with that replacement.
	 */
	@Override protected void initViews() {
		top_layout=(ViewGroup) getView(Res.getWidgetID("top_layout"));
		passtime_tv=(TextView) getView(Res.getWidgetID("passtime_tv"));
		redirecting_tv=(LinearLayout) getView(Res.getWidgetID("redirecting_tv"));
		phototopleft_image=(ColorFilterImageView) getView(Res.getWidgetID("phototopleft_image"));
		bottom_img=(ColorFilterImageView) getView(Res.getWidgetID("bottom_img"));
		bottom_img_bg=(ColorFilterImageView) getView(Res.getWidgetID("bottom_img_bg"));
		version_tv=(TextView) getView(Res.getWidgetID("version_tv"));
	}

	@Override protected void initListener() {
		MyApplication.getScreenSize(this);
		redirecting_tv.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				// Pending ticks are cancelled first, so the handler cannot call redirect a second
				// time.
				handler.removeMessages(PASS_TIME);
				redirect();
			}
		});
		// The request layer starts with Urls.SERVER; cached domain entries in cacheAppVersion can
		// later change the values held in Urls.
		ApiRequest.getInstace().init(this, Urls.SERVER);
	}
	
	@Override protected void initData() {
        isShortCut = getIntent().getBooleanExtra("isShortCut", false);
        publishId = getIntent().getStringExtra("id");
        //首次使用记录时间
        long firstCome= Utils.obtainLongData(this, "firstCome",0);
        // First-use time, in seconds, is written only while the stored value is still 0, so later
        // launches keep the first one.
        if(firstCome==0){
            Utils.saveLongData(this,"firstCome",System.currentTimeMillis()/1000);
        }

		// Scales a 316-pixel strip from a 1920-pixel-tall design to this screen. Multiplying
		// before dividing keeps the ratio from truncating to 0; for example, height 2340 gives
		// 316*2340/1920 = 385.
		bottomHeight=316*MyApplication.height/1920;

		bottom_layout = (ViewGroup) getView(Res.getWidgetID("bottom_layout"));
		ViewGroup.LayoutParams bottom_Params = bottom_layout.getLayoutParams();
		bottom_Params.height = bottomHeight;
		bottom_layout.setLayoutParams(bottom_Params);
	
		// A fresh image view, centred in bottom_layout and drawn at 70% scale, shows the "start"
		// mipmap until logoImageDissmiss hides the strip.
		bottom_img = new ColorFilterImageView(this);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottom_layout.addView(bottom_img, imgParams); 
		bottom_img.setScaleX(0.7f);
		bottom_img.setScaleY(0.7f);
		bottom_img.setImageResource(Res.getMipMapID("start"));
		
		pushdata=getIntent().getStringExtra("pushdata");
		// init runs here only when both checks return true; otherwise the request codes 10011 and
		// 10012 reach init through onRequestPermissionsResult.
		if(checkPermessionWrite()&&checkPermessionReadPhoneState()){
        	init();
        }
    }

    /**
     * Sets up the global settings, the version label and the UMConfigure SDK with logging off,
     * then starts the configuration fetch.
     */
    private void init() {
        MyApplication.initSetting();
        version_tv.setText("v"+ Utils.obtainCurrentVersion(Welcome.this));
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(getApplicationContext(), AppSettingConfig.UMAppKeyAndroid, "", UMConfigure.DEVICE_TYPE_PHONE, "");
        appVersion();
    }
    //提示隐私政策
    private void showSecretDialog(final AppVersionBean appVersionBean) {
        // On confirm, showSecret is stored as true. If Configs.PERMESSION_ARR passes the check
        // under code 1000, init's setup is repeated and the already fetched bean goes straight to
        // continueAppVersion. On exit, the app closes.
        SecretDialog secretDialog = new SecretDialog(this,Res.getString("secret_text"));
        secretDialog.onSureClickListener = new SecretDialog.OnSureClickListener() {

            @Override
            public void onSure() {
                Utils.saveBooleanData(Welcome.this, "showSecret", true);
                if(MyApplication.checkPermession(Welcome.this, Configs.PERMESSION_ARR,1000)){
                    MyApplication.initSetting();
                    version_tv.setText("v"+ Utils.obtainCurrentVersion(Welcome.this));
                    UMConfigure.setLogEnabled(false);
                    UMConfigure.init(getApplicationContext(), AppSettingConfig.UMAppKeyAndroid, "", UMConfigure.DEVICE_TYPE_PHONE, "");
                    continueAppVersion(appVersionBean);
                }
            }
            @Override
            public void onExit() {
                application.exit(Welcome.this);
            }
        };
    secretDialog.show();
    }
    boolean checkPermessionWrite(){
        return MyApplication.checkPermession(this, Configs.PERMESSION_WRITE,10011);
    }

    boolean checkPermessionReadPhoneState(){
        return MyApplication.checkPermession(this,Configs.PERMESSION_READ_PHONE_STATE,10012);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 10011 (write) moves on to the phone-state check, which may issue its own request.
        // Code 10012 calls init without reading grantResults.
        switch (requestCode){
            case 10011:
                if(checkPermessionReadPhoneState()) {
                    init();
                }
                break;
            case 10012:
                    init();
                break;
        }
    }

    private void appVersion(){
		// Each call ends in exactly one of continueAppVersion or getCache: the server bean when
		// one arrives, otherwise the cache, as when offline.
		if(NetTools.getInstance().hasNet(this)){
			HomBiz.getInstance().appServion(this, new OnHttpRequestListener<AppVersionBean>() {
				@Override public void onResult(int code, String message, AppVersionBean data) {
					if(data!=null){
                        continueAppVersion(data);
					}else{
                        getCache();
					}
				}
			});
		}else{
            getCache();
		}
	}

	private void getCache(){
        String cachedata= Utils.obtainData(this,"cacheappversiondata","");
        // Nothing is parsed when no response was cached, but the countdown below still starts, so
        // the screen always moves on.
        if(!TextUtils.isEmpty(cachedata)){
            cacheAppVersion(cachedata);
        }
        if(isFirst){
            // The cache path has no loadingTime, so it uses a fixed 3-second countdown: the label
            // shows 3s at once and the first tick comes a second later.
            adTime=3;
            redirecting_tv.setVisibility(View.VISIBLE);
            passtime_tv.setText(adTime+"s");
            handler.sendEmptyMessageDelayed(PASS_TIME,1000);
            isFirst=false;
        }
    }

    /**
     * 没网使用
     */
    private void cacheAppVersion(String gsonData){
        try {
            // The cached string is a full response envelope. The bean is parsed from its "data"
            // member, and that member is read again as a JSONObject for the fields handled outside
            // the bean.
            JSONObject jsonObject = new JSONObject(gsonData);
            String data = JsonUtils.validStringIsNull(jsonObject,"data");
            AppVersionBean appVersionBean=new Gson().fromJson(data,AppVersionBean.class);
            MyApplication.appVersionBean=appVersionBean;
            if(appVersionBean.userCenterPhotoList!=null&&appVersionBean.userCenterPhotoList.size()>0){
                MyApplication.UserCenterBannerImage=appVersionBean.userCenterPhotoList.get(0);
            }
            if(appVersionBean.userCenterModule!=null){
                MyApplication.userCenterBean=appVersionBean.userCenterModule;
            }
            JSONObject obj=new JSONObject(data);
            HomBiz.isHalfStartPhoto= JsonUtils.validIntIsNull(obj,"isHalfStartPhoto");

            // systemTimestamp is in seconds and the local clock in milliseconds; for example,
            // server 1000 s and local 998500 ms store a difference of 1500 ms.
            MyApplication.serverTimeDiff = JsonUtils.validLongIsNull(obj,"systemTimestamp")*1000L - System.currentTimeMillis();
            AppSettingConfig.navUpdateTimestamp=JsonUtils.validIntIsNull(obj,"navUpdateTimestamp");
            AppSettingConfig.isNavUpdated=JsonUtils.validIntIsNull(obj,"isNavUpdated");
            AppSettingConfig.navType=JsonUtils.validIntIsNull(obj,"navType");
            AppSettingConfig.inviteCodeUrl=JsonUtils.validStringIsNull(obj,"inviteCodeUrl");
            AppSettingConfig.aboutUsUrl=JsonUtils.validStringIsNull(obj,"aboutUsUrl");
            AppSettingConfig.isScore=JsonUtils.validIntIsNull(obj,"isScore");
            AppSettingConfig.isShowReadCount=JsonUtils.validIntIsNull(obj,"isShowReadCount");
            AppSettingConfig.isShowPublishTime=JsonUtils.validIntIsNull(obj,"isShowPublishTime");
            AppSettingConfig.weather=JsonUtils.validStringIsNull(obj,"weather");
            AppSettingConfig.themeUrl = JsonUtils.validStringIsNull(obj,"themeUrl");
            // Graying is switched on only when isGray equals 1; any other value or a missing field
            // turns it off.
            DevConfig.isFilter=JsonUtils.validIntIsNull(obj,"isGray")==1;
            String domainList = JsonUtils.validStringIsNull(obj,"domainList");
            // Each {name, url} entry of domainList goes into Urls.serverMap, and a later entry
            // with the same name overwrites an earlier one.
            if(JsonUtils.checkStringIsNull(domainList)){
                JSONArray domArray = new JSONArray(domainList);
                for (int i = 0; i < domArray.length(); i++) {
                    JSONObject domJson = domArray.getJSONObject(i);
                    String name = JsonUtils.validStringIsNull(domJson,"name");
                    String url = JsonUtils.validStringIsNull(domJson,"url");
                    // A url like "/api" becomes "/api/", so every non-empty stored url ends in a
                    // slash; empty urls stay as they are.
                    if(JsonUtils.checkStringIsNull(url)&&!url.endsWith("/")){
                        url+="/";
                    }
                    Urls.serverMap.put(name,url);
                }
                // The "javascript" host replaces WEB_HOST only when it is non-empty. initUrls runs
                // after the whole map is filled, so it sees every new host.
                if(!TextUtils.isEmpty(Urls.serverMap.get("javascript"))){
                    ConstData.WEB_HOST=Urls.serverMap.get("javascript");
                }
                Urls.initUrls();
            }

            // NODE_SERVER takes whatever the map holds for "chat", even when no domainList was
            // cached.
            Urls.NODE_SERVER=Urls.serverMap.get("chat");
            Utils.saveData(this,"hotsearch", JsonUtils.validStringIsNull(obj,"hotSearch"));
            Utils.saveIntData(this,"validateCodeType", JsonUtils.validIntIsNull(obj,"validateCodeType"));
            String loginControl = JsonUtils.validStringIsNull(obj,"loginControl");
            // loginControl and shareControl are JSON arrays of ints, appended in order to the
            // static platform lists in HomBiz.
            if(JsonUtils.checkStringIsNull(loginControl)){
                JSONArray loginArray = new JSONArray(loginControl);
                for (int i = 0; i < loginArray.length(); i++) {
                    HomBiz.loginPlatform.add(loginArray.getInt(i));
                }
            }
            String shareControl = JsonUtils.validStringIsNull(obj,"shareControl");
            if(JsonUtils.checkStringIsNull(shareControl)){
                JSONArray shareArray = new JSONArray(shareControl);
                for (int i = 0; i < shareArray.length(); i++) {
                    HomBiz.sharePlatform.add(shareArray.getInt(i));
                }
            }
            JsonUtils.validStringIsNull(obj,"popupAd");
            //半屏启动图
            isHalfStartPhoto();
            if(!isFinishing()) {
                //tab栏更新
                getCacheTab();
                //启动图
                showStartImage(appVersionBean);
            }

            ShareUtils.DEFAULT_SHARE_URL=JsonUtils.validStringIsNull(obj,"defaultShareUrl");
            ShareUtils.DEFAULT_SHARE_IMG=JsonUtils.validStringIsNull(obj,"defaultShareImage");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void continueAppVersion(AppVersionBean data) {
        // Starts the countdown at most once. adTime is set further down before the first tick
        // fires one second later, so the server's loadingTime is what gets shown.
        if(isFirst){
            handler.sendEmptyMessageDelayed(PASS_TIME,1000);
            redirecting_tv.setVisibility(View.VISIBLE);
            isFirst=false;
        }
        // The theme request and both services start on every call, before the nav fields and start
        // image are handled.
        refreshTheme();
        startService(new Intent(this, ParseAreaService.class));
        startService(new Intent(this, LoginService.class));
        // With a null bean the nav fields keep their old values, which start at 0, so
        // checkNavUpdate cannot request channels against a stored time of 0 or more.
        if(data!=null) {
            NavUpdateTime = data.navUpdateTimestamp;
            IsNavUpdated = data.isNavUpdated;
        }

        //半屏启动图
        isHalfStartPhoto();

        if(data!=null) {
            // For example, loadingTime 5 shows "5s" and gives five ticks before redirect; a value
            // of 0 becomes 3.
            adTime = data.loadingTime;
            if (adTime == 0)
                adTime = 3;
            showStartImage(data);
        }else{
            adTime=3;
        }
        // The label is set right away, so the server's value shows before the first tick rewrites
        // it.
        passtime_tv.setText(adTime+"s");
        //tab栏更新
        checkTabsUpdate();
        //导航栏更新
        checkNavUpdate();
    }

    private void isHalfStartPhoto(){
        // In half-screen mode, top_layout is shortened by the strip; for example, 2340 − 385
        // leaves 1955 pixels for the start image above a white strip. Otherwise the strip gets a
        // drawable background and logoImageDissmiss hides it once an image is ready.
        if(HomBiz.isHalfStartPhoto!=0){
            bottom_layout.setVisibility(View.VISIBLE);
            bottom_img_bg.setBackgroundColor(0xffffffff);
            ViewGroup.LayoutParams layoutParams = top_layout.getLayoutParams();
            layoutParams.height = MyApplication.height - bottomHeight;
            top_layout.setLayoutParams(layoutParams);

        }else{
            bottom_img_bg.setBackgroundResource(Res.getDrawableID("video_bottom_bg"));
        }
    }

    private void error(final int flag) {
        // No dialog is built for an activity that is already finishing.
        if(isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Res.getStringID("prompt")).setMessage(Res.getStringID("appversion_error")).setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(Res.getStringID("exit"), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                application.exit(Welcome.this);
            }
        }).
                setNegativeButton(Res.getStringID("retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry fetches the configuration again only when flag is 0. The dialog
                        // cannot be cancelled, so only its two buttons close it.
                        if (flag == 0)
                            appVersion();
                    }
                }).show();
    }

	
	private void refreshTheme(){
		// The theme is requested only when themeUrl is non-empty; the callback leaves the result
		// unused.
		if(JsonUtils.checkStringIsNull(AppSettingConfig.themeUrl)){
			HomBiz.getInstance().getTheme(this, new OnHttpRequestListener<ThemeBean>() {
				@Override public void onResult(int code, String message, ThemeBean data) {}
			});
		} 
	}
		
	private void checkTabsUpdate() {
		// A stored value of 0 means no timestamp was saved yet. Tabs are fetched only when the
		// server's timestamp is newer; for example, stored 100 and server 120 calls refreshTabs,
		// while stored 120 and server 120 reads the file.
		long navUpdateTimestamp=Utils.obtainLongData(getApplicationContext(),"navUpdateTimestamp", 0);
		if(navUpdateTimestamp>0){
			if(AppSettingConfig.navUpdateTimestamp>navUpdateTimestamp){
				refreshTabs();
			}else{
				getCacheTab();
			}
		}else{
			getCacheTab();
		}
	}

	private void getCacheTab(){
		Object tabObj=Utils.readObjectFromFile(this,"index_tabs");
		// Only an ArrayList read from the file replaces the configured tabs; anything else leaves
		// them unchanged.
		if(tabObj!=null&&tabObj instanceof ArrayList){
			ModuleConfig.moduleBean.tabs=(ArrayList) tabObj;
		}
		// The server's timestamp is stored even when the file held no tab list, so the next launch
		// compares against it.
		Utils.saveLongData(getApplicationContext(),"navUpdateTimestamp", AppSettingConfig.navUpdateTimestamp);
	}
	
	/**
	 * 更新频道列表
	 */
	private void checkNavUpdate() {
		int localUpdateTime = Utils.obtainIntData(getApplicationContext(),"nav_update_time", 0);
		boolean needRequestChannel=false;
		// Channels are requested only when the server's nav time is newer than nav_update_time;
		// the callback does nothing with the result.
		if(NavUpdateTime>localUpdateTime){
			needRequestChannel =true;
		}
		boolean needHomeChannel = IsNavUpdated ==1;
		if(needRequestChannel){
			HomBiz.getInstance().obtainWelcomeNavs(Welcome.this,needRequestChannel,NavUpdateTime,new HomBiz.OnNavsListener<ChannelItem>() {
				@Override public void onResult(int code, String message, ArrayList<ChannelItem> otherChannel, List<String> valueList) {}
			});
		}
	}

	private void checkItemExist(ArrayList<ChannelItem> orderChannel,ArrayList<ChannelItem> otherChannel,List<String> valueArr,String sourceTable){
		// valueArr and otherChannel are index-aligned. With values [a,b,c] and items [A,B,C], an
		// ordered channel b removes index 1 from both, leaving [a,c] and [A,C]. Ordered channels
		// missing from valueArr are deleted from sourceTable.
		for(int i=0;i<orderChannel.size();i++){
			ChannelItem channelItem = orderChannel.get(i);
			if(!valueArr.contains(channelItem.getValue())){//如果服务器下发数据里，不包含要删除的栏目，那么则删除此栏目
				// When a "chanelname" value is saved, the first ordered channel (i == 0) is kept
				// even if the server left it out.
				if(TextUtils.isEmpty(Utils.obtainData(this, "chanelname", ""))||i!=0) {
					ChannelManage.getManage(MyApplication.helper).deleteChannel(String.valueOf(channelItem.id), sourceTable);
				}
			}else{
				otherChannel.remove(valueArr.indexOf(channelItem.getValue()));
				valueArr.remove(channelItem.getValue());
			}
		}
	}
	
	/**
	 * 更新tabs
	 */
	private void refreshTabs() {
		HomBiz.getInstance().obtainTabs(this, new OnHttpRequestListener<BaseBean>() {
			@Override public void onResult(int code, String message, BaseBean data) {					
			}
		});
	}

	private ColorFilterImageView phototopleft_image;
	boolean isNormalAdImg=true;

	
	/**
	 * 显示启动图
	 */
	private void showStartImage(final AppVersionBean data) {
		if(data==null||data.startPhotoList==null||data.startPhotoList.isEmpty()){
			return;
		}
		if(!isFirstShowImage)
			return;
		
		isFirstShowImage=false;
			
		ad_view = new ColorFilterImageView(this);
		ad_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		top_layout.addView(ad_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The stored index points at the next image to show. For example, with 3 photos, stored 1
		// online shows photo 1 and stores 2, and stored 3 online wraps to photo 0 and stores 1.
		int start_image_index=Utils.obtainIntData(this, "start_image_index", 0);
		// Offline, the index steps back one so the photo from last time is shown again, and
		// nothing is stored.
		if(start_image_index>0&&!NetTools.getInstance().hasNet(this)){
			start_image_index--;
		}
		if(start_image_index<data.startPhotoList.size()){
			if(NetTools.getInstance().hasNet(Welcome.this)){
				Utils.saveIntData(this, "start_image_index",start_image_index+1);
			}
		}else{
			start_image_index=0;
			if(NetTools.getInstance().hasNet(Welcome.this)){
				Utils.saveIntData(this, "start_image_index", 1);
			}
		}
		final AppVersionBean.ImgBean startPhoto=data.startPhotoList.get(start_image_index);
		if(isNormalAdImg){
			// URLs ending in .gif are loaded as animated GIFs, with their source data kept in the
			// disk cache; all other URLs use the plain drawable load with full disk caching.
			if (!TextUtils.isEmpty(startPhoto.url)
					&& startPhoto.url.endsWith(".gif")) {
				Glide.with(this)
					.load(startPhoto.url)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.listener(new RequestListener<String, GifDrawable>() {

						@Override
						public boolean onResourceReady(GifDrawable resource,
								String model, Target<GifDrawable> target,
								boolean isFromMemoryCache,
								boolean isFirstResource) {
							// Returning false lets Glide place the loaded resource into ad_view
							// itself; the strip is hidden only after an image is ready.
							logoImageDissmiss();
							return false;

						}

						@Override
						public boolean onException(Exception e, String model,
								Target<GifDrawable> target,
								boolean isFirstResource) {
							return false;
						}
					}).into(ad_view);
			} else {

				Glide.with(this)
						.load(startPhoto.url)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
					.listener(
							new RequestListener<String, GlideDrawable>() {
								@Override
								public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
									logoImageDissmiss();
									return false;
								}

								@Override
								public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
									return false;
								}
							}).into(ad_view);

			}
			// The click handler is attached before the image loads. Offline, the strip is hidden
			// at once instead of waiting for a load.
			adImgClick(startPhoto);
			if(!NetTools.getInstance().hasNet(this))
				logoImageDissmiss();
		}else{
			// On this path the click handler is attached only after the image loads successfully.
			imageLoader.displayImage(startPhoto.url, ad_view, options, new ImageLoadingListenerAdapter(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if(loadedImage!=null) {
						if (data.CanHorizontalMove == 1) {
							ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
							layoutParams.height = MyApplication.height;
							// The image fills the screen height and keeps its aspect ratio; for
							// example, 1500x2000 on a 1080x1920 screen gives width 1440, diff 180
							// and an initial x of −180, which centres it.
							layoutParams.width = MyApplication.height * loadedImage.getWidth() / loadedImage.getHeight();
							view.setLayoutParams(layoutParams);
							if(layoutParams.width>MyApplication.width) {
								int diff=(layoutParams.width - MyApplication.width) / 2;
								view.setX(-diff);
								transImage(diff);
							}
						}else{
							scaleImage();
						}
						adImgClick(startPhoto);
					}
				}
			});

		}

	}

	/**
	 * 非半屏启动图时隐藏底部布局
	 */
	public void logoImageDissmiss(){ 
		// Only the full-screen layout hides the strip; in half-screen mode it stays visible.
		if (HomBiz.isHalfStartPhoto==0)
			bottom_layout.setVisibility(View.GONE);
	}
	
	/**
	 * 启动图点击
	 */
	private void adImgClick(final AppVersionBean.ImgBean startPhoto) {
		// The start image is clickable only when it has a positive numeric globalId and a
		// non-empty getGlobalId() string.
		if(startPhoto!=null&& startPhoto.globalId >0
                &&JsonUtils.checkStringIsNull(startPhoto.getGlobalId())) {
			ad_view.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
                    isClickAd=true;
                    // Stopping the ticks keeps the countdown from redirecting while the image's
                    // target is open; onResume does the redirect afterwards.
                    handler.removeMessages(PASS_TIME);
                    startPhoto.Route(Welcome.this, startPhoto);
                }
	        });	
		}
		
	}

	/**
	 * 启动图缩放动画
	 */
    private void scaleImage(){
    	// animate() returns the same ViewPropertyAnimator each time, so these three calls make one
    	// animation that starts by itself: 110% scale over 2 seconds.
    	ad_view.animate().setDuration(2000L);
    	ad_view.animate().scaleX(1.1f);
    	ad_view.animate().scaleY(1.1f);
    }

    @Override protected void onResume() {
    	super.onResume();
        // The user is coming back from the start image's target, so the splash moves straight on
        // instead of resuming the countdown.
        if(isClickAd)
            redirect();
    }
	
	/**
	 * 广告时间结束跳转
	 */
	private void redirect(){
        // Clearing queued ticks keeps one from calling redirect again after this call.
        handler.removeMessages(PASS_TIME);
		int guide_init=Utils.obtainIntData(this, "guide_init", 0);
		// The guide opens when the startup count is above 0 and guide_init differs from the
		// current version code; for example, stored 0 with version 12 opens the guide.
		if(SystemBiz.AndroidStartUpCount>0&&guide_init!=Utils.obtainVersionCode(this)){
			startActivity(new Intent(this, GuideActivity.class).putExtra("pushdata",pushdata));
		}else{
			MyApplication.isShortCut=isShortCut;
			MyApplication.publishId=publishId;
			startActivity(new Intent(this, MainActivity.class).putExtra("pushdata",pushdata));
		}
		// Finishing removes the splash from the back stack, so Back cannot return to it.
		finish();
	}
	

	private void transImage(int diff) {
        // Moves the image right by diff over 3 seconds, starting from setX(−diff). The fill-after
        // flags keep it where it ends, with its left edge at the screen's left side.
        Animation translateAnimation = new TranslateAnimation(0,diff,0,0);
        translateAnimation.setDuration(3000L);
        ad_view.setAnimation(translateAnimation);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.startNow();
    }
}
