/*
 * Plain mutable holder for one timeline row. The public fields are set one by one or all at once
 * through the full constructor.
 */
package info.selmevia.android.AppTimer2;

/**
 * One row of the "timeline" table: an app switch (isAppNum 1) or an event such as "screenon"
 * (isAppNum 0), stamped with startDate.
 */
public final class TimelineRecord {
	public int id;
	public String name;
	public String packageName;
	public long isAppNum;
	public String xml;
	public String tag;
	public String startDate;
	public String createDate;
	public String modifyDate;

	public TimelineRecord() {
	}

	/**
	 * Arguments are in field order and are stored as given, with no checks.
	 */
	public TimelineRecord(int id, String name, String packageName, long isAppNum, String xml, String tag,
			String startDate, String createDate, String modifyDate) {
		this.id = id;
		this.name = name;
		this.packageName = packageName;
		this.isAppNum = isAppNum;
		this.xml = xml;
		this.tag = tag;
		this.startDate = startDate;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
	}
}
