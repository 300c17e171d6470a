/*
 * Holds one quote record parsed from a plist Dict, with getters that build image and profile
 * picture URLs and normalize the like and comment counts. The constructor reads each key once, and
 * only Status may be missing. Likes, comments, like status and Status can be changed later through
 * setters, while the final fields stay as the constructor set them.
 */
package com.galneren.ebooks.model;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

public class Model_QuoteDataStore implements Serializable {


    private final String QID;
    private final String CID;
    private final String BID;
    private final String Datetime;
    private final String Detail;
    private final String LImage;
    private final String SImage;
    private final String IPAddress;
    private final String BookName;
    private String QLike;
    private final String Name;
    private final String Surname;
    private final String FacebookID;
    private String Status;
    private String LikeStatus;
    private String QComments;
    private String domainImageLarge;
    private String domainImageSmall;
    private String urlprofile;



    /**
     * Every key except Status must be present: a missing key makes get return null, and toString
     * on it throws a NullPointerException that escapes the constructor.
     */
    public Model_QuoteDataStore(PListObject pListObject) {
        Dict dict = (Dict) pListObject;
        Map<String, PListObject> config = dict.getConfigMap();

        this.QID = config.get("QID").toString();
        this.CID = config.get("CID").toString();
        this.BID = config.get("BID").toString();
        this.Datetime = config.get("Datetime").toString();
        this.Detail = config.get("Detail").toString();
        this.LImage= config.get("LImage").toString();
        this.SImage = config.get("SImage").toString();
        this.IPAddress = config.get("IPAddress").toString();
        this.BookName = config.get("BookName").toString();
        this.QLike = config.get("QLike").toString();
        this.Name = config.get("Name").toString();
        this.Surname = config.get("Surname").toString();
        this.FacebookID = config.get("FacebookID").toString();
        this.LikeStatus = config.get("LikeStatus").toString();
        this.QComments = config.get("QComments").toString();

        // Status alone falls back to the empty string, because the NullPointerException from a
        // missing entry is caught here.
        try{
            this.Status = config.get("Status").toString();
        }catch(NullPointerException e){
            this.Status = "";
        }

    }

    public String getCID() {
        return CID;
    }

    public String getQID() {
        return QID;
    }
    public String getBID() {
        return BID;
    }
    public String getDatetime() {
        return Datetime;
    }
    public String getDetail() {
        return Detail;
    }
    public String getLImage() {
        return LImage;
    }
    public String getSImage() {
        return SImage;
    }
    public String getIPAddress() {
        return IPAddress;
    }
    public String getDomainImageLarge() {
        // Rebuilt on every call from CID and LImage under the original folder; for example, CID 7
        // and LImage a.jpg give a path ending in /7/original/a.jpg. The field only keeps the last
        // result.
        domainImageLarge = "http://api.ebooks.in.th/quote/img/"+CID+"/original/"+LImage;


        return domainImageLarge;
    }
    public String getDomainImageSmall() {
        // Built the same way as the large image, but from SImage under the small folder.
        domainImageSmall = "http://api.ebooks.in.th/quote/img/"+CID+"/small/"+SImage;

        return domainImageSmall;
    }
    public String getBookName() {
        return BookName;
    }
    public String getQLike() {
        // Both "0" and an empty value give "0", and any other value comes back as stored; for
        // example, "" gives "0" and "15" gives "15".
        if(QLike.equals("0")||QLike.length()<=0)
            return "0";
        return QLike;
    }
    public String getQComment() {
        // Uses the same normalization as getQLike, applied to QComments.
        if(QComments.equals("0")||QComments.length()<=0)
            return "0";
        return QComments;
    }
    public String getName() {
        return Name;
    }
    public String getSurname() {
        return Surname;
    }
    public String getURLProfile() {

        // Rebuilt from FacebookID on every call and asks for the large picture size; an empty
        // FacebookID still yields a URL string.
        urlprofile = "https://graph.facebook.com/"+FacebookID+"/picture?type=large";
        return urlprofile;
    }
    public String getFacebookID() {
        return FacebookID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String s) {
        this.Status= s;
    }

    public void setQLike(String Like) {
        this.QLike = Like;
    }

    public void setQComment(String Comment) {
        this.QComments = Comment;
    }

    public void setLikeStatus(String likeStatus) {
        this.LikeStatus = likeStatus;
    }
    public String getLikeStatus() {
        return LikeStatus;
    }
}
