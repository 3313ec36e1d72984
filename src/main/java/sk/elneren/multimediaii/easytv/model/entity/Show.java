/*
 * One programme entry, with its channel, timing, player position and recording ids, mapped by Gson
 * from JSON, plus helpers that place it relative to the current time. Start and stop arrive in
 * seconds and the time getters return milliseconds, which isFuture, isPast, isLive and the
 * countdown getters build on. Identity is repositoryId alone: equals, hashCode and compareTo all
 * use it.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;

public class Show implements Serializable, Comparable<Show> {
    @SerializedName("repository_id")
    private long repositoryId;
    private String name;
    /**
     * Seconds since the epoch; getStart scales it by 1000, so a stored 90 becomes 90000 ms for the
     * clock comparisons.
     */
    private long start;
    private long stop;
    @SerializedName("start_player")
    private long startPlayer;
    @SerializedName("stop_player")
    private long stopPlayer;
    @SerializedName("position_player")
    private int positionPlayer;
    private String description;
    @SerializedName("picture_url")
    private String pictureUrl;
    @SerializedName("channel_id")
    private long channelId;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("channel_media_path")
    private String channelMediaPath;
    @SerializedName("stream_addr")
    private String streamAddr;
    @SerializedName("record_id")
    private long recordId;
    @SerializedName("watch_it_later_id")
    private long watchItLaterId;

    private boolean isSelected;

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public long getWatchItLaterId() {
        return watchItLaterId;
    }

    public long getRepositoryId() {
        return repositoryId;
    }

    public String getName() {
        return name;
    }

    // Times are stored in seconds and returned in milliseconds
    public long getStart() {
        return start * 1000;
    }

    public long getStop() {
        return stop * 1000;
    }

    public long getStartPlayer() {
        return startPlayer * 1000;
    }

    public long getStopPlayer() {
        return stopPlayer * 1000;
    }

    public int getPositionPlayer() {
        return positionPlayer;
    }

    public String getDescription() {
        return description;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelMediaPath() {
        return channelMediaPath;
    }

    public String getStreamAddr() {
        return streamAddr;
    }

    public int getHoursToStart() {
        // Whole hours from now to the start, truncated toward zero and negative once the show has
        // begun; 2 h 50 min away gives 2.
        return Hours.hoursBetween(new DateTime(), new DateTime(getStart())).getHours();
    }

    // Minutes left to start beyond the whole hours
    public int getMinutesToStart() {
        DateTime now = new DateTime();
        DateTime start = new DateTime(getStart());

        // Example: 170 minutes away gives 170 - 2 * 60 = 50, so this and getHoursToStart read
        // together as 2 h 50 min.
        return Minutes.minutesBetween(now, start).getMinutes() -
               Hours.hoursBetween(now, start).getHours() * 60;
    }

    public void setPositionPlayer(int positionPlayer) {
        this.positionPlayer = positionPlayer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Show show = (Show) o;
        return repositoryId == show.repositoryId;
    }

    @Override
    public int hashCode() {
        // From repositoryId alone, like equals.
        return (int) (repositoryId ^ (repositoryId >>> 32));
    }

    @Override
    public int compareTo(Show show) {
        // Long.compare avoids the overflow that subtracting two ids and casting to int could
        // cause.
        return Long.compare(repositoryId, show.repositoryId);
    }

    public boolean isFuture() {
        return System.currentTimeMillis() < getStart();
    }

    public boolean isPast() {
        return System.currentTimeMillis() > getStop();
    }

    /**
     * Strict comparisons, so at exactly the start or stop millisecond none of isFuture, isLive or
     * isPast is true; each call reads the clock separately.
     */
    public boolean isLive() {
        return System.currentTimeMillis() > getStart() && System.currentTimeMillis() < getStop();
    }

    @Override
    public String toString() {
        // Prints start and stop as the stored seconds, not the milliseconds the getters return.
        return "Show{" +
               "repositoryId=" + repositoryId +
               ", name='" + name + '\'' +
               ", start=" + start +
               ", stop=" + stop +
               ", startPlayer=" + startPlayer +
               ", stopPlayer=" + stopPlayer +
               ", positionPlayer=" + positionPlayer +
               ", description='" + description + '\'' +
               ", pictureUrl='" + pictureUrl + '\'' +
               ", channelId=" + channelId +
               ", channelName='" + channelName + '\'' +
               ", channelMediaPath='" + channelMediaPath + '\'' +
               ", streamAddr='" + streamAddr + '\'' +
               ", recordId=" + recordId +
               ", watchItLaterId=" + watchItLaterId +
               ", isSelected=" + isSelected +
               '}';
    }
}
