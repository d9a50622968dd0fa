/*
 * Holds one welfare list item with id, title, image, timestamps and a sort value, exposed through
 * matching getters and setters. It does no checks or conversion and, unlike the wallet bean, is
 * not Serializable.
 */
package com.cylanex.paysdk.bean;

public class WelfareBean
{
    private int    id;
    private String title;
    private String image;
    private String createtime;
    private String updatetime;
    /**
     * Typed Object, so it takes any value, including null or a non-string; toString prints it
     * through string concatenation, giving "null" when unset.
     */
    private Object deletetime;
    /**
     * Stays 0 until set; this class only stores it and applies no ordering itself.
     */
    private int    sort;

    public String getCreatetime()
    {
        return createtime;
    }

    public Object getDeletetime()
    {
        return deletetime;
    }

    public int getId()
    {
        return id;
    }

    public String getImage()
    {
        return image;
    }

    public int getSort()
    {
        return sort;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUpdatetime()
    {
        return updatetime;
    }

    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }

    public void setDeletetime(Object deletetime)
    {
        this.deletetime = deletetime;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public void setSort(int sort)
    {
        this.sort = sort;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUpdatetime(String updatetime)
    {
        this.updatetime = updatetime;
    }

    @Override
    public String toString()
    {
        return "WelfareBean{" + "id=" + id + ", title='" + title + '\'' + ", image='" + image + '\'' + ", createtime='" + createtime + '\''
                + ", updatetime='" + updatetime + '\'' + ", deletetime=" + deletetime + ", sort=" + sort + '}';
    }
}
