package jabber.llama.mordax;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * The one-argument update always forwards an empty second argument.
 */
public abstract class MordaxGUI
	{
	//Update function, merely a redirector
	public void update( String s )
		{ update( s, "" ); }

	//The real update function
	public abstract void update( String s, String t );

	/**
	 * Any exception, including a missing resource, yields null.
	 */
	public static Image getLocalImage( String s )
		{
			try
			{
				return Image.createImage(s);
			}
			catch( Exception ioe )
			{
				return null;
			}
		}

	//Reads the stream up to its end; the buffer grows with the data received
	private static byte[] readAll( InputStream is ) throws IOException
		{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte buffer[] = new byte[ 512 ];
		int iRead;
		while ( ( iRead = is.read( buffer ) ) != -1 )
			baos.write( buffer, 0, iRead );
		return baos.toByteArray();
		}


   //Gets a string from the web
	protected static String getString( String urlString )
		{
		InputStream is = null;
		HttpConnection hc = null;
		try
			{
			hc = (HttpConnection)Connector.open( urlString );
			if ( hc.getResponseCode() == HttpConnection.HTTP_OK )
				{
            int iLength = ( int ) hc.getLength();

            // -1 means the server sent no length; the stream is then read to its end.
            if ( iLength != 0 )
					{
					is = hc.openInputStream();

					byte byteList[] = readAll( is );
					System.out.println("String loaded");
					is.close();
                                        hc.close();
					// Bytes are decoded with the platform default encoding.
					return new String( byteList );
            	}
				}
			else
 				{
				System.out.println("Error getting String");
				hc.close();
                }
			}
		catch ( IOException ioe )
			{
			System.out.println("IO Error");
			try
				{
            hc.close();
			is.close();
				}
			catch( Exception e )
				{
				}
			return null;
			}
		return null;
		}

		protected static void makeSound(Display display )
		{
		AlertType.ALARM.playSound( display );
		}




   //Read a png from the net
   protected static Image getImage(String urlString)
     {
     System.out.println("getImage");
     InputStream is = null;
     HttpConnection hc = null;
     Image resultImage = null;
     try
       {
       hc = (HttpConnection)Connector.open(urlString);
       if (hc.getResponseCode() == HttpConnection.HTTP_OK)
         {
         int iLength = (int) hc.getLength();
	 System.out.println(iLength);	
	 if (iLength != 0)
	   {
	   is = hc.openInputStream();
 	   byte byteList[] = readAll(is);
	   System.out.println("Image loaded");
	   is.close();
           hc.close();
	   resultImage = Image.createImage(byteList, 0, byteList.length);
	   }
        }
      else
        {
          System.out.println("Error getting png");
          hc.close();
        }
      }
    // Data that is no image makes createImage throw, and is a failure too.
    catch (Exception ioe)
      {
      System.out.println("IO Error");
      resultImage = null;
      try
        {
        hc.close();
        is.close();
	}
      catch (Exception e)
	{
	}
      return null;
      }
    return resultImage;
  }
	}
