package jabber.llama.mordax;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Tree of groups: each node holds its own contacts and its child lists. The traversal state below
 * is per node, so only one walk over a tree can run at a time.
 */
public class JabberList
	{
	//The Vector of contacts belonging to this list
	public Vector vContacts = new Vector();
	//The Vector holding the sub-groups; each item is of type JabberList
	public Vector vGroups = new Vector();

	//The name of the list
	public String sName = null;

	public boolean bClosed = false;


	String sGroupName;
	JabberList	jlNext;

	Enumeration enumGroups = null;
	boolean bFirst;

	public JabberList( String sNamePar )
		{
		sName = sNamePar;
		sGroupName = sName;
		// Before any traversal getGroupList returns the list itself.
		jlNext = this;
    }

	/**
	 * Depth-first search of the child lists only, never this node itself; the first name match
	 * wins and null means none.
	 */
	public JabberList findJabberList(String sNamePar)
		{
	  JabberList jl = null;
	  Enumeration enumGroups = vGroups.elements();
	  while ( enumGroups.hasMoreElements() && ( jl == null )  )
			{
		  jl = (JabberList) enumGroups.nextElement();
		  // A non-matching child is replaced by the result of searching its own children. jl is
		  // then null and the loop goes on, unless a deeper match turned up.
		  if ( ( jl.sName.equals( sNamePar ) == false ) )
				{
		//recalculate if there are groups in groups
		jl = jl.findJabberList( sNamePar );
				}
		  //If the nested group was not found
		  if (( jl != null) && (jl.sName.equals( sNamePar ) == false ) )
				{
		  //Set the return value to null
		  jl = null;
				}
			}
	  //Return the list
	  return jl;
    }

    //Simple method to remove a contact from the list
    public void destroyJabberContact( String sJIDPar )
    	{
    findJabberContact( sJIDPar, true );
    	}

	public JabberContact findJabberContact( String sJIDPar )
		{
    return findJabberContact( sJIDPar, false );
		}

	/**
	 * Matches the JID or the JID with a resource, so "a@b/home" finds the contact "a@b" and
	 * "a@bc" does not. Walks this node, then every group below it. When destroying it always
	 * returns null.
	 */
	public JabberContact findJabberContact( String sJIDPar, boolean bDestroy )
		{
    System.out.println( "find: sJID" );
	  int iFound = 1;
	  JabberContact jc = null;
	  // Every vector handed out is a copy, so removing from vContacts does not disturb the
	  // enumeration.
	  Vector vHelperContacts = getFirstVector();
	  Enumeration enumContacts;

	  while ( iFound != 0 )
			{
		  if ( vHelperContacts != null)
				{
		  enumContacts = vHelperContacts.elements();
		  while ( enumContacts.hasMoreElements() )
				{
		  jc = ( JabberContact) enumContacts.nextElement();
		  if ( sJIDPar.equals( jc.sJID ) || sJIDPar.startsWith( jc.sJID + "/" ) )
						{
			  if( bDestroy == false )
							{
				  return jc;
							}
			  // The contact is removed from the list named by its sGroup, or from this node when
			  // no child has that name.
			  JabberList jl = findJabberList( jc.sGroup );
			  //A contact of this list itself is not found among the sub-groups
			  if ( jl == null )
				  jl = this;
			  jl.vContacts.removeElement( jc );
			  // Only leaves the inner loop, so the walk goes on and may remove one match from each
			  // group visited.
			  break;
						}
				}
				}
		   vHelperContacts = getNextVector();
		  if ( vHelperContacts == null )
				{
		  iFound = 0;
				}
			}
		 return null;
		}



	public void addContact( JabberContact jcPar )
		{
		//Add the objects to the Vector
		vContacts.addElement( jcPar );
		}

	public void addContact( JabberContact jcPar, String sGroup )
		{
		jcPar.sGroup = sGroup;
		// A group name equal to this list's name keeps the contact here. Any other name goes to a
		// matching list anywhere below, and a missing one is created as a direct child.
		if ( sGroup.equals( sName ) )
			addContact( jcPar );
		else
			{
			JabberList jl = findJabberList( sGroup );
			if ( jl == null )
				{
				vGroups.addElement( new JabberList( sGroup ) );
				jl = findJabberList( sGroup );
				}
			if ( jl != null )
				jl.addContact( jcPar );
			}
		}

  /**
   * Restarts the walk at this node and returns a copy of its own contacts. It must be called
   * before getNextVector, which depends on the state set here.
   */
  public Vector getFirstVector()
    {
  	jlNext = this;
  	bFirst = true;
    enumGroups = vGroups.elements();
    Vector v = new Vector();
    Enumeration enumContacts = vContacts.elements();
    while ( enumContacts.hasMoreElements() )
			{
      v.addElement( enumContacts.nextElement() );
			}
  	sGroupName = sName;
    return v;
	  }

  public String getGroupName()
    {
  	return sGroupName;
	  }

  public JabberList getGroupList()
    {
  	return jlNext;
	  }
  /**
   * Pre-order: each child's own contacts come first, then its descendants, then the next child.
   * Returns null once every group is done. sGroupName follows the group whose vector was returned
   * last.
   */
  public Vector getNextVector()
    {
  	if (bFirst == true)
			{
  	if (enumGroups.hasMoreElements()==true)
  	    {
  		jlNext = (JabberList) enumGroups.nextElement();
  		// With bFirst false, the next call descends into jlNext instead of taking a new child.
  		bFirst = false;          sGroupName = jlNext.getGroupName();
  		return jlNext.getFirstVector();
  		}
  		else
  	    {
  		return null;
  		}
			}
  	else
			{
  	Vector v2 = jlNext.getNextVector();
  	if (v2 == null )
  	    {
  	    // The current child is exhausted, so move on to its next sibling.
  	    bFirst = true;
  	    return getNextVector();
  	    	}
  	else
  	    {
  	    sGroupName = jlNext.getGroupName();
  	    return v2;
  	    }
  	    }
	  }

	/**
	 * Each level prefixes its lines with its path, e.g. "Friends/" and then "Friends/Work/" for a
	 * child list.
	 */
	public String toString( String sAutoPadding )
		{
		String sReturn = "";
		String sPadding = sAutoPadding  + sName + "/";
		sReturn += sPadding + " start of contacts:\n";
		Enumeration enumMyContacts = vContacts.elements();
		while ( enumMyContacts.hasMoreElements() )
			{
			JabberContact jcTemp = (JabberContact) enumMyContacts.nextElement();
			sReturn += sPadding + jcTemp.sJID + " " + jcTemp.sNick + "\n";
			}
		sReturn += sPadding + " end of contacts\n";

		sReturn += sPadding + " start of Groups:\n";
		Enumeration enumMyGroups = vGroups.elements();
		while ( enumMyGroups.hasMoreElements() )
			{
			JabberList jlTemp = (JabberList) enumMyGroups.nextElement();
			sReturn += jlTemp.toString( sPadding );
			}
		sReturn += sPadding + " end of Groups\n";
		return sReturn;
		}

	public String toString()
		{
		return toString( "" );
		}
	}
