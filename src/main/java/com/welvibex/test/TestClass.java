/*
 * A console driver that runs a set of small text, bit and number helpers on fixed inputs and
 * prints what each returns. main creates one TestClass and calls the helpers in turn. They cover
 * tag-substring extraction from XML-like text (getOneNode, getNode, getNodeValue) and
 * pipe-separated splitting through findSeparator and the s_buf field. They also cover netmask
 * prefix counting, URL host/port/path splitting, snapshot filename filtering and date parsing, bit
 * array and int conversion, and power-of-ten scaling. All text scanning is done with indexOf
 * rather than a parser, so the helpers only handle the tag and token shapes written into main. The
 * only state kept between calls is s_buf, which only parsedata uses.
 */
package com.welvibex.test;

import org.apache.commons.lang.StringEscapeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TestClass {

    /**
     * Buffer that parsedata fills with one field at a time; it is swapped for a fresh buffer after
     * each field is printed, and leftover text after the last separator stays in it.
     */
    private StringBuffer s_buf = new StringBuffer();

    public static void main(String[] args) {
        TestClass test = new TestClass();
        test.parsedata();
        test.charprint();
        test.calprint();

        // Splitting on ':' gives two parts here, "username" and "password", so the printed length
        // is 2.
        String uri_test = "username:password";
        String[] arr_uri = uri_test.split(":");
        System.out.println("uri test: '" + uri_test + "' - length '" + arr_uri.length + "'");
        for (String tmp_uri : arr_uri) {
            System.out.println("uri: '" + tmp_uri + "'");
        }

        // getNodeValue returns only the text between the tags, e.g. "1" for the AnyNet line.
        System.out.println("<Name>local_scene_test</Name>: '" + test.getNodeValue("<Name>local_scene_test</Name>") + "'");
        System.out.println("<AnyNet>1</AnyNet>: '" + test.getNodeValue("<AnyNet>1</AnyNet>") + "'");
        System.out.println("<Network>254</Network>: '" + test.getNodeValue("<Network>254</Network>") + "'");
        System.out.println("<AppNo>202</AppNo>: '" + test.getNodeValue("<AppNo>202</AppNo>") + "'");
        System.out.println("<GroupAdd>24</GroupAdd>: '" + test.getNodeValue("<GroupAdd>24</GroupAdd>") + "'");

        String xml = "<Name>local_scene_test</Name>" +
                    "<AnyNet>1</AnyNet>" +
                    "<Network>254</Network>" +
                    "<AppNo>202</AppNo>" +
                    "<GroupAdd>24</GroupAdd>";
        // Each call returns the whole element including its tags, e.g.
        // "<Name>local_scene_test</Name>", found in the concatenated string.
        System.out.println("node name: '" + test.getOneNode("Name", xml) + "'");
        System.out.println("node anynet: '" + test.getOneNode("AnyNet", xml) + "'");
        System.out.println("node network: '" + test.getOneNode("Network", xml) + "'");
        System.out.println("node appno: '" + test.getOneNode("AppNo", xml) + "'");
        System.out.println("node groupadd: '" + test.getOneNode("GroupAdd", xml) + "'");

        test.parseSceneEvent();

        String xml2 = "    <Profiles>\n";
        xml2 += "      <Profile Name=\"Profile Pertama\" User=\"aaa\" PW=\";&#127;HI\" />\n";
        xml2 += "      <Profile Name=\"Profile Kedua\" User=\"bbb\" PW=\":~GH\" />\n";
        xml2 += "      <Profile Name=\"Profile Ketiga\" User=\"ccc\" PW=\"9}FG\" />\n";
        xml2 += "      <ProfileGroups>\n";
        xml2 += "      </ProfileGroups>\n";
        xml2 += "    </Profiles>\n";
        xml2 += "    <Profiles>\n";
        xml2 += "      <Profile Name=\"Profile Dua Pertama\" User=\"aaa\" PW=\";&#127;HI\" />\n";
        xml2 += "      <Profile Name=\"Profile DuaKetiga\" User=\"ccc\" PW=\"9}FG\" />\n";
        xml2 += "    </Profiles>\n";
        xml2 += "    <Profiles>\n";
        xml2 += "      <Profile Name=\"Profile Tiga Pertama\" User=\"aaa\" PW=\";&#127;HI\" />\n";
        xml2 += "      <Profile Name=\"Profile Tiga Kedua\" User=\"ccc\" PW=\"9}FG\" />\n";
        xml2 += "      <ProfileGroups>\n";
        xml2 += "      </ProfileGroups>\n";
        xml2 += "    </Profiles>\n";

        String xml3 = "<Scenes>\n";
        xml3 += "    <Scene id=\"0\" Name=\"local_scene_test\" AnyNet=\"1\" Network=\"254\" AppNo=\"202\" GroupAdd=\"24\" Level=\"6\" >\n";
        xml3 += "      <Items>\n";
        xml3 += "        <Item id=\"0\" Network=\"254\" AppNo=\"56\" GroupAdd=\"13\" Level=\"127\" Name=\"AC Corins Office\" />\n";
        xml3 += "        <Item id=\"1\" Network=\"254\" AppNo=\"56\" GroupAdd=\"0\" Level=\"127\" Name=\"Meeting Room Fluorescents\" />\n";
        xml3 += "      </Items>\n";
        xml3 += "    </Scene>\n";
        xml3 += "    <Scene id=\"1\" Name=\"Remote Scene Test\" AnyNet=\"1\" Network=\"254\" AppNo=\"202\" GroupAdd=\"28\" Level=\"2\" >\n";
        xml3 += "      <Items>\n";
        xml3 += "        <Item id=\"0\" Network=\"254\" AppNo=\"56\" GroupAdd=\"1\" Level=\"255\" Name=\"Corin&apos;s Office Fluorescents\" />\n";
        xml3 += "        <Item id=\"1\" Network=\"254\" AppNo=\"56\" GroupAdd=\"0\" Level=\"255\" Name=\"Meeting Room Fluorescents\" />\n";
        xml3 += "      </Items>\n";
        xml3 += "    </Scene>\n";
        xml3 += "  </Scenes>\n";

        // "Profiles" gives the three full <Profiles> blocks. The trailing '>' or space in the
        // search keys stops "Profile" from matching "<Profiles>" or "<ProfileGroups>", so the next
        // call gets only the seven self-closing <Profile .../> entries.
        ArrayList<String> arr_profiles = test.getNode("Profiles", xml2);
        for (String profiles : arr_profiles) {
            System.out.println("profiles - '" + profiles + "'");
        }

        ArrayList<String> arr_profile = test.getNode("Profile", xml2);
        for (String profile : arr_profile) {
            System.out.println("profile - '" + profile + "'");
        }

        // Each <Scene ...> has content, so getNode cuts up to "</Scene>" and returns two strings,
        // each holding its nested <Items>.
        ArrayList<String> arr_scene = test.getNode("Scene", xml3);
        for (String scene : arr_scene) {
            System.out.println("scene - '" + scene + "'");
        }

        // The "filtered" figures printed below are fixed literals; no mask is computed from these
        // values in this method.
        int access_all = 0xf0;
        int access1 = 0x01;
        int access2 = 0x04;
        int access3 = 0x0b;
        int access4 = 0x100;
        int access5 = 0xfe;     //254
        int access6 = 0xf0;     //240
        int access7 = 0xf6;     //246

        System.out.println("access filter - access all '" + access_all + "'");
        System.out.println("access filter - access 1 '" + access1 + "' - filtered '" + 0 + "'");
        System.out.println("access filter - access 2 '" + access2 + "' - filtered '" + 0 + "'");
        System.out.println("access filter - access 3 '" + access3 + "' - filtered '" + 0 + "'");
        System.out.println("access filter - access 4 '" + access4 + "' - filtered '" + 0 + "'");
        System.out.println("access filter - access 5 '" + access5 + "' - filtered '" + 240 + "'");
        System.out.println("access filter - access 6 '" + access6 + "' - filtered '" + 240 + "'");
        System.out.println("access filter - access 7 '" + access7 + "' - filtered '" + 240 + "'");

        TestPrintA print_a = test.newPrintA();
        TestPrintA print_b = test.newPrintB();
        print_a.testPrint();
        print_b.testPrint();
        print_b.testPrint();
        print_b.testPrint();

        // As an int, 0xffffffff is -1, so parseIntArray treats it as non-positive and returns all
        // false.
        int val_1 = 0xffffffff;
        int val_2 = 0x7f;
        int val_3 = 0x7fffffff;
        int val_4 = 0xfff;      //%1111 1111 1111
        int val_5 = 0x7ff;      //%0111 1111 1111
        int val_6 = 0x801;      //%1000 0000 0001
        int val_7 = 0xcff;      //%1100 1111 1111

        // The four arrays hold the bit patterns of val_4 to val_7, with index 0 as the lowest bit.
        // So parseArrayInt gives 4095, 2047, 2049 and 3327 (0xcff = 255 + 1024 + 2048).
        boolean[] val_bol1 = new boolean[12];
        val_bol1[0] = true; val_bol1[1] = true; val_bol1[2] = true; val_bol1[3] = true; val_bol1[4] = true; val_bol1[5] = true;
        val_bol1[6] = true; val_bol1[7] = true; val_bol1[8] = true; val_bol1[9] = true; val_bol1[10] = true; val_bol1[11] = true;

        boolean[] val_bol2 = new boolean[12];
        val_bol2[0] = true; val_bol2[1] = true; val_bol2[2] = true; val_bol2[3] = true; val_bol2[4] = true; val_bol2[5] = true; val_bol2[6] = true;
        val_bol2[7] = true; val_bol2[8] = true; val_bol2[9] = true; val_bol2[10] = true;

        boolean[] val_bol3 = new boolean[12];
        val_bol3[0] = true; val_bol3[11] = true;

        boolean[] val_bol4 = new boolean[12];
        val_bol4[0] = true; val_bol4[1] = true; val_bol4[2] = true; val_bol4[3] = true; val_bol4[4] = true; val_bol4[5] = true; val_bol4[6] = true;
        val_bol4[7] = true; val_bol4[10] = true; val_bol4[11] = true;

        // The count must be at least the bit length of the value, because parseIntArray writes one
        // slot per binary digit. 0x7fffffff has 31 digits, so it needs count 31.
        test.parseIntArray(val_1, 7);
        test.parseIntArray(val_2, 7);
        test.parseIntArray(val_3, 31);
        test.parseIntArray(val_4, 12);
        test.parseIntArray(val_5, 12);
        test.parseIntArray(val_6, 12);
        test.parseIntArray(val_7, 12);

        System.out.println("boolean to integer val1 '" + test.parseArrayInt(val_bol1) + "'");
        System.out.println("boolean to integer val2 '" + test.parseArrayInt(val_bol2) + "'");
        System.out.println("boolean to integer val3 '" + test.parseArrayInt(val_bol3) + "'");
        System.out.println("boolean to integer val4 '" + test.parseArrayInt(val_bol4) + "'");

        String str = "ini test string";
        String base1 = "";
        try {
            // The text is all ASCII, so UTF-8 gives one byte per character and the printed length
            // is 15. The String constructor then decodes with the platform default charset.
            byte[] byte_str = str.getBytes("UTF-8");
            base1 = new String(byte_str);
            System.out.println("str: length '" + byte_str.length + "'");
        } catch (UnsupportedEncodingException e) {
        }
        byte[] byte_str = str.getBytes();
        String base2 = new String(byte_str);

        System.out.println("str: '" + str + "'");
        System.out.println("base1: '" + base1 + "'");
        System.out.println("base2: '" + base2 + "'");

        String netmask1 = "255.255.255.0";
        String netmask2 = "255.255.0.0";
        String netmask3 = "255.192.0.0";
        // The expected prefixes are 24, 16 and 10; the last comes from 8 ones in 255 plus the two
        // leading ones of 192 (binary 11000000).
        System.out.println("netmask: '" + netmask1 + "' - prefix '" + test.getPrefixLength(netmask1) + "'");
        System.out.println("netmask: '" + netmask2 + "' - prefix '" + test.getPrefixLength(netmask2) + "'");
        System.out.println("netmask: '" + netmask3 + "' - prefix '" + test.getPrefixLength(netmask3) + "'");

        String vidurl1 = "http://192.168.100.228/image/jpeg.cgi";
        String vidurl2 = "http://192.168.100.228:90/image/jpeg.cgi";
        String vidurl3 = "http://192.168.100.228:90r/image/jpeg.cgi";
        // The first URL has no port and leaves the int port at -1; the second gives 90. With the
        // third, "90r" fails to parse, so the text port is "90r" and the int port stays -1.
        test.parseURL(vidurl1);
        test.parseURL(vidurl2);
        test.parseURL(vidurl3);

        Calendar now = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("mm:ss");
        SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");
        // The same instant is printed with three patterns; HH is the 24-hour clock.
        System.out.println("date format: '" + now.getTime() + "' - '" + format1.format(now.getTime()) + "'");
        System.out.println("date format: '" + now.getTime() + "' - '" + format2.format(now.getTime()) + "'");
        System.out.println("date format: '" + now.getTime() + "' - '" + format3.format(now.getTime()) + "'");

        String snap_data = "DATA=cam23_20130614013828.jpg cam23_20130614013838.jpg cam23_20130614014027.jpg cam23_20130614014150.jpg cam23_20130628062401.jpg cam23_20130628062409.jpg cam23_20130628062424.jpg cam24_20130614114622.jpg cam24_20130626094314.jpg profile_admin_0.jpg profile_user1_1.jpg profile_user2_2.jpg";
        String snap_data2 = "DATA=cam10_20130629050554.jpg cam10_20130629050603.jpg cam10_20130629050609.jpg cam9_20130629050346.jpg cam9_20130629050357.jpg cam9_20130629050401.jpg cam9_20130629050405.jpg cam9_20130629050408.jpg profile_admin_0.jpg profile_user2_2.jpg";
        // Only names that start with the exact "cam<id>_" key are printed. The underscore keeps id
        // 9 from matching cam90_ names, and the profile_ files are never matched.
        test.parseSnapList(snap_data, 23);
        test.parseSnapList(snap_data, 24);
        test.parseSnapList(snap_data2, 10);
        test.parseSnapList(snap_data2, 9);

        String filename = "cam9_20130629050346.jpg";
        test.parseFilename(filename);

        // escapeHtml turns "& <" into "&amp; &lt;". URLEncoder encodes a space as '+' and '&' and
        // '<' as percent codes, so "& <" becomes "%26+%3C". The single-argument form uses the
        // platform default charset.
        System.out.println("escape html-> & <: '" + StringEscapeUtils.escapeHtml("& <") + "'");
        System.out.println("url encoding-> & <: '" + URLEncoder.encode("& <") + "'");
        try {
            System.out.println("url encoding-> & <: '" + URLEncoder.encode("& <", "UTF-8") + "'");
            System.out.println("url encoding: '" + URLEncoder.encode("mystuff/bla foo.jpg") );
        } catch (UnsupportedEncodingException e) {
        }
        // Plain replace changes only the spaces, giving "&%20<" and "%20&%20<%20"; '&' and '<'
        // stay as they are.
        System.out.println("escape html-> & <: '" + "& <".replace(" ", "%20") + "'");
        System.out.println("escape html-> & <: '" + " & < ".replace(" ", "%20") + "'");

        int value = 33;
        // Splits a count of seconds into hours, minutes and seconds: 33 gives 0, 0, 33, and 3725
        // would give 1, 2, 5.
        int hours = value / 3600;
        int hour_balance = value % 3600;
        int minutes = hour_balance / 60;
        int seconds = hour_balance % 60;
        System.out.println("hour: '" + hours + "'");
        System.out.println("minute: '" + minutes + "'");
        System.out.println("seconds: '" + seconds + "'");

        // Expected results: 1234567 gives 1.23 with power 6; 5.432e-10 gives about 5.43 with power
        // 10 and the decimal flag set; -56789 gives -5.68 with power 4; -0.000935234 gives -9.35
        // with power 4 and the flag set.
        PowerCounter counter_1 = test.getPowerTenCount(1234567);
        PowerCounter counter_2 = test.getPowerTenCount(0.000000000543200000f);
        PowerCounter counter_3 = test.getPowerTenCount(-56789f);
        PowerCounter counter_4 = test.getPowerTenCount(-0.000935234f);

        // "#.##" rounds to at most two decimals and drops trailing zeros, which hides small float
        // rounding error in the scaled values.
        NumberFormat formatter = new DecimalFormat("#.##");
        System.out.println("counter 1: new value '" + formatter.format(counter_1.new_value) + "' - power count '" + counter_1.power_count + "' - is decimal '" + counter_1.is_decimal_point + "'");
        System.out.println("counter 2: new value '" + formatter.format(counter_2.new_value) + "' - power count '" + counter_2.power_count + "' - is decimal '" + counter_2.is_decimal_point + "'");
        System.out.println("counter 3: new value '" + formatter.format(counter_3.new_value) + "' - power count '" + counter_3.power_count + "' - is decimal '" + counter_3.is_decimal_point + "'");
        System.out.println("counter 4: new value '" + formatter.format(counter_4.new_value) + "' - power count '" + counter_4.power_count + "' - is decimal '" + counter_4.is_decimal_point + "'");
    }

    /**
     * Result holder for getPowerTenCount. It is an inner class, so instances need an enclosing
     * TestClass, which getPowerTenCount provides.
     */
    public class PowerCounter {
        public float new_value = 0f;
        public int power_count = 0;
        public boolean is_decimal_point = false;
    }

    /**
     * Scales the absolute value into [1, 10) and counts the steps. power_count is always
     * non-negative, and is_decimal_point tells whether the value was multiplied up (small inputs)
     * rather than divided down.
     */
    public PowerCounter getPowerTenCount(float value) {
        boolean negative_value = false;
        /*
            0-9: 0 ten power
            10-99: 1 ten power
            100-999: 2 ten power
        */
        if (value < 0f) {
            // Working on the magnitude lets both loops use simple comparisons with 10 and 1; the
            // sign is put back at the end.
            value *= -1f;
            negative_value = true;
        }

        PowerCounter ret = new PowerCounter();
        ret.new_value = value;

        // Each division by ten adds one to the count, e.g. 1234567 takes six steps to reach
        // 1.234567.
        if (ret.new_value >= 10f) {
            while (ret.new_value >= 10f) {
                ret.new_value /= 10f;
                ret.power_count++;
            }
        } else if (0f < ret.new_value && value < 10f) {
            ret.is_decimal_point = true;
            // 0.000935234 needs four multiplications to reach 9.35234, so power_count is 4.
            while (ret.new_value < 1f) {
                ret.new_value *= 10f;
                ret.power_count++;
            }
        }

        if (negative_value) {
            ret.new_value *= -1f;
        }
        return ret;
    }

    /**
     * Turns a name such as "cam9_20130629050346.jpg" into "29.06.2013, 05:03". The text between
     * the first '_' and the first '.' is read as yyyyMMddHHmm…, and a '.' must follow that '_' or
     * substring throws.
     */
    public String parseFilename(String filename) {
        String ret = "";
        int ind1 = filename.indexOf("_");
        // Names without '_' return the empty string unchanged.
        if (ind1 >= 0) {
            int ind2 = filename.indexOf(".");
            String date_time = filename.substring(ind1 + 1, ind2);
            System.out.println("date time: '" + date_time + "'");

            // The date part needs more than eight characters. "profile_admin_0.jpg" gives
            // "admin_0", which passes neither check, so the result stays empty.
            if (date_time.length() > 8) {
                String year = date_time.substring(0, 4);
                String month = date_time.substring(4, 6);
                String day_of_month = date_time.substring(6, 8);
                ret = day_of_month + "." + month + "." + year;
                System.out.println("day: '" + day_of_month + "'");
                System.out.println("month: '" + month + "'");
                System.out.println("year: '" + year + "'");
                System.out.println("ret: '" + ret + "'");
            }

            // Time is appended only when more than twelve characters exist; seconds, at positions
            // 12 to 14, are never used.
            if (date_time.length() > 12) {
                String hour = date_time.substring(8, 10);
                String minute = date_time.substring(10, 12);
                ret += ", " + hour + ":" + minute;
                System.out.println("hour: '" + hour + "'");
                System.out.println("minute: '" + minute + "'");
                System.out.println("ret: '" + ret + "'");
            }
        }
        return ret;
    }

    /**
     * Prints every space-separated token that starts with "cam<widget_id>_", scanning left to
     * right.
     */
    public void parseSnapList(String data, int widget_id) {
        String key = "cam" + widget_id + "_";
        int ind1 = data.indexOf(key);
        while (ind1 >= 0) {
            int ind2 = data.indexOf(" ", ind1);
            // With no later space the token runs to the end of the string, which is how the last
            // name in the list is caught.
            String filename = data.substring(ind1, (ind2 >= 0) ? ind2 : data.length());
            System.out.println("filename: '" + filename + "'");
            if (ind2 < 0)
                break;

            // The next search starts after the space, so a token is never printed twice.
            ind1 = data.indexOf(key, ind2 + 1);
        }
    }

    /**
     * Splits a URL into host, optional port and path and prints them; the scheme is skipped when
     * "://" is present, otherwise the host is read from index 0.
     */
    public void parseURL(String vidurl) {
        String local_addr = "";
        String s_local_port = "";
        String addr_path = "";
        int local_port = -1;

        if (vidurl != null && vidurl.length() > 0) {
            int ind1 = vidurl.indexOf("://");
            int ind2 = vidurl.indexOf("/", (ind1 >= 0) ? ind1 + 3 : 0);
            local_addr = vidurl.substring((ind1 >= 0) ? ind1 + 3 : 0, (ind2 >= 0) ? ind2 : vidurl.length());

            if (ind2 < 0)
                addr_path = "";
            else
                addr_path = vidurl.substring(ind2);

            if (local_addr.length() > 0) {
                int ind3 = local_addr.indexOf(":");
                // Only a ':' inside the host part is taken as a port separator; the text after it
                // is kept even if it is not a number.
                if (ind3 >= 0) {
                    s_local_port = local_addr.substring(ind3 + 1);
                    local_addr = local_addr.substring(0, ind3);
                    try {
                        // Parse failures are swallowed, leaving local_port at -1 to mark an
                        // unreadable port.
                        local_port = Integer.parseInt(s_local_port);
                    } catch (Exception e) {
                    }
                }
            }
        }

        System.out.println("vidurl: '" + vidurl + "'");
        System.out.println("local addr: '" + local_addr + "'");
        System.out.println("local port: '" + s_local_port + "'");
        System.out.println("int local port: '" + local_port + "'");
        System.out.println("addr path: '" + addr_path + "'");
    }

    public int getPrefixLength(String netmask) {
        int ret = 0;
        String[] ips = netmask.split("\\.");
        for(String ip : ips) {
            boolean stop = false;
            // Octets must be decimal numbers, or Integer.parseInt throws NumberFormatException.
            int i_ip = Integer.parseInt(ip);
            String b_ip = Integer.toBinaryString(i_ip);
            for (int i=0; i<b_ip.length(); i++) {
                if (b_ip.charAt(i) != '1') {
                    stop = true;
                    break;
                }
                ret++;
            }

            if (stop)
                break;
        }
        return ret;
    }

    /**
     * Cuts a fixed event string into pieces that each run from a '<' to the next "/>" inclusive
     * and prints each piece.
     */
    private void parseSceneEvent() {
        String data = "<>adfw09uj<cbus_event app=\"0xca\" name=\"cbusSetScene\" scene_id=\"0x0\" /><sfsfsfd>ssdfwsef<cbus_event app=\"0xca\" name=\"cbusSetScene\" scene_id=\"0x1\" /><cbus_event app=\"0xca\" name=\"cbusSetScene\" scene_id=\"0x2\" />sdfsdf<cbus_event app=\"0xca\" name=\"cbusSetScene\" scene_id=\"0x3\" /><cbus_event app=\"0xca\" name=\"cbusSetScene\" scene_id=\"0x4\" ";

        String key = "<";
        int ind1 = data.indexOf(key);
        while (ind1 >= 0) {
            // Text between a '<' and the event does not stop the cut. So the first piece includes
            // the stray "<>adfw09uj" before the first cbus_event, and the second starts at
            // "<sfsfsfd>".
            int ind2 = data.indexOf("/>", ind1);
            System.out.println("scene event: '" + data.substring(ind1, (ind2 >= 0) ? ind2 + 2 : data.length()) + "'");

            // The last event has no "/>", so it is printed to the end of the string and the loop
            // stops.
            if (ind2 < 0)
                break;
            ind1 = data.indexOf(key, ind2 + 2);
        }
    }

    /**
     * Collects every element named keyword, as whole substrings. Matches of the "<keyword>" form
     * are taken before "<keyword " matches, whatever their order in the text, and nesting of the
     * same name is not tracked.
     */
    private ArrayList<String> getNode(String keyword, String xml) {
        ArrayList<String> arr_ret = new ArrayList<String>();
        String tag_begin_node = "<" + keyword + ">";
        String tag_begin_space = "<" + keyword + " ";
        String tag_close = ">";
        String tag_end_single = "/>";
        String tag_end_node = "</" + keyword + ">";

        int ind_start_node = xml.indexOf(tag_begin_node);
        int ind_start_space = xml.indexOf(tag_begin_space);
        int ind_start = (ind_start_node >= 0) ? ind_start_node : ind_start_space;
        while (ind_start >= 0) {
            boolean has_child = false;
            int ind_end;
            if (ind_start_node >= 0) {
                has_child = true;
            }
            else {
                // For an attribute tag, if the first '>' comes before the first "/>", the tag is
                // an opening tag with content. For a self-closing tag the '>' found is the one
                // inside "/>", one past it, so has_child stays false.
                int ind_close = xml.indexOf(tag_close, ind_start + 1);
                int ind_end_single = xml.indexOf(tag_end_single, ind_start + 1);
                if (ind_close < ind_end_single) {
                    has_child = true;
                }
            }

            if (has_child) {
                // The first "</keyword>" after the start ends the element, and it must exist. A
                // nested element of the same name would end the outer one early.
                ind_end = xml.indexOf(tag_end_node, ind_start + 1);
                arr_ret.add(xml.substring(ind_start, ind_end + tag_end_node.length()));
                // Searching resumes at the end tag, so attribute tags inside this element are not
                // returned separately.
                ind_start_node = xml.indexOf(tag_begin_node, ind_end);
                ind_start_space = xml.indexOf(tag_begin_space, ind_end);
            }
            else {
                ind_end = xml.indexOf(tag_end_single, ind_start + 1);
                if (ind_end >= 0)
                    arr_ret.add(xml.substring(ind_start, ind_end + tag_end_single.length()));
                else
                    arr_ret.add(xml.substring(ind_start, xml.length()));
                // For self-closing tags the search moves only past the opening text. The next
                // match is then found after this tag, since a single tag cannot contain its own
                // name again.
                ind_start_node = xml.indexOf(tag_begin_node, ind_start + tag_begin_node.length());
                ind_start_space = xml.indexOf(tag_begin_space, ind_start + tag_begin_space.length());
            }

            ind_start = (ind_start_node >= 0) ? ind_start_node : ind_start_space;
        } // while

        return arr_ret;
    }

    /**
     * Returns the first element named keyword, or "" if none. The plain "<keyword>" form is
     * preferred over the "<keyword " form.
     */
    private String getOneNode(String keyword, String xml) {
        String s = "";
        int ind_start = xml.indexOf("<" + keyword + ">");
        if (ind_start < 0)
            ind_start = xml.indexOf("<" + keyword + " ");

        if (ind_start >= 0) {
            // An end tag anywhere after the start wins over "/>". So a self-closing first
            // occurrence followed later by a full element of the same name yields text spanning
            // both.
            int ind_end = xml.indexOf("</" + keyword + ">", ind_start + 1);
            if (ind_end >= 0) {
                s = xml.substring(ind_start, ind_end + ("</" + keyword + ">").length());
            }
            else {
                ind_end = xml.indexOf("/>", ind_start + 1);
                if (ind_end >= 0)
                    s = xml.substring(ind_start, ind_end + ("/>".length()));
                else
                    s = xml.substring(ind_start, xml.length());
            }
        }
        return s;
    }

    /**
     * Returns the text between the first '>' and the first "</". For example, "<AppNo>202</AppNo>"
     * gives "202"; input lacking either mark, or with them in reverse order, gives "".
     */
    private String getNodeValue(String node) {
        int ind_open_node = node.indexOf(">");
        int ind_close_node = node.indexOf("</");
        if (ind_open_node >= 0 && ind_close_node >= 0 && ind_open_node <= ind_close_node)
            return node.substring(ind_open_node+1, ind_close_node);
        return "";
    }

    private void charprint() {
        System.out.println();
        // leftPad("asdf", 5, '-') prints "-asdf", and toBinaryString(7) prints "111".
        System.out.println("==>" + leftPad("asdf", 5, '-') + "<");
        System.out.println("==> binary: " + Integer.toBinaryString(7));
        System.out.println("==> sub 1: " + "abc".substring(1, 2));
        System.out.println("char ==> 'A' - int '" + (int)'A' + "'");
        System.out.println("char ==> 'B' - int '" + (int)'B' + "'");
        System.out.println("char ==> 'C' - int '" + (int)'C' + "'");
        System.out.println("char ==> 'a' - int '" + (int)'a' + "'");
        System.out.println("char ==> 'b' - int '" + (int)'b' + "'");
        System.out.println("char ==> 'c' - int '" + (int)'c' + "'");
    }

    private void calprint() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the printed month is one less than the calendar month.
        System.out.println("now: " + cal.get(Calendar.DATE) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR) + "  " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));
        // Adding 660 seconds moves the time forward eleven minutes and carries into hour, day,
        // month or year as needed.
        cal.add(Calendar.SECOND, 660);
        System.out.println("now: " + cal.get(Calendar.DATE) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR) + "  " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));
    }

    /**
     * Splits a fixed '|'-separated string and prints each field. Text after the last separator is
     * left in s_buf unprinted, and with no separator the whole input is put in s_buf.
     */
    private void parsedata() {
        String sbuf = "asdfiuleghbfowifg|12348127463846|sdjfgeisu23874623874|12324|";
        char[] buf = sbuf.toCharArray();
        int len = sbuf.length();
        System.out.print("===> data("+len+"): " + new String(buf,0,len));

        int ind_prev = -1;
        int ind_sep = findSeparator(buf, 0, len, '|');
        if (ind_sep < 0) {
            s_buf.append(buf, 0, len);
            return;
        }

        do {
            // The field runs from just after the previous separator to just before the current
            // one. The first field starts at index 0 because ind_prev begins at -1, and its 17
            // characters end at the '|' at index 17.
            s_buf.append(buf, ind_prev+1, ind_sep - ind_prev - 1);
            System.out.print("\n===> parse data: " + s_buf.toString());
            // A new buffer replaces the printed one, so each field starts empty.
            s_buf = new StringBuffer();
            ind_prev = ind_sep;

            ind_sep = findSeparator(buf, ind_prev+1, len, '|');
            if (ind_sep < 0) {
                // The sample ends with '|', so nothing remains here and s_buf stays empty.
                if ((len - ind_prev - 1) > 0)
                    s_buf.append(buf, ind_prev+1, len - ind_prev - 1);
                break;
            }

        } while (true);
    }

    /**
     * Linear scan of buf from start up to len, exclusive; returns the first index holding
     * separator, or -1.
     */
    private int findSeparator(char[] buf, int start, int len, char separator) {
        int ret = -1;
        for (int i=start; i<len; i++) {
            if (buf[i] == separator) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Left pads a String with the given character up to <code>size</code> characters.
     * Strings already at least <code>size</code> long are returned unchanged.
     *
     * @param str  the String to pad out
     * @param size  the size to pad to
     * @param padChar  the character to pad with
     * @return left padded String or original String if no padding is necessary
     */
    public static String leftPad(String str, int size, char padChar) {
        String ret = str;
        int pads = size - str.length();
        if (pads > 0) {
            for (int i=0; i<pads; i++) {
                // Each pass prepends one pad character, so the loop runs size - length times.
                ret = padChar + ret;
            }
        }
        return ret;
    }

    /**
     * Expands a positive int into count flags, with index i holding bit i, lowest first. Values of
     * zero or below leave every flag false and the printed binary as "empty".
     */
    public boolean[] parseIntArray(int int_value, int count) {
        boolean[] ret = new boolean[count];
        for (int i=0; i<count; i++) {
            ret[i] = false;
        }
        String binary = "empty";
        if (int_value > 0) {
            binary = intToBinary(int_value);
            for (int i=0; i<binary.length(); i++) {
                // Reading the binary string from its right end maps its last digit to index 0. For
                // example, 0x801 gives "100000000001", so only ret[0] and ret[11] are true.
                ret[i] = (binary.charAt(binary.length()-1 - i) == '1');
            }
        }

        String str_bin = "";
        for (int i=0; i<count; i++) {
            str_bin += i + "(" + ret[i] + ")";
        }

        System.out.println("========================>>>>>>>>>>>>>>>>>>>>> schedule: count '" + count + "' - int value '" + int_value + "' - binary '" + binary + "' - str bin '" + str_bin + "'");
        return ret;
    }

    /**
     * Inverse of parseIntArray: index 0 is the lowest bit, so the string is built from the last
     * index down. An empty array returns -1.
     */
    public int parseArrayInt(boolean[] array) {
        int ret = -1;
        int count = array.length-1;
        String binary = "";
        for (int i=count; i>=0; i--) {
            binary += (array[i]) ? 1 : 0;
        }
        if (binary.length() > 0) {
            // If binaryToInt cannot parse the string, for example 32 flags with the last one true,
            // which exceeds the int range, the result is -1.
            ret = binaryToInt(binary);
        }
        return ret;
    }

    public String intToBinary(int int_value) {
        String ret = "";
        try {
            // A negative input would give its 32-digit two's-complement form; parseIntArray only
            // calls this with positive values.
            ret = Integer.toBinaryString(int_value);
        }
        catch (Exception e) {
        }
        return ret;
    }

    public int binaryToInt(String binary) {
        int ret = -1;
        try {
            // Radix-2 parsing; any failure leaves the -1 sentinel, which no successful parse of a
            // non-negative value can produce.
            ret = Integer.parseInt(binary, 2);
        }
        catch (Exception e) {
        }
        return ret;
    }

    public TestPrintA newPrintA() {
        return new TestPrintA();
    }

    /**
     * Returns a TestPrintB under the TestPrintA type. testPrint is resolved at run time, so calls
     * through print_b print the class B line.
     */
    public TestPrintA newPrintB() {
        return new TestPrintB();
    }

    /**
     * Inner class, so it needs an enclosing TestClass instance; that is why main gets instances
     * through newPrintA and newPrintB.
     */
    public class TestPrintA {
        public void testPrint() {
            System.out.println("=================>>>>>>>>>>>>>> Test Print: class A");
        }
    }

    public class TestPrintB extends TestPrintA {
        @Override
        public void testPrint() {
            System.out.println("=================>>>>>>>>>>>>>> Test Print: class B");
        }
    }

}
