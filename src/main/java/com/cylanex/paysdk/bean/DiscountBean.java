/*
 * Data holder for a discount offer, with getters and setters that only store and return values. No
 * constructor, equality or toString is defined, so instances compare by identity and print as
 * class name plus hash.
 */
package com.cylanex.paysdk.bean;

public class DiscountBean {
    private int id;
    private String name;
    /**
     * begintime and closetime are ints while endtime and expire are Strings, so the two pairs use
     * different representations and need conversion before they are compared.
     */
    private int begintime;
    private int closetime;
    private String endtime;
    private String expire;
    /**
     * game_ids is held as a single String, not as a list.
     */
    private String game_ids;
    private String range;
    /**
     * amount and threshold are Strings, so any numeric comparison between them has to parse both
     * first.
     */
    private String amount;
    private int status;
    private String threshold;
    /**
     * total and stock are separate ints; nothing here keeps stock within 0..total.
     */
    private int total;
    private int stock;
    /**
     * Int flag with no range check; it stays 0 until set.
     */
    private int is_receive;

    public String getAmount() {
        return amount;
    }

    public int getBegintime() {
        return begintime;
    }

    public int getClosetime() {
        return closetime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getExpire() {
        return expire;
    }

    public String getGame_ids() {
        return game_ids;
    }

    public int getId() {
        return id;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public String getName() {
        return name;
    }

    public String getRange() {
        return range;
    }

    public int getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }

    public String getThreshold() {
        return threshold;
    }

    public int getTotal() {
        return total;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBegintime(int begintime) {
        this.begintime = begintime;
    }

    public void setClosetime(int closetime) {
        this.closetime = closetime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setGame_ids(String game_ids) {
        this.game_ids = game_ids;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
