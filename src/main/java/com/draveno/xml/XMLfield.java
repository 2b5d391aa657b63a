/*
 * Holds one named attribute and its value, which XMLobject writes into a tag.
 */
package com.draveno.xml;

class XMLfield {
	public String sField;
	public String sValue;

	XMLfield (String field, String value) {
		sField = field;
		sValue = value;
	}

}
