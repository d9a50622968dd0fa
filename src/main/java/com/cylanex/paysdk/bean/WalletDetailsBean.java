/*
 * Holds one wallet transaction entry: ids, amount, title, category and type labels, creation time
 * and the linked transaction record. Each value sits in a private field with a matching getter and
 * setter, and nothing is validated or converted on the way in or out. The class implements
 * Serializable without declaring its own serial version, so its serialized form follows the
 * declared fields. Renaming, removing or retyping a field therefore breaks reading instances that
 * were serialized before the change.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;

public class WalletDetailsBean implements Serializable
{

    private int     id;
    private int     user_id;                       // 用户id
    /**
     * Kept as text, so any arithmetic needs parsing by the caller; a value such as "12.50" comes
     * back exactly as stored.
     */
    private String  amount;                        // 交易数量
    private String  title;
    private String  type_cate;
    private String  type_name;
    private String  createtime;                    // 创建时间
    private String  type;
    /**
     * Set independently of transaction_money_records_id; nothing here checks that the pair belongs
     * together.
     */
    private String  transaction_money_records_type;
    private int     transaction_money_records_id;

    public String getAmount()
    {
        return amount;
    }

    public String getCreatetime()
    {
        return createtime;
    }

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public int getTransaction_money_records_id()
    {
        return transaction_money_records_id;
    }

    public String getTransaction_money_records_type()
    {
        return transaction_money_records_type;
    }

    public String getType()
    {
        return type;
    }

    public String getType_cate()
    {
        return type_cate;
    }

    public String getType_name()
    {
        return type_name;
    }

    public int getUser_id()
    {
        return user_id;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTransaction_money_records_id(int transaction_money_records_id)
    {
        this.transaction_money_records_id = transaction_money_records_id;
    }

    public void setTransaction_money_records_type(String transaction_money_records_type)
    {
        this.transaction_money_records_type = transaction_money_records_type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setType_cate(String type_cate)
    {
        this.type_cate = type_cate;
    }

    public void setType_name(String type_name)
    {
        this.type_name = type_name;
    }

    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }

    @Override
    public String toString()
    {
        // Prints id, amount, user_id, type, the two record fields, createtime and title; type_cate
        // and type_name are left out, so a log line built from this cannot show them.
        return "WalletDetailsBean{" + "id=" + id + ", amount='" + amount + '\'' + ", user_id=" + user_id + ", type='" + type + '\''
                + ", transaction_money_records_type='" + transaction_money_records_type + '\'' + ", transaction_money_records_id="
                + transaction_money_records_id + ", createtime='" + createtime + '\'' + ", title='" + title + '\'' + '}';
    }
}
