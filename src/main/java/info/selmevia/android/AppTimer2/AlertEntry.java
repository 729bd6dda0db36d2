package info.selmevia.android.AppTimer2;

/**
 * One row of the "alert" table. packageName is an app's package or "group:<category id>";
 * tNum, wNum and mNum are the daily, weekly and monthly limits in minutes, and the service
 * enforces each only while its enabled flag is 1.
 */
public final class AlertEntry {
	public int id;
	public String name;
	public String packageName;
	public long tNum;
	public long wNum;
	public long mNum;
	public String color;
	public String sound;
	public String notification;
	public long tEnabledNum;
	public long wEnabledNum;
	public long mEnabledNum;
	public long enabledNum;
	public String xml;
	public String tag;
	public String startDate;
	public String createDate;
	public String modifyDate;

	public AlertEntry() {
	}

	public AlertEntry(int id, String name, String packageName, long tNum, long wNum, long mNum, String color,
			String sound, String notification, long tEnabledNum, long wEnabledNum, long mEnabledNum,
			long enabledNum, String xml, String tag, String startDate, String createDate, String modifyDate) {
		this.id = id;
		this.name = name;
		this.packageName = packageName;
		this.tNum = tNum;
		this.wNum = wNum;
		this.mNum = mNum;
		this.color = color;
		this.sound = sound;
		this.notification = notification;
		this.tEnabledNum = tEnabledNum;
		this.wEnabledNum = wEnabledNum;
		this.mEnabledNum = mEnabledNum;
		this.enabledNum = enabledNum;
		this.xml = xml;
		this.tag = tag;
		this.startDate = startDate;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
	}
}
