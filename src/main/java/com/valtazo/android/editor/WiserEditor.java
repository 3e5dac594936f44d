/*
 * Builds one-line XML commands for editing labels, scenes and schedules and hands each to the
 * socket. Every public method follows the same pattern: it formats the attributes into a string,
 * calls sendCommand, and returns true when that call returned and false when it threw
 * NotConnectedException. Only free-text values such as names and labels go through escapeXml; the
 * other values are inserted with plain string concatenation.
 */
package com.valtazo.android.editor;

import com.welvibex.socket.NotConnectedException;
import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.Scenes;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.daemon.socket.WiserSocket;

public class WiserEditor
{
    private WiserSocket wiser_sock;

    public WiserEditor(WiserSocket wiser_sock)
    {
        this.wiser_sock = wiser_sock;
    }

    /**
     * The caller picks the label type; editLabelWidget fixes it, and both go through one send
     * path.
     */
    public boolean editLabelGroup(int type, int id, String new_label)
    {
        return this.sendLabelEdit(type, id, new_label);
    }

    public boolean editLabelWidget(int id, String new_label)
    {
        // Label type 2 marks a widget.
        return this.sendLabelEdit(2, id, new_label);
    }

    /**
     * Only the label needs escaping because type and id are ints. For example, type 2, id 5 and
     * label `A & B` give `<label-edit type="2" id="5" label="A &amp; B" />`.
     */
    private boolean sendLabelEdit(int type, int id, String new_label)
    {
        // XML escape the string (eg. &, <, and >).
        String label = StringEscapeUtils.escapeXml(new_label);

        String command = "<label-edit type=\"" + type
            + "\" id=\"" + id
            + "\" label=\"" + label
            + "\" />";
        // Stays false only when the socket reports it is not connected; that failure is reported
        // through the return value alone.
        boolean sent = false;
        try
        {
            this.wiser_sock.sendCommand(command);
            sent = true;
        }
        catch (NotConnectedException e)
        {
        }
        return sent;
    }

    public boolean sendEditScene(Scenes.Scene scene)
    {
        // Only the name is escaped; id, network and the other scene fields are written as their
        // string form. scene_item_count is the list size, matching the number of item groups in
        // SceneData, which begins with a lone comma.
        String command = "<scene-edit id=\"" + scene.id
            + "\" scene_item_count=\"" + scene.arr_item.size()
            + "\" Name=\"" + StringEscapeUtils.escapeXml(scene.name)
            + "\" AnyNet=\"" + scene.any_net
            + "\" Network=\"" + scene.network
            + "\" AppNo=\"" + scene.application
            + "\" GroupAdd=\"" + scene.group_address
            + "\" Level=\"" + scene.level
            + "\" SceneData=\",";

        for (Scenes.Scene.SceneItem item : scene.arr_item)
        {
            // Each item adds seven fields, each followed by a comma: network, application, group
            // address, level and three fixed zeros. For an item on network 254, application 56,
            // group 10 this appends '254,56,10,L,0,0,0,' where L is percentToLevel of
            // level_percent, the value set by the editor's seek bar rather than original_level.
            // With no items SceneData is just ','.
            command += new StringBuilder()
                .append(item.getNetwork()).append(",")
                .append(item.getApplication()).append(",")
                .append(item.getGroupAddress()).append(",")
                .append(CBusUtil.percentToLevel(item.level_percent)).append(",")
                .append("0,0,0,").toString();
        }
        command += "\" />";

        boolean sent = false;
        try
        {
            this.wiser_sock.sendCommand(command);
            sent = true;
        }
        catch (NotConnectedException e)
        {
        }
        return sent;
    }
    
    /**
     * The parameter order differs from the attribute order: id comes last here but first in the
     * command, so callers must match arguments by name, not position. AlsoOnMask is always sent as
     * 0.
     */
    public boolean sendEditSchedule(String name, int schedule_type, int schedule_day_type,
            int enable_application, int enable_groupaddress, int enable_level, int time,
            int start_time, int end_time, int day_of_week, int day, int month, int year,
            int repeat_days, int repeat_days_offset, int cbus_type, int scene, int network,
            int application, int group_address, int level, int duration,
            int return_level, int id)
    {
        String command = "<schedule-edit id=\"" + id + "\" "
                         + "Name=\"" + StringEscapeUtils.escapeXml(name) + "\" "
                         + "TimeType=\"" + schedule_type + "\" "
                         + "DayType=\"" + schedule_day_type + "\" "
                         + "EnableAppNo=\"" + enable_application + "\" "
                         + "EnableGroupAdd=\"" + enable_groupaddress + "\" "
                         + "EnableLevel=\"" + enable_level + "\" "
                         + "Time=\"" + time + "\" "
                         + "StartTime=\"" + start_time + "\" "
                         + "EndTime=\"" + end_time + "\" "
                         + "DayOfWeek=\"" + day_of_week + "\" "
                         + "Day=\"" + day + "\" "
                         + "Month=\"" + month + "\" "
                         + "Year=\"" + year + "\" "
                         + "AlsoOnMask=\"0\" "
                         + "RepeatDays=\"" + repeat_days + "\" "
                         + "RepeatOffset=\"" + repeat_days_offset + "\" "
                         + "CBusType=\"" + cbus_type + "\" "
                         + "Scene=\"" + scene + "\" "
                         + "Network=\"" + network + "\" "
                         + "AppNo=\"" + application + "\" "
                         + "GroupAdd=\"" + group_address + "\" "
                         + "Level=\"" + level + "\" "
                         + "Duration=\"" + duration + "\" "
                         + "ReturnLevel=\"" + return_level + "\" "
                         + "/>";

        
        boolean sent = false;
        try
        {
            this.wiser_sock.sendCommand(command);
            sent = true;
        }
        catch (NotConnectedException e)
        {
        }
        return sent;
    }
}
