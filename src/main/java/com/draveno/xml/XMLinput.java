package com.draveno.xml;

/**
 * Reads XML from text pushed in by addToStream. Every position the find methods return is relative
 * to iMarker, and is the index of the match plus one. For example, in "<a>x</a>", findString("<")
 * returns 1.
 */
public class XMLinput {

	boolean bData = false;
	public boolean bEndOfStream = false;
	/**
	 * This is the offset in sbBuffer where the unread text starts. Text before it has already been
	 * passed over by eat and is dropped on the next addToStream.
	 */
	private int iMarker = 0;
	/**
	 * This is bumped on every change to the buffer or marker. getNextTag compares it with iNextTag
	 * to tell whether its cached result is still current.
	 */
	long iUpdate = 1;
	protected StringBuffer sbBuffer = new StringBuffer();

	private long iNextTag = -1;
	private String sLastNextTag = "";

	/**
	 * This is the consumer half of a handshake. It waits until a producer sets bData, clears the
	 * flag, then wakes the producer that is waiting in addToStream or endStream. An interrupt ends
	 * the wait silently.
	 */
	public void waitForData () {

		synchronized (this) {

			try {
				while (!bData) {
					wait();
				}
				bData = false;
				notifyAll();
			}
			catch (Exception e) {

			}
		}
	}

	public void XMLinput () {
	}

	/**
	 * start and end are relative to iMarker. An end of -2 means the last index at which what still
	 * fits. The result is the match index plus one, or -1. An empty what throws inside and so also
	 * gives -1.
	 */
	protected int findString (String what, int start, int end) {

		synchronized (this) {

			try {
				char achar[] = what.toCharArray();
				start += iMarker;
				if (end == -2)
					end = sbBuffer.length() - what.length() + 1;
				end += iMarker;

				// A relative end below 1 or a start past end is treated as no match.
				if ((start < iMarker) || (end < 1 + iMarker) || (start > end))
					return (-1);

				boolean it = false;

				while (start < end && it == false) {
					if (sbBuffer.charAt(start) == achar[0]) {
						it = true;
						for (int j = 0; j < what.length(); j++) {

							if (achar[j] != sbBuffer.charAt(j + start))
								it = false;
						}
					}
					start = start + 1;
				}

				// After a match, the loop has already stepped start past the match. That is why
				// the returned value is one more than the match index.
				if (start == end && it == false)
					return (-1);
				else
					return (start - iMarker);
			}

			catch (Exception e) {
				// This also catches reads past the end of the buffer, which can happen when an
				// explicit end lets a match run over the last character.
				return (-1);
			}
		}
	}

	protected int findString (String what, int start) {
		return (findString(what, start, -2));
	}

	protected int findString (String what) {
		return (findString(what, 0, -2));
	}

	public void endStream() {
		// This flag is set before the handshake, so the consumer that wakes sees the end of the
		// stream.
		bEndOfStream = true;
		synchronized (this) {

			// This blocks until a consumer calls waitForData, just as addToStream does.
			try {
				bData = true;
				notifyAll();
				while (bData) {
					wait();
				}

			}
			catch (Exception e) {
				System.out.println("notif. vout");
			}
		}
	}

	public void addToStream (String what) {

		synchronized (this) {

			// Unread text is shifted to the front, so iMarker goes back to 0. The iUpdate bump
			// makes the cached next tag stale.
			sbBuffer.delete(0, iMarker);
			sbBuffer.append(what);
			iMarker = 0;
			iUpdate++;

		}
		System.out.println("RECV:" + what);
		synchronized (this) {

			// The producer blocks here until a consumer has taken this chunk through waitForData.
			// As a result, each chunk is handed over one at a time. Once the stream has ended,
			// no consumer comes, so it does not wait.
			try {
				bData = true;
				notifyAll();
				while (bData && !bEndOfStream) {
					wait();
				}

			}
			catch (Exception e) {
				System.out.println("notif. vout");
			}
		}
	}

	/**
	 * Returns the index just past the '>' that closes the first "<what". The second search starts
	 * right after the name.
	 */
	protected int findOpenTag (String what) {

		int pos1 = -1;
		int pos2 = -1;

		pos1 = findString("<" + what);
		if (pos1 < 0)
			return (-1);
		pos2 = findString(">", pos1 + what.length());
		if (pos2 < 0)
			return (-1);
		return (pos2);
	}

	public int findCloseTag (String what) {

		return (findString("</" + what + ">"));
	}

	/**
	 * Returns the name of the first tag, with "/" added when it ends in "/>", or null when there
	 * is no '<' or no '>' yet. For example, "<item id='1'/>" gives "item/".
	 */
	public synchronized String getNextTag () {

		if (iNextTag == iUpdate)
			return (sLastNextTag);
		// The stamp is set before parsing, so a null result is cached as well until the buffer
		// changes.
		iNextTag = iUpdate;
		int pos = findString("<");
		int pos2 = findString(">", pos);
		int pos3 = findString(" ", pos);
		if (pos == -1 || pos2 == -1)
			return (sLastNextTag = null);
		String strA = "";
		// '>' sits at pos2-1 and '/' at pos2-2. A "/>" found from pos2-2 therefore comes back as
		// pos2-1.
		if (findString("/>", pos2 - 2) == pos2 - 1)
			strA = "/";
		// If a space comes before '>', the name ends at the space; else before a "/>".
		if (pos3 < pos2 && pos3 != -1)
			pos2 = pos3;
		else if (strA == "/")
			pos2 = pos2 - 1;
		char achars[] = new char[(pos2 - pos - 1)];
		sbBuffer.getChars(pos + iMarker, pos2 - 1 + iMarker, achars, 0);
		String what = new String(achars);
		System.out.println("NextTag:|" + what + "|");
		// strA is only ever the literal "" or "/", so the reference comparison tells the two
		// apart.
		if (what == null || strA == "")
			return (sLastNextTag = what);
		else if (strA.equals(""))
			return (sLastNextTag = what + strA);
		return (sLastNextTag = what + strA);
	}

	public boolean scanOpenTag (String what) {

		return (true);
	}

	public void scanCloseTag (String what) {
	}

	public String scanNextTag () {
		return ("");
	}

	/**
	 * Returns the value of attribute what in the first tag. The value must be wrapped in '
	 * whatever XMLobject.sQuote is set to, because the character after '=' is skipped as the
	 * opening quote. For "<item id='1'/>" and "id", pos4 is 9 and pos5 is 12, which gives "1".
	 */
	public synchronized String getTagField (String what) {

		int pos1 = findString("<");
		int pos2 = findString(">");
		if (pos1 < 0 || pos2 < 0)
			return (null);
		String thatstr = getNextTag();
		if (thatstr == null)
			return (null);
		if (thatstr.endsWith("/"))
			thatstr = thatstr.substring(0, thatstr.length() - 1);
		pos1 = pos1 + thatstr.length();
		int pos3 = 0;
		int pos4 = 0;
		int pos5 = 0;
		while (pos3 + what.length() + 1 != pos4 && pos3 != -1 && pos5 != -1
				&& pos1 != -1) {
			pos1 = findString(" ", pos1, pos1 + 1 + thatstr.length());
			// what is searched with the space before it, so it must start the attribute name.
			pos3 = findString(" " + what, pos1 - 1, pos2);
			pos4 = findString("=", pos1, pos2);
			pos5 = findString("'", pos4 + 1, pos2);
			// what must also end right at '='. Otherwise the search moves on from just past the
			// closing quote.
			if (pos3 == -1 || pos3 + what.length() + 1 != pos4) {
				pos1 = pos5;
			}
		}
		if (pos3 == -1 || pos5 == -1 || pos1 == -1)
			return (null);
		char achars[] = new char[(pos5 - pos4 - 2)];
		sbBuffer.getChars(pos4 + 1 + iMarker, pos5 - 1 + iMarker, achars, 0);
		return (new String(achars));
	}

	/**
	 * Returns the text between the first "<what...>" and the first "</what>". Any exception, such
	 * as a close tag found before the open tag, gives null.
	 */
	public synchronized String getData (String what) {

		try {
			int pos = findOpenTag(what);
			int pos2 = findCloseTag(what);
			if (pos < 0 || pos2 < 0)
				return (null);
			char achars[] = new char[(pos2 - pos - 1)];
			sbBuffer.getChars(pos + iMarker, pos2 - 1 + iMarker, achars, 0);
			return (new String(achars));
		}

		catch (Exception e) {
			return (null);
		}
	}

	/**
	 * Moves iMarker to just past the first '>', since findString returns the index plus one. With
	 * no '>' in the unread text yet it stays. The iUpdate bump makes the cached next tag stale.
	 */
	public void eat () {

		try {
			synchronized (this) {
				int iEnd = findString(">");
				if (iEnd > 0)
					iMarker = iMarker + iEnd;
				iUpdate++;
			}
		}
		catch (Exception e) {
		}
	}

}
