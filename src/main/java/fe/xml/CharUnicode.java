/*
 * Escapes characters as decimal numeric character references such as "&#241;". getTextEncoded
 * escapes non-ASCII characters and apostrophes only between double quotes, tracking quotes in a
 * flag kept on the instance across calls. getTextEncoded2 escapes them everywhere. isCharsetOk
 * decodes bytes with a charset, escapes the text and rejects it when two three-digit references
 * sit side by side.
 */
package fe.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***************************
 * 
 * Caracteres UNICODE
 * 
 */

public class CharUnicode 
{
  /**
   * Flips at each '"'; an odd number of quotes in one call leaves it set, so the next call on the
   * same instance starts inside quotes.
   */
  private boolean comilla=false;
  
	public static void main(String args[]) throws Exception
	{
		CharUnicode c=new CharUnicode();
		String xml="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
				   "<Comprobante nombre=\"Mar\u00eda L\u00f3pez Ram\u00edrez\" dir=\"CALLE DEL PE\u00d1\u00d3N's  # 42\">\r\n" +
				   "</Comprobante>";
		System.out.println(c.getTextEncoded(xml));
	}
	
	public static String getTextEncoded2(String text)
	{
	  String temp=null;
	  if(text!=null)
	  {
	  	StringBuilder sb=new StringBuilder();
	  	char[] ch=text.toCharArray();
	  	for(int i=0;i<text.length();i++)sb.append(convertTEXTtoHTML2(ch[i]));
	  	temp=sb.toString();
	  }
	  return temp;
	}
	
	public String getTextEncoded(String text)
	{
	  String temp=null;
	  if(text!=null)
	  {
	  	StringBuilder sb=new StringBuilder();
	  	char[] ch=text.toCharArray();
	  	for(int i=0;i<text.length();i++)sb.append(convertTEXTtoHTML(ch[i]));
	  	temp=sb.toString();
	  }
	  return temp;
	}
	
	// Solo codifica los caracteres que quedan entre comillas dobles
	private String convertTEXTtoHTML(char value)
	{
  	String temp=null;
  	// Character.hashCode is the UTF-16 code unit, so a character outside the BMP becomes two
  	// surrogate references.
  	int bint=new Character(value).hashCode();
  	// The quote itself is ASCII, so both the opening and closing quote are copied unchanged.
  	if(bint==34)comilla=!comilla;
  	if(!comilla)temp=new String(new char[]{value});
  	else
  	{
  	  // Apostrophe (39) is always encoded inside quotes. For example 'ñ' (241) becomes "&#241;".
  	  if(bint<128 && bint!=39)temp=new String(new char[]{value});
  	  else temp="&#"+bint+";";
  	}
  	return temp;
	}
	
	private static String convertTEXTtoHTML2(char value)
	{
  	String temp=null;
  	int bint=new Character(value).hashCode();
    // Ignores quotes: 'é' becomes "&#233;" anywhere in the text.
    if(bint<128 && bint!=39)temp = new String(new char[]{value});
    else temp = "&#"+bint+";";
  	return temp;
	}
	
	public boolean isCharsetOk(byte []b,String charset)
	{
	  boolean is=false;            
	  try
	  {
	    String str=new CharUnicode().getTextEncoded(new String(b,charset));
	    // Matches pairs like "&#195;&#177;"; a lone "&#241;" does not match. A decoding failure
	    // prints the trace and returns false.
	    Matcher mat = Pattern.compile("(&#([0-9]){3}+;){2}+").matcher(str);
	    is=!mat.find();
	  }catch(Exception ex)
	  {
	    ex.printStackTrace(System.out);
	  }
	  return is;
	}
}
