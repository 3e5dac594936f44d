/*
 * Holds the list of schedules built from numeric fields. Each Schedule turns second counts into
 * Calendars via CBusUtil and day-of-week, day and month bitmasks into boolean arrays;
 * parseArrayInt packs an array back into an int.
 */
package com.valtazo.android.daemon;

import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class Schedules {
	public ArrayList<Schedule> arr_schedule = new ArrayList<Schedule>();

	public Schedules() {
	}

	public void addSchedule(int id, String name, int time_type, int day_type, int enable_application, 
							int enable_groupaddress, int enable_level,  
							int time_secs, int starttime_secs, int endtime_secs, 
							int day_of_week, int day, int month, int year, 
							int repeatdays, int repeatoffset, int cbus_type, int scene, 
							int network, int application, int group_address, 
							int level, int duration, int returnlevel) {
		arr_schedule.add(new Schedule(id, name, time_type, day_type, enable_application, 
											enable_groupaddress, enable_level,  
											time_secs, starttime_secs, endtime_secs, 
											day_of_week, day, month, year, 
											repeatdays, repeatoffset, cbus_type, scene, 
											network, application, group_address,	
											level, duration, returnlevel));
	}

	public void clearSchedule() {
		arr_schedule.clear();
	}

	public class Schedule {
		public int id = 0;
		public String name = "";
		public int time_type = 0;
		/**
		 * -1 defaults here and below are overwritten by every constructor call.
		 */
		public int day_type = -1;
		public int enable_application = 0;
		public int enable_groupaddress = 0;
		public int enable_level = 0;
		public Calendar time;
		public Calendar start_time;
		public Calendar endtime;
		/**
		 * These preset arrays are replaced in the constructor by parseIntArray results of the same
		 * sizes.
		 */
		public boolean[] day_of_week = new boolean[7];
		public boolean[] day = new boolean[31];
		public boolean[] month = new boolean[12];
		public int year = 0;
		public int repeatdays = -1;
		public int repeatoffset = -1;
		public int cbus_type = 0;
		public int scene = -1;
		public int network = 0;
		public int application = 0;
		public int group_address = 0;
		public int level = 0;
		public int duration = -1;
		public int returnlevel = -1;
		
		public Schedule(int id, String name, int time_type, int day_type, int enable_application, 
							int enable_groupaddress, int enable_level, 
							int time_secs, int starttime_secs, int endtime_secs, 
							int day_of_week, int day, int month, int year, 
							int repeatdays, int repeatoffset, int cbus_type, int scene, 
							int network, int application, int group_address, 
							int level, int duration, int returnlevel) {
			this.id = id;
			this.name = name;
			this.time_type = time_type;
			this.day_type = day_type;
			this.enable_application = enable_application;
			this.enable_groupaddress = enable_groupaddress;
			this.enable_level = enable_level;

			this.time = CBusUtil.createCalendar(time_secs);
			this.start_time = CBusUtil.createCalendar(starttime_secs);
			this.endtime = CBusUtil.createCalendar(endtime_secs);

			// Sizes 7, 31 and 12 bound how many bits each mask may use.
			this.day_of_week = parseIntArray(day_of_week, 7);
			this.day = parseIntArray(day, 31);
			this.month = parseIntArray(month, 12);
			this.year = year;
			this.repeatdays = repeatdays;
			this.repeatoffset= repeatoffset;
			this.cbus_type = cbus_type;
			this.scene = scene;
			this.network = network;
			this.application = application;
			this.group_address = group_address;
			this.level = level;
			this.duration = duration;
			this.returnlevel = returnlevel;
		}

		/**
		 * The last character of the binary string maps to index 0, so "101" sets indexes 0 and 2;
		 * zero or a negative value leaves all false. A string longer than count throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public boolean[] parseIntArray(int int_value, int count) {
			boolean[] ret = new boolean[count];
			for (int i = 0; i < count; i++) {
				ret[i] = false;
			}
			if (int_value > 0) {
				String binary_str = ParserUtil.intToBinary(int_value);
				for (int i = 0; i < binary_str.length(); i++) {
					ret[i] = binary_str.charAt(binary_str.length() - 1 - i) == '1';
				}
			}
			return ret;
		}

		/**
		 * Inverse of parseIntArray: index 0 becomes the last bit, so {true, false, true} builds
		 * "101"; an empty array returns -1.
		 */
		public int parseArrayInt(boolean[] array) {
			int ret = -1;
			String str_bit = "";
			for (int i = array.length - 1; i >= 0; i--) {
				// Appending the int adds the digit "1" or "0" to the string.
				str_bit += (array[i] ? 1 : 0);
			}
			if (str_bit.length() > 0) {
				ret = ParserUtil.binaryToInt(str_bit);
			}
			return ret;
		}
	}
}
