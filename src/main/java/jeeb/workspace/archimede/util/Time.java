package jeeb.workspace.archimede.util;

import java.io.Serializable;

/**
 * A date as year, day of year and time of day; hourDecimal = hour + minutes/60.
 */
public class Time implements Serializable {

	public int year;
	public int doy;
	public int hour;
	public int minutes;
	public float hourDecimal;

	public Time() {}

	public Time(int year, int doy, int hour) {
		this(year, doy, hour, 0);
	}

	public Time(int year, int doy, int hour, int minutes) {
		this.year = year;
		this.doy = doy;
		this.hour = hour;
		// Through setMinutes, so hourDecimal is computed after the hour is set.
		setMinutes(minutes);
	}

	/** Sets the minutes and recomputes hourDecimal from hour and minutes. */
	public void setMinutes(int minutes) {
		this.minutes = minutes;
		// Float division: 30 minutes gives 0.5.
		hourDecimal = hour + minutes / 60f;
	}

	/** 7.5 gives "7h30". */
	public static String hourMinute(float hourDecimal) {
		int h = (int) Math.floor(hourDecimal);
		int m = Math.round((hourDecimal - h) * 60);
		// 7.999 rounds to 60 minutes; carrying it gives "8h00", not "7h60".
		if (m == 60) {
			h++;
			m = 0;
		}
		return h + "h" + (m < 10 ? "0" : "") + m;
	}

	@Override
	public String toString() {
		return "year " + year + " day " + doy + " " + hourMinute(hourDecimal);
	}
}
