/*
 * Models a security panel widget: a 12-key keypad, up to four arm buttons, fixed alarm status
 * entries and one entry per configured zone, plus the arm text and alert counts shown on the
 * panel. Button clicks reach the Security module with this panel's network number, either as
 * emulated keypad input or as an arm request. Incoming changes are written into the public fields
 * and SecurityStatus objects. The update methods then recount or set the text and notify the
 * WAPSecurity callback, so fragments reading these same objects can redraw.
 */
package com.valtazo.android.widget.securitypanel;

import com.valtazo.android.R;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.Security;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.util.ParserUtil;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public class AbsDSSecurity implements IWidget {
  private int id = 0;
  private String label = "";
  private int profiles = WiserDaemon.default_profiles_access;

  /**
   * Arm status texts indexed by arm id. Slots 0, 1 to 3 and 11 are filled during construction, and
   * the rest stay null.
   */
  protected String[] arr_armcode = new String[12];
  
  public SecurityButtonKeypad[] arr_keypads = new SecurityButtonKeypad[12];
  public SecurityButtonArm[] arr_arms = new SecurityButtonArm[4];
  
  public ArrayList<SecurityStatus> arr_zone = new ArrayList<SecurityStatus>();
  public ArrayList<SecurityStatus> arr_status = new ArrayList<SecurityStatus>();
  
  public String arm_status = "";
  public int alertcount_status = 0;
  public int alertcount_zone = 0;
  
  private int network;
  private Security security;
  
  public final WAPSecurity callback;
  
  /**
   * arr_zonelabel must hold at least as many entries as arr_zoneid. Zone i pairs arr_zoneid.get(i)
   * with arr_zonelabel.get(i).
   */
  public AbsDSSecurity(int id, String label, int network, ArrayList<String> arr_zonelabel, ArrayList<Integer> arr_zoneid, int profiles, Security security) {
    this.id = id;
    this.label = label;
    this.network = network;
    this.profiles = profiles;
    this.security = security;
    
    security.addPanel(this); // add this panel to security module

    for(int i=0; i < arr_zoneid.size(); i++) {
      arr_zone.add(new SecurityStatus(arr_zoneid.get(i), arr_zonelabel.get(i)));
    }
    
    initKeypadButton();
    initStatusButton();
    
    arr_armcode[0] = "Disarmed";
    arr_armcode[11] = "Arming...";

    this.callback = new WAPSecurity(this);
  }
  
  @Override
  public void setLabel(String label) {
    this.label = label;
    this.callback.labelUpdated(label); // update UI
  }

  @Override
  public int getId() {
    return id;
  }
  
  @Override
  public int getIconId() {
    return R.drawable.security;
  }
  
  @Override
  public int getProfiles() {
    return profiles;
  }
  
  @Override
  public String getLabel() {
    return label;
  }
  
  @Override
  public WidgetUpdateCallback getCallback() {
    return this.callback;
  }
  
  /**
   * Keypad slots 0 to 11 follow the printed order 1 to 9, 0, *, #. The digit and star buttons send
   * their label's first character, while # sends character 13. The arm slots use arm codes 1 to 3,
   * and slot 3 is left null, which the keypad fragment hides.
   */
  protected void initKeypadButton() {
    arr_keypads[0] = new SecurityButtonKeypad("1");
    arr_keypads[1] = new SecurityButtonKeypad("2");
    arr_keypads[2] = new SecurityButtonKeypad("3");
    arr_keypads[3] = new SecurityButtonKeypad("4");
    arr_keypads[4] = new SecurityButtonKeypad("5");
    arr_keypads[5] = new SecurityButtonKeypad("6");
    arr_keypads[6] = new SecurityButtonKeypad("7");
    arr_keypads[7] = new SecurityButtonKeypad("8");
    arr_keypads[8] = new SecurityButtonKeypad("9");
    arr_keypads[9] = new SecurityButtonKeypad("0");
    arr_keypads[10] = new SecurityButtonKeypad("*");
    arr_keypads[11] = new SecurityButtonKeypad("#", (char) 13, (char) 13);
    
    arr_arms[0] = new SecurityButtonArm("Away", 1);
    arr_arms[1] = new SecurityButtonArm("Night", 2);
    arr_arms[2] = new SecurityButtonArm("Day", 3);
    arr_arms[3] = null;
    
    arr_armcode[1] = "Away Mode";
    arr_armcode[2] = "Night Mode";
    arr_armcode[3] = "Day Mode";
  }
  
  protected void initStatusButton() {
    arr_status.add(new SecurityStatus(0, "Alarm"));
    arr_status.add(new SecurityStatus(1, "Tamper"));
    arr_status.add(new SecurityStatus(2, "Panic"));
    arr_status.add(new SecurityStatus(3, "Battery Low"));
    arr_status.add(new SecurityStatus(4, "Mains Fail"));
    arr_status.add(new SecurityStatus(5, "Line Fail"));
    arr_status.add(new SecurityStatus(6, "Arm Failed"));
    arr_status.add(new SecurityStatus(7, "Fire"));
    arr_status.add(new SecurityStatus(8, "Gas"));
    arr_status.add(new SecurityStatus(9, "Other"));
  }
  
  protected void emulateKeypad(String hex) {
    this.security.emulateSecurityKeypad(this.network, hex);
  }
  
  public void armPanel(String armcode) {
    this.security.armSecuritySystem(this.network, armcode);
  }
  
  /**
   * Recounts from scratch instead of adjusting, so after several setStatus calls it gives the
   * exact number of entries with alert set; e.g. Tamper and Fire alerting gives 2. The list
   * refresh goes first, then the base refresh that shows the count.
   */
  public void updateStatusCount() {
    alertcount_status = 0;
    for(SecurityStatus status : this.arr_status) {
      if(status.alert) alertcount_status++;
    }
    
    this.callback.statusUpdated(); // update status to UI list
    this.callback.dataUpdated(); // update alert count to UI base
  }
  
  /**
   * Same recount for zones, whose list size equals the size of arr_zoneid passed to the
   * constructor.
   */
  public void updateZoneCount() {
    alertcount_zone = 0;
    for(SecurityStatus zone : this.arr_zone) {
      if(zone.alert) {
        alertcount_zone++;
      }
    }
    
    this.callback.zoneUpdated(); // update status to UI list
    this.callback.dataUpdated(); // update alert count to UI base
  }
  
  public void armingEntry() {
    arm_status = "Entry Delay...";
    this.callback.dataUpdated(); // update status to UI base
  }
  
  public void armingExit() {
    arm_status = "Exit Delay...";
    this.callback.dataUpdated(); // update status to UI base
  }
  
  /**
   * arm_id must lie within 0 to 11, the size of arr_armcode. An id with no text shows as a
   * placeholder, e.g. 5 gives "- 5 -".
   */
  public void setArmedStatus(int arm_id) {
    String arm_message = arr_armcode[arm_id];
    if(arm_message == null || arm_message.length() <= 0) arm_message = "- "+arm_id+" -";
    
    arm_status = arm_message;
    this.callback.dataUpdated(); // update status to UI base
  }
  
  /**
   * The panel is driven through its buttons, so the widget-level activate has no action.
   */
  @Override
  public void activate() {
    // nothing
  }
  
  /**
   * These are inner, non-static classes, so each button and status entry acts on the panel that
   * created it.
   */
  public abstract class AbsSecurityButton {
    public String label = "";
    /**
     * The default key is character 13, and keypad buttons overwrite it in their constructor.
     */
    public char key = 13;
    
    public AbsSecurityButton(String label) {
      this.label = label;
    }
    
    public AbsSecurityButton(String label, char key) {
      this.label = label;
      this.key = key;
    }
    
    public abstract void clicked();
  }
  
  public class SecurityStatus {
    public boolean alert = false;
    public int id = -1;
    public String label = "";
    
    public SecurityStatus(int id, String label) {
      this.id = id;
      this.label = label;
    }
    
    /**
     * Any positive status sets the alert, and zero or a negative value clears it. The counts
     * change only when updateStatusCount or updateZoneCount runs afterwards.
     */
    public void setStatus(int status) {
      if(status > 0) alert = true;
      else alert = false;
    }
  }
  
  public class SecurityButtonArm extends AbsSecurityButton {
    public int arm_code = 0;
    
    public SecurityButtonArm(String label, int arm_code) {
      super(label);
      
      this.arm_code = arm_code;
    }
    
    @Override
    public void clicked() {
      // Sends the arm code as a decimal string, e.g. the Night button sends "2".
      AbsDSSecurity.this.armPanel(""+arm_code);
    }
  }

  public class SecurityButtonKeypad extends AbsSecurityButton {
    private String hex_value = "";

    public SecurityButtonKeypad(String label, char value, char key) {
      super(label);

      // The character's code is converted once with ParserUtil.intToHex and reused on every click.
      hex_value = ParserUtil.intToHex(value);
      this.key = key;
    }

    public SecurityButtonKeypad(String label) {
      // Uses the label's first character as the value and '*' as the key, so the label must be
      // non-empty.
      this(label, label.charAt(0), '*');
    }
    
    @Override
    public void clicked() {
      AbsDSSecurity.this.emulateKeypad(hex_value);
    }
  }
}
