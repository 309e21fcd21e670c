/*
 * Filled by BasePlatform.setRoleInfo; serverId and serverName come from zoneId and zoneName.
 */
package com.s.plugin.platform.model;

/**
 * 游戏上报的角色和区服
 */
public class RoleInfo
{
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
}
