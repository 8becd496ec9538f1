/*
 * Fetches a topic's detail JSON by id and turns it into a TopicDetailBean. The bean holds the
 * header fields plus one channel bean per child channel, and each channel bean carries its own
 * news list. channelNews re-fetches the same topic URL to pull the full, uncapped news list of a
 * single channel. Both network methods parse inside the ApiRequest callback and report to an
 * OnHttpRequestListener. getNews is the shared parser: it caps a channel at showCount items and
 * appends a 90001 marker entry when items were cut. The instance comes from a holder-class
 * singleton, and every call shares the static Gson.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialetailBiz  {

	/**
	 * Shared by all getNews calls, both for the per-articleType type adapters and for decoding
	 * extraJson.
	 */
	public static Gson gson = new Gson();
	/**
	 * Lazy singleton through the nested holder class; the instance is built when
	 * SpecialetailBizInstance is first touched.
	 */
	public static SpecialetailBiz getInstance() {
		return SpecialetailBizInstance.specialetailBiz;
	}

	public static final class SpecialetailBizInstance{
		public static final SpecialetailBiz specialetailBiz = new SpecialetailBiz();
	}
	
	
	public static final String LOCAL_NAVS_FILE = "navs";	
	public  interface OnNavsListener<T> {
		public void onResult(int resultCode, String message,
							 ArrayList<T> channelList, List<String> localNavs);
	}
	
	/**
	 * 获取新闻专题数据
	 */
	public void topicDetail(Context mContext,final String id, final OnHttpRequestListener<TopicDetailBean> listener){
		// The topic id is substituted into the Urls.TOPIC_DETAIL template; channelNews builds its
		// URL from the same template.
		String url = String.format(Urls.TOPIC_DETAIL, id);
		ApiRequest.getInstace().getCall(mContext, url, new ApiRequest.OnResponeListener() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				if(listener != null){
					// Reports code -1 with a null bean; onSuccess also ends up here when parsing
					// throws.
					listener.onResult(-1, null, null);
				}
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				TopicDetailBean mTopicBean = null;
				try{
					JSONObject obj = new JSONObject(content);
					// getJSONObject throws when "data" is absent, which sends control to the catch
					// and so to onFailure.
					JSONObject data = obj.getJSONObject("data");
					mTopicBean = new TopicDetailBean();
					mTopicBean.globalId = JsonUtils.validLongIsNull(data, "globalId");
					mTopicBean.title = JsonUtils.validStringIsNull(data, "title");
					mTopicBean.summary = JsonUtils.validStringIsNull(data, "summary");
					mTopicBean.shareThumbnail =  JsonUtils.validStringIsNull(data, "shareThumbnail");
					mTopicBean.href = JsonUtils.validStringIsNull(data, "href");
					mTopicBean.articleFrom = JsonUtils.validStringIsNull(data, "articleFrom");
					mTopicBean.articleCover = JsonUtils.validStringIsNull(data, "articleCover");

					// channelArticleData arrives as a JSON string inside data and is parsed a
					// second time. When it fails the check, topicList stays unset and the bean is
					// still delivered with code 0.
					String data_str = JsonUtils.validStringIsNull(data, "channelArticleData");
					if(JsonUtils.checkStringIsNull(data_str)){
						JSONObject data_obj = new JSONObject(data_str);
						String childrenChannels = JsonUtils.validStringIsNull(data_obj, "childrenChannels");
						if(JsonUtils.checkStringIsNull(childrenChannels)){
							JSONArray mArry = new JSONArray(childrenChannels);
							List<NewsListBean> topicList = new ArrayList<NewsListBean>();
							for(int i=0;i<mArry.length();i++){
								JSONObject mObj = mArry.getJSONObject(i);
								String featureChannelArticleData = JsonUtils.validStringIsNull(mObj, "featureChannelArticleData");
								// showCount defaults to 0. With showMore true, a three-item array
								// then gives hasMore true and newsCount 0, so the list holds only
								// the 90001 marker and the channel is still kept.
								int showCount = JsonUtils.validIntIsNull(mObj, "showCount", 0);
								List<NewsListBean> news = getNews(featureChannelArticleData, true, showCount);
								// Channels whose news is null or empty are dropped, so topicList
								// and the titles added through addTitle contain only channels with
								// at least one entry.
								if(null != news && !news.isEmpty()){
									TopicDetailBean channelBean = new TopicDetailBean();
									topicList.add(channelBean);
									mTopicBean.addTitle(channelBean);
									channelBean._id = id;
									channelBean.globalId = JsonUtils.validLongIsNull(mObj, "channelId");
									channelBean.title = JsonUtils.validStringIsNull(mObj, "channelName");
									channelBean.isTitle = true;
									channelBean.setExpanded(true);
									channelBean.topicList = news;
									NewsListBean lastNews = channelBean.topicList.get(channelBean.topicList.size()-1);
									// 90001: the "more" entry appended by getNews
									if(lastNews.showType == 90001){
										lastNews._id = id;
										lastNews.globalId = channelBean.globalId;
										lastNews.title= channelBean.title;
										// Size above 2 means the marker plus at least two real
										// items. Example: 5 items with showCount 3 give a list of
										// 4, and index 2 is flagged. A single item followed by the
										// marker is not flagged.
										if(channelBean.topicList.size()>2){
											channelBean.topicList.get(channelBean.topicList.size()-2).hasMoreTopic = true;
										}
									}
								}
							}
							mTopicBean.topicList = topicList ;
						}
					}
					if( listener != null){
						listener.onResult(0, null, mTopicBean);
					}
				}catch(Exception e){
					e.printStackTrace();
					// Any JSON or cast exception becomes a -1 failure with a null bean.
					onFailure(0,null);
				}
			}
		});
	}

	/**
	 * 根据结果集生成要显示的新闻列表
	 */
	public ArrayList<NewsListBean> getNews(String newsJson,boolean showMore,int showCount)throws Exception{
		if(JsonUtils.checkStringIsNull(newsJson)){
			JSONArray jsonArr = new JSONArray(newsJson);
			int arrayLength = jsonArr.length();
			boolean hasMore = false;
			// Example: 5 items with showCount 3 and showMore true give 3 items plus the marker.
			// With showMore false, all 5 are returned and there is no marker.
			if (showMore && arrayLength > showCount) {
				hasMore = true;
			}
			int newsCount = 0;
			if (hasMore) {
				newsCount = showCount;
			} else {
				newsCount = arrayLength;
			}
			ArrayList<NewsListBean> newsList = new ArrayList<NewsListBean>();
			for (int i = 0; i < newsCount; i++) {
				// Entries that fail the string check are skipped, so the list can be shorter than
				// newsCount.
				if(JsonUtils.checkStringIsNull(jsonArr.getString(i))){
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					int articleType = JsonUtils.validIntIsNull(jsonObj, "articleType");
					// articleType selects the NewsListBean subclass, and Gson deserialises the
					// entry through that class's adapter.
					Class bean = TypeUtils.getBean(articleType);
					NewsListBean entity = (NewsListBean) gson.getAdapter(bean).fromJson(jsonObj.toString());
					String extraString = JsonUtils.validStringIsNull(jsonObj,"extraJson");
					if(JsonUtils.checkStringIsNull(extraString)){
						entity.extraJsonBean = gson.fromJson(extraString,ExtraJsonBean.class);
					}
					// showType -1: pick a layout from the thumbnail count
					if(entity != null && -1 == entity.showType){
						if(entity.thumbnailsJson == null){
							entity.showType = 0;
						}else if(entity.thumbnailsJson.size() == 0){
							entity.showType = 0;
						}else if(entity.thumbnailsJson.size() == 1){
							if(AppSettingConfig.imagePos == 1){
								entity.showType = 11;
							}else{
								entity.showType = 12;
							}
						}else if(entity.thumbnailsJson.size() > 1){
							entity.showType = 80;
						}
					}
					newsList.add(entity);
				}
			}
			if (hasMore) {
				newsList.add(new NewsListBean(90001));
			}
			return newsList;
		}
		return null;
	}

	/**
	 * All news of one channel of a topic; null on failure.
	 */
	public void channelNews(Context mContext, String topicId, final String channelId, final OnHttpRequestListener<ArrayList<NewsListBean>> listener) {
		// Re-downloads the whole topic and keeps only the channel whose channelId string equals
		// channelId. showMore false means no cap and no marker. The listener is called without a
		// null check.
		ApiRequest.getInstace().getCall(mContext, String.format(Urls.TOPIC_DETAIL, topicId), new ApiRequest.OnResponeListener() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				listener.onResult(-1, null, null);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ArrayList<NewsListBean> news = null;
				try {
					JSONObject data = new JSONObject(content).getJSONObject("data");
					// A missing key at any level throws here, leaving news null, so the result is
					// -1.
					JSONArray channels = new JSONObject(JsonUtils.validStringIsNull(data, "channelArticleData")).getJSONArray("childrenChannels");
					for (int i = 0; i < channels.length(); i++) {
						// The loop does not stop at a match; if several channels match, the last
						// one wins.
						if (JsonUtils.validStringIsNull(channels.getJSONObject(i), "channelId").equals(channelId)) {
							news = getNews(JsonUtils.validStringIsNull(channels.getJSONObject(i), "featureChannelArticleData"), false, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onResult(news == null ? -1 : 0, null, news);
			}
		});
	}
}
