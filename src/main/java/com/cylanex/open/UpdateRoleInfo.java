/*
 * Mutable holder for the logged-in player's role snapshot: server, identity, level, currencies,
 * profession, rebirth level, combat power and an extra field. Every value is a String, so levels
 * and amounts are kept as text without parsing, and each starts null until its setter runs. The
 * setters assign directly and never check the numeric-only rules stated in the field comments.
 * toString joins all twelve fields in declaration order. Unlike the order holder, this class is
 * not Serializable.
 */
package com.cylanex.open;

public class UpdateRoleInfo {
    private String serverid;    //当前登录的玩家角色所在服务器的ID(必须为数字ID)。
    private String servername;  //当前登录的玩家角色所在服务器的名字
    private String roleid;               //当前登录的玩家角色ID(必须为数字ID)，不能为中文。
    private String rolename;    //当前登录的玩家角色名。
    private String rolelevel;   //当前登录的玩家角色等级。
    private String roleviplevel;//当前登录的玩家角色VIP等级。
    private String rolegold;    //当前登录的玩家角色游戏中金币数。
    private String rolediamond; //当前登录的玩家角色游戏中充值币(钻石)。
    private String roleprofession;    //角色职业
    private String reincarnationlevel;    //角色转生等级
    private String combat;//角色战力
    /**
     * Free-form extra value with no format imposed here; it is carried unchanged and appears last
     * in toString.
     */
    private String extend;

    public String getCombat() {
        return combat;
    }

    public String getExtend() {
        return extend;
    }

    public String getReincarnationlevel() {
        return reincarnationlevel;
    }

    public String getRolediamond() {
        return rolediamond;
    }

    public String getRolegold() {
        return rolegold;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRoleprofession() {
        return roleprofession;
    }

    public String getRoleviplevel() {
        return roleviplevel;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setCombat(String combat) {
        this.combat = combat;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setReincarnationlevel(String reincarnationlevel) {
        this.reincarnationlevel = reincarnationlevel;
    }

    public void setRolediamond(String rolediamond) {
        this.rolediamond = rolediamond;
    }

    public void setRolegold(String rolegold) {
        this.rolegold = rolegold;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRoleprofession(String roleprofession) {
        this.roleprofession = roleprofession;
    }

    public void setRoleviplevel(String roleviplevel) {
        this.roleviplevel = roleviplevel;
    }

    /**
     * The value is stored as given, so a non-numeric or null server ID is accepted without error.
     */
    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so an unset field prints as the word null inside
        // quotes. For example, with only serverid set to "37", the result starts
        // UpdateRoleInfo{serverid='37', servername='null', and ends with extend='null'}.
        return "UpdateRoleInfo{" +
                "serverid='" + serverid + '\'' +
                ", servername='" + servername + '\'' +
                ", roleid='" + roleid + '\'' +
                ", rolename='" + rolename + '\'' +
                ", rolelevel='" + rolelevel + '\'' +
                ", roleviplevel='" + roleviplevel + '\'' +
                ", rolegold='" + rolegold + '\'' +
                ", rolediamond='" + rolediamond + '\'' +
                ", roleprofession='" + roleprofession + '\'' +
                ", reincarnationlevel='" + reincarnationlevel + '\'' +
                ", combat='" + combat + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
