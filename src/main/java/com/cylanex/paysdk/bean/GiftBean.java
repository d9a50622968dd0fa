/*
 * Serializable data holder for one game gift pack: its identity, owning game, card number and key,
 * validity window, value, stock and usage state. It has only getters and setters with no checks,
 * so every value, including a null string, is stored as given. Times, value and stock stay strings
 * and are never parsed here.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {

    private int id;//礼包ID
    private String name;//礼包名称
    private int game_id;
    private String content;//礼包卡号
    private String key;//礼包密钥
    /**
     * status and gift_status are two separate ints, and nothing in this class ties one to the
     * other. Both read 0 when unset.
     */
    private int status;
    private String starttime;//礼包开始时间
    private String endtime;//礼包结束时间
    private String amount;//礼包价值
    /**
     * num is an int while surplus is a String, so any comparison between total and remaining stock
     * needs a parse by the caller.
     */
    private int num;//礼包总量
    private String surplus;//礼包库存
    private String Instructions;//礼包说明
    private String game_name;//礼包所属游戏
    private String game_icon;//游戏图标地址

    private int gift_status;//礼包使用状态

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getAmount() {
        return amount;
    }

    public int getNum() {
        return num;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getInstructions() {
        return Instructions;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public int getGift_status() {
        return gift_status;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    /**
     * Assigns the field without this. because the parameter is the lowercase instructions, so
     * nothing is shadowed. If the parameter were renamed to Instructions, this line would assign
     * the parameter to itself and leave the field unchanged.
     */
    public void setInstructions(String instructions) {
        Instructions = instructions;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }
}
