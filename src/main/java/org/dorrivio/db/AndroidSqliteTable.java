/*
 * Maps a subclass's non-final declared fields to columns of one SQLite table by reflection: String
 * becomes text, int, double and long become integer, and FieldAditional marks primary-key and
 * autoincrement columns. The same field scan drives table creation, the default SELECT, loading a
 * Cursor row and building ContentValues for writes. checkDBIntegrity compares the live schema with
 * the fields and, on a mismatch, rebuilds the table while keeping the data in shared columns. A
 * small builder holds WHERE, ORDER BY and LIMIT fragments plus positional arguments in instance
 * state for callers to read back.
 */
package org.dorrivio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import org.dorrivio.logging.AndroidLogg;

public abstract class AndroidSqliteTable 
{
	private static final String STRING_TYPE = "text";
	private static final String NUMBER_TYPE = "integer";
	private static final String PRIMARY_KEY_STRING = " primary key ";
	private static final String AUTOINCREMENT_STRING = " autoincrement ";
	
	public abstract String getTableName();
	
	/**
	 * Example: fields int id (primary key, autoincrement) then String name, if returned in that
	 * order, give "CREATE TABLE people( id integer primary key  autoincrement ,name text );".
	 * Fields of other types are left out.
	 */
	public String getCreateSql(){
		StringBuilder createSql = new StringBuilder();
		
		String typeModifier = null;
		
		createSql.append("CREATE TABLE " + getTableName() + "( ");
		
		// getDeclaredFields on the runtime subclass returns only that class's own fields, so the
		// builder fields declared here never become columns.
		for (Field thisField : this.getClass().getDeclaredFields()){
			if (!Modifier.isFinal(thisField.getModifiers())){	
				typeModifier = null;
				if (thisField.getType().equals(String.class)){
					typeModifier = STRING_TYPE;
				}
				else if (thisField.getType().equals(int.class) || thisField.getType().equals(double.class) || thisField.getType().equals(long.class)){
					typeModifier = NUMBER_TYPE;
				}
				
				FieldAditional annot = getAnnotation(thisField);
				
				if (typeModifier != null){
					createSql.append(thisField.getName());
					createSql.append(" ");
					createSql.append(typeModifier);
					
					if (annot != null && annot.isPrimaryKey()){
						createSql.append(PRIMARY_KEY_STRING);
					}
					
					if (annot != null && annot.isAutoincrement()){
						createSql.append(AUTOINCREMENT_STRING);
					}
					
					createSql.append(",");
				}
			}
		}
		
		//Delete last ,
		createSql.deleteCharAt(createSql.length() - 1);
		
		createSql.append(" );");
		
		return createSql.toString();
	}
	
	public String getDeleteSql(){
		return "DELETE FROM " + getTableName();
	}
	
	/**
	 * A column missing from the cursor (index -1) leaves its field unchanged. A reflection error
	 * is logged and the loop moves on to the next field. Returns this so a load can be chained.
	 */
	public AndroidSqliteTable setData(Cursor c){
		for (Field thisField : this.getClass().getDeclaredFields()){
			if (!Modifier.isFinal(thisField.getModifiers())){
				int index = c.getColumnIndex(thisField.getName());

				try{
					if (index != -1){
						thisField.setAccessible(true);
							
						if (thisField.getType().equals(String.class)){
							thisField.set(this, c.getString(index));
						}
						else if (thisField.getType().equals(int.class)){
							thisField.set(this, c.getInt(index));
						}
						else if (thisField.getType().equals(double.class)){
							thisField.set(this, c.getDouble(index));
						}
						else if (thisField.getType().equals(long.class)){
							thisField.set(this, c.getLong(index));
						}
					}
				}
				catch(Exception ex){
					AndroidLogg.e("Error while reading from db", ex);
				}
			}
		}
		
		return this;
	}
	
	/**
	 * Autoincrement fields are left out so the database assigns them. If reading a field fails,
	 * its column is written as null instead.
	 */
	public ContentValues getContentValues(){
		 ContentValues cv = new ContentValues();
		
		for (Field thisField : this.getClass().getDeclaredFields()){
			try{
				if (!Modifier.isFinal(thisField.getModifiers())){
					thisField.setAccessible(true);
					
					FieldAditional annot = getAnnotation(thisField);
					
					if (annot == null || !annot.isAutoincrement()){
						if (thisField.getType().equals(String.class)){
							cv.put(thisField.getName(), (String) thisField.get(this));
						}
						else if (thisField.getType().equals(int.class)){
							cv.put(thisField.getName(), thisField.getInt(this));
						}
						else if (thisField.getType().equals(double.class)){
							cv.put(thisField.getName(), thisField.getDouble(this));
						}
						else if (thisField.getType().equals(long.class)){
							cv.put(thisField.getName(), thisField.getLong(this));
						}
					}				
				}
			}
			catch(Exception ex){
				AndroidLogg.e("Error while writing data to DB", ex);
				cv.putNull(thisField.getName());
			}
		}
		
		return cv; 
	}
	
	public void checkDBIntegrity(SQLiteDatabase db){
		//New database or update script
		HashMap<String, AndroidSqlStructureTable> tableStructure = new HashMap<String, AndroidSqlStructureTable>();
		boolean recreateTable = true;
		boolean isOldTable = false;
		
		Cursor c = db.rawQuery("PRAGMA table_info(" + getTableName() + ");", null);
		while (c.moveToNext()){
			recreateTable = false;
			isOldTable = true;
			
			AndroidSqlStructureTable columnAdd = new AndroidSqlStructureTable();
			columnAdd.setData(c);
			
			tableStructure.put(columnAdd.getName(), columnAdd);
		}
		c.close();
		
		if (isOldTable){
			// A rebuild is triggered by the first field whose column is absent, has the wrong type
			// or, for a key field, is not the key. Extra database columns with no field do not
			// trigger one.
			for (Field thisField : this.getClass().getDeclaredFields()){
				if (!Modifier.isFinal(thisField.getModifiers())){
					AndroidSqlStructureTable columnAdd = tableStructure.get(thisField.getName());
					
					if (columnAdd == null){
						recreateTable = true;
						break;
					}
					else{
						FieldAditional aditional = getAnnotation(thisField);
						
						if (aditional != null && aditional.isPrimaryKey()){
							// table_info reports a column's 1-based position in the primary key,
							// or 0 if it is not part of it, so only a first key column passes.
							if (columnAdd.getPk() != 1){
								recreateTable = true;
								break;
							}
						}
						// SQLite type names are case-insensitive, and its table_info may report
						// them in capitals.
						if (thisField.getType().equals(String.class)){
							if (!columnAdd.getType().equalsIgnoreCase(STRING_TYPE)){
								recreateTable = true;
								break;
							}
						}
						else if (thisField.getType().equals(int.class) || thisField.getType().equals(double.class) || thisField.getType().equals(long.class)){
							if (!columnAdd.getType().equalsIgnoreCase(NUMBER_TYPE)){
								recreateTable = true;
								break;
							}
						}
					}
				}
			}
		}
		
		// Rename, create, copy and drop run in one transaction. If any statement throws,
		// setTransactionSuccessful is skipped, endTransaction rolls all of it back and the
		// exception still propagates.
		if (recreateTable){
			//Rename table tmp
			db.beginTransaction();
			
			try{
				if (isOldTable){
					db.execSQL("ALTER TABLE " + getTableName() + " RENAME TO " + getTableName() + "_tmp;");
				}
				
				//Creates new table
				db.execSQL(getCreateSql());
				
				if (isOldTable){
					//Copy from tmp to new table
					db.execSQL(getInsertSelect(tableStructure));
					//Drop tmp table
					db.execSQL("DROP TABLE " + getTableName() + "_tmp;");
				}
				
				db.setTransactionSuccessful();
			}
			finally{
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Copies only columns that exist in the old table and are not autoincrement, using the same
	 * names on both sides. Example: with old columns name and score and fields id (autoincrement),
	 * name, score and level, the result is " INSERT INTO t(name,score) SELECT name,score FROM
	 * t_tmp;", and level takes its default.
	 */
	public String getInsertSelect(HashMap<String, AndroidSqlStructureTable> tableStructure){
		StringBuilder insert = new StringBuilder();
		
		insert.append(" INSERT INTO " + getTableName() + "(");
		
		StringBuilder select = new StringBuilder();
		select.append(" SELECT ");
		
		AndroidSqlStructureTable columnAdd;
		
		for (Field thisField : this.getClass().getDeclaredFields()){
			if (!Modifier.isFinal(thisField.getModifiers())){
				columnAdd = tableStructure.get(thisField.getName());
				
				if (columnAdd != null){
					FieldAditional annot = getAnnotation(thisField);
					
					if (annot == null || !annot.isAutoincrement()){
						insert.append(thisField.getName());
						insert.append(",");
						
						select.append(thisField.getName());
						select.append(",");
					}
				}
			}
		}
		
		//Delete ,
		insert.deleteCharAt(insert.length() - 1);
		select.deleteCharAt(select.length() - 1);
		
		insert.append(")");
		select.append(" FROM " + getTableName() + "_tmp;");
		
		insert.append(select);
		
		return insert.toString();
	}
	
	private String customSelectSql = null;
	/**
	 * The generated list includes every non-final declared field, whatever its type. Once custom
	 * SQL is set it is returned instead, until it is set back to null.
	 */
	public String getSelectSql(){
		if (customSelectSql == null){
			StringBuilder sqlBase = new StringBuilder();
	
			sqlBase.append("SELECT ");
			
			for (Field thisField : this.getClass().getDeclaredFields()){
				if (!Modifier.isFinal(thisField.getModifiers())){
					sqlBase.append(thisField.getName());
					sqlBase.append(","); 
				}
			}
			
			sqlBase.deleteCharAt(sqlBase.length() - 1);
			sqlBase.append(" FROM " + getTableName());
			
			return sqlBase.toString();
		}
		else{
			return customSelectSql;
		}
	}
	
	public void setCustomSelectSql(String customSelectSql){
		this.customSelectSql = customSelectSql;
	}
	
	/**
	 * Builder state lives on the instance, and each builder call adds to what earlier calls left.
	 */
	private ArrayList<String> whereArguments = null;
	private StringBuilder whereClause = null;
	private StringBuilder orderByClause = null;
	private String limit = null;
	
	//Automatically adds AND
	public AndroidSqliteTable addWhereAndEquals(String fieldName){
		// The bound value is the field's current value, so set the field before calling. Example:
		// with age = 30 this appends " AND age=?" and adds "30" to the arguments.
		addFieldToString(fieldName, "AND", "=");
		return this;
	}
	
	public AndroidSqliteTable addWhereAndGreater(String fieldName){
		addFieldToString(fieldName, "AND", ">");
		return this;
	}
	
	public AndroidSqliteTable addWhereAndLess(String fieldName){
		addFieldToString(fieldName, "AND", "<");
		return this;
	}
	
	/**
	 * The text is appended as given, with no connect word and no argument, so the caller supplies
	 * its own leading " AND" and any values.
	 */
	public AndroidSqliteTable addCustomWhere(String customAnd){
		if (whereClause == null){
			whereClause = new StringBuilder();
			whereClause.append(" 1 = 1 "); //Allows any concatenation. Ex. LIKE
		}
		
		whereClause.append(customAnd);
		
		return this;
	}
	
	public AndroidSqliteTable addOrderBy(String fieldName, String orderBy){
		addOrderByToString(fieldName, orderBy);
		return this;
	}
	
	public AndroidSqliteTable addLimit(int limit){
		// Example: addLimit(10) stores " limit 10".
		this.limit = " limit " + limit;
	
		return this;
	}
	
	/**
	 * Example: addLimit(20, 40) stores " limit 40,20", which returns rows 41 through 60.
	 */
	public AndroidSqliteTable addLimit(int limit, int offset){
		//SQLite reads "limit a,b" as offset a, row count b
		this.limit = " limit " + offset + "," + limit;
	
		return this;
	}
	
	//Column name processor
	private void addFieldToString(String fieldName, String connectWord, String comparator){
		Field field = null;
		
		try{
			field = this.getClass().getDeclaredField(fieldName);
		}
		catch(NoSuchFieldException ex){
			AndroidLogg.e("Error, no field : " + fieldName + " was found in this object");
		}
		
		if (field != null){
			AddToWhereClause(connectWord, fieldName, comparator);
			addToWhereArgs(field);
		}
	}
	
	private void addOrderByToString(String fieldName, String orderBy){
		Field field = null;
		
		try{
			field = this.getClass().getDeclaredField(fieldName);
		}
		catch(NoSuchFieldException ex){
			AndroidLogg.e("Error, no field : " + fieldName + " was found in this object");
		}
		
		if (field != null){
			AddToOrderByClause(fieldName, orderBy);
		}
	}
	
	/**
	 * The " 1 = 1 " seed lets every condition start with its connect word, giving for example " 1
	 * = 1  AND age=?".
	 */
	private void AddToWhereClause(String connectWord, String columnToCompare, String comparator){
		if (whereClause == null){
			whereClause = new StringBuilder();
			whereClause.append(" 1 = 1 ");
		}
		
		whereClause.append(" ").append(connectWord).append(" ").append(columnToCompare).append(comparator).append("?");
	}
	
	/**
	 * Example: ("name","ASC") followed by ("age","DESC") builds " ORDER BY name ASC, age DESC".
	 */
	private void AddToOrderByClause(String columnToCompare, String orderBy){
		if (orderByClause == null){
			orderByClause = new StringBuilder();
			orderByClause.append(" ").append("ORDER BY");
		}
		else{
			orderByClause.append(",");
		}

		orderByClause.append(" ").append(columnToCompare).append(" ").append(orderBy);
	}
	
	//Reflection processor
	private void addToWhereArgs(Field f){
		if (whereArguments == null){
			whereArguments = new ArrayList<String>();
		}
		
		f.setAccessible(true);
		
		try{
			// Values are bound as text via String.valueOf; a null String field yields the text
			// "null".
			whereArguments.add(String.valueOf(f.get(this)));
		}
		catch(Exception ex){
			AndroidLogg.e("Error while adding argument", ex);
		}
	}
	
	private FieldAditional getAnnotation(Field f){
		if (f.isAnnotationPresent(FieldAditional.class)){
			return f.getAnnotation(FieldAditional.class);
		}
		
		return null;
	}
	
	//Return processors
	public String[] getWhereArguments(){
		// Arguments come back in the order they were added, matching the order of the ?
		// placeholders, or null if none were added.
		return whereArguments != null ? whereArguments.toArray(new String[whereArguments.size()]) : null;
	}
	
	public String getOrderByClause(){
		return orderByClause != null ? orderByClause.toString() : null;
	}
	
	/**
	 * Without the keyword, for calls such as SQLiteDatabase.query that take the selection text
	 * alone.
	 */
	public String getWhereClauseWithoutWhere(){
		return whereClause != null ? whereClause.toString() : null;
	}
	
	public String getWhereClause(){
		return whereClause != null ? (" WHERE " + whereClause.toString()) : null;
	}
	
	public String getLimit(){
		return limit;
	}
	
	/**
	 * Runtime retention is what lets isAnnotationPresent see it through reflection. Neither member
	 * has a default, so every use must set both.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	protected @interface FieldAditional {
	    public boolean isPrimaryKey();
	    public boolean isAutoincrement();
	}
}
