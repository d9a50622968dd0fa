/*
 * Serializable holder for one in-game spending order: order number, nickname, order and paid
 * amounts, status, creation time, game name and the list of goods bought. It matches OrderInfoBean
 * without the payment logs and has only getters and setters.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;
import java.util.List;

//游戏消费订单
public class SpendOrderBean implements Serializable{

    private String ordernumber;
    private String nickname;
    private String orderamount;
    private String payamount;
    /**
     * status is an int, so an unset status reads as 0.
     */
    private int status;//订单的状态
    private String createtime;
    private String game_name;
    /**
     * The list is stored and returned as given rather than copied, and it stays null until set.
     */
    private List<OrderGoodsBean> order_goods;

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrderamount() {
        return orderamount;
    }

    public String getPayamount() {
        return payamount;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getGame_name() {
        return game_name;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }


    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrderamount(String orderamount) {
        this.orderamount = orderamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setOrder_goods(List<OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * A separate nested type from OrderInfoBean.OrderGoodsBean despite having the same fields, so
     * a list of one cannot be assigned to the other.
     */
    public static class OrderGoodsBean implements Serializable{

        private String name;
        private String details;

        public String getName() {
            return name;
        }

        public String getDetails() {
            return details;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDetails(String details) {
            this.details = details;
        }
    }
}
