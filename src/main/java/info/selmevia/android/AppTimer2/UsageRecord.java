/*
 * Mutable holder for one usage row. The full constructor sets every column field but leaves
 * accessCount at its -1 default.
 */
package info.selmevia.android.AppTimer2;

/**
 * One row of the "usage" table: the seconds a package was used on the day of recordDate.
 * accessCount is not a column; -1 means no access count is known.
 */
public final class UsageRecord {
	public int id;
	/**
	 * Counted in seconds, so 600 is shown on the alerts tab as 10 minutes.
	 */
	public long totalSeconds;
	public String recordDate;
	public String packageName;
	public String tag;
	public String xml;
	public String createDate;
	public String modifyDate;
	public int accessCount = -1;

	public UsageRecord() {
	}

	public UsageRecord(int id, long totalSeconds, String recordDate, String packageName, String tag,
			String xml, String createDate, String modifyDate) {
		this.id = id;
		this.totalSeconds = totalSeconds;
		this.recordDate = recordDate;
		this.packageName = packageName;
		this.tag = tag;
		this.xml = xml;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
	}
}
