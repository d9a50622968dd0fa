/*
 * Holder for one transaction record: id, game name and icon, title, price, paid amount, order
 * number, creation time, features and game server. Like LoginUser and unlike the other beans here,
 * it does not implement Serializable, so Java serialization of it fails.
 */
package com.cylanex.paysdk.bean;

public class TransactionBean {

    private int id;
    private String game_name;//游戏名称
    private String title;
    private String icon;//游戏图标
    /**
     * price and payamount are two separate strings, and nothing here relates one to the other.
     */
    private String price;
    private String payamount;
    private String ordernumber;
    private String createtime;//创建时间
    private String features;//游戏特色
    /**
     * game_server is kept as a single string with no parsing.
     */
    private String game_server;//游戏区服

    public int getId() {
        return id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getPayamount() {
        return payamount;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getFeatures() {
        return features;
    }

    public String getGame_server() {
        return game_server;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setGame_server(String game_server) {
        this.game_server = game_server;
    }
}
