package org.dorrivio.db;

/**
 * One row of "PRAGMA table_info(table)": the fields are its columns, filled by setData(Cursor).
 */
public class AndroidSqlStructureTable extends AndroidSqliteTable {
	
	private int cid;
	private String name;
	private String type;
	private int notnull;
	private String dflt_value;
	private int pk;
	
	@Override
	public String getTableName() {
		return null;
	}
	
	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	public int getPk() {
		return pk;
	}

}
