/*
 * Shares the current title, content, image and link through ShareSDK, and can copy the link to the
 * clipboard. Callers set the data with setData or the five-argument constructor, then call
 * shareByPlatFrom, which checks that the platform is enabled in HomBiz.sharePlatform, that a
 * network is available and, for both WeChat targets, that the client package is installed, before
 * calling share. share builds the ShareParams and logs the share through BehaviourUtil. ShareSDK
 * callbacks land in platformActionListener, which posts codes to handler. handler shows toasts,
 * starts any re-share and forwards the result to shareListener.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.smtt.utils.Apn;

import java.io.File;
import java.util.HashMap;

/**
 * 分享到
 * 
 * 
 */
public class ShareUtils {
	/**
	 * 分享监听事件
	 * 
	 */
	public interface OnShareListener {
		/**
		 * what is a handler code: -1 for failure, 0 for completed, 1 for cancelled. Code 2
		 * (re-share) is never passed here.
		 */
		public void onShare(int what);
	}

	public OnShareListener shareListener;

	/**
	 * 选择分享渠道监听事件
	 * 
	 */
	public interface OnSelectSharePlatformListener {
		public void onSelectSharePlatform();
	}

	/**
	 * Called right before share from cases 0 to 3 of shareByPlatFrom(int), after all checks pass;
	 * copying to the clipboard does not call it.
	 */
	public OnSelectSharePlatformListener sharePlatformListener;

	/**
	 * 默认分享图标
	 * 
	 * @uml.property name="DEFAULT_SHARE_IMG"
	 */
	public static String DEFAULT_SHARE_IMG = "http://static.example/ui/common/file/logo/logoapp.png";

	/**
	 * 默认分享链接
	 * 
	 * @uml.property name="DEFAULT_SHARE_URL"
	 */
	public static String DEFAULT_SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.jsbc.lznews";

	/**
	 * 上下文对象
	 * 
	 * @uml.property name="mContext"
	 */
	private Context mContext;

	/**
	 * Leaves title, content, image and URL null; call setData before sharing, or null values reach
	 * the share parameters and the behaviour log.
	 */
	public ShareUtils(Context context) {
		mContext = context;
	}

	public ShareUtils(Context context, String stitle, String scontent,
			String sImg, String surl) {
		mContext = context;
		setData(stitle, scontent, sImg, surl);
	}

	private String shareTitle;
	private String shareContent;
	private String shareImg;
	private String shareUrl;

	/**
	 * @Description:分享数据
	 * @title:setData
	 * @param:
	 */
	public void setData(String stitle, String scontent, String sImg, String surl) {
		// A value falls back only when JsonUtils.checkStringIsNull returns false for it. Title and
		// content then become the app_name string, the image becomes DEFAULT_SHARE_IMG and the URL
		// becomes DEFAULT_SHARE_URL.
		this.shareTitle = !JsonUtils.checkStringIsNull(stitle) ? mContext
				.getString(Res.getStringID("app_name")) : stitle;
		this.shareContent = !JsonUtils.checkStringIsNull(scontent) ? mContext
				.getString(Res.getStringID("app_name")) : scontent;
		this.shareImg = !JsonUtils.checkStringIsNull(sImg) ? DEFAULT_SHARE_IMG
				: sImg;
		this.shareUrl = !JsonUtils.checkStringIsNull(surl) ? DEFAULT_SHARE_URL
				: surl;
	}

	/**
	 * Maps Wechat to 0, WechatMoments to 1 and QQ to 2. Any other name, including SinaWeibo and
	 * null, maps to 3, so this overload never reaches the clipboard case 4.
	 */
	public void shareByPlatFrom(String platForm) {
		if (Wechat.NAME.equals(platForm)) {
			shareByPlatFrom(0);
		} else if (WechatMoments.NAME.equals(platForm)) {
			shareByPlatFrom(1);
		} else if (QQ.NAME.equals(platForm)) {
			shareByPlatFrom(2);
		} else {
			shareByPlatFrom(3);
		}
	}

	public void shareByPlatFrom(int which) {
		switch (which) {
		case 0:
			// Cases 0 and 1 both require the value 1 in HomBiz.sharePlatform. A disabled platform
			// breaks out silently, with no toast and no listener call.
			if (!HomBiz.sharePlatform.contains(1))
				break;

			if (!Apn.isNetworkAvailable(mContext)) {
				ToastUtils.showLong(mContext,
						mContext.getString(Res.getStringID("no_net")));
				break;
			}

			// Checks that the package is installed before any share; share still checks
			// isClientValid afterwards.
			if (!isAvilible(mContext, "com.tencent.mm")) {
				ToastUtils.showLong(
						mContext,
						mContext.getString(Res
								.getStringID("wechat_client_inavailable")));
				break;
			}
			
			// The listener is notified before share runs, so it fires even when share returns
			// early because the client is invalid.
			selectSharePlatform();
			share(Wechat.NAME);
			break;
		case 1:
			if (!HomBiz.sharePlatform.contains(1))
				break;

			if (!Apn.isNetworkAvailable(mContext)) {
				ToastUtils.showLong(mContext,
						mContext.getString(Res.getStringID("no_net")));
				break;
			}

			if (!isAvilible(mContext, "com.tencent.mm")) {
				ToastUtils.showLong(
						mContext,
						mContext.getString(Res
								.getStringID("wechat_client_inavailable")));
				break;
			}
			
			selectSharePlatform();
			share(WechatMoments.NAME);
			break;
		case 2:
			if (!HomBiz.sharePlatform.contains(2))
				break;

			if (!Apn.isNetworkAvailable(mContext)) {
				ToastUtils.showLong(mContext,
						mContext.getString(Res.getStringID("no_net")));
				break;
			}
			// QQ has no package check here; share covers it through isClientValid and a toast.
			selectSharePlatform();
			share(QQ.NAME);
			break;
		case 3:
			if (!HomBiz.sharePlatform.contains(3))
				break;

			if (!Apn.isNetworkAvailable(mContext)) {
				ToastUtils.showLong(mContext,
						mContext.getString(Res.getStringID("no_net")));
				break;
			}
			selectSharePlatform();
			share(SinaWeibo.NAME);
			break;
		case 4:
			// Case 4 copies shareUrl without any platform, network or listener step.
			ClipboardManager clipboard = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(shareUrl);
			ToastUtils.toast(mContext, Res.getStringID("copy_to_clipboard"));
			break;
		}
	}

	
	/**
	 * 直接在微信中打开小程序
	 */
	public static void openWxMiniprogram(String wxUserName,String wxPath) {
		// Static, so it uses none of the instance's share data, listeners or handler.
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setShareType(12);
		//小程序原始id
		shareParams.setWxUserName(wxUserName);
		//小程序页面路径，为空时打开首页
		shareParams.setWxPath(TextUtils.isEmpty(wxPath) ? "pages/index/index" : wxPath);
		platform.share(shareParams);
	}

	private void selectSharePlatform() {
		if (sharePlatformListener != null) {
			sharePlatformListener.onSelectSharePlatform();
		}
	}

	/* 检查手机上是否安装了指定的软件 */
	private boolean isAvilible(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		// False when the package manager throws NameNotFoundException for the package.
		return packageInfo != null;
	}

	/** The platform already shared again after an action 8 error. */
	private String retried;

	/**
	 * Attached to the platform inside share. Each callback only posts a message, so toasts,
	 * re-shares and listener calls run on the handler's thread.
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable err) {
			// Action 8 is handled as "retry" once per platform: the platform name goes to the
			// handler, which calls share again. The same error again is a failure.
			if (8 != action || platform.getName().equals(retried)) {
				handler.sendEmptyMessage(-1);
			}else{
				retried = platform.getName();
				handler.obtainMessage(2, platform.getName())
						.sendToTarget();
			}
			err.printStackTrace();
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// Action 8 re-shares on every completion, with no check of retried. Action 9 from
			// Wechat or WechatMoments posts nothing, so no toast appears and onShare is not
			// called.
			if (null != platform) {
					if (8 == action) {
						handler.obtainMessage(2,
								platform.getName()).sendToTarget();
					}else if (!(9 == action && (platform.getName().equals(Wechat.NAME)
								|| platform.getName()
										.equals(WechatMoments.NAME)))) {// 微信和朋友圈的分享回调不提示
							Message msge = new Message();
							msge.obj = platform.getName();
							msge.what = 0;
							handler.sendMessage(msge);
					}
				
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// Cancellation from QQ posts nothing, so neither a toast nor onShare follows.
			if (!platform.getName().equals(QQ.NAME)) {
				handler.sendEmptyMessage(1);
			}
		}

	};

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructed this ShareUtils.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 失败
				ToastUtils.toast(mContext, Res.getStringID("share_failed"));
				break;
			case 0:// 完成
				ToastUtils.toast(mContext, Res.getStringID("share_completed"));
				String name = (String) msg.obj;
				break;
			case 1:// 取消
				ToastUtils.toast(mContext, Res.getStringID("share_canceled"));
				break;
			case 2:// 重新发起分享
				// Re-enters share with the platform name carried in msg.obj, so the same title,
				// content and URL are sent again.
				share(msg.obj.toString());
				break;
			}

			// Code 2 is excluded, so the listener hears only the final outcome: -1, 0 or 1.
			if (null != shareListener && 2 != msg.what) {
				shareListener.onShare(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 
	 * @Description:初始化分享信息
	 * @title:share
	 * @param:name用于判断分享到的平台
	 */
	private void share(String name) {
		Platform platform = ShareSDK.getPlatform(name);
		// When ShareSDK has no platform of that name, nothing is shared or logged.
		if (null != platform) {
			if (Wechat.NAME.equals(platform.getName())
					|| WechatMoments.NAME.equals(platform.getName())) {
				if (!platform.isClientValid()) {
					ToastUtils
							.toast(mContext, Res.getStringID("wechat_client_inavailable"));
					return;
				}
			} else if (QQ.NAME.equals(platform.getName())) {
				if (!platform.isClientValid()) {
					ToastUtils.toast(mContext,
									Res.getStringID("ssdk_qq_client_inavailable"));
					return;
				}
			}
			// SSO is turned on only for SinaWeibo.
			platform.SSOSetting(SinaWeibo.NAME.equals(platform.getName()) ? true
					: false);
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);

			if (SinaWeibo.NAME.equals(platform.getName())) {
				sp.setText(shareTitle);
				// For SinaWeibo a remote image is cached locally first. The local name keeps the
				// leading slash and turns .png or .PNG into .jpg, e.g. ".../img/logo.PNG" becomes
				// DEFAULT_TEMP_FOLDER + "/logo.jpg".
				if (JsonUtils.checkStringIsNull(shareImg)) {
					String desFileName = shareImg.substring(shareImg
							.lastIndexOf("/"));
					String newFileName = desFileName.replace(".png", ".jpg")
							.replace(".PNG", ".jpg");
					final String targetImgUrl = Configs.DEFAULT_TEMP_FOLDER
							+ newFileName;
					final File targetImgFile = new File(targetImgUrl);
					// 本地没有缓存图片时先下载，完成后重新分享
					if (targetImgFile == null || !targetImgFile.exists()) {
						final ProgressDialog dialog = ProgressDialog.show(
								mContext,
								null,
								mContext.getString(Res.getStringID("loading")));
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						ImageLoader.getInstance().loadImage(shareImg,
								new ImageLoadingListenerAdapter() {

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										if (loadedImage != null) {
											Utils.createFile(
													mContext,
													loadedImage,
													Configs.DEFAULT_TEMP_FOLDER,
													imageUri.substring(imageUri
															.lastIndexOf("/"))
															.replace(".png",
																	".jpg")
															.replace(".PNG",
																	".jpg"));
										}

										if (mContext != null && !((Activity) mContext)
												.isFinishing()) {
											dialog.dismiss();
										}
										// The downloaded bitmap was written under a name derived
										// the same way from imageUri, so the re-entered call finds
										// the file and shares it.
										share(name);
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										super.onLoadingFailed(imageUri, view,
												failReason);
										// On a failed download the dialog closes and nothing is
										// shared; no toast or listener call follows.
										if (mContext != null && !((Activity) mContext)
												.isFinishing()) {
											dialog.dismiss();
										}
									}

								});
						// Returns before platform.share and the logging; the re-entered call does
						// both once the image is cached.
						return;
					}
					sp.setImagePath(targetImgFile.getPath());
				} else {
					// Without a usable image URL, the app icon is written to the temp folder as
					// the Weibo image.
					sp.setImagePath(Utils.createFile(
							mContext,
							Res.getMipMapID("app_icon"),
							Configs.DEFAULT_TEMP_FOLDER,
							"jsapp_share_pic.jpg"));
				}
				sp.setUrl(shareUrl);
			} else {
				// Other platforms get a remote image URL, with the default one when the check
				// fails. The content fills site, comment and text, and the URL fills the url,
				// titleUrl and siteUrl fields.
				shareImg = JsonUtils.checkStringIsNull(shareImg) ? shareImg
						: DEFAULT_SHARE_IMG;
				sp.setSite(shareContent);
				sp.setComment(shareContent);
				sp.setText(shareContent);
				sp.setUrl(shareUrl);
				sp.setTitleUrl(shareUrl);
				sp.setSiteUrl(shareUrl);
				sp.setImageUrl(shareImg);
			}
			sp.setTitle(shareTitle);
			platform.setPlatformActionListener(platformActionListener);
			platform.share(sp);

			// Logging follows the share request directly, so it records the attempt whatever
			// ShareSDK later reports.
			String baseId = "";
			if (mContext instanceof BaseCompatActivity) {
				baseId = ((BaseCompatActivity) mContext).baseId;
			}
			// Uses the same numbering as shareByPlatFrom(int): 0 Wechat, 1 WechatMoments, 2 QQ, 3
			// anything else.
			int shareType = 0;// 0:微信1:朋友圈2.QQ3.微博
			if (Wechat.NAME.equals(platform.getName())) {
				shareType = 0;
			} else if (WechatMoments.NAME.equals(platform.getName())) {
				shareType = 1;
			} else if (QQ.NAME.equals(platform.getName())) {
				shareType = 2;
			} else {
				shareType = 3;
			}

			BehaviourUtil.collectBehaviour(mContext, baseId, 0, 0L, "", 11, 0,
					0, 0, shareType, shareUrl, shareTitle);
		}
	}
}
