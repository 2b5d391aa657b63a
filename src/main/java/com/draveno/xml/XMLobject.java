package com.draveno.xml;

import java.util.Enumeration;
import java.util.Vector;

public class XMLobject {

    protected Vector vObjects;
    protected Vector vFields;
    protected String sName;
    protected String sData;
    /**
     * This is static, so setQuote changes the quote character for every object.
     */
    protected static String sQuote = "\'";

    /*
     * Set the type of quotes around values 
     */
    public static void setQuote(String quote) {
        sQuote = quote;
    }

    /**
     * Replaces every non-overlapping match of val, scanning left to right. val must not be empty.
     * With no match, original is returned as it is. For example, ("a&b", "&", "&amp;") gives
     * "a&amp;b".
     */
    public static String replace(String original, String val, String replacement) {

        char[] check = val.toCharArray();

        String ret = "";
        int offset = 0;
        for (int i = 0; i < original.length() - val.length() + 1; i++) {
            if (original.charAt(i) != check[0]) {
                continue;
            }
            boolean matched = true;
            System.out.println(i);
            for (int c = 0; c < check.length; c++) {
                if (check[c] != original.charAt(c + i)) {
                    matched = false;
                }
            }
            if (matched) {
                ret += original.substring(offset, i);
                ret += replacement;
                offset = i + val.length();
                // skip the remaining characters
                i += val.length() - 1;
            }
        }
        if (!ret.equals("")) {
            ret += original.substring(offset, original.length());
            return (ret);
        } else {
            return (original);
        }

    }

    /**
     * original must not be null. Each replace call handles every copy of one character. The scan
     * then restarts until none of the four characters is left; the entities added contain none of
     * them. For example, "a<'b'" gives "a&lt;&apos;b&apos;".
     */
    public static String makeMeValid(String original) {

        boolean done = false;
        // deal with this first or else as something else has been replaced this will be too...
        for (int i = 0; i < original.length(); i++) {
            if (original.charAt(i) == '&') {
                original = replace(original, "&", "&amp;");
                break;
            }
        }
        while (!done) {
            done = true;
            for (int i = 0; i < original.length(); i++) {
                if (original.charAt(i) == '\"') {
                    original = replace(original, "\"", "&quot;");
                    done = false;
                    break;
                }
                if (original.charAt(i) == '\'') {
                    original = replace(original, "'", "&apos;");
                    done = false;
                    break;
                }
                if (original.charAt(i) == '<') {
                    original = replace(original, "<", "&lt;");
                    done = false;
                    break;
                }
                if (original.charAt(i) == '>') {
                    original = replace(original, ">", "&gt;");
                    done = false;
                    break;
                }
            }
        }// end while

        return (original);
    }

    public XMLobject(String name, int type) {
        vObjects = new Vector();
        vFields = new Vector();

        sName = name;
        sData = "";
        iType = type;
    }

    public XMLobject(String name, int type, String data) {
        vObjects = new Vector();
        vFields = new Vector();

        sName = name;
        sData = data;
        iType = type;
    }

    public static XMLobject returnXMLobject(String name, int type, String data) {
        return (new XMLobject(name, type, data));
    }

    public static XMLobject returnXMLobject(String name, int type) {
        return (new XMLobject(name, type));
    }

    /**
     * Types 3 and above refuse children. Of the types that accept them, only type 1 writes them
     * out.
     */
    public boolean addXMLobject(XMLobject add) {
        if (iType > 2) {
            return (false);
        }
        vObjects.addElement(add);
        return (true);
    }

    public void addField(String field, String value) {
        XMLfield tagField = new XMLfield(field, value);
        vFields.addElement(tagField);
    }

    /**
     * For example, name "item", type 2 and field id="1" give "<item id='1'/>". Type 4 ignores
     * fields and data. Type 0 leaves the tag unterminated.
     */
    public String toString() {
        if (iType == 4) {
            return ("</" + sName + ">");
        }
        String object = "<" + sName;
        XMLfield tag;

        // add the fields
        if (vFields.size() != 0) {
            for (Enumeration e = vFields.elements(); e.hasMoreElements();) {
                tag = (XMLfield) e.nextElement();
                // Both quote characters in values are escaped, so either one works as the
                // delimiter.
                object += " " + tag.sField + "=" + sQuote + makeMeValid(tag.sValue) + sQuote;
            }
        }
        if (iType == 2) {
            object += "/>";
        }
        if (iType == 3) {
            object += ">";
        }

        if (iType == 1) {
            // Children are written recursively, in the order they were added, between the data and
            // the closing tag.
            object += ">" + makeMeValid(sData);
            // add the child objects
            if (vObjects.size() != 0) {
                for (Enumeration e = vObjects.elements(); e.hasMoreElements();) {
                    XMLobject objects = (XMLobject) e.nextElement();
                    object += objects.toString();
                }
            }
            // terminate the object
            object += "</" + sName + ">";
        }
        return (object);
    }
    /*
     * 0 - undertermined
     * 1 - open with data close
     * 2 - open with /
     * 3 - open without data or closing
     * 4 - closing
     */
    protected int iType;
}
