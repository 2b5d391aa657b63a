/*
 * Tests the XML library in two parts: XMLobject builds tags and escapes values, and XMLinput
 * parses a stream that arrives in chunks. The expected strings show what each XMLobject type code
 * writes: 1 writes the open tag, the children or value, then the close tag; 2 writes a
 * self-closing tag; 3 writes only the open tag; 4 writes only the close tag. The quote character
 * is static state shared by every XMLobject. XMLinput is always given data through feed, so a
 * waiting reader is present whenever data arrives.
 */
package com.draveno.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

//The rules of the XML library: XMLobject writing and escaping, XMLinput reading
public class XmlTest
{
    /**
     * setQuote changes a setting shared by all XMLobjects. Restoring the single quote after each
     * test stops the switch to double quotes in the writing test from changing the expected output
     * of later tests.
     */
    @After
    public void resetQuote()
    {
        XMLobject.setQuote("'");
    }

    //Hands a chunk over as the socket thread does, to a consumer waiting for it
    static XMLinput feed(XMLinput in, String s) throws Exception
    {
        final XMLinput x = in;
        // The reader blocks in waitForData until addToStream hands it data, which is how data
        // reaches the parser in these tests.
        Thread t = new Thread() { public void run() { x.waitForData(); } };
        t.start();
        in.addToStream(s);
        // The join is bounded at 5 s, so a reader that is never released cannot hang the test.
        t.join(5000);
        return in;
    }

    @Test
    public void objectsWriteEveryTypeWithEscapedValues()
    {
        XMLobject iq = new XMLobject("iq", 1);
        iq.addField("to", "a'b@c");
        XMLobject query = new XMLobject("query", 1);
        query.addXMLobject(new XMLobject("body", 1, "x < y & \"z\""));
        query.addXMLobject(new XMLobject("show", 2));
        iq.addXMLobject(query);
        // The quote is a single quote, so the apostrophe in the attribute is written as &apos;.
        // The body value has its <, & and " escaped.
        assertEquals("<iq to='a&apos;b@c'><query><body>x &lt; y &amp; &quot;z&quot;</body><show/></query></iq>", iq.toString());
        XMLobject open = new XMLobject("stream:stream", 3);
        open.addField("to", "chat.example");
        // A type-3 object writes only its open tag, and the test expects addXMLobject to refuse a
        // child by returning false.
        assertTrue(!open.addXMLobject(query));
        XMLobject.setQuote("\"");
        assertEquals("<stream:stream to=\"chat.example\">", open.toString());
        assertEquals("</x>", new XMLobject("x", 4, "ignored").toString());
        // makeMeValid escapes whatever it is given, so an already escaped &amp; becomes &amp;amp;.
        // Text must be passed through it only once.
        assertEquals("a&amp;amp;b&gt;", XMLobject.makeMeValid("a&amp;b>"));
        assertEquals("no match", XMLobject.replace("no match", "&", "&amp;"));
        assertEquals("x%y.example", XMLobject.replace("x@y.example", "@", "%"));
    }

    @Test
    public void inputReadsTagsFieldsAndData() throws Exception
    {
        // A single chunk holds the XML declaration, an iq with a nested empty error element, and a
        // message with a body.
        XMLinput in = feed(new XMLinput(), "<?xml version='1.0'?><iq id='elsa_1' type='error'><error code='401'/></iq><message from='a@b/r'><body>hi</body></message>");
        // getNextTag names the tag at the head without removing it. A close tag gets a leading "/"
        // and an empty tag a trailing "/". Only eat removes the tag.
        assertEquals("?xml", in.getNextTag());
        in.eat();
        assertEquals("iq", in.getNextTag());
        assertEquals("elsa_1", in.getTagField("id"));
        assertEquals("error", in.getTagField("type"));
        // An attribute that is not in the head tag gives null.
        assertNull(in.getTagField("from"));
        in.eat();
        assertEquals("error/", in.getNextTag());
        assertEquals("401", in.getTagField("code"));
        in.eat();
        assertEquals("/iq", in.getNextTag());
        in.eat();
        // The attributes and data are read from the message tag at the head, which is not
        // consumed.
        assertEquals("a@b/r", in.getTagField("from"));
        assertEquals("hi", in.getData("body"));
        // findCloseTag looks ahead for a close tag. It gives a position above zero when the close
        // tag is found, and -1 for iq, whose close tag was already eaten.
        assertTrue(in.findCloseTag("message") > 0);
        assertEquals(-1, in.findCloseTag("iq"));
        in.eat();
        in.eat();
        in.eat();
        in.eat();
        // Once the message's tags are eaten the buffer holds no tag, and getNextTag returns null
        // instead of blocking.
        assertNull(in.getNextTag());
        // Data fed after the buffer ran empty is appended and read normally.
        feed(in, "<presence from='x'/>");
        assertEquals("presence/", in.getNextTag());
    }

    @Test
    public void partialTagsWaitAndAttributeNamesMatchWhole() throws Exception
    {
        XMLinput in = feed(new XMLinput(), "text");
        in.eat();
        feed(in, "<iq xid='5' id");
        // A tag cut off mid-attribute gives null until the rest of the tag arrives in a later
        // chunk.
        assertNull(in.getNextTag());
        feed(in, "='7'/>");
        assertEquals("iq/", in.getNextTag());
        // The id lookup must skip xid='5' and return 7, because attribute names are matched whole.
        assertEquals("7", in.getTagField("id"));
    }

    @Test
    public void endOfStreamWakesTheConsumerAndStopsTheProducerWaiting() throws Exception
    {
        final XMLinput in = new XMLinput();
        Thread consumer = new Thread() { public void run() { in.waitForData(); } };
        consumer.start();
        // endStream must wake the blocked reader and set bEndOfStream.
        in.endStream();
        consumer.join(5000);
        assertTrue(in.bEndOfStream && !consumer.isAlive());
        // After the end of the stream, addToStream must still return, and the data it adds can
        // still be read.
        in.addToStream("<late/>");
        assertEquals("late/", in.getNextTag());
    }
}
