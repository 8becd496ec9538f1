/*
 * Plays radio audio in three modes: an on-demand list of audio items, a channel's live stream
 * chosen from one day of its programme guide, and playback of a past programme, plus a seek back
 * within today's live stream. Each entry point sets the inherited flags isLive, playLiveBack and
 * liveSeekToPlayBack and the current index, then hands a URL to the inherited playMusic(String).
 * setRadioLiveInfo fills one reused AudioBean, liveRadio, from the channel and loads the chosen
 * day's guide into epgList. getNowPlay reports liveRadio in the live and playback modes and the
 * current playList item otherwise, and the notification getters read through it. nextMusic and
 * frontMusic step the index through playList, falling back to epgList.
 */
package com.android.jsbcmasterapp.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.PlayInfosBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class RadioPlayService extends MusicPlayService {
    /**
     * Channel last passed to playLive or playLiveBack; nextMusic and frontMusic reuse it to reload
     * or step through the guide.
     */
    private ChannelDetailBean channelDetailBean;
    /**
     * Programme entries of the day at dateIndex, replaced by setRadioLiveInfo and indexed by the
     * current play index in live and playback modes.
     */
    public List<EPGDetailBean> epgList;//回放列表
    /**
     * End of today (23:59:59) in seconds since the epoch, written by liveSeekToPlayBack.
     */
    public int wholeDayStamp;
    /**
     * One AudioBean reused across live and playback calls, describing the channel and current
     * programme; stopPlay sets it to null.
     */
    private AudioBean liveRadio;
    /**
     * 播放数据
     */
    private List<AudioBean> playList;
    /**
     * Index into the channel's list of guide days; liveSeekToPlayBack may move it to today's
     * entry.
     */
    public int dateIndex;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns a new LocalBinder, and each one hands back this same service
        // instance.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public RadioPlayService getService() {
            return RadioPlayService.this;
        }
    }
    /**
     * 绘制通知状态消息传递
     */
    @Override
    public Intent getPendingIntent() {
        return new Intent(getApplicationContext(), RadioPlayService.class);
    }

    /**
     * 不是直播
     * 设置播放数据
     */
    public void playMusic(final List<AudioBean> programAudios, int playIndex) {
        // Clearing all three mode flags makes getNowPlay read from playList; playIndex must lie
        // within programAudios, or get throws before anything plays.
        isLive = false;
        playLiveBack = false;
        liveSeekToPlayBack = false;
        playList = programAudios;
        setCurrenPlayIndex(playIndex);
        playMusic(programAudios.get(playIndex).url);
    }

    public int getPlayListSize() {
        return playList == null ? 0 : playList.size();
    }

    public int getEpgListListSize() {
        return epgList == null ? 0 : epgList.size();
    }

    /**
     * 是直播
     * 设置数据
     *
     * @param epgIndex 需要播放的epg 在list中的index
     */
    public void playLive(ChannelDetailBean channelDetailBean, int dateIndex, int epgIndex) {
        setCurrenPlayIndex(epgIndex);
        isLive = true;
        playLiveBack = false;
        liveSeekToPlayBack = false;
        // Stored before setRadioLiveInfo, which reads this field to choose the guide day.
        this.dateIndex = dateIndex;
        this.channelDetailBean = channelDetailBean;
        // Must run before the playMusic call below, because it replaces epgList; epgIndex -1 means
        // no programme chosen, and the stream URL then comes from entry 0, e.g. playLive(c, d, -1)
        // plays epgList.get(0).audioLiveUrl.
        setRadioLiveInfo(channelDetailBean, epgIndex);
        //首次获取比较特殊 需要手动指定播放位置
        playMusic(epgList.get(-1 == epgIndex ? 0 : epgIndex).audioLiveUrl);
    }

    /**
     * Copies the channel's name, image, share URL and ids into liveRadio and makes the Data list
     * of the day at the field dateIndex the new epgList; liveRadio.epg changes only when epgIndex
     * is not -1. dateIndex must lie within model.epg.EPG.
     */
    private void setRadioLiveInfo(ChannelDetailBean model, int epgIndex) {
        if (liveRadio == null) {
            liveRadio = new AudioBean();
        }
        liveRadio.channelDetailBean = model;
        liveRadio.channelName = model.channelName;
        liveRadio.imageUrl = model.channelImg;
        liveRadio.href = model.shareUrl;
        liveRadio.epgBean = model.epg.EPG.get(dateIndex);
        liveRadio.extraId = model.extraId;
        liveRadio.globalId = model.globalId;
        epgList = liveRadio.epgBean.Data;
        if (epgIndex != -1) {
            liveRadio.epg = epgList.get(epgIndex);
        }

    }

    /**
     * Plays a past programme: loads the channel and day as for live, then replaces liveRadio.epg
     * with the given entry, stamped with the channel's extraId, and plays that entry's playback
     * URL.
     */
    public void playLiveBack(ChannelDetailBean channelDetailBean, EPGDetailBean epgDetailBean, int dateIndex, int epgIndex) {
        this.dateIndex = dateIndex;
        setCurrenPlayIndex(epgIndex);
        //是回看模式
        isLive = false;
        playLiveBack = true;
        liveSeekToPlayBack = false;
        this.channelDetailBean = channelDetailBean;
        setRadioLiveInfo(channelDetailBean, epgIndex);
        if (liveRadio != null) {
            epgDetailBean.extraId = channelDetailBean.extraId;
            liveRadio.epg = epgDetailBean;
            String playBackUrl = epgDetailBean.getPlayBackUrl();
            playMusic(playBackUrl);
        }

    }

    /**
     * The time argument becomes a clock time for today through Utils.generateTime. A target at or
     * after now returns to live play of the programme airing now; an earlier target plays the
     * channel's replay URL from that moment to 23:59:59 today. Any exception, such as a null
     * liveRadio, is printed and playback is left as it was.
     */
    public void liveSeekToPlayBack(int time) {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months count from 0, so 1 is added to get 1 to 12 for the date string.
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            String currentTime = Utils.generateTime(time, true);
            String currentDate = year + "-" + Utils.addZero(month) + "-" + Utils.addZero(date);
            String startTimeDate = currentDate + " " + currentTime;
            long startTimeStamp = Utils.changeDate2Stamp(startTimeDate, "yyyy-MM-dd HH:mm:ss");
            String wholeDayEndDate = currentDate + " 23:59:59";
            long endTimeStamp = Utils.changeDate2Stamp(wholeDayEndDate, "yyyy-MM-dd HH:mm:ss");
            wholeDayStamp = (int) (endTimeStamp / 1000);
            List<PlayInfosBean> playInfosBeanList = liveRadio.channelDetailBean.liveInfo.data;
            // The replay URL is taken from the first play info of the first liveInfo entry; an
            // empty list throws and lands in the catch below.
            String realUrl = playInfosBeanList.get(0).playInfos.get(0).replayUrl;
            long nowTimeStamp = System.currentTimeMillis();
            // A moment that has not yet aired cannot be replayed, so this branch goes back to
            // live.
            if (startTimeStamp >= nowTimeStamp) {
                //拖到了当前时间之后
                EPGBean epgBean = null;
                List<EPGBean> epgList = liveRadio.channelDetailBean.epg.EPG;
                //是否在epg列表里面
                for (int i = 0; i < epgList.size(); i++) {
                    EPGBean epg = epgList.get(i);
                    if (currentDate.equals(epg.Date)) {
                        dateIndex = i;
                        epgBean = epg;
                        break;
                    }
                }

                if (epgBean != null) {
                    List<EPGDetailBean> epgDetailList = epgBean.Data;
                    for (int i = 0; i < epgDetailList.size(); i++) {
                        EPGDetailBean epgDetailBean = epgDetailList.get(i);
                        // Picks the programme whose range strictly contains the current instant,
                        // comparing timeStamp and endTimeStamp directly with
                        // System.currentTimeMillis.
                        if (epgDetailBean.timeStamp < nowTimeStamp && epgDetailBean.endTimeStamp > nowTimeStamp)
                            playLive(liveRadio.channelDetailBean, dateIndex, i);
                    }
                } else {
                    //epg表没有当天数据
                    playLive(liveRadio.channelDetailBean, dateIndex, -1);
                }

            } else {
                // isLive is left unchanged, so a seek made from live keeps getNowPlay returning
                // liveRadio.
                liveSeekToPlayBack = true;
                playLiveBack = false;
                // Both bounds go in as seconds, e.g. a target of 08:30:00 today gives starttime
                // for 08:30:00 and endtime for 23:59:59.
                realUrl = getPlayBackUrl(realUrl, startTimeStamp / 1000, endTimeStamp / 1000);
                playMusic(realUrl);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Appends starttime, endtime and find=0 through Utils.getUrlAppendParam; the values pass
     * through unchanged, so the caller picks the units (liveSeekToPlayBack passes seconds).
     */
    public String getPlayBackUrl(String realUrl, long startTime, long endTime) {

        realUrl = Utils.getUrlAppendParam(realUrl, "starttime=" + startTime + "&endtime=" + endTime + "&find=0");
        return realUrl;
    }

    /**
     * 获取当前播放的实体
     */
    public AudioBean getNowPlay() {
        // Order of choice: liveRadio in live or playback mode, then the current playList item,
        // then a new empty AudioBean, so the getters below always have an object to read.
        if ((isLive || isPlayLiveBack()) && liveRadio != null) {
            return liveRadio;
        }
        if (playList != null) {
            // The current index must lie within playList, or get throws.
            return playList.get(getCurrenPlayIndex());
        }
        return new AudioBean();
    }

    public List<AudioBean> getPlayList() {
        return playList;
    }

    public void setPlayList(List<AudioBean> playList) {
        this.playList = playList;
    }

    @Override
    public String getPlayName() {
        return getNowPlay().channelName;
    }

    @Override
    public String getPlayEpg() {
        return getNowPlay().getEpgTitle();
    }

    @Override
    public String getPlayImg() {
        String playImg = getNowPlay().imageUrl;
        // When JsonUtils.checkStringIsNull rejects the item's image URL, the default share image
        // is returned instead.
        if (!JsonUtils.checkStringIsNull(playImg)) {
            return ShareUtils.DEFAULT_SHARE_IMG;
        }
        return playImg;
    }

    public String getId() {
        return getNowPlay().getGlobalId();
    }

    @Override
    public void stopPlay() {
        super.stopPlay();
        // With both sources cleared, getNowPlay returns an empty AudioBean until the next play
        // call.
        playList = null;
        liveRadio = null;
    }

    @Override
    public void nextMusic() {
        // In live mode, next reloads the same channel, day and programme index rather than moving
        // on.
        if (isLive) {
            playLive(channelDetailBean, dateIndex, getCurrenPlayIndex());
        } else {

            // playList is used only with two or more items; a one-item list falls through to the
            // epgList branch.
            if (playList != null && !playList.isEmpty() && playList.size() > 1) {
                int playIndex = getCurrenPlayIndex() + 1;
                // Stepping past the last item calls noMoreToPlay, e.g. index 4 of a 5-item list
                // gives 5, which exceeds size - 1 = 4.
                if (playIndex >= 0 && playIndex <= playList.size() - 1) {
                    setCurrenPlayIndex(playIndex);
                    url = playList.get(getCurrenPlayIndex()).url;
                    playMusic(url);
                } else {
                    noMoreToPlay();
                }
            } else if (epgList != null && !epgList.isEmpty()) {

                // In the guide, next plays the following programme through playLiveBack; at the
                // last entry nothing happens.
                int playIndex = getCurrenPlayIndex() + 1;

                if (playIndex >= 0 && playIndex <= epgList.size() - 1) {
                    setCurrenPlayIndex(playIndex);
                    playLiveBack(channelDetailBean, epgList.get(playIndex), dateIndex, playIndex);
                }

            }
        }
    }

    /**
     * Steps back one item, through playList when it is not empty and otherwise through epgList via
     * playLiveBack; in live mode or at index 0 nothing happens.
     */
    public void frontMusic() {
        if (!isLive) {

            if (playList != null && !playList.isEmpty()) {
                int playIndex = getCurrenPlayIndex() - 1;
                if (playIndex >= 0 && playIndex <= playList.size() - 1) {
                    setCurrenPlayIndex(playIndex);
                    url = playList.get(getCurrenPlayIndex()).url;
                    playMusic(url);
                }

            } else if (epgList != null && !epgList.isEmpty()) {
                int playIndex = getCurrenPlayIndex() - 1;
                if (playIndex >= 0 && playIndex <= epgList.size() - 1) {
                    setCurrenPlayIndex(playIndex);
                    playLiveBack(channelDetailBean, epgList.get(playIndex), dateIndex, playIndex);
                }
            }
        }
    }


}
