/*
 * Holds one publisher book entry built from a plist Dict, which fills only BID, Publisher and
 * Cover. The other public fields stay null unless a caller assigns them.
 */
package com.galneren.ebooks.model;

import com.galneren.ebooks.utils.StaticUtils;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

public class Model_Publisher_eBook implements Serializable {

    private static final long serialVersionUID = 1L;
    public String BID;
    public String Name;
    public String Publisher;
    public String CID;
    public String UpdateDetailTime;
    public String AwardFlag;
    public String Rating;
    public String PriceTH;
    public String NumStrings;
    public String Cover;

    public Model_Publisher_eBook() {

    }

    public Model_Publisher_eBook(PListObject pListObject) {
        Dict dict = (Dict) pListObject;
        Map<String, PListObject> config = dict.getConfigMap();

        this.BID = config.get("BID").toString();
        this.Publisher = config.get("Publisher").toString();
        this.Cover = config.get("Cover").toString();
    }

    public int getBID() {
        // Throws NumberFormatException when BID is null or not a decimal integer, such as "12a".
        return Integer.parseInt(BID);
    }

    public String getPublisher() {
        return Publisher;
    }

    public String getCoverEN() {
        return Cover;
    }
    public String getCover() {
        // Returns Cover passed through StaticUtils.escapeHTML, while getCoverEN returns the stored
        // value unchanged.
        return StaticUtils.escapeHTML(Cover);
    }


    public void setBID(String bID) {
        this.BID = bID;
    }
}
