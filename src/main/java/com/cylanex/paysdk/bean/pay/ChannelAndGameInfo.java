/*
 * Holds channel and game identifiers in one lazily created instance, first read from a fresh
 * FileUtil when the instance is built. Each getter except getVersion checks its cached value: when
 * it is null or empty, the getter asks SdkDomain, stores the answer and returns it. If SdkDomain
 * also returns empty, the next call asks again. haveReadGameInfo and toString go through these
 * getters, so calling either can fill fields as a side effect. The setters overwrite the cached
 * values directly.
 */
package com.cylanex.paysdk.bean.pay;

import android.text.TextUtils;

import com.cylanex.paysdk.bean.SdkDomain;
import com.cylanex.paysdk.utils.FileUtil;

public class ChannelAndGameInfo {
    private  static  final String TAG ="ChannelAndGameInfo";

    private static ChannelAndGameInfo instance;

    /**
     * Reads all five values once; any of them may come back empty, and the getters then fall back
     * to SdkDomain, except for version.
     */
    private ChannelAndGameInfo() {
        FileUtil mConfig = new FileUtil();

        channelId = mConfig.getPromoteId();
        channelName = mConfig.getPromoteAccount();
        gameId =mConfig.getGameId();
        gameName = mConfig.getGameName();
        version = mConfig.getVersion();
    }

    /**
     * Builds the instance on the first call only, so the FileUtil reads in the constructor are not
     * repeated on later calls.
     */
    public static ChannelAndGameInfo getInstance() {
        if (instance == null) {
            instance = new ChannelAndGameInfo();
        }
        return instance;
    }

    private String channelId;

    private String channelName;

    private String gameId;

    private String gameName;

    private String version;

    /**
     * Caches the SdkDomain value in channelId, so once it is non-empty, later calls return it
     * without asking SdkDomain again.
     */
    public String getChannelId() {
        if(TextUtils.isEmpty(channelId)){
            channelId = SdkDomain.getInstance().getPromoteId();
        }
        return channelId;
    }
    public String getChannelName() {
        if(TextUtils.isEmpty(channelName)){
            channelName = SdkDomain.getInstance().getPromote_account();
        }
        return channelName;
    }
    public String getGameId() {
        if(TextUtils.isEmpty(gameId)){
            gameId = SdkDomain.getInstance().getGame_id();
        }
        return gameId;
    }
    public String getGameName() {
        if(TextUtils.isEmpty(gameName)){
            gameName = SdkDomain.getInstance().getGame_name();
        }
        return gameName;
    }
    /**
     * version has no fallback and no setter; it keeps whatever FileUtil returned at construction.
     */
    public String getVersion() {
        return version;
    }

    /**
     * True only when game id, game name, channel id and channel name are all non-empty after any
     * fallback; version is not checked. XTPayModel.pay stops with a toast when this is false.
     */
    public boolean  haveReadGameInfo(){
        return !TextUtils.isEmpty(getGameId()) && !TextUtils.isEmpty(getGameName()) &&!TextUtils.isEmpty(getChannelId()) && !TextUtils.isEmpty(getChannelName());
    }

    /**
     * Setting null or an empty string here makes the next getChannelId call look up SdkDomain
     * again; the other setters behave the same way for their fields.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }


    @Override
    public String toString() {
        // Uses the getters, so printing can trigger SdkDomain lookups; version is left out.
        return "ChannelAndGameInfo{" +
                "channelId='" + getChannelId() + '\'' +
                ", channelName='" + getChannelName() + '\'' +
                ", gameId='" + getGameId() + '\'' +
                ", gameName='" + getGameName() + '\'' +
                '}';
    }
}
