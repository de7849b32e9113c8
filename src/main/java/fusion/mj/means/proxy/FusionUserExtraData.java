/*
 * Holds the role and server details that the game fills in and passes to
 * FusionCommonSdk.FusionSubmitData, which hands the object as is to the channel module's
 * submitData. dataType tells the receiver which event the upload describes, using the TYPE_
 * constants, but nothing here checks that it is one of them. Most fields are private with plain
 * getters and setters, while the task and honor fields are also public. Several string fields
 * start with non-null defaults, so a caller that sets only the basics still sends values, and
 * toString prints every field for logs.
 */
package fusion.mj.means.proxy;

import java.util.HashMap;

/**
 * 上传角色信息 在
 * 1.选区选服时
 * 2.角色创建时
 * 3.角色进入游戏时
 * 4.角色升级时
 * 5.退出游戏
 * 调用
 */
public class FusionUserExtraData {
    /**
     * Should hold one of TYPE_SELECT_SERVER through TYPE_VIP_UP (1 to 8); it starts at 0, which
     * matches none of them.
     */
    private int dataType;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int professionId;
    /**
     * These string fields start with placeholder text instead of null, whereas serverName, roleId,
     * roleName, task_name and honor_name start as null.
     */
    private String profession = "无";
    private String roleGender = "男";
    private int power;
    private int vip;
    private int payTotal;
    private int remainCoinNum;
    /**
     * The balance is kept as a string starting at "0", unlike the int counters payTotal and
     * remainCoinNum.
     */
    private String banlance = "0";
    private int partyId;
    private String partyName = "无";
    private int partyRoleId;
    private String partyRoleName = "无";
    private String friendShip = "无";
    /**
     * Plain ints with no conversion in this class; whatever value the caller sets is passed on
     * unchanged.
     */
    private int roleCreateTime;
    private int roleLevelUpTime;
    /**
     * Public as well as reachable through getters and setters, so callers may write these fields
     * directly; task_status starts at 1 rather than 0.
     */
    public int task_id;
    public String task_name;
    public int task_status=1;
    public int honor_id;
    public String honor_name;

    /**
     * Holds extra key-value pairs and stays null until setSpare is called. The setter stores the
     * caller's own map, so later changes to that map show up here.
     */
    private HashMap<String, String> spare;

    /**
     * Event codes for dataType. Codes 6 to 8 cover task completion, achievements and VIP level
     * changes, beyond the five events listed in the class comment.
     */
    public static final int TYPE_SELECT_SERVER = 1;//选区选服时
    public static final int TYPE_CREATE_ROLE = 2;//角色创建时
    public static final int TYPE_ENTER_GAME = 3;//角色进入游戏时
    public static final int TYPE_LEVEL_UP = 4;//角色升级时
    public static final int TYPE_EXIT_GAME = 5;//退出游戏
    public static final int TYPE_TASK=6;//完成某任务
    public static final int TYPE_HONOR=7;//获得某个成就
    public static final int TYPE_VIP_UP=8;//VIP等级提升



    /**
     * Returns the stored map itself, which may be null.
     */
    public HashMap<String, String> getSpare() {
        return spare;

    }

    /**
     * Any map is accepted, including null, which clears the extras.
     */
    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Accepts any int, with no range check against the TYPE_ codes.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getBanlance() {
        return banlance;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    /**
     * No range is enforced here; any int replaces the default of 1.
     */
    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    /**
     * Builds a one-line dump of all fields in declaration order. A null string prints inside its
     * quotes, so a null serverName appears as serverName='null', and spare uses HashMap's own
     * toString.
     */
    @Override
    public String toString() {
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", serverId=" + serverId +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", power=" + power +
                ", vip=" + vip +
                ", payTotal=" + payTotal +
                ", remainCoinNum=" + remainCoinNum +
                ", banlance='" + banlance + '\'' +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + task_id +
                ", task_name='" + task_name + '\'' +
                ", task_status=" + task_status +
                ", honor_id=" + honor_id +
                ", honor_name='" + honor_name + '\'' +
                ", spare=" + spare +
                '}';
    }
}
