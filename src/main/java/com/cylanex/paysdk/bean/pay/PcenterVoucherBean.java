/*
 * Serializable data holder for one voucher: its game, initial value, used and remaining balance,
 * validity window, display text and a selection flag. The initial value is a double, the two
 * balances are strings and the start and end times are ints, so any arithmetic across them needs
 * parsing and conversion. No field is checked or defaulted beyond Java's own defaults.
 */
package com.cylanex.paysdk.bean.pay;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * fields changes it for stored serialized copies.
 */
public class PcenterVoucherBean implements Serializable {

    private int game_id;
    private String balance;         //本代金券剩余的金额
    private String usebalance;      //已使用的代金券的金额
    /**
     * As ints, these times fit a seconds count but not a milliseconds count, which exceeds the int
     * range of about 2.1 billion.
     */
    private int starttime;          //开始时间 时间戳
    private int endtime;            //截至时间 时间戳
    private String gamename;
    private String expire;
    /**
     * Being a double, the initial value cannot hold most decimal cents exactly; for example, 0.1
     * is stored as an approximation, so check sums with a tolerance or convert to an exact decimal
     * type.
     */
    private double  money;          //初始金额
    private String name;            //代金券名称
    private String desc;
    private int id;                 //代金券id
    private String content;         //代金券使用时需要显示的内容
    /**
     * selected is not transient, so it is serialized along with the voucher data.
     */
    private boolean selected;       //是否被用户所选择了的


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getBalance() {
        return balance;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public int getEndtime() {
        return endtime;
    }

    public String getExpire() {
        return expire;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getGamename() {
        return gamename;
    }

    public int getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public int getStarttime() {
        return starttime;
    }

    public String getUsebalance() {
        return usebalance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public void setUsebalance(String usebalance) {
        this.usebalance = usebalance;
    }

    /**
     * Lists every field, so the output suits logs for checking what the server sent.
     */
    @Override
    public String toString() {
        return "PcenterVoucherBean{" +
                "game_id=" + game_id +
                ", balance='" + balance + '\'' +
                ", usebalance='" + usebalance + '\'' +
                ", starttime=" + starttime +
                ", endtime=" + endtime +
                ", gamename='" + gamename + '\'' +
                ", expire='" + expire + '\'' +
                ", money=" + money +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", id=" + id +
                ", content='" + content + '\'' +
                ", selected=" + selected +
                '}';
    }
}
