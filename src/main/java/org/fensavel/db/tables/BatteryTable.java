/*
 * Maps one stored battery reading to and from a row of the battery table, field by field. Each
 * instance field becomes a column of the same name, with its Java type choosing the SQL type
 * (technology text, save_timestamp integer). Renaming, adding or reordering a field therefore
 * changes the created schema.
 */
package org.fensavel.db.tables;

import org.dorrivio.db.AndroidSqliteTable;
import org.fensavel.battery.BatteryDetails;
import org.fensavel.util.BatteryConstants;

/**
 * Object representation of the battery table: one row per stored battery reading, keyed by an
 * autoincremented id.
 */
public class BatteryTable extends AndroidSqliteTable {
	
	public static final String tableName = "battery";
	
	public BatteryTable() {
	}
	
	/**
	 * The annotation makes id the autoincremented primary key, which getCreateSql renders as "id
	 * integer primary key  autoincrement".
	 */
	@FieldAditional(isAutoincrement = true, isPrimaryKey = true)
	private int id = BatteryConstants.INVALID_INTEGER;
	/**
	 * These -1 defaults, the nulls for text and present's 0 are the values a row holds until
	 * setData fills it.
	 */
	private int level = -1;
	private int scale = -1;
	private int health = -1;
	private int icon = -1;
	private int plugged = -1;
	private int present = 0;
	private int status = -1;
	private String technology = null;
	private int temperature = -1;
	private int voltage = -1;
	private String save_date = null;
	private long save_timestamp = -1;
	private String charge = null;
	private String discharge = null;
	
	/**
	 * Sets the information contained in the {@link BatteryDetails} object
	 * to this instance's representation.
	 * 
	 * @param details The battery reading
	 * @return This instance
	 */
	public BatteryTable setData(BatteryDetails details){
		// Copies every field, id included, so a reading that was already stored keeps its row id.
		// No value is checked on the way in.
		id = details.getBatteryDBId();
		level = details.getBatteryLevel();
		scale = details.getBatteryScale();
		health = details.getBatteryHealth();
		icon = details.getBatteryIcon();
		plugged = details.getBatteryPluged();
		present = details.isBetteryPresent();
		status = details.getBatteryStatus();
		technology = details.getBatteryTechnology();
		temperature = details.getBatteryTemperature();
		voltage = details.getBatteryVoltage();
		save_date = details.getBatteryDBDate();
		save_timestamp = details.getBatteryDBTimestamp();
		charge = details.getCharge();
		discharge = details.getDischarge();
		
		return this;
	}
	
	/**
	 * Get a {@link BatteryDetails} object representation of this table, with its database id.
	 * 
	 * @return An object containing the table information.
	 */
	public BatteryDetails getBatteryDetails() {
		// Level and scale go first: the charge and discharge setters read the calculated level.
		return new BatteryDetails()
				.setBatteryLevel(level)
				.setBatteryScale(scale)
				.setBatteryDBId(id)
				.setBatteryHealth(health)
				.setBatteryIcon(icon)
				.setBatteryPluged(plugged)
				.setBatteryPresent(present)
				.setBatteryStatus(status)
				.setBatteryTechnology(technology)
				.setBatteryTemperature(temperature)
				.setBatteryVoltage(voltage)
				.setBatteryDBDate(save_date)
				.setBatteryDBTimestamp(save_timestamp)
				.setCharge(charge)
				.setDischarge(discharge);
	}

	@Override
	public String getTableName() {
		// The same name starts the generated schema, as in "CREATE TABLE battery( ".
		return tableName;
	}

	/**
	 * Conditions such as addWhereAndLess("id") take their argument from the field's current value.
	 * Set the field before adding the condition: with id 7 the argument becomes "7".
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setSave_timestamp(long save_timestamp) {
		this.save_timestamp = save_timestamp;
	}
}
