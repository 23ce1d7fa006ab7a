/*
 * Holds one child entry of the parent info reply as plain fields set one by one through setters.
 * The class has no JSON parser of its own, so whoever reads body.users[] fills it, and only id,
 * account, name and nickName can be read back.
 */
package com.ralsarex.mobile72.studywithme.data;

/**
 * A child of the logged-in parent, as listed by the parent info reply (body.users[]).
 */
public class ParentInfo extends BaseData {

    private static final long serialVersionUID = 3364790571580402211L;

    /**
     * The id is a long, like the user ids of PersonInfo and User.
     */
    private long id;
    private String account;
    private String name;
    private String nickName;
    private String phone;
    /**
     * Sex is kept as a number here, not as the text that User stores.
     */
    private int sex;
    private String address;
    private String xxtAccount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setXxtAccount(String xxtAccount) {
        this.xxtAccount = xxtAccount;
    }
}
