/*
 * String-search helpers that read values out of loosely structured text: quoted properties, pipe-
 * and comma-separated lists, XML-like elements and their attributes. There are also hex, binary
 * and int conversions and left padding. No XML parser is used; tags, quotes and separators are
 * found with indexOf. Missing or unparsable values mostly give a fallback such as 0, -1, null, "",
 * an empty array or a caller default, but hexToInt throws instead.
 */
package com.valtazo.android.util;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.ArrayList;

public class ParserUtil {

	/**
	 * The key is matched as a plain substring, and the value is the text between the next two
	 * double quotes after it. For example, name="a" id="7" with key id gives 7. The result is null
	 * when the key or either quote is missing.
	 */
	public static String getPropValue(String data, String key) {
		String ret = null;

		int indkey = data.indexOf(key);
		if(indkey >= 0) {
			int indquo1 = data.indexOf("\"", indkey + 1);
			int indquo2 = data.indexOf("\"", indquo1 + 1);

			if((indquo1 >= 0) && (indquo2 >= 0) && (indquo2 > indquo1)) {
				ret = data.substring(indquo1+1, indquo2);
			}
		}

		return ret;
	}

	/**
	 * A missing key and non-integer text both give 0, so neither can be told apart from a real
	 * zero.
	 */
	public static int getPropIntValue(String data, String key) {
		String tmp = getPropValue(data, key);
		int i_tmp = 0;

		try {i_tmp = Integer.parseInt(tmp);} catch(Exception ex) {}

		return i_tmp;
	}

	public static float getPropFloatValue(String data, String key) {
		String tmp = getPropValue(data, key);
		float f_tmp = 0;

		try {f_tmp = Float.parseFloat(tmp);} catch(Exception ex) {}

		return f_tmp;
	}

	/**
	 * Reads label|value pairs and appends them to the given lists without clearing them. For
	 * example, a|1|b|x|c gives labels a, b, c and values 1, 0, 0, because a value that is
	 * unparsable or missing becomes 0.
	 */
	public static void parseLabelValueArray(String array_string, ArrayList<String> arr_label, ArrayList<Integer> arr_value) {
		if(array_string == null || array_string.length() <= 0)
			return;

		String[] arr_sources = array_string.split("\\|");
		int sources_count = arr_sources.length;

		// remove last element if the element is empty
		if(sources_count > 0 && arr_sources[sources_count-1].length() <= 0)
			sources_count--;

		for(int i=0; i<sources_count; i+=2) {
			int level = 0;

			if(i+1 < sources_count)
				try {level = Integer.parseInt(arr_sources[i+1]);} catch(Exception ex) {}

			arr_label.add(arr_sources[i]);
			arr_value.add(level);
		}
	}

	public static float[] parseFloatArray(String array_string, int arr_count) {
		return parseFloatArray(array_string, arr_count, 1);
	}

	/**
	 * Uses only the first arr_count comma-separated entries, each divided by divide_by. For
	 * example, 10,20,30 with count 2 and divisor 10 gives [1.0, 2.0]. Fewer entries than arr_count
	 * gives an empty array, a bad entry becomes 0, and a divisor of 0 gives Infinity or NaN.
	 */
	public static float[] parseFloatArray(String array_string, int arr_count, int divide_by) {
		if(array_string == null || array_string.length() <= 0)
			return new float[0];

		String[] arr_value = array_string.split(",");
		if(arr_value.length >= arr_count) {
			float[] f = new float[arr_count];

			for(int i=0; i<arr_count; i++) {
				try {f[i] = Float.parseFloat(arr_value[i])/divide_by;} catch(Exception ex) {f[i] = 0;}
			}

			return f;
		}

		return new float[0];
	}

	/**
	 * Collects each element named keyword as text. An element runs from its opening tag through
	 * the first following </keyword>, or through /> for a childless tag with attributes. At each
	 * step the bare <keyword> form is taken before the attribute form.
	 */
	public static ArrayList<String> getNode(String keyword, String xml) {
		ArrayList<String> arr_ret = new ArrayList<String>();

		String tag_begin_node = "<" + keyword + ">"; // <tag>
		String tag_begin_space = "<" + keyword + " "; // <tag va1="abc"
		String tag_close = ">";     // >
		String tag_end_single = "/>"; // <tag/>
		String tag_end_node = "</" + keyword + ">"; // </tag>
		boolean has_child = true;

		int ind_start_node = xml.indexOf(tag_begin_node);
		int ind_start_space = xml.indexOf(tag_begin_space);
		int ind_close = -1;
		int ind_end_single = -1;
		int ind_start = (ind_start_node >= 0)? ind_start_node : ind_start_space;
		int ind_end = -1;

		while(ind_start >= 0) {
			// checking if tag begin with <tag> or <tag_variable
			if(ind_start_node >= 0) {
				has_child = true;
			} else {
				// A tag with attributes is childless only when the first > after its start is the
				// one in />. For example, <a x="1"/> is childless, while <a x="1">t</a> has
				// children.
				ind_close = xml.indexOf(tag_close, ind_start + 1);
				ind_end_single = xml.indexOf(tag_end_single, ind_start + 1);

				// When no "/>" follows, the tag has children.
				if(ind_end_single < 0 || ind_close < ind_end_single)
					has_child = true;
				else
					has_child = false;
			}

			// if tag has child
			if(has_child == true) {
				ind_end = xml.indexOf(tag_end_node, ind_start + 1);

				if(ind_end >= 0) {
					arr_ret.add(xml.substring(ind_start, ind_end + tag_end_node.length()));
				} else {
					// With no closing tag the rest of the input becomes the node.
					ind_end = xml.length();
					arr_ret.add(xml.substring(ind_start, ind_end));
				}

				// Searching resumes at the closing tag, or at the end of input when there is none,
				// which ends the loop.
				ind_start_node = xml.indexOf(tag_begin_node, ind_end);
				ind_start_space = xml.indexOf(tag_begin_space, ind_end);
			}

			// if tag doesn't have child
			else {
				ind_end = xml.indexOf(tag_end_single, ind_start + 1);

				if(ind_end >= 0) {
					arr_ret.add(xml.substring(ind_start, ind_end + tag_end_single.length()));
				} else {
					arr_ret.add(xml.substring(ind_start, xml.length()));
				}

				ind_start_node = xml.indexOf(tag_begin_node, ind_start + tag_begin_node.length());
				ind_start_space = xml.indexOf(tag_begin_space, ind_start + tag_begin_space.length());
			}

			ind_start = (ind_start_node >= 0)? ind_start_node : ind_start_space;
		}

		return arr_ret;
	}

	/**
	 * Returns the first element, preferring the bare <keyword> form. It ends at the next
	 * </keyword>, else at the next />, else at the end of input. The result is "" when neither
	 * opening form occurs.
	 */
	public static String getOneNode(String keyword, String xml) {
		String s = "";
		int ind_start = xml.indexOf("<" + keyword + ">");
		int ind_end = -1;

		if(ind_start < 0)
			ind_start = xml.indexOf("<" + keyword + " ");

		if(ind_start >= 0) {
			ind_end = xml.indexOf("</" + keyword + ">", ind_start+1);
			if(ind_end >= 0) {
				s = xml.substring(ind_start, ind_end + ("</" + keyword + ">").length());
			} else {
				ind_end = xml.indexOf("/>", ind_start+1);
				if(ind_end >= 0) {
					s = xml.substring(ind_start, ind_end + "/>".length());
				} else {
					s = xml.substring(ind_start, xml.length());
				}
			}
		}

		return s;
	}

	/**
	 * A missing tag gives "" from getNodeData, which fails to parse, so the result is 0.
	 */
	public static float getNodeDataFloat(String keyword, String xml) {
		String tmp = getNodeData(keyword, xml);
		float f_tmp = 0;

		try {f_tmp = Float.parseFloat(tmp);} catch(Exception ex) {}

		return f_tmp;
	}

	public static int getNodeDataInt(String keyword, String xml) {
		String tmp = getNodeData(keyword, xml);
		int i_tmp = 0;

		try {i_tmp = Integer.parseInt(tmp);} catch(Exception ex) {}

		return i_tmp;
	}

	/**
	 * Only a bare <tag> is matched, and entities are unescaped, e.g. "<v>a&amp;b</v>" gives "a&b";
	 * if the tag is absent the result is "".
	 */
	public static String getNodeData(String keyword, String xml) {
		String s = "";

		int ind_start = xml.indexOf("<" + keyword + ">");
		int ind_end = -1;

		if(ind_start >= 0) {
			ind_end = xml.indexOf("</" + keyword + ">", ind_start+1);
			if(ind_end >= 0 && ind_end > ind_start) {
				s = xml.substring(ind_start + ("<" + keyword + ">").length(), ind_end);

				if(s != null && s.length() > 0)
					s = StringEscapeUtils.unescapeXml(s);
			}
		}
		return s;
	}

	/**
	 * Returns each attribute of the opening tag as raw key="value" text. For example, <a x="1"
	 * y="2"/> gives x="1" and y="2". The loop stops once no = follows the current space.
	 */
	public static ArrayList<String> getAttribute(String node) {
		int i = 0;
		int j = 0;
		ArrayList<String> ret = new ArrayList<String>();

		int ind_endattr = node.indexOf(">");
		if(ind_endattr >= 0)
			node = node.substring(0, ind_endattr);

		i = node.indexOf(" ");
		while(i >= 0) {
			j = -1;

			int ind_equal = node.indexOf("=", i);
			if(ind_equal >= 0) {
				int ind_dquote = node.indexOf("\"", ind_equal);
				if(ind_dquote >= 0)
					ind_dquote = node.indexOf("\"", ind_dquote+1);
				else
					ind_dquote = ind_equal;

				j = node.indexOf(" ", ind_dquote);
				if(j < 0) {
					// close tag
					j = node.indexOf("/>", ind_dquote);
					if(j < 0) {
						j = node.indexOf(">", ind_dquote);
						// Reached for the last attribute, because the tag was cut at its first >.
						// A trailing / from a self-closing tag is left out.
						if(j < 0)
							j = node.endsWith("/")? node.length()-1 : node.length();
					}
				}

				if(ind_equal >= 0) {
					ret.add(node.substring(i+1, j));
				}
			}

			i = j;
		}

		return ret;
	}

	/**
	 * Returns -1 when the attribute is missing or not a number. The three-argument forms return
	 * the caller's default instead.
	 */
	public static float getAttributeFloatValue(String node, String key) {
		float ret = -1;
		String str_val = getAttributeValue(node, key);

		try { ret = Float.parseFloat(str_val); } catch(Exception ex) {}

		return ret;
	}

	public static int getAttributeIntValue(String node, String key) {
		int ret = -1;
		String str_val = getAttributeValue(node, key);

		try { ret = Integer.parseInt(str_val); } catch(Exception ex) {}

		return ret;
	}

	public static float getAttributeFloatValue(String node, String key, float default_value) {
		String str_val = getAttributeValue(node, key);
		float ret;
		try { ret = Float.parseFloat(str_val); } catch(Exception ex) {ret = default_value;}
		return ret;
	}

	public static int getAttributeIntValue(String node, String key, int default_value) {
		String str_val = getAttributeValue(node, key);
		int ret;
		try { ret = Integer.parseInt(str_val); } catch(Exception ex) {ret = default_value;}
		return ret;
	}

	/**
	 * Searches only the opening tag, up to its first >. It needs a space before the key and =
	 * right after it. For example, <a id="7"> with key id gives 7, while id = "7" is not matched
	 * and gives null.
	 */
	public static String getAttributeValue(String node, String key) {
		int ind_endattr = node.indexOf(">");
		if(ind_endattr >= 0)
			node = node.substring(0, ind_endattr);

		String ret = null;
		int indkey = node.indexOf(" " + key + "=");
		if(indkey >= 0) {
			int indquo1 = node.indexOf("\"", indkey + 1);
			int indquo2 = node.indexOf("\"", indquo1 + 1);

			if((indquo1 >= 0) && (indquo2 >= 0)) {
				ret = node.substring(indquo1+1, indquo2);
			}
		}

		return ret;
	}

	/**
	 * Parses the digits after the first lowercase 0x, or the whole string when there is none, so
	 * 0xff and ff both give 255. It throws NumberFormatException on bad input or on values above
	 * 7fffffff.
	 */
	public static int hexToInt(String hex) {
		int ret;
		int ind_x = hex.indexOf("0x");
		if(ind_x < 0)
			ret = Integer.parseInt(hex, 16);
		else
			ret = Integer.parseInt(hex.substring(ind_x+2), 16);
		return ret;
	}

	public static String intToHex(int integer) {
		String ret = "";
		try {ret = "0x" + Integer.toHexString(integer);} catch(Exception ex) {}
		return ret;
	}

	public static String hexToBinary(String hex) {
		String ret = "";
		try {ret = Integer.toBinaryString(hexToInt(hex));} catch(Exception ex) {}
		return ret;
	}

	public static String binaryToHex(String binary) {
		String ret = "";
		try {ret = "0x" + Integer.toHexString(Integer.parseInt(binary, 2));} catch(Exception ex) {}
		return ret;
	}

	public static String intToBinary(int int_value) {
		String ret = "";
		try {ret = Integer.toBinaryString(int_value);} catch(Exception ex) {}
		return ret;
	}

	/**
	 * Returns -1 on failure, including 32-digit strings that start with 1, since these exceed the
	 * signed int range.
	 */
	public static int binaryToInt(String binary) {
		int ret = -1;
		try {ret = Integer.parseInt(binary, 2);} catch(Exception ex) {}
		return ret;
	}

	/**
	 * Prepends padChar until the length reaches size, e.g. "101" with size 8 and '0' gives
	 * 00000101. A longer string is returned unchanged and never cut.
	 */
	public static String padLeft(String str, int size, char padChar) {
		String ret = str;
		int pads = size - str.length();
		if(pads > 0) {
			for (int i=0; i<pads; i++) {
				ret = padChar + ret;
			}
		}
		return ret;
	}

}
