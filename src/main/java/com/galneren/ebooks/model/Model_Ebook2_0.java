/*
 * Book listing entry parsed from one PList dictionary, converting BID and NumRatings to int,
 * Rating to float and AwardFlag to boolean while keeping the other values as strings. Its natural
 * order sorts by BID, while two static comparators sort by upper-cased Name, ascending or
 * descending.
 */
package com.galneren.ebooks.model;

import com.galneren.ebooks.utils.StaticUtils;

import java.util.Comparator;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

public class Model_Ebook2_0 implements Comparable<Model_Ebook2_0> {

    /**
     * Compares upper-cased names, so "apple" and "Banana" become APPLE and BANANA and apple sorts
     * first; ordering follows UTF-16 code units, not locale collation.
     */
    public static Comparator<Model_Ebook2_0> comparator_ebooklist_ASC = new Comparator<Model_Ebook2_0>() {
        public int compare(Model_Ebook2_0 ebooklist1, Model_Ebook2_0 ebooklist2) {
            String Name1 = ebooklist1.getName().toUpperCase();
            String Name2 = ebooklist2.getName().toUpperCase();
            return Name1.compareTo(Name2);
        }
    };

    public static Comparator<Model_Ebook2_0> comparator_ebooklist_DES = new Comparator<Model_Ebook2_0>() {
        public int compare(Model_Ebook2_0 ebooklist1, Model_Ebook2_0 ebooklist2) {
            String Name1 = ebooklist1.getName().toUpperCase();
            String Name2 = ebooklist2.getName().toUpperCase();
            // descending order
            return Name2.compareTo(Name1);
        }
    };
    private final int BID;
    private final String Publisher;
    private final String Name;
    private final int NumRatings;
    private final float Rating;
    private final String Price;
    private final String PriceTHB;
    private final String Cover;
    private final String UpdateDateTime;
    private final boolean AwardFlag;
    private final String IVR;
    private final String IVRStatus;

    public Model_Ebook2_0(PListObject plistObject) {
        // Integer.parseInt and Float.parseFloat throw NumberFormatException on non-numeric BID,
        // NumRatings or Rating, and any missing key makes toString throw NullPointerException.
        Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
        this.BID = Integer.parseInt(map.get("BID").toString());
        this.Publisher = map.get("Publisher").toString();
        this.Name = map.get("Name").toString();
        this.NumRatings = Integer.parseInt(map.get("NumRatings").toString());
        this.Rating = Float.parseFloat(map.get("Rating").toString());
        this.Price = map.get("Price").toString();
        this.PriceTHB = map.get("PriceTHB").toString();
        this.Cover = map.get("Cover").toString();
        this.UpdateDateTime = map.get("UpdateDateTime").toString();
        // parseBoolean yields true only for "true" in any letter case, so values such as "1" or
        // "yes" become false.
        this.AwardFlag = Boolean.parseBoolean(map.get("AwardFlag").toString());
        this.IVR = map.get("IVR").toString();
        this.IVRStatus = map.get("IVRStatus").toString();
    }

    public int getBID() {
        return BID;
    }

    public String getPublisher() {
        return Publisher;
    }

    public String getName() {
        return Name;
    }

    public int getNumRatings() {
        return NumRatings;
    }

    public float getRating() {
        return Rating;
    }

    public String getPrice() {
        return Price;
    }

    public String getCover() {
        // Returns the cover passed through StaticUtils.escapeHTML, not the stored raw value.
        return StaticUtils.escapeHTML(Cover);
    }

    public String getUpdateDateTime() {
        return UpdateDateTime;
    }

    public boolean getAwardFlag() {
        return AwardFlag;
    }

    public int compareTo(Model_Ebook2_0 another) {
        // Compares instead of subtracting, so BIDs at opposite ends of the int range cannot
        // overflow into a wrong sign; BID 3 against 7 gives -1.
        return getBID() < another.getBID() ? -1 : getBID() == another.getBID() ? 0 : 1;
    }

    public String getIVR() {
        return IVR;
    }

    public String getIVRStatus() {
        return IVRStatus;
    }

    public String getPriceTHB() {
        return PriceTHB;
    }
}
