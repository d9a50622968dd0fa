/*
 * Mutable, serializable value holder for one purchase order, carrying game, player, server,
 * channel and product details. Callers fill it field by field through the setters and read it back
 * through the getters, and nothing is computed or checked between the two. Every String field
 * stays null and the price stays 0.0 until its setter is called, so a reader must expect unset
 * values.
 */
package com.cylanex.open;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    /**
     * All text fields are plain Strings with no default, so the getter of an unset field returns
     * null. None is transient, so Java serialization writes them out along with the price.
     */
    private String gameID,gameName, gameUserId, gameUserName, gameServerId, gameServerName;
    private String cpNumber,channelID,channelName;
    /**
     * This is the only numeric field. As a primitive double it reads 0.0 rather than null when
     * never set, and an amount such as 100 is kept as 100.0 with no rounding or currency applied
     * here.
     */
    private double productPrice;
    private String productName,productDesc;

    /**
     * 渠道ID
     * @return    appID  factoryID
     * eg: "10000"
     */
    public String getChannelID() {
        return channelID;
    }

    /**
     * 渠道Name
     * @return  渠道名称
     * eg: "小米渠道"
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Cp分配的订单号
     * @return  唯一标识
     * eg: "1148429957340499626"
     */
    public String getCpNumber() {
        return cpNumber;
    }

    /**
     * Cp分配的游戏ID
     * @return  唯一标识
     * eg:"1680"
     */
    public String getGameID() {
        return gameID;
    }

    /**
     *  游戏名称
     * @return
     * eg：“开天辟地”
     */
    public String getGameName() {
        return gameName;
    }

    /**
     * 游戏区服Id
     * @return  区服ID
     * eg:"37"
     */
    public String getGameServerId() {
        return gameServerId;
    }

    /**
     * 游戏区服名
     * @return  服务器名称
     * eg:"No.2 Sever"
     */
    public String getGameServerName() {
        return gameServerName;
    }

    /**
     * 游戏用户id
     * @return  用户ID
     * eg:"17"
     */
    public String getGameUserId() {
        return gameUserId;
    }

    /**
     * 游戏用户名
     * @return  用户名称
     */
    public String getGameUserName() {
        return gameUserName;
    }

    /**
     * 商品描述
     * @return  描述
     * eg:"1680"
     */
    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 商品名称
     * @return  名称
     * eg:"62 钻石"
     */
    public String getProductName() {
        return productName;
    }

    /**
     *  商品价格
     * @return 金额
     * eg: 100
     */
    public double getProductPrice() {
        return productPrice;
    }

    /**
     * Each setter stores its argument as given, including null or an empty string, and overwrites
     * any earlier value; no setter validates or trims its input.
     */
    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCpNumber(String cpNumber) {
        this.cpNumber = cpNumber;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }


}
