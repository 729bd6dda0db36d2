/*
 * Plain data holder with public mutable fields and no checks. The no-argument constructor leaves
 * id at zero and every string null, and the full constructor copies each argument into the field
 * of the same name.
 */
package info.selmevia.android.AppTimer2;

/**
 * One row of the "cat" table: a named category whose packageName holds its packages joined
 * with ";".
 */
public final class CatEntry {
	public int id;
	public String name;
	public String packageName;
	public String xml;
	public String tag;
	public String createDate;
	public String modifyDate;

	public CatEntry() {
	}

	public CatEntry(int id, String name, String packageName, String xml, String tag, String createDate,
			String modifyDate) {
		this.id = id;
		this.name = name;
		this.packageName = packageName;
		this.xml = xml;
		this.tag = tag;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
	}
}
