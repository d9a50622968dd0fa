/*
 * Serializable data holder for one coupon: its game, amounts, validity dates, status, use
 * conditions and range, plus a flag recording whether the user has picked it. Amounts and dates
 * are kept as strings, so callers must parse them before doing arithmetic or comparisons. No field
 * is checked or defaulted beyond Java's own defaults of null, 0 and false.
 */
package com.cylanex.paysdk.bean.pay;

import java.io.Serializable;


/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding, removing
 * or retyping a field changes it for any stored serialized copies.
 */
public class PcenterCouponBean implements Serializable {

    private String game_name;
    /**
     * game_id is an int here, while ChannelAndGameInfo keeps the game id as a string, so comparing
     * them needs a conversion.
     */
    private int game_id;
    private String name;
    /**
     * coupon_id and id are separate values that this class never relates; callers must pick the
     * right one when identifying a coupon.
     */
    private int coupon_id;
    private String amount;          //可用于抵用的金额
    /**
     * Like amount, this is a string, e.g. "10.00"; a threshold comparison needs both values parsed
     * to numbers first.
     */
    private String startfee;        //限定的消费金额
    private String starttime;       //券的开始日期
    private String endtime;         //券的截止日期
    private int status;             //券的状态
    private String condition;       //使用的条件
    private String reasons;         //未生效原因
    private String range;           //使用的范围
    private int id;                 //该优惠券池子的id

    /**
     * expire, money and desc are set independently of endtime, amount and the other fields;
     * nothing here keeps them consistent with each other.
     */
    private String expire;
    private String money;
    private String desc;
    /**
     * selected is not transient, so a serialized coupon carries the user's current choice with it.
     */
    private boolean selected;       //是否被用户所选择了的


    public String getAmount() {
        return amount;
    }

    public String getCondition() {
        return condition;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public String getDesc() {
        return desc;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getExpire() {
        return expire;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getRange() {
        return range;
    }

    public String getReasons() {
        return reasons;
    }

    public String getStartfee() {
        return startfee;
    }

    public String getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStartfee(String startfee) {
        this.startfee = startfee;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints every field, including selected; starttime and endtime appear without quotes even
     * though they are strings.
     */
    @Override
    public String toString() {
        return "PcenterCouponBean{" +
                "game_name='" + game_name + '\'' +
                ", game_id=" + game_id +
                ", name='" + name + '\'' +
                ", coupon_id=" + coupon_id +
                ", amount='" + amount + '\'' +
                ", startfee='" + startfee + '\'' +
                ", starttime=" + starttime +
                ", endtime=" + endtime +
                ", status=" + status +
                ", condition='" + condition + '\'' +
                ", reasons='" + reasons + '\'' +
                ", range='" + range + '\'' +
                ", id=" + id +
                ", expire='" + expire + '\'' +
                ", money='" + money + '\'' +
                ", desc='" + desc + '\'' +
                ", selected=" + selected +
                '}';
    }
}
