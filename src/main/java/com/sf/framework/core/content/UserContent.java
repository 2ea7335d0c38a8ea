/*
 * Singleton holding the signed-in session: user, task configurations, child mail start numbers,
 * order defaults and the two observable address books. login is the only synchronized method and
 * replaces the session fields in one step. addAddress files each entry into the shipper or
 * consignee list by its address type. The list getters hand out the internal lists themselves, so
 * every caller sees and alters the same data.
 */
package com.sf.framework.core.content;

import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.ClientOrderDefault;
import com.sf.common.domain.user.ClientUser;
import com.sf.framework.task.domain.TaskConfig;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * <pre>
 * 功能说明：登录用户上下文（当前用户、任务配置、子单号段、地址簿）
 * </pre>
 */
public class UserContent {

    private static final UserContent instance = new UserContent();

    /** 是否在线（已登录） */
    private volatile boolean online;

    /** 登录用户名 */
    private volatile String username;

    /** 登录用户 */
    private volatile ClientUser user;

    /** 任务配置 */
    private final List<TaskConfig> taskConfigs = new ArrayList<TaskConfig>();

    /** 子单号起始号段 */
    private final List<String> childMailStartNo = new ArrayList<String>();

    /** 订单录入下单默认值 */
    private ClientOrderDefault orderDefaultSettings;

    /** 寄件人地址 */
    private final ObservableList<AddressInfoFx> shipperAddress = FXCollections.observableArrayList();

    /** 收件人地址 */
    private final ObservableList<AddressInfoFx> consigneeAddress = FXCollections.observableArrayList();

    public static UserContent getInstance() {
        return instance;
    }

    /**
     * 登录成功后保存用户信息
     */
    public synchronized void login(String username, ClientUser user, List<TaskConfig> taskConfigs,
            List<String> childMailStartNo) {
        // online is set last. Any thread that sees isOnline() return true through that volatile
        // write also sees the new user and lists.
        this.username = username;
        this.user = user;
        // The lists are cleared and refilled in place, so references handed out earlier stay valid
        // and see the new contents. A null argument leaves the list empty.
        this.taskConfigs.clear();
        if (taskConfigs != null) {
            this.taskConfigs.addAll(taskConfigs);
        }
        this.childMailStartNo.clear();
        if (childMailStartNo != null) {
            this.childMailStartNo.addAll(childMailStartNo);
        }
        // Order defaults from a previous session are dropped on every login. The address books,
        // however, are not cleared here.
        this.orderDefaultSettings = null;
        this.online = true;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * 登录用户名，未登录时为null
     */
    public String getUsername() {
        return username;
    }

    public ClientUser getUser() {
        return user;
    }

    /**
     * 用户类型（1：VIP，19：称重用户）
     */
    public int getUserType() {
        // Before login, user is null and this throws NullPointerException. isOverseaUser instead
        // returns false in that case.
        return user.getUserType();
    }

    /**
     * 是否海外用户
     */
    public boolean isOverseaUser() {
        return user != null && user.isOversea();
    }

    /**
     * Returns the live internal list, not a copy, so caller edits change the session state and are
     * unsynchronized.
     */
    public List<TaskConfig> getTaskConfigs() {
        return taskConfigs;
    }

    public List<String> getChildMailStartNo() {
        return childMailStartNo;
    }

    public ClientOrderDefault getOrderDefaultSettings() {
        return orderDefaultSettings;
    }

    public void setOrderDefaultSettings(ClientOrderDefault orderDefaultSettings) {
        this.orderDefaultSettings = orderDefaultSettings;
    }

    /**
     * 按地址类型加入地址簿（1：寄件人，2：收件人）
     */
    public void addAddress(AddressInfoFx address) {
        // A null type, or any value other than 1 and 2, is dropped silently: type 3 adds nothing.
        // Duplicates are not checked, so adding the same entry twice lists it twice.
        Long addressType = address.getAddressType();
        if (addressType == null) {
            return;
        }
        if (addressType.longValue() == 1L) {
            // ObservableList notifies its listeners on the thread that calls add.
            shipperAddress.add(address);
        } else if (addressType.longValue() == 2L) {
            consigneeAddress.add(address);
        }
    }

    /**
     * 寄件人地址（每次返回同一个列表）
     */
    public ObservableList<AddressInfoFx> getShipperAddress() {
        return shipperAddress;
    }

    /**
     * 收件人地址（每次返回同一个列表）
     */
    public ObservableList<AddressInfoFx> getConsigneeAddress() {
        return consigneeAddress;
    }
}
