/*
 * Channel entry mapped by Gson from JSON, which also keeps a process-wide static list of channels
 * set through setChannels and searched by getChannelById. Besides the mapped fields, each channel
 * can carry its current live Show, set after parsing through setLiveShow. getPictureUrl rewrites
 * the stored picture URL into an "@2x" variant instead of returning it as is.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {

    /**
     * Shared by every caller; getChannelById iterates it directly, so setChannels must have been
     * given a non-null list first or the lookup throws NullPointerException.
     */
    private static List<Channel> sChannels;

    @SerializedName("channel_id")
    private long channelId;
    @SerializedName("channel_name")
    private String channelName;
    private int rc;
    @SerializedName("channel_media_path")
    private String channelMediaPath;
    @SerializedName("stream_addr")
    private String streamAddr;
    @SerializedName("picture_url")
    private String pictureUrl;
    @SerializedName("use_npvr")
    private boolean useNpvr;
    @SerializedName("nprv_reservation_min")
    private int nprvReservationMin;
    @SerializedName("play_mode")
    private int playMode;

    private Show liveShow;

    public static List<Channel> getChannels() {
        return sChannels;
    }

    /**
     * Linear scan that returns the first channel whose id matches, or null when none does.
     */
    @Nullable
    public static Channel getChannelById(long channelId) {
        for (Channel channel : sChannels) {
            if (channel.getChannelId() == channelId) {
                return channel;
            }
        }
        return null;
    }

    public static void setChannels(List<Channel> channels) {
        sChannels = channels;
    }

    public int getPlayMode() {
        return playMode;
    }

    public Show getLiveShow() {
        return liveShow;
    }

    public void setLiveShow(Show liveShow) {
        this.liveShow = liveShow;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getRc() {
        return rc;
    }

    public String getChannelMediaPath() {
        return channelMediaPath;
    }

    public String getStreamAddr() {
        return streamAddr;
    }

    public String getPictureUrl() {
        if (TextUtils.isEmpty(pictureUrl)) {
            return null;
        }

        // Insert the "@2x" suffix before the four-character file extension
        StringBuilder builder = new StringBuilder(pictureUrl);
        builder.insert(pictureUrl.length() - 4, "@2x");
        return builder.toString();
    }

    public boolean useNpvr() {
        return useNpvr;
    }

    public int getNprvReservationMin() {
        return nprvReservationMin;
    }
}
