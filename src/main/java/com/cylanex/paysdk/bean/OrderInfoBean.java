/*
 * Serializable holder for one game-currency order: order number, player nickname, order and paid
 * amounts, status, creation time and game name. It also holds two lists, one of payment log
 * entries and one of the goods in the order. Both nested types are Serializable too, which the
 * lists' elements need for the outer bean to serialize. Amounts and times stay strings, and the
 * class does no parsing or checks.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;
import java.util.List;

//游戏币订单详情
public class OrderInfoBean implements Serializable{

    private String ordernumber;//订单号
    private String nickname;//玩家昵称
    /**
     * orderamount and payamount are separate strings; any comparison between the order amount and
     * the amount actually paid needs parsing outside this class.
     */
    private String orderamount;//订单金额
    private String payamount;//支付的价格（实际支付金额）
    private int status;//状态
    private String createtime;//创建时间
    private String game_name;//游戏名称
    /**
     * Both lists are stored and returned as given rather than copied, so changes made through a
     * getter's result show up in this bean. Either list is null if it was never set.
     */
    private List<OrderPayLogsBean> order_pay_logs;//订单支付记录
    private List<OrderGoodsBean> order_goods;//订单包含商品的信息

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

    public List<OrderPayLogsBean> getOrder_pay_logs() {
        return order_pay_logs;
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

    public void setOrder_pay_logs(List<OrderPayLogsBean> order_pay_logs) {
        this.order_pay_logs = order_pay_logs;
    }

    public void setOrder_goods(List<OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * One payment attempt against the order, holding its pay number, amount, pay code name, int
     * status and creation time.
     */
    public static class OrderPayLogsBean implements Serializable{

        private String paynumber;//支付单号
        private String amount;
        private String paycodename;//支付的支付代码名称
        private int status;
        private String createtime;

        public String getPaynumber() {
            return paynumber;
        }

        public String getAmount() {
            return amount;
        }

        public String getPaycodename() {
            return paycodename;
        }

        public int getStatus() {
            return status;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setPaynumber(String paynumber) {
            this.paynumber = paynumber;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setPaycodename(String paycodename) {
            this.paycodename = paycodename;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }

    /**
     * One item in the order, with name and details only. SpendOrderBean has its own nested class
     * of the same shape, and the two are distinct, non-interchangeable types.
     */
    public static class OrderGoodsBean implements Serializable{

        private String name;//商品名称
        private String details;//商品详情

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
