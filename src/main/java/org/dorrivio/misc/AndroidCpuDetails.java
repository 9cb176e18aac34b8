/*
 * Holds one snapshot of the aggregate CPU counters from /proc/stat. getProcessorStat reads the
 * file, picks the line whose first token is exactly "cpu", and hands its tokens to loadNewDetails,
 * which parses nine counters and derives the total and busy sums. The object is filled in place
 * and returned, so AndroidMiscUtl.getCpuDetails can chain the call on a fresh instance. Until a
 * snapshot loads, the counters stay 0 and the name and date stay null.
 */
package org.dorrivio.misc;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dorrivio.io.AndroidFileReader;

public class AndroidCpuDetails {
	private long cpuUserMode = 0;
	private long cpuUserModeNice = 0;
	private long cpuSystemMode = 0;
	private long cpuIdleTask = 0;
	private long cpuIOWait = 0;
	private long cpuIrq = 0;
	private long cpuSoftIrq = 0;
	private long cpuSteal = 0;
	private long cpuGuest = 0;

	private String dateTaken = null;

	private long cpuTotalTime = 0;

	private String cpuName = null;

	// This is the time really used
	private long cpuTotalWork = 0;

	public AndroidCpuDetails() {
	}

	public AndroidCpuDetails(String[] rawValues) {
		loadNewDetails(rawValues);
	}

	/**
	 * Expects at least ten tokens: the name at index 0, then user, nice, system, idle, iowait,
	 * irq, softirq, steal and guest in that order. Fewer tokens throw
	 * ArrayIndexOutOfBoundsException, and a non-numeric token throws NumberFormatException.
	 */
	private void loadNewDetails(String[] rawValues) {
		cpuName = rawValues[0];
		cpuUserMode = Long.parseLong(rawValues[1]);
		cpuUserModeNice = Long.parseLong(rawValues[2]);
		cpuSystemMode = Long.parseLong(rawValues[3]);
		cpuIdleTask = Long.parseLong(rawValues[4]);
		cpuIOWait = Long.parseLong(rawValues[5]);
		cpuIrq = Long.parseLong(rawValues[6]);
		cpuSoftIrq = Long.parseLong(rawValues[7]);
		cpuSteal = Long.parseLong(rawValues[8]);
		cpuGuest = Long.parseLong(rawValues[9]);
		dateTaken = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		// Sum of all nine counters, e.g. user 100, nice 5, system 50, idle 800, iowait 10, irq 1,
		// softirq 2, steal 0 and guest 0 give 968.
		cpuTotalTime = cpuUserMode + cpuUserModeNice + cpuSystemMode
				+ cpuIdleTask + cpuIOWait + cpuIrq + cpuSoftIrq + cpuSteal
				+ cpuGuest;

		// Busy time counts only user, nice and system, so the same values give 155.
		cpuTotalWork = cpuUserMode + cpuUserModeNice + cpuSystemMode;
	}

	public AndroidCpuDetails getProcessorStat() {

		String[] temp;
		String[] values = null;

		try {
			temp = AndroidFileReader.readStringWithNewLine("/proc/stat").split("\n");
			for (String s : temp) {
				values = s.split("\\s+");
				// The exact match skips per-core lines such as "cpu0", and break stops at the
				// first aggregate line.
				if (values[0].equals("cpu")) {
					loadNewDetails(values);
					break;
				}
			}

		} catch (IOException e) {
			// If the file cannot be read, the trace is printed and this object is returned with
			// its previous values.
			e.printStackTrace();
		}

		return this;
	}

	@Override
	public String toString() {
		// Only cpuName and dateTaken can print as "null"; the long fields are boxed and always
		// print their number.
		return "cpuName : " + AndroidMiscUtl.Nullify(cpuName) + "\n"
				+ "cpuUserMode : " + AndroidMiscUtl.Nullify(cpuUserMode) + "\n"
				+ "cpuUserModeNice : "
				+ AndroidMiscUtl.Nullify(cpuUserModeNice) + "\n"
				+ "cpuSystemMode : " + AndroidMiscUtl.Nullify(cpuSystemMode)
				+ "\n" + "cpuIdleTask : " + AndroidMiscUtl.Nullify(cpuIdleTask)
				+ "\n" + "cpuIOWait : " + AndroidMiscUtl.Nullify(cpuIOWait)
				+ "\n" + "cpuIrq : " + AndroidMiscUtl.Nullify(cpuIrq) + "\n"
				+ "cpuSoftIrq : " + AndroidMiscUtl.Nullify(cpuSoftIrq) + "\n"
				+ "cpuSteal : " + AndroidMiscUtl.Nullify(cpuSteal) + "\n"
				+ "cpuGuest : " + AndroidMiscUtl.Nullify(cpuGuest) + "\n"
				+ "DateTaken : " + AndroidMiscUtl.Nullify(dateTaken) + "\n"
				+ "cpuTotalTime : " + AndroidMiscUtl.Nullify(cpuTotalTime)
				+ "\n" + "CpuTimeDifference : ";
	}

	public String getDateTaken() {
		return dateTaken;
	}

	/**
	 * Adds user and system time only, without the nice time that getCpuTotalWork includes, so 100
	 * and 50 give 150.0.
	 */
	public double getTotalCpuTimeWork() {
		return cpuUserMode + cpuSystemMode;
	}

	public long getCpuUserMode() {
		return cpuUserMode;
	}

	public long getCpuUserModeNice() {
		return cpuUserModeNice;
	}

	public long getCpuSystemMode() {
		return cpuSystemMode;
	}

	public long getCpuIdleTask() {
		return cpuIdleTask;
	}

	public long getCpuIOWait() {
		return cpuIOWait;
	}

	public long getCpuIrq() {
		return cpuIrq;
	}

	public long getCpuSoftIrq() {
		return cpuSoftIrq;
	}

	public long getCpuSteal() {
		return cpuSteal;
	}

	public long getCpuGuest() {
		return cpuGuest;
	}

	public long getCpuTotalTime() {
		return cpuTotalTime;
	}

	/**
	 * Overrides the derived total without touching cpuTotalWork, and returns this so setters can
	 * chain.
	 */
	public AndroidCpuDetails setCpuTotalTime(long cpuTotalTime) {
		this.cpuTotalTime = cpuTotalTime;
		return this;
	}

	public String getCpuName() {
		return cpuName;
	}

	public AndroidCpuDetails setCpuName(String cpuName) {
		this.cpuName = cpuName;
		return this;
	}

	public AndroidCpuDetails setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
		return this;
	}

	public long getCpuTotalWork() {
		return cpuTotalWork;
	}

}
