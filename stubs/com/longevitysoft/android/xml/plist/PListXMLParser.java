/*
 * Stand-in for the plist parser library that App uses; no registry serves it. It hands the
 * parsing on to dd-plist and turns the result into the domain classes of this package.
 */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListString;

import java.io.InputStream;
import java.util.Map;

public class PListXMLParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    /**
     * Parses the whole stream and hands the plist to the handler. Throws on a malformed plist.
     */
    public void parse(InputStream in) throws Exception {
        handler.setPlist(new PList(convert(PropertyListParser.parse(in))));
    }

    private static PListObject convert(NSObject object) {
        if (object instanceof NSArray) {
            Array array = new Array();
            for (NSObject element : ((NSArray) object).getArray()) {
                array.add(convert(element));
            }
            return array;
        }
        if (object instanceof NSDictionary) {
            Dict dict = new Dict();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).getHashMap().entrySet()) {
                dict.getConfigMap().put(entry.getKey(), convert(entry.getValue()));
            }
            return dict;
        }
        // Strings, numbers, booleans and dates all become their text.
        return new PListString(object.toJavaObject().toString());
    }
}
