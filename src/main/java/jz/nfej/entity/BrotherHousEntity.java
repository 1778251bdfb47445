/*
 * Holds one friend record that the xUtils database layer can store and that can be passed around
 * through Java serialization. Fields marked @Column map to table columns of the same name. header
 * and userId are @Transient, so they are never written to the table and come back as null and 0
 * after a database load. The convenience constructor fills userId and the profile fields but not
 * friendId or userName, which must be set separately before storing.
 */
package jz.nfej.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

import jz.nfej.base.EntityBase;

/**
 * 兄弟
 *
 */
public class BrotherHousEntity extends EntityBase implements Serializable{

    /**
     * Fixed serialization id. Keep it unchanged while stored or passed instances must still
     * deserialize; changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -6643629023450183722L;

    @Column(column = "friendId")
    private int friendId;
    @Column(column = "userName")
    private String userName;
    @Column(column = "userNickname")
    private String userNickname;
    @Transient
    private String header;
    @Column(column = "userImage")
    private String userImage;//头像路径
    @Transient
    private int userId;
    @Column(column = "userPosition")
    private String userPosition;
    @Column(column = "companyName")
    private String companyName;
    @Column(column = "userSex")
    private String userSex;
    @Column(column = "companyAddress")
    private String companyAddress;


    /**
     * No-argument constructor, needed for reflection-based creation such as when xUtils loads
     * rows.
     */
    public BrotherHousEntity() {
        super();
    }

    public BrotherHousEntity(int userId, String userNickname, String userImage,
    		String userPosition, String companyName,
    		String userSex, String companyAddress) {
        super();
        this.userId = userId;
        this.userNickname = userNickname;
        this.userImage = userImage;
        this.userPosition = userPosition;
        this.companyName = companyName;
        this.userSex = userSex;
        this.companyAddress = companyAddress;

    }

    /**
     * userId is transient and separate from the stored friendId, so a value set here is lost after
     * a database round trip.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }


    public int getFriendId() {
        return friendId;
    }
    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }
    public String getUserNickname() {
        return userNickname;
    }
    public String getHeader() {
        return header;
    }
    public void setHeader(String header) {
        this.header = header;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
    public String getUserImage() {
        return userImage;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    /**
     * Prints only the constructor's fields. friendId, userName and header are left out, so two
     * records with different friendId values can print identically.
     */
    @Override
    public String toString() {
        return "BrotherHousEntity [userId=" + userId + ", userNickname="
                + userNickname + ", userImage=" + userImage + ", userPosition="
                + userPosition + ", companyName="
                + companyName + ", userSex=" + userSex
                + ", companyAddress=" + companyAddress + "]";
    }

}
