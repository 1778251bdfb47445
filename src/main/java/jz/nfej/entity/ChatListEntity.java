/*
 * Holds one chat message: the sender id and avatar, the text, a time string, and either an
 * in-memory Bitmap or a local image path for a picture. isSendSuccess starts true, so a new entry
 * counts as sent until setSendSuccess(false) is called.
 */
package jz.nfej.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Description 聊天实体类
 */
public class ChatListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;//唯一标记
    private int userId;
    private String userImage;// 用户图像
    private String detail;
    private String daytime;
    /**
     * bm keeps a decoded picture in memory, while locatImagePath names a file on the device; both
     * stay null until set.
     */
    private Bitmap bm;//图片
    private String locatImagePath;//本地图片
    private boolean isSendSuccess = true;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setDaytime(String daytime) {
        this.daytime = daytime;
    }

    public String getDaytime() {
        return daytime;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public String getLocatImagePath() {
        return locatImagePath;
    }

    public void setLocatImagePath(String locatImagePath) {
        this.locatImagePath = locatImagePath;
    }

    public boolean isSendSuccess() {
        return isSendSuccess;
    }

    public void setSendSuccess(boolean isSendSuccess) {
        this.isSendSuccess = isSendSuccess;
    }
}
