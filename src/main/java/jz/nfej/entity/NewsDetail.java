/*
 * Holds the full record of one news item: ids, publisher, title, image, type, publish time and
 * place, view count, state, top flag, content and a sign value. It is a plain holder with getters
 * and setters only. It does not implement Serializable and does not override equals or hashCode,
 * so two instances with equal fields are still unequal.
 */
package jz.nfej.entity;

public class NewsDetail {

    private String sign;
    /**
     * NewsId is capitalised while its accessors are getNewsId/setNewsId. The setter assigns
     * without this. because the lowercase parameter does not shadow the field.
     */
    private int NewsId;
    private int memId;
    private String puhPerson;
    private String newsTitle;
    private String newsImage;
    private String newsType;
    private String puhTime;
    private String puhAdress;
    /**
     * lookNum is an int, so it reads 0 until set, while the String fields read null.
     */
    private int lookNum;
    private String newsState;
    private String newsTop;
    private String newsContent;
    public int getNewsId() {
        return NewsId;
    }
    public void setNewsId(int newsId) {
        NewsId = newsId;
    }
    public int getMemId() {
        return memId;
    }
    public void setMemId(int memId) {
        this.memId = memId;
    }
    public String getPuhPerson() {
        return puhPerson;
    }
    public void setPuhPerson(String puhPerson) {
        this.puhPerson = puhPerson;
    }
    public String getNewsTitle() {
        return newsTitle;
    }
    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }
    public String getNewsImage() {
        return newsImage;
    }
    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }
    public String getNewsType() {
        return newsType;
    }
    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }
    public String getPuhTime() {
        return puhTime;
    }
    public void setPuhTime(String puhTime) {
        this.puhTime = puhTime;
    }
    public String getPuhAdress() {
        return puhAdress;
    }
    public void setPuhAdress(String puhAdress) {
        this.puhAdress = puhAdress;
    }
    public int getLookNum() {
        return lookNum;
    }
    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }
    public String getNewsState() {
        return newsState;
    }
    public void setNewsState(String newsState) {
        this.newsState = newsState;
    }
    public String getNewsTop() {
        return newsTop;
    }
    public void setNewsTop(String newsTop) {
        this.newsTop = newsTop;
    }
    public String getNewsContent() {
        return newsContent;
    }
    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }
    public String getSign() {
        return sign;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }
    /**
     * Prints every field twice, once directly and once through its getter, then the class, the
     * identity hash code and super.toString(). Calling super.toString() instead of toString() is
     * what prevents endless recursion. Object.toString adds the class name and hex hash, so the
     * output differs between instances even when all fields match.
     */
    @Override
    public String toString() {
        return "NewsDetail [sign=" + sign + ", NewsId=" + NewsId + ", memId="
                + memId + ", puhPerson=" + puhPerson + ", newsTitle="
                + newsTitle + ", newsImage=" + newsImage + ", newsType="
                + newsType + ", puhTime=" + puhTime + ", puhAdress="
                + puhAdress + ", lookNum=" + lookNum + ", newsState="
                + newsState + ", newsTop=" + newsTop + ", newsContent="
                + newsContent + ", getNewsId()=" + getNewsId()
                + ", getMemId()=" + getMemId() + ", getPuhPerson()="
                + getPuhPerson() + ", getNewsTitle()=" + getNewsTitle()
                + ", getNewsImage()=" + getNewsImage() + ", getNewsType()="
                + getNewsType() + ", getPuhTime()=" + getPuhTime()
                + ", getPuhAdress()=" + getPuhAdress() + ", getLookNum()="
                + getLookNum() + ", getNewsState()=" + getNewsState()
                + ", getNewsTop()=" + getNewsTop() + ", getNewsContent()="
                + getNewsContent() + ", getSign()=" + getSign()
                + ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
                + ", toString()=" + super.toString() + "]";
    }

}
